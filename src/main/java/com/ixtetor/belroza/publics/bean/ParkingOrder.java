/*
 * Gson model of a parking order that is also Parcelable. Some fields accept alternate JSON keys,
 * so one class parses responses that name the park or the parking duration differently.
 * orderStatus drives both the label from getOrderStatusText and the mode from getPayMode. Amounts
 * and times are kept as strings and returned unchanged.
 */
package com.ixtetor.belroza.publics.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.http.model.ApiResponse;

/**
 * 停车订单信息
 */
public class ParkingOrder extends ApiResponse implements Parcelable {
  @SerializedName(value = "carParkId")
  private String carParkId;  //停车场id
  /**
   * Gson fills parkName from "parkName" or "carParkName"; if a response holds both keys, the one
   * that appears last in the JSON wins.
   */
  @SerializedName(value = "parkName", alternate = {"carParkName"})
  private String parkName;//停车场名称
  @SerializedName(value = "carNum")
  private String carNum;//车牌号或编号
  @SerializedName(value = "type")
  private int type;
  @SerializedName(value = "startTime")
  private String startTime;//开始时间

  @SerializedName(value = "id")
  private String recordId;//流水号
  @SerializedName(value = "leaveTime")
  private String leaveTime;
  @SerializedName(value = "num")
  private String num;

  @SerializedName(value = "orderStatus")
  private int orderStatus;
  @SerializedName(value = "needPay")
  private String needPay;
  @SerializedName(value = "companyId")
  private String companyId;  //停车场所属公司id
  @SerializedName(value = "realPay")
  private String realPay;
  @SerializedName(value = "orderId")
  private String orderId;  //订单号
  @SerializedName(value = "shouldPay")
  private String shouldPay;  //应缴总额
  /**
   * Either "parkingCarTimes" or "parkingTime" fills this field, and the last key in the JSON wins.
   */
  @SerializedName(value = "parkingCarTimes", alternate = {"parkingTime"})
  private String parkingTime;//停车时长
  @SerializedName(value = "orderType")
  private String orderType;

  /**
   * Leaves every field null or 0; only orderId and carNum have setters to fill afterwards.
   */
  public ParkingOrder() {
  }

  public String getCompanyId() {
    return companyId;
  }

  public String getRealPay() {
    return realPay;
  }

  public String getParkName() {
    return parkName;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getShouldPay() {
    return shouldPay;
  }

  public String getNeedPay() {
    return needPay;
  }

  public String getParkingTime() {
    return parkingTime;
  }

  public String getStartTime() {
    return startTime;
  }

  public int getType() {
    return type;
  }

  public String getCarNum() {
    return carNum;
  }

  public void setCarNum(String carNum) {
    this.carNum = carNum;
  }

  public String getRecordId() {
    return recordId;
  }

  public String getLeaveTime() {
    return leaveTime;
  }

  public int getOrderStatus() {
    return orderStatus;
  }
  /**
   * Status 1, 31 and 32 map to their own strings. Every other value, including 0 when the key is
   * missing, falls back to the status_0 string.
   */
  public String getOrderStatusText() {
    if (orderStatus == 1) return App.getAppResources().getString(R.string.parking_record_detail_order_status_1);
    else if (orderStatus == 31) return App.getAppResources().getString(R.string.parking_record_detail_order_status_31);
    else if (orderStatus == 32) return App.getAppResources().getString(R.string.parking_record_detail_order_status_32);
    return App.getAppResources().getString(R.string.parking_record_detail_order_status_0);
  }

  public String getNum() {
    return num;
  }

  /**
   * Only status 32 yields mode 2; for example, status 31 or 1 yields 1.
   */
  public int getPayMode() {
    return orderStatus == 32 ? 2 : 1;
  }
  public String getOrderType() {
    return orderType;
  }

  public static final Parcelable.Creator<ParkingOrder> CREATOR = new Parcelable.Creator<ParkingOrder>() {
    @Override
    public ParkingOrder createFromParcel(Parcel source) {return new ParkingOrder(source);    }

    @Override
    public ParkingOrder[] newArray(int size) {
      return new ParkingOrder[size];
    }
  };

  /**
   * Reads all sixteen fields in the order writeToParcel writes them, from recordId first to num
   * last, so a new field must take the same spot in both methods.
   */
  protected ParkingOrder(Parcel in) {
    recordId = in.readString();
    companyId = in.readString();
    realPay = in.readString();
    parkName = in.readString();
    orderId = in.readString();
    shouldPay = in.readString();
    needPay = in.readString();
    parkingTime = in.readString();
    startTime = in.readString();
    leaveTime = in.readString();
    // type and orderStatus are the only ints and must be read with readInt at these positions.
    type = in.readInt();
    carNum = in.readString();
    carParkId = in.readString();
    orderType = in.readString();
    orderStatus = in.readInt();
    num = in.readString();
  }
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(recordId);
    dest.writeString(companyId);
    dest.writeString(realPay);
    dest.writeString(parkName);
    dest.writeString(orderId);
    dest.writeString(shouldPay);
    dest.writeString(needPay);
    dest.writeString(parkingTime);
    dest.writeString(startTime);
    dest.writeString(leaveTime);
    dest.writeInt(type);
    dest.writeString(carNum);
    dest.writeString(carParkId);
    dest.writeString(orderType);
    dest.writeInt(orderStatus);
    dest.writeString(num);
  }

  @Override
  public int describeContents() {    return 0;  }

}
