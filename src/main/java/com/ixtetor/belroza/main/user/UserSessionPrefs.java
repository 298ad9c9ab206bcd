/*
 * Keeps the logged-in session in a private SharedPreferences file: a login flag, the token and the
 * mobile number. A single instance is created lazily from the App context with double-checked
 * locking. saveUser sets the flag, stores the token, hands the full record to UserDao and then
 * stores the phone. The token reads as "" whenever the flag is false, and clear wipes the whole
 * file.
 */
package com.ixtetor.belroza.main.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.base.App;

public class UserSessionPrefs {


    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built object.
     */
    protected static volatile UserSessionPrefs instance = null;
    private static final Object lock = new Object();
    protected String prefsName = "com.ixtetor.belroza.dbs.user";

    private final String loginKey = "IsLogin";
    private final String tokenKey = "CtCurrentUserToken";
    private final String mobileKey = "CurrentMobile";
    private final String expirationKey = "ALIExpiration";

    protected SharedPreferences preferences = null;


    public static UserSessionPrefs getInstance() {
        if (instance == null) {
            synchronized (UserSessionPrefs.class) {
                if (instance == null) {
                    instance = new UserSessionPrefs();
                }
            }
        }
        return instance;
    }


    private UserSessionPrefs() {
        this.preferences = App.getInstance().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Any exception while reading counts as logged out.
     */
    public boolean isLoggedIn() {
        try {
            synchronized (lock) {
                return this.preferences.getBoolean(loginKey, false);
            }
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * apply writes to disk in the background, but later reads on this preferences object see the
     * new value at once.
     */
    public void setLoggedIn(boolean val) {
        this.preferences.edit().putBoolean(loginKey, val).apply();
    }

    public String getToken() {
        // A token left in the file is hidden while the login flag is false.
        if (!isLoggedIn()) return "";

        try {
            return preferences.getString(tokenKey, "");
        } catch (Throwable ex) {
            return "";
        }
    }


    public void setToken(String val) {
        this.preferences.edit().putString(tokenKey, val).apply();
    }


    public String getMobile() {
        try {

            return preferences.getString(mobileKey, "");
        } catch (Throwable ex) {
            return "";
        }
    }

    public void setMobile(String val) {
        this.preferences.edit().putString(mobileKey, val).apply();
    }

    /**
     * The user must not be null; getToken is called on it inside cacheUser before the phone is
     * read.
     */
    public void saveUser(final UserInfo user) {
        cacheUser(user);
        setMobile(user.getPhone());
    }

    /**
     * 更新缓存:标记为已登录、保存令牌,并写入用户数据库
     *
     * @param user 当前用户数据
     */
    private void cacheUser(final UserInfo user) {
        setLoggedIn(true);
        setToken(user.getToken());
        UserDao.getInstance().saveUser(user);
    }


    public void clear() {
        final SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.clear();
        // commit writes synchronously; once cleared, isLoggedIn falls back to false and getToken
        // and getMobile to "".
        editor.commit();
    }

}
