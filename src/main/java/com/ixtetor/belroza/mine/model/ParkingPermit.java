/*
 * Gson-mapped parking permit for a plate at a car park, with remaining days and end date. The data
 * key carries a list of permits, so the response object holds the list while each element fills
 * the scalar fields.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class ParkingPermit extends ApiResponse {

    @SerializedName(value = "carParkId")
    private String carParkId;
    @SerializedName(value = "carNum")
    private String carNum;
    @SerializedName(value = "parkName")
    private String parkName;
    /**
     * days is an int, defaulting to 0 when the key is missing and failing to parse on a fractional
     * number.
     */
    @SerializedName(value = "days")
    private int days;
    @SerializedName(value = "endDate")
    private String endDate;

    @SerializedName(value = "data")
    private List<ParkingPermit> permits;

    public String getCarParkId() {
        return carParkId;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getParkName() {
        return parkName;
    }

    public int getDays() {
        return days;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<ParkingPermit> getPermits() {
        return permits;
    }
}
