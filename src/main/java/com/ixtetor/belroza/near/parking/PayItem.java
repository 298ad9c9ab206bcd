/*
 * Holds one pay entry read by Gson: a time, a name and an info text.
 */
package com.ixtetor.belroza.near.parking;

import com.google.gson.annotations.SerializedName;

public class PayItem {
    public PayItem() {
    }

    /**
     * Builds an entry locally; info stays null.
     */
    public PayItem(String payTime, String name) {
        this.payTime = payTime;
        this.name = name;
    }

    /**
     * Read from either "payTime" or "date", and written back as "payTime".
     */
    @SerializedName(value = "payTime", alternate = "date")
    private String payTime;
    @SerializedName("info")
    private String info;
    @SerializedName("name")
    private String name;

    public String getPayTime() {
        return payTime;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }




}
