/*
 * Maps a parking record read by Gson. The wrapper reply lists its records under "data" as
 * children, and each child is a ParkRecord with park details, start and end times, flow type and
 * the amount due as sent by the server. Coordinates stay as text and default to "0" when the key
 * is absent, because Gson runs the implicit no-arg constructor and its field initializers first.
 */
package com.ixtetor.belroza.near.parking;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

public class ParkRecord extends ApiResponse {

    public String getId() {
        return id;
    }

    public String getCarParkId() {
        return carParkId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFlowType() {
        return flowType;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public List<ParkRecord> getChildren() {
        return children;
    }
    public String getParkAddress() {
        return parkAddress;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("carParkId")
    private String carParkId;
    @SerializedName("parkName")
    private String parkName;
    @SerializedName("parkAddress")
    private String parkAddress;
    @SerializedName("lng")
    private String lng = "0";
    @SerializedName("lat")
    private String lat = "0";
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("flowType")
    private int flowType;
    @SerializedName("shouldPayMoney")
    private String shouldPayMoney;
    /**
     * Records under the reply's "data" key; each entry is a ParkRecord of its own.
     */
    @SerializedName("data")
    private List<ParkRecord> children;
}
