/*
 * Wraps one private SharedPreferences file of app-wide values: a crash flag, an ignored update
 * version, current and selected coordinates, city and address, search history, agreement read
 * states, an app id and a customer phone number. The single instance is created on the first
 * getInstance call, and App.getInstance must already return a live context by then. Every setter
 * writes with apply, which updates memory at once and writes the file in the background. Getters
 * return defaults for unset keys, and several also catch read errors to return the same defaults.
 */
package com.ixtetor.belroza.publics.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtetor.belroza.publics.base.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取或存储App信息文件
 */
public class AppPreferences {
    protected String prefsFileName = "com.ixtetor.belroza.dbs.base";
    protected SharedPreferences preferences;
    protected static AppPreferences instance;
    public static AppPreferences getInstance(){
        if (instance==null) {
            synchronized (AppPreferences.class) {
                instance=new AppPreferences();
            }
        }
        return instance;
    }

    /**
     * Opens the file in MODE_PRIVATE through the application object from App.getInstance().
     */
    private AppPreferences() {
        preferences=App.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    private final String keyCrash = "IsCrash";
    /**
     * 获取App是否崩溃过
     *
     * @return true - 崩溃过
     * false - 没有崩溃过
     */
    public boolean isCrash() {
        // The catch turns any read failure, such as the key being stored with a different type,
        // into false.
        try {
            return preferences.getBoolean(keyCrash, false);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 存储App崩潰信息
     *
     * @param isCrash true - 崩溃
     *                false - 没有崩溃
     */
    public void setCrash(boolean isCrash) {
        preferences.edit().putBoolean(keyCrash, isCrash).apply();
    }

    private final String keyNoneUpdate = "IsNoneUpdate";

    /**
     * 存儲忽略的新版本号
     *
     * @param versionCode 版本號
     */
    public void setNoneUpdate(String versionCode) {
        preferences.edit().putString(keyNoneUpdate, versionCode).apply();
    }

    private final String keyCurrentLng = "currentLng";
    public String getCurrentLng() {
        try {
            // Coordinates are kept as strings; "-1" is returned when nothing has been saved yet,
            // and a read failure gives the same value.
            return preferences.getString(keyCurrentLng, "-1");
        } catch (Throwable e) {
            return "-1";
        }
    }

    public void setCurrentLng(String lng) {
        preferences.edit().putString(keyCurrentLng, lng).apply();
    }
    private final String keyCurrentLat = "currentLat";
    public String getCurrentLat() {
        try {
            return preferences.getString(keyCurrentLat, "-1");
        } catch (Throwable e) {
            return "-1";
        }
    }

    public void setCurrentLat(String lat) {
        preferences.edit().putString(keyCurrentLat, lat).apply();
    }

    private final String keySelectLng = "selectLng";
    public String getSelectLng() {
        try {
            // Falls back to the current longitude when no selected one is stored, so before any
            // selection both getters agree; for example, current "113.2" with no selection returns
            // "113.2".
            return preferences.getString(keySelectLng, getCurrentLng());
        } catch (Throwable e) {
            return getCurrentLng();
        }
    }

    public void setSelectLng(String lng) {
        preferences.edit().putString(keySelectLng, lng).apply();
    }
    private final String keySelectLat= "selectLat";
    public String getSelectLat() {
        try {
            // Same fallback as getSelectLng, using the current latitude.
            return preferences.getString(keySelectLat, getCurrentLat());
        } catch (Throwable e) {
            return getCurrentLat();
        }
    }

    public void setSelectLat(String lat) {
        preferences.edit().putString(keySelectLat, lat).apply();
    }

    private final String keyCurrentCity = "currentCity";

    /**
     * 存储当前城市信息
     */
    public void setCurrentCity(String cityName) {
        preferences.edit().putString(keyCurrentCity, cityName).apply();
    }

    private final String keyCurrentAddress = "current_location_address";

    /**
     * 存储当前定位
     */
    public void setCurrentAddress(String address) {
        preferences.edit().putString(keyCurrentAddress, address).apply();
    }

    private final String keySearchRecord = "SearchCarRecord";

    /**
     * 获取搜索历史记录
     */
    public String getSearchRecord() {
        return preferences.getString(keySearchRecord, "");
    }
    /**
     * Parses the stored string as a JSON array of strings. A missing value, an empty string or an
     * empty array gives a new empty ArrayList, so callers never get null; for example, stored
     * ["a","b"] gives a two-item list.
     */
    public List<String> getSearchRecordList() {
        String temp = getSearchRecord();
        if (!TextUtils.isEmpty(temp)) {
            List<String> data = new Gson().fromJson(temp, new TypeToken<List<String>>() {
            }.getType());
            if (data != null && data.size() > 0) return data;
        }
        return new ArrayList<>();
    }
    /**
     * 存储搜索历史记录
     */
    public void setSearchRecord(String value) {
        preferences.edit().putString(keySearchRecord, value).apply();
    }
    private final String keyAgreementService = "AgreementService";

    /**
     * 获取服务协议阅读状态
     */
    public String getAgreementService() {
        // Agreement states are strings and read as empty when never set.
        return preferences.getString(keyAgreementService, "");
    }

    /**
     * 存储服务协议阅读状态
     */
    public void setAgreementService(String value) {
        preferences.edit().putString(keyAgreementService, value).apply();
    }

    private final String keyAgreementPrivacy = "AgreementPrivacy";

    /**
     * 获取隐私协议阅读状态
     */
    public String getAgreementPrivacy() {
        return preferences.getString(keyAgreementPrivacy, "");
    }

    /**
     * 存储隐私协议阅读状态
     */
    public void setAgreementPrivacy(String value) {
        preferences.edit().putString(keyAgreementPrivacy, value).apply();
    }

    private final String keyAgreementMonthlyCard = "AgreementMonthlyCard";

    /**
     * 获取月卡协议阅读状态
     */
    public String getAgreementMonthlyCard() {
        return preferences.getString(keyAgreementMonthlyCard, "");
    }

    /**
     * 存储月卡协议阅读状态
     */
    public void setAgreementMonthlyCard(String value) {
        preferences.edit().putString(keyAgreementMonthlyCard, value).apply();
    }
    private final String keyWxAppId = "WXAppId";

    /**
     * 获取WXAppId
     */
    public String getWxAppId() {
        return preferences.getString(keyWxAppId, "");
    }

    /**
     * 存储WxAppId
     */
    public void setWxAppId(String value) {
        preferences.edit().putString(keyWxAppId, value).apply();
    }
    private final String keyCustomerTel = "CustomerTel";

    /**
     * 获取客服电话
     */
    public String getCustomerTel() {
        // Returns the built-in number when no value is stored; this class has no setter for this
        // key.
        return preferences.getString(keyCustomerTel, "4000000000");
    }


}
