/*
 * Gson model for an advertisement that can also be passed as a Parcelable. SerializedName maps
 * each JSON key to a field, and a nested "data" array parses into a list of the same type, so one
 * response can hold a tree of ads. The Parcel constructor and writeToParcel must handle the fields
 * in one order, and CREATOR rebuilds both the top entry and, through createTypedArrayList, each
 * child.
 */
package com.ixtetor.belroza.publics.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

/**
 * 广告信息
 */
public class Advertisement extends ApiResponse implements Parcelable {
	@SerializedName(value = "id")
	private String adId;
	@SerializedName(value = "shopsName")
	private String shopsName;
	@SerializedName(value = "advertisingName")
	private String advertisingName;
	@SerializedName(value = "clickUrl")
	private String clickUrl;
	@SerializedName(value = "picUrl")
	private String picUrl;
	@SerializedName(value = "expireStart")
	private String expireStart;
	@SerializedName(value = "expireEnd")
	private String expireEnd;
	/**
	 * showType and status are plain ints, so Gson leaves them at 0 when the key is missing.
	 */
	@SerializedName(value = "showType")
	private int showType;
	@SerializedName(value = "showStart")
	private String showStart;
	@SerializedName(value = "showEnd")
	private String showEnd;

	@SerializedName(value = "insertDate")//插入时间
	private String insertDate;
	@SerializedName(value = "status")
	private int status;

	@SerializedName(value = "showCount")//展示次数
	private String showCount;
	@SerializedName(value = "clickCount")//点击次数
	private String clickCount;
	@SerializedName(value = "stay")//停留时间
	private String stay;

	@SerializedName(value = "order")
	private int order;

	/**
	 * Children come from the nested "data" key and stay null when it is absent.
	 */
	@SerializedName(value = "data")
	private List<Advertisement> children;

	public String getAdId() {
		return adId;
	}

	public String getAdvertisingName() {
		return advertisingName;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getExpireStart() {
		return expireStart;
	}

	public String getExpireEnd() {
		return expireEnd;
	}

	public int getShowType() {
		return showType;
	}

	public String getShowStart() {
		return showStart;
	}

	public String getShowEnd() {
		return showEnd;
	}

	public int getStatus() {
		return status;
	}

	public List<Advertisement> getChildren() {
		return children;
	}

	public static final Parcelable.Creator<Advertisement> CREATOR = new Parcelable.Creator<Advertisement>() {
		@Override
		public Advertisement createFromParcel(Parcel source) {
			return new Advertisement(source);
		}

		@Override
		public Advertisement[] newArray(int size) {
			return new Advertisement[size];
		}
	};

	/**
	 * Fields are read in exactly the order writeToParcel writes them, ints where it wrote ints. A
	 * new field must go at the same position in both methods, or every later value is read from
	 * the wrong slot.
	 */
	protected Advertisement(Parcel in) {
		adId = in.readString();
		shopsName = in.readString();
		advertisingName = in.readString();
		clickUrl = in.readString();
		picUrl = in.readString();
		expireStart = in.readString();
		expireEnd = in.readString();
		showType = in.readInt();
		showStart = in.readString();
		showEnd = in.readString();
		insertDate = in.readString();
		status = in.readInt();
		showCount= in.readString();
		clickCount= in.readString();
		stay= in.readString();
		order = in.readInt();
		// A null list written by writeTypedList comes back here as null, not as an empty list.
		children = in.createTypedArrayList(CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(adId);
		dest.writeString(shopsName);
		dest.writeString(advertisingName);
		dest.writeString(clickUrl);
		dest.writeString(picUrl);
		dest.writeString(expireStart);
		dest.writeString(expireEnd);
		dest.writeInt(showType);
		dest.writeString(showStart);
		dest.writeString(showEnd);
		dest.writeString(insertDate);
		dest.writeInt(status);
		dest.writeString(showCount);
		dest.writeString(clickCount);
		dest.writeString(stay);
		dest.writeInt(order);
		dest.writeTypedList(children);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
