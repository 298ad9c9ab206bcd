/*
 * Gson maps one response through three levels of the same class: the envelope inherited from
 * ApiResponse holds the page in data, the page holds orders in list, and each order fills the five
 * string fields. Parceling writes and reads those five strings in one fixed order, so a parceled
 * order comes back with data and list null.
 */
package com.ixtetor.belroza.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

/**
 * One class covers the envelope, the page under "data" and each invoiceable order in its "list".
 * Only the order fields are parceled.
 */
public class ElectronicInvoice extends ApiResponse implements Parcelable {

    /** One id read under two names: getId() (the list's selection key) and getOrderId() (sent when applying). */
    @SerializedName(value = "orderId", alternate = {"id"})
    private String orderId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "carNum")
    private String carNum;
    @SerializedName(value = "money")
    private String money;
    @SerializedName(value = "time")
    private String time;

    @SerializedName(value = "data")
    private ElectronicInvoice data;
    @SerializedName(value = "list")
    private List<ElectronicInvoice> list;

    public String getId() {
        return orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Returns the same field as getMoney, so the two always agree.
     */
    public String getAmount() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public ElectronicInvoice getData() {
        return data;
    }

    public List<ElectronicInvoice> getList() {
        return list;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both.
     */
    protected ElectronicInvoice(Parcel in) {
        orderId = in.readString();
        name = in.readString();
        carNum = in.readString();
        money = in.readString();
        time = in.readString();
    }

    /**
     * Parcelable requires this CREATOR to rebuild instances; newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<ElectronicInvoice> CREATOR = new Parcelable.Creator<ElectronicInvoice>() {
        @Override
        public ElectronicInvoice createFromParcel(Parcel in) {
            return new ElectronicInvoice(in);
        }

        @Override
        public ElectronicInvoice[] newArray(int size) {
            return new ElectronicInvoice[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(name);
        dest.writeString(carNum);
        dest.writeString(money);
        dest.writeString(time);
    }
}
