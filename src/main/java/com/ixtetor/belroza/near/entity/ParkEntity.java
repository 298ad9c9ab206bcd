/*
 * Holds one parking lot as read from keyed data: counts of spaces, prices and charge descriptions,
 * an invoice flag, coordinates and a distance. It can also nest further lots under data.
 * Coordinates and distance stay as strings and are parsed only when getLatLng or getDistanceStr is
 * called, and each falls back to a zero value when parsing fails. The object is Parcelable:
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds both the object and its nested list.
 */
package com.ixtetor.belroza.near.entity;

import android.os.Parcel;
import android.os.Parcelable;

import b.c.a.x.FieldName;
import b.e.a.f.g.NumberFormatUtils;
import b.e.a.f.g.StringUtils;
import b.e.b.b.BaseEntity;

import com.amap.api.maps.model.LatLng;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;

import java.util.List;

/**
 * 停车场实体类,附带距离
 */
public class ParkEntity extends BaseEntity implements Parcelable {

    @FieldName("companyId")
    private String companyId;
    @FieldName("type")
    private int type;
    @FieldName("parkAddress")
    private String parkAddress;
    @FieldName("parkName")
    private String parkName;
    /**
     * Coordinates are kept as strings and parsed by getLatLng on every call. Both start as "0"
     * unless the coordinate constructor or a setter replaces them, possibly with null.
     */
    @FieldName("lng")
    private String lng= "0";
    @FieldName("lat")
    private String lat= "0";
    @FieldName("carSpaceSize")
    private int carSpaceSize;//总车位数
    @FieldName("chargeRuleRemark")
    private String chargeRuleRemark;//计费规则描述
    @FieldName("surplusSpace")
    private int surplusSpace;//剩余车位数
    @FieldName("subNum")
    private int subNum;//从机数
    @FieldName("subSpace")
    private int subSpace;//从机车位
    /**
     * The annotation gives id as an alternate key name beside carParkId.
     */
    @FieldName(value = "carParkId",alternate = "id")
    private String carParkId;
    @FieldName("distance")
    private String distance;//距离
    @FieldName("cardInvoice")
    private String cardInvoice;//是否提供电子发票;1=提供;其他=不提供
    @FieldName("price")
    private String price;//历史价格
    @FieldName("newPrice")
    private String newPrice;//当前价格
    @FieldName("remark")
    private String remark;//停车场说明
    @FieldName("number")
    private String number; // 联系方式
    @FieldName("cardType")
    private String cardType; // 收费类型
    @FieldName("newCardType")
    private String newCardType;
    @FieldName("unit")
    private int unit; // 价格单位
    @FieldName("newUnit")
    private int newUnit; // 价格单位
    /**
     * Nested lots of this same type. The Parcel methods write and read this list through CREATOR,
     * so each nested entry goes through the same field order in turn.
     */
    @FieldName("data")
    private List<ParkEntity> data;

    /**
     * Leaves every field at its declared default: lat and lng are "0", the other strings are null
     * and the ints are 0.
     */
    public ParkEntity() {
    }

    public String getCarParkId() {
        return carParkId;
    }

    public int getCarSpaceSize() {
        return carSpaceSize;
    }

    public String getCardInvoice() {
        return cardInvoice;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChargeRuleRemark() {
        return chargeRuleRemark;
    }

    public String getCompanyId() {
        return companyId;
    }

    public List<ParkEntity> getData() {
        return data;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Turns the raw distance string into a localized label, switching from metres to kilometres
     * above 1000. It is recomputed on every call, and nothing is cached.
     */
    public String getDistanceStr() {
        try {
            if (StringUtils.isNumeric(distance)||StringUtils.isFloat(distance)){
                double dis = Double.parseDouble(distance);
                // For "1500", dis is 1500, which is greater than 1000, so 1.5 is formatted to two
                // places and put into company_km. "800" or exactly "1000" take the company_m
                // branch instead, where the original string is formatted.
                return (dis>1000)? App.e().getString(R.string.company_km, NumberFormatUtils.formatDecimal( String.valueOf(dis/1000d), 2)): App.e().getString(R.string.company_m, NumberFormatUtils.formatDecimal(distance, 2));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached when the value fails both checks or when parsing or formatting throws. This
        // literal does not come from string resources, unlike the two labels above.
        return "0m";
    }

    public String getLat() {
        return lat;
    }

    /**
     * Both lat and lng must pass a numeric or float check before parsing. If either fails or
     * parsing throws, the point 0,0 is returned, so callers never get null from here.
     */
    public LatLng getLatLng() {
        try {
            if (StringUtils.isNumeric(lat)||StringUtils.isFloat(lat)){
                if (StringUtils.isNumeric(lng)||StringUtils.isFloat(lng)){
                    return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new LatLng(0, 0);
    }

    public String getLng() {
        return lng;
    }

    public String getNewCardType() {
        return newCardType;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public int getNewUnit() {
        return newUnit;
    }

    public String getNumber() {
        return number;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public String getParkName() {
        return parkName;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public int getSubNum() {
        return subNum;
    }

    public int getSubSpace() {
        return subSpace;
    }

    public int getSurplusSpace() {
        return surplusSpace;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Only the exact string "1" counts, so null, "0", " 1" or any other value gives false.
     */
    public boolean isSupportInvoice(){
        if ("1".equals(cardInvoice)){//是否提供电子发票;1=提供;其他=不提供
            return true;
        }else {
            return false;
        }
    }

    public void setCarParkId(String carParkId) {
        this.carParkId = carParkId;
    }

    public void setCarSpaceSize(int carSpaceSize) {
        this.carSpaceSize = carSpaceSize;
    }

    public void setCardInvoice(String cardInvoice) {
        this.cardInvoice = cardInvoice;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChargeRuleRemark(String chargeRuleRemark) {
        this.chargeRuleRemark = chargeRuleRemark;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setData(List<ParkEntity> data) {
        this.data = data;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setNewCardType(String newCardType) {
        this.newCardType = newCardType;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setNewUnit(int newUnit) {
        this.newUnit = newUnit;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubNum(int subNum) {
        this.subNum = subNum;
    }

    public void setSubSpace(int subSpace) {
        this.subSpace = subSpace;
    }

    public void setSurplusSpace(int surplusSpace) {
        this.surplusSpace = surplusSpace;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }


    /**
     * The write order here must match the read order in the Parcel constructor field by field.
     * Reordering or adding one write without the same change there shifts every later value into
     * the wrong field or type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyId);
        dest.writeInt(this.type);
        dest.writeString(this.parkAddress);
        dest.writeString(this.parkName);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeInt(this.carSpaceSize);
        dest.writeString(this.chargeRuleRemark);
        dest.writeInt(this.surplusSpace);
        dest.writeInt(this.subNum);
        dest.writeInt(this.subSpace);
        dest.writeString(this.carParkId);
        dest.writeString(this.distance);
        dest.writeString(this.cardInvoice);
        dest.writeString(this.price);
        dest.writeString(this.newPrice);
        dest.writeString(this.remark);
        dest.writeString(this.number);
        dest.writeString(this.cardType);
        dest.writeString(this.newCardType);
        dest.writeInt(this.unit);
        dest.writeInt(this.newUnit);
        // The nested list goes last, and the Parcel constructor reads it back with
        // createTypedArrayList and CREATOR.
        dest.writeTypedList(this.data);
    }

    /**
     * Takes longitude before latitude, the reverse of the LatLng constructor used in getLatLng.
     * Callers must therefore pass lng second and lat third.
     */
    public ParkEntity(String parkAddress, String lng, String lat) {
        this.parkAddress = parkAddress;
        this.lng= lng;
        this.lat= lat;
    }

    /**
     * Mirrors writeToParcel exactly. The "0" defaults for lat and lng do not survive here, because
     * the values read replace them, null included.
     */
    protected ParkEntity(Parcel in) {
        this.companyId = in.readString();
        this.type = in.readInt();
        this.parkAddress = in.readString();
        this.parkName = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.carSpaceSize = in.readInt();
        this.chargeRuleRemark = in.readString();
        this.surplusSpace = in.readInt();
        this.subNum = in.readInt();
        this.subSpace = in.readInt();
        this.carParkId = in.readString();
        this.distance = in.readString();
        this.cardInvoice = in.readString();
        this.price = in.readString();
        this.newPrice = in.readString();
        this.remark = in.readString();
        this.number = in.readString();
        this.cardType = in.readString();
        this.newCardType = in.readString();
        this.unit = in.readInt();
        this.newUnit = in.readInt();
        this.data = in.createTypedArrayList(ParkEntity.CREATOR);
    }

    /**
     * Returns 0 because no field holds a file descriptor or another special Parcel object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel framework and by the Parcel constructor itself to rebuild the nested data
     * entries.
     */
    public static final Creator<ParkEntity> CREATOR = new Creator<ParkEntity>() {
        @Override
        public ParkEntity createFromParcel(Parcel source) {
            return new ParkEntity(source);
        }

        @Override
        public ParkEntity[] newArray(int size) {
            return new ParkEntity[size];
        }
    };
}
