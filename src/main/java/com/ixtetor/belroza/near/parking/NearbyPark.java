/*
 * Maps a nearby-park reply read by Gson. The wrapper's "data" object, reached by getNested(),
 * holds a "list" of NearbyPark entries, each with coordinates, a park name and the dicFullName
 * text. Unlike CarPark, lat and lng arrive as doubles, so a missing key reads as 0.0.
 */
package com.ixtetor.belroza.near.parking;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

public class NearbyPark extends ApiResponse{
    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getParkName() {
        return parkName;
    }

    public String getDicFullName() {
        return dicFullName;
    }

    public List<NearbyPark> getItems() {
        return items;
    }

    public NearbyPark getNested() {
        return nested;
    }

    @SerializedName("lng")
    private double lng;
    @SerializedName("lat")
    private double lat;
    @SerializedName("parkName")
    private String parkName;
    @SerializedName("dicFullName")
    private String dicFullName;

    @SerializedName("data")
    private NearbyPark nested;

    @SerializedName("list")
    private List<NearbyPark> items;
}
