/*
 * Holds a berth subscription order that can cross Android component boundaries as a Parcelable.
 * The annotated fields carry order data under their keys, including time strings, hour counts,
 * money amounts as strings, car plates and a list of PayInfo. writeToParcel and the Parcel
 * constructor must handle the fields in the same sequence, and CREATOR rebuilds instances through
 * that constructor. The data field nests another instance of this class, so a wrapper and its
 * payload share one type and parcel recursively.
 */
package com.ixtetor.belroza.near.entity;

import android.os.Parcel;
import android.os.Parcelable;

import b.c.a.x.c_2;
import b.e.b.b.a_2;

import java.util.List;

public class BerthSubscribeOrderEntity extends a_2 implements Parcelable {
    @c_2("carNum")
    private String carNum;


    /**
     * 开始时间
     */
    @c_2("startTime")
    private String startTime;


    /**
     * oldHour, hour and parkHour are separate int fields, and each is parcelled on its own.
     */
    @c_2("oldHour")
    private int oldHour;

    /**
     * 缴费列表
     */
    @c_2("payList")
    private List<PayInfo> payList;

    @c_2("id")
    private String id;

    @c_2("carList")
    private List<String> carList;

    /**
     * The money fields are kept as strings and are written and read as strings, with no numeric
     * conversion in this class.
     */
    @c_2("shouldPayMoney")
    private String shouldPayMoney;

    /**
     * Nested instance of the same type, parcelled through writeParcelable, so a wrapper carries
     * its payload with it.
     */
    @c_2("data")
    private BerthSubscribeOrderEntity data;

    @c_2("ip")
    private String ip;

    @c_2("endTime")
    private String endTime;

    @c_2("hour")
    private int hour;

    @c_2("parkHour")
    private int parkHour;

    @c_2("lockCode")
    private String lockCode;

    @c_2("parkName")
    private String parkName;

    @c_2("carParkId")
    private String carParkId;

    @c_2("money")
    private String money;



    @c_2("flowType")
    private int flowType;

    @c_2("realPayMoney")
    private String realPayMoney;


    /**
     * Reads fields in exactly the order writeToParcel writes them: id, carParkId, parkName,
     * startTime, endTime, then the three ints, and so on. Adding a field in one method but not the
     * other shifts every later read, for example making the string read for lockCode land on
     * payList's data.
     */
    protected BerthSubscribeOrderEntity(Parcel in) {
        id = in.readString();
        carParkId = in.readString();
        parkName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        parkHour = in.readInt();
        hour = in.readInt();
        oldHour = in.readInt();
        money = in.readString();
        carNum = in.readString();
        // Pairs with writeStringList, so a null carList comes back as null and an empty one as an
        // empty list.
        carList = in.createStringArrayList();
        flowType = in.readInt();
        ip = in.readString();
        realPayMoney = in.readString();
        shouldPayMoney = in.readString();
        lockCode = in.readString();
        // Pairs with writeList, which writes each element through writeValue. The PayInfo class
        // loader is given so that elements of that type can be recreated on read.
        payList = in.readArrayList(PayInfo.class.getClassLoader());
        // Pairs with writeParcelable, so a null data field comes back as null and a non-null one
        // is rebuilt through this CREATOR.
        data = in.readParcelable(BerthSubscribeOrderEntity.class.getClassLoader());
    }

    /**
     * The Parcelable framework uses this factory to rebuild instances from a Parcel. It delegates
     * to the protected constructor.
     */
    public static final Creator<BerthSubscribeOrderEntity> CREATOR = new Creator<BerthSubscribeOrderEntity>() {
        @Override
        public BerthSubscribeOrderEntity createFromParcel(Parcel in) {
            return new BerthSubscribeOrderEntity(in);
        }

        @Override
        public BerthSubscribeOrderEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new BerthSubscribeOrderEntity[size];
        }
    };

    public List<String> getCarList() {
        return carList;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCarParkId() {
        return carParkId;
    }

    public BerthSubscribeOrderEntity getData() {
        return data;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFlowType() {
        return flowType;
    }

    public int getHour() {
        return hour;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getLockCode() {
        return lockCode;
    }

    public String getMoney() {
        return money;
    }

    public int getOldHour() {
        return oldHour;
    }

    public int getParkHour() {
        return parkHour;
    }

    public String getParkName() {
        return parkName;
    }

    public List<PayInfo> getPayList() {
        return payList;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCarList(List<String> carList) {
        this.carList = carList;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCarParkId(String carParkId) {
        this.carParkId = carParkId;
    }

    public void setData(BerthSubscribeOrderEntity data) {
        this.data = data;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOldHour(int oldHour) {
        this.oldHour = oldHour;
    }

    public void setParkHour(int parkHour) {
        this.parkHour = parkHour;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPayList(List<PayInfo> payList) {
        this.payList = payList;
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

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(carParkId);
        dest.writeString(parkName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(parkHour);
        dest.writeInt(hour);
        dest.writeInt(oldHour);
        dest.writeString(money);
        dest.writeString(carNum);
        dest.writeStringList(carList);
        dest.writeInt(flowType);
        dest.writeString(ip);
        dest.writeString(realPayMoney);
        dest.writeString(shouldPayMoney);
        dest.writeString(lockCode);
        dest.writeList(payList);
        // The caller's flags are passed through to the nested instance.
        dest.writeParcelable(data, flags);
    }
}
