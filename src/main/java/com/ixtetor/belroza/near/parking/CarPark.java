/*
 * Describes a car park that Gson maps from server JSON and that is carried between Android
 * components as a Parcelable. A list reply puts its entries under "data", which fills items with
 * further CarPark objects, so one class serves both as the wrapper and as each element. Two
 * helpers turn raw strings into usable values: getDistanceText formats the distance with string
 * resources from the App instance, and getLatLng builds a map coordinate. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.ixtetor.belroza.near.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

public class CarPark extends ApiResponse implements Parcelable {

    /**
     * Builds a park that carries only an address and coordinates; every other field stays null or
     * 0.
     */
    public CarPark(String address,String lng, String lat) {
        this.parkAddress = address;
        this.lng = lng;
        this.lat = lat;
    }

    /**
     * Gson uses this no-arg constructor when it is present, so the "0" defaults of lat and lng
     * survive when those keys are absent.
     */
    public CarPark() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later read. The nested items list is rebuilt through
     * this class's CREATOR.
     */
    protected CarPark(Parcel in) {
        companyId = in.readString();
        type = in.readInt();
        parkAddress = in.readString();
        parkName = in.readString();
        lng = in.readString();
        lat = in.readString();
        carSpaceSize = in.readInt();
        chargeRuleRemark = in.readString();
        surplusSpace = in.readInt();
        subNum = in.readInt();
        subSpace = in.readInt();
        carParkId = in.readString();
        distance = in.readString();
        cardInvoice = in.readString();
        price = in.readString();
        remark = in.readString();
        number = in.readString();
        cardType = in.readString();
        unit = in.readInt();
        items = in.createTypedArrayList(CREATOR);
    }

    /**
     * Required by Parcelable: Android uses it to rebuild single parks and arrays of parks from a
     * Parcel.
     */
    public static final Creator<CarPark> CREATOR = new Creator<CarPark>() {
        @Override
        public CarPark createFromParcel(Parcel in) {
            return new CarPark(in);
        }

        @Override
        public CarPark[] newArray(int size) {
            return new CarPark[size];
        }
    };

    public List<CarPark> getItems() {
        return items;
    }

    public String getCompanyId() {
        return companyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public String getParkName() {
        return parkName;
    }

    public int getCarSpaceSize() {
        return carSpaceSize;
    }

    public String getChargeRuleRemark() {
        return chargeRuleRemark;
    }

    public int getSurplusSpace() {
        return surplusSpace;
    }

    public int getSubSpace() {
        return subSpace;
    }

    public String getCarParkId() {
        return carParkId;
    }

    /**
     * Treats distance as meters. A value over 1000 is divided by 1000 and shown with the km
     * string; otherwise the raw text is shown with the m string. Both branches pass the number
     * through formatDecimal with 2. For "1500", d is 1500 and s is "1.5", so the km branch runs.
     * "1000" stays in the m branch because the test is strictly greater than.
     */
    public String getDistanceText() {
        try {
            if (TextHelper.isDigitsOnly(distance) || TextHelper.isDecimalNumber(distance)) {
                double d = Double.parseDouble(distance);
                if (d > 1000) {
                    String s = String.valueOf(d / 1000);
                    return App.getInstance().getString(R.string.company_km, DensityUtils.formatDecimal(s, 2));
                }
                return App.getInstance().getString(R.string.company_m, DensityUtils.formatDecimal(distance, 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when distance is neither digits-only nor decimal, or when any step throws; this
        // is a literal, not a string resource.
        return "0m";
    }

    /**
     * Returns a point only when both lat and lng pass the numeric checks, and LatLng takes
     * latitude first. Any failed check or exception gives (0, 0).
     */
    public LatLng getLatLng() {
        try {
            if ((TextHelper.isDigitsOnly(lat) || TextHelper.isDecimalNumber(lat)) &&
                    (TextHelper.isDigitsOnly(lng) || TextHelper.isDecimalNumber(lng)))
                return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LatLng(0, 0);
    }

    public String getCardInvoice() {
        return cardInvoice;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getNumber() {
        return number;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * True only for the exact text "1"; null or any other value gives false.
     */
    public boolean isCardInvoiced() {
        return "1".equals(cardInvoice);
    }

    public int getUnit() {
        return unit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyId);
        dest.writeInt(type);
        dest.writeString(parkAddress);
        dest.writeString(parkName);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeInt(carSpaceSize);
        dest.writeString(chargeRuleRemark);
        dest.writeInt(surplusSpace);
        dest.writeInt(subNum);
        dest.writeInt(subSpace);
        dest.writeString(carParkId);
        dest.writeString(distance);
        dest.writeString(cardInvoice);
        dest.writeString(price);
        dest.writeString(remark);
        dest.writeString(number);
        dest.writeString(cardType);
        dest.writeInt(unit);
        dest.writeTypedList(items);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Filled when this object is the reply wrapper; each element is itself a CarPark.
     */
    @SerializedName("data")
    private List<CarPark> items;

    @SerializedName("companyId")
    private String companyId;
    @SerializedName("type")
    private int type;
    @SerializedName("parkAddress")
    private String parkAddress;
    @SerializedName("parkName")
    private String parkName;
    @SerializedName("carSpaceSize")
    private int carSpaceSize;
    @SerializedName("chargeRuleRemark")
    private String chargeRuleRemark;
    @SerializedName("surplusSpace")
    private int surplusSpace;
    @SerializedName("subNum")
    private int subNum;
    @SerializedName("subSpace")
    private int subSpace;
    /**
     * When reading, Gson accepts either "carParkId" or "id"; when writing, it uses "carParkId".
     */
    @SerializedName(value = "carParkId", alternate = "id")
    private String carParkId;
    /**
     * Kept as text so that getLatLng can validate it before parsing.
     */
    @SerializedName("lng")
    private String lng = "0";
    @SerializedName("lat")
    private String lat = "0";
    /**
     * Text in meters, parsed and scaled by getDistanceText.
     */
    @SerializedName("distance")
    private String distance;

    /**
     * Compared against "1" by isCardInvoiced.
     */
    @SerializedName("cardInvoice")   //开发票
    private String cardInvoice;

    @SerializedName("price")
    private String price;
    @SerializedName("remark")
    private String remark;
    @SerializedName("number")
    private String number;
    @SerializedName("cardType")
    private String cardType;
    @SerializedName("unit")
    private int unit;
}
