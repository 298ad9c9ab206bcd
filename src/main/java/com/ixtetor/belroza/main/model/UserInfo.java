package com.ixtetor.belroza.main.model;

import com.a.a.a.c_2;
import com.ixtetor.http.model.ApiResponse;

/**
 * Profile fields are stored by UserDao through their getters and setters. balance, card and coupon
 * have getters only and are neither read nor written by UserDao.
 */
public class UserInfo  extends ApiResponse{

    @c_2(a = "headPic")
    private String headPic;
    /**
     * Saved both in TABLE_USER and, through UserSessionPrefs.saveUser, in the session preferences.
     */
    @c_2(a = "token")
    private String token;
    @c_2(a = "dicFullName")
    private String dicFullName;
    /**
     * Key for UserDao: rows are found and updated by this value, and saving with an empty one
     * inserts a new row.
     */
    @c_2(a = "phone")
    private String phone;
    @c_2(a = "userName")
    private String userName;
    @c_2(a = "sex")
    private String sex;
    @c_2(a = "certificateNo")
    private String certificateNo;
    @c_2(a = "driverLicense")
    private String driverLicense;
    @c_2(a = "registerDate")
    private String registerDate;
    @c_2(a = "address")
    private String address;
    @c_2(a = "email")
    private String email;
    @c_2(a = "zfbId")
    private String zfbId;

    @c_2(a = "openid")
    private String openid;
    @c_2(a = "birthday")
    private String birthday;

    /**
     * Nested object of the same type. It has no setter here, so getData returns null unless the
     * field is set by other means.
     */
    @c_2(a = "data")
    private UserInfo data;

    /**
     * 剩余金额
     */
    @c_2(a = "balanceRecharge",b = "balance")
    private String balance;

    /**
     * 充值卡数量
     */
    @c_2(a = "card")
    private String card;

    /**
     * 优惠券数量
     */
    @c_2(a = "coupon")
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

    public String getBalance() {
        return balance;
    }

    public String getCard() {
        return card;
    }

    public String getCoupon() {
        return coupon;
    }
}
