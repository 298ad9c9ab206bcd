/*
 * Holds a Gson-mapped reply whose payload sits under the "data" key and is read into another
 * CarInfo, so callers go through getNested() to reach the car list and card details.
 */
package com.ixtetor.belroza.near.parking;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

public class CarInfo extends ApiResponse {
    public List<String> getCarList() {
        return carList;
    }

    public void setCarList(List<String> carList) {
        this.carList = carList;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public CarInfo getNested() {
        return nested;
    }

    /**
     * Inner, non-static class, so each CardInfo belongs to an enclosing CarInfo; it exposes only
     * the card's end date as received text.
     */
    public class CardInfo {
        public String getEndDate() {
            return endDate;
        }

        @SerializedName("endDate")
        private String endDate;
    }


    @SerializedName("carList")
    private List<String> carList;
    @SerializedName("cardInfo")
    private CardInfo cardInfo;

    @SerializedName("data")
    private CarInfo nested;
}
