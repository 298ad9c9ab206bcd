/*
 * Extends ParkingOrder with a reply shape whose "data" object, reached by getNested(), carries a
 * Gson-read "list" of PayItem entries.
 */
package com.ixtetor.belroza.near.parking;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.belroza.publics.bean.ParkingOrder;

import java.util.List;

public class ParkListResult extends ParkingOrder{
    public ParkListResult getNested() {
        return nested;
    }

    public List<PayItem> getItems() {
        return items;
    }

    @SerializedName("list")
    private List<PayItem> items;
    @SerializedName("data")
    private ParkListResult nested;

}
