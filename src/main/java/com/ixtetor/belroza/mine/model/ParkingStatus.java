/*
 * Gson-mapped vehicle entry with id, plate and wgStatus; the data key carries the list of
 * vehicles, so the response holds the list and each element its own fields.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class ParkingStatus extends ApiResponse {

    @SerializedName(value = "id")
    private String vehicleId;
    @SerializedName(value = "carNum")
    private String carNum;//车牌号
    /**
     * wgStatus is read as an int exactly as sent; an absent key gives 0.
     */
    @SerializedName(value="wgStatus")
    private int wgStatus;

    @SerializedName(value = "data")
    private List<ParkingStatus> vehicles;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getCarNum() {
        return carNum;
    }

    public List<ParkingStatus> getVehicles() {
        return vehicles;
    }

    public int getWgStatus() {
        return wgStatus;
    }
}
