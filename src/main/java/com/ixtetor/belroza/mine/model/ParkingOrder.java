/*
 * Gson-mapped parking record that also acts as its own two-level page wrapper: the outer object's
 * data key nests a ParkingOrder whose list key holds the records, so callers read
 * getParent().getOrders(). The scalar fields describe one stay, with plate, car park, times,
 * hours, amount due and status.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class ParkingOrder extends ApiResponse {

    @SerializedName(value = "id")
    private String orderId;//停车记录id
    @SerializedName(value = "parkName")
    private String parkName;//停车场名
    @SerializedName(value = "startTime")
    private String startTime;//停车开始时间
    @SerializedName(value = "createTime")
    private String createTime;//创建时间
    /**
     * Whole hours as an int; a fractional JSON number such as 1.5 fails to parse into it.
     */
    @SerializedName(value = "parkHour")
    private int parkHour;//停车时长
    @SerializedName(value = "carNum")
    private String carNum;//车牌号
    /**
     * The amount due stays a string, so no numeric conversion or rounding happens here.
     */
    @SerializedName(value="shouldPayMoney")
    private String shouldPayMoney;

    @SerializedName(value = "data")
    private ParkingOrder parent;

    /**
     * An absent status key leaves 0, which cannot be told apart from a sent 0.
     */
    @SerializedName(value="status")
    private int status;

    @SerializedName(value = "list")
    private List<ParkingOrder> orders;

    public String getOrderId() {
        return orderId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getParkHour() {
        return parkHour;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public ParkingOrder getParent() {
        return parent;
    }

    public List<ParkingOrder> getOrders() {
        return orders;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
