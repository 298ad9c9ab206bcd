/*
 * Gson-mapped renewal entry with date range, renewal count, plate, car park, amount paid,
 * transaction date and card type; the data key holds the list of records for the response.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class RenewalRecord extends ApiResponse {

    @SerializedName(value = "startDate")
    private String startDate;//开始日期
    @SerializedName(value = "endDate")
    private String endDate;//结束日期
    /**
     * renewNum and cardType are ints, so missing keys read as 0 and fractional values fail
     * parsing.
     */
    @SerializedName(value = "renewNum")
    private int renewNum;//续期数
    @SerializedName(value = "carNum")
    private String carNum;//车牌号
    @SerializedName(value = "parkName")
    private String parkName;//停车场
    /**
     * money stays a string exactly as sent, with no conversion here.
     */
    @SerializedName(value = "money")
    private String money;//缴费金额
    @SerializedName(value = "txDate")
    private String txDate;//交易日期
    @SerializedName(value = "cardType")
    private int cardType;//套餐类型
    /**
     * Null when the response has no data key, so check it before iterating.
     */
    @SerializedName(value = "data")
    private List<RenewalRecord> records;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getRenewNum() {
        return renewNum;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getParkName() {
        return parkName;
    }

    public String getMoney() {
        return money;
    }

    public String getTxDate() {
        return txDate;
    }

    public List<RenewalRecord> getRecords() {
        return records;
    }

    public int getCardType() {
        return cardType;
    }
}
