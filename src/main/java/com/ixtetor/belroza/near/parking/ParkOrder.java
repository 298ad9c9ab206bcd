/*
 * Holds a parking order that Gson maps from server JSON and that is passed between Android
 * components as a Parcelable. A reply puts its payload under "data", which becomes a nested
 * ParkOrder read through getNested(), and that nested object is itself written into the parcel.
 * Times and money stay as the server's text, hour counts are ints, and the car list is a list of
 * strings. Setters for oldHour, carNum and startTime let callers adjust an order after it arrives.
 */
package com.ixtetor.belroza.near.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

public class ParkOrder extends ApiResponse implements Parcelable{
    /**
     * Must read in the same order as writeToParcel writes. The string list pairs with
     * writeStringList, and nested uses this class's loader so that the nested ParkOrder can be
     * rebuilt.
     */
    protected ParkOrder(Parcel in) {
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
        carList = in.createStringArrayList();
        flowType = in.readInt();
        ip = in.readString();
        realPayMoney = in.readString();
        shouldPayMoney = in.readString();
        lockCode = in.readString();
        nested = in.readParcelable(ParkOrder.class.getClassLoader());
    }

    public String getCarParkId() {
        return carParkId;
    }

    public String getParkName() {
        return parkName;
    }

    public int getHour() {
        return hour;
    }

    public int getOldHour() {
        return oldHour;
    }

    public void setOldHour(int oldHour) {
        this.oldHour = oldHour;
    }

    public String getMoney() {
        return money;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public List<String> getCarList() {
        return carList;
    }

    public ParkOrder getNested() {
        return nested;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getFlowType() {
        return flowType;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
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
        // Recursive: the nested order writes its own fields and then its own nested order in turn.
        // writeParcelable also records a null nested, so the read side gets null back.
        dest.writeParcelable(nested, flags);
    }

    /**
     * Required by Parcelable: Android uses it to rebuild single orders and arrays of orders from a
     * Parcel.
     */
    public static final Creator<ParkOrder> CREATOR = new Creator<ParkOrder>() {
        @Override
        public ParkOrder createFromParcel(Parcel in) {
            return new ParkOrder(in);
        }

        @Override
        public ParkOrder[] newArray(int size) {
            return new ParkOrder[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getParkHour() {
        return parkHour;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }
    public String getLockCode() {
        return lockCode;
    }

    public List<PayItem> getPayList() {
        return payList;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("carParkId")
    private String carParkId;
    @SerializedName("parkName")
    private String parkName;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("parkHour")
    private int parkHour;
    @SerializedName("hour")
    private int hour;
    @SerializedName("oldHour")
    private int oldHour;
    /**
     * Each entry is mapped into a PayItem, which accepts either "payTime" or "date" for its time.
     */
    @SerializedName("payList")
    private List<PayItem> payList;

    @SerializedName("money")
    private String money;

    @SerializedName("carNum")
    private String carNum;
    @SerializedName("carList")
    private List<String> carList;

    @SerializedName("flowType")
    private int flowType;
    @SerializedName("ip")
    private String ip;
    @SerializedName("realPayMoney")
    private String realPayMoney;
    @SerializedName("shouldPayMoney")
    private String shouldPayMoney;
    @SerializedName("lockCode")
    private String lockCode;

    /**
     * The reply's "data" payload, of the same type as the wrapper that holds it.
     */
    @SerializedName("data")
    private ParkOrder nested;


}
