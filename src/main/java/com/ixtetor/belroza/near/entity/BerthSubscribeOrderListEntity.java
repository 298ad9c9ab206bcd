/*
 * Holds one entry of a berth subscription order list, or the wrapper whose data field holds the
 * list. It carries order fields such as ids, car plate, park name and address, times and money
 * amounts as strings. Unlike AddressBean, coordinates here are strings rather than doubles.
 */
package com.ixtetor.belroza.near.entity;

import b.c.a.x.c_2;
import b.e.b.b.a_2;

import java.util.List;

public class BerthSubscribeOrderListEntity extends a_2 {

    @c_2("id")
    private String id;

    @c_2("carParkId")
    private String carParkId;

    @c_2("carNum")
    private String carNum;

    @c_2("shouldPayMoney")
    private String shouldPayMoney;

    /**
     * ip is a plain string with no parsing or validation here.
     */
    @c_2("ip")
    private String  ip;

    @c_2("parkName")
    private String parkName;

    @c_2("parkAddress")
    private String parkAddress;

    @c_2("endTime")
    private String endTime;

    /**
     * parkHour is an int while the money fields are strings, so amounts reach callers unparsed.
     */
    @c_2("parkHour")
    private int parkHour;


    @c_2("lockCode")
    private String lockCode;

    /**
     * 经度
     */
    @c_2("lng")
    private String lng = "0";
    /**
     * 纬度
     */
    @c_2("lat")
    private String lat = "0";

    @c_2("startTime")
    private String startTime;

    @c_2("realPayMoney")
    private String realPayMoney;


    /**
     * flowType is an int whose values this class neither checks nor interprets.
     */
    @c_2("flowType")
    private int flowType;

    /**
     * In a list response each element is itself this type, and each element's own data field is
     * normally left unset.
     */
    @c_2("data")
    private List<BerthSubscribeOrderListEntity> data;

    /**
     * @return 车牌号码
     */
    public String getCarNum() {
        return carNum;
    }

    /**
     * @return 停车场ID
     */
    public String getCarParkId() {
        return carParkId;
    }

    public List<BerthSubscribeOrderListEntity> getData() {
        return data;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFlowType() {
        return flowType;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLockCode() {
        return lockCode;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    /**
     * 已停时间
     */
    public int getParkHour() {
        return parkHour;
    }

    /**
     * 停车场名称
     */
    public String getParkName() {
        return parkName;
    }

    /**
     * 实付金额
     */
    public String getRealPayMoney() {
        return realPayMoney;
    }

    /**
     * 应付金额
     */
    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCarParkId(String carParkId) {
        this.carParkId = carParkId;
    }

    public void setData(List<BerthSubscribeOrderListEntity> data) {
        this.data = data;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public void setParkHour(int parkHour) {
        this.parkHour = parkHour;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public void setShouldPayMoney(String shouldPayMoney) {
        this.shouldPayMoney = shouldPayMoney;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
