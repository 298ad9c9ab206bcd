/*
 * Holds one user's profile as parsed from JSON by Gson, with each field bound to the key named in
 * its SerializedName annotation. Because it extends ApiResponse, one object can be a whole server
 * reply, and the user may then sit either in its own fields or in the nested data object. UserDao
 * copies the fourteen profile strings to and from TABLE_USER, and UserSessionPrefs keeps the token
 * and phone. The balance, card and coupon values and data have getters but no setters, and none of
 * them reaches the table.
 */
package com.ixtetor.belroza.main.model;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class UserInfo  extends ApiResponse{

    /**
     * Stored by UserDao in the column USER_PORTRAIT.
     */
    @SerializedName(value = "headPic")
    private String headPic;
    /**
     * Also written to the session preferences by UserSessionPrefs.saveUser, which hands it back
     * only while the login flag is set.
     */
    @SerializedName(value = "token")
    private String token;
    @SerializedName(value = "dicFullName")
    private String dicFullName;
    /**
     * The phone is the key UserDao uses to find, insert or update this user's row, so updateUser
     * ignores a record whose phone is null or empty.
     */
    @SerializedName(value = "phone")
    private String phone;
    @SerializedName(value = "userName")
    private String userName;
    @SerializedName(value = "sex")
    private String sex;
    @SerializedName(value = "certificateNo")
    private String certificateNo;
    @SerializedName(value = "driverLicense")
    private String driverLicense;
    @SerializedName(value = "registerDate")
    private String registerDate;
    @SerializedName(value = "address")
    private String address;
    @SerializedName(value = "email")
    private String email;
    /**
     * Stored by UserDao in the column USER_ZFB_ID.
     */
    @SerializedName(value = "zfbId")
    private String zfbId;

    /**
     * Stored by UserDao in the column USER_WX_OPENID.
     */
    @SerializedName(value = "openid")
    private String openid;
    @SerializedName(value = "birthday")
    private String birthday;

    /**
     * The same type nested under the key data, so one class parses both a bare user object and a
     * reply that wraps it; with no setter, only deserialization fills it.
     */
    @SerializedName(value = "data")
    private UserInfo data;

    /**
     * 剩余金额
     */
    @SerializedName(value = "balanceRecharge",alternate = {"balance"})
    private String balance;

    /**
     * 充值卡数量
     */
    @SerializedName(value = "card")
    private String card;

    /**
     * 优惠券数量
     */
    @SerializedName(value = "coupon")
    private String coupon;


    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDicFullName() {
        return dicFullName;
    }

    public void setDicFullName(String dicFullName) {
        this.dicFullName = dicFullName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZfbId() {
        return zfbId;
    }

    public void setZfbId(String zfbId) {
        this.zfbId = zfbId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public UserInfo getData() {
        return data;
    }

    /**
     * Filled from the key balanceRecharge or, as an alternate name, from balance; kept as text and
     * never written to the table by UserDao.
     */
    public String getBalance() {
        return balance;
    }

    /**
     * Like coupon below, only deserialization sets this count, and UserDao.fromCursor leaves it
     * null.
     */
    public String getCard() {
        return card;
    }

    public String getCoupon() {
        return coupon;
    }
}
