/*
 * Gson model holding the fields of an app payment request: app id, partner id, prepay id, package,
 * nonce, timestamp and signature. The server may wrap these under "data", which parses into a
 * nested instance of this class, read through getPayData.
 */
package com.ixtetor.belroza.publics.bean;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class WxPayInfo extends ApiResponse {
    /**
     * appId is filled from either "appId" or "appid".
     */
    @SerializedName(value = "appId", alternate = {"appid"})
    private String appId;
    @SerializedName(value = "partnerid")
    private String partnerId;
    @SerializedName(value = "prepayid")
    private String prepayId;
    /**
     * package is a Java keyword, so the JSON key "package" lands in packageInfo.
     */
    @SerializedName(value = "package")
    private String packageInfo;
    @SerializedName(value = "noncestr")
    private String nonceStr;
    @SerializedName(value = "timestamp")
    private String timeStamp;
    @SerializedName(value = "sign")
    private String sign;
    @SerializedName(value = "data")
    private WxPayInfo payData;

    public String getPackageInfo() {
        return packageInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getSign() {
        return sign;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public WxPayInfo getPayData() {
        return payData;
    }
}
