/*
 * Name and value pair that can be passed as a Parcelable; with no SerializedName, Gson fills it
 * from keys that match the field names.
 */
package com.ixtetor.belroza.publics.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtetor.http.model.ApiResponse;

public class ValueItem extends ApiResponse implements Parcelable {
	private String name;
	private String value;

	public ValueItem() {
	}

	/**
	 * Sets only value; name stays null, and writeToParcel passes that null through.
	 */
	public ValueItem(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static final Parcelable.Creator<ValueItem> CREATOR = new Parcelable.Creator<ValueItem>() {
		@Override
		public ValueItem createFromParcel(Parcel source) {
			return new ValueItem(source);
		}

		@Override
		public ValueItem[] newArray(int size) {
			return new ValueItem[size];
		}
	};

	/**
	 * name is read before value to match the order writeToParcel uses.
	 */
	protected ValueItem(Parcel in) {
		this.name = in.readString();
		this.value = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.value);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
