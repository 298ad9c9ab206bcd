/*
 * Gson maps an invoice application response into the envelope, whose data is a list of lines, each
 * filling content, name and money. Only those three strings cross a parcel, written and read in
 * the same order, so a parceled line comes back with data null.
 */
package com.ixtetor.belroza.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

/**
 * One class covers the envelope and each line of an invoice application's detail in its "data".
 * Only the line fields are parceled.
 */
public class InvoiceApply extends ApiResponse implements Parcelable {

    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "money")
    private String money;

    @SerializedName(value = "data")
    private List<InvoiceApply> data;

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public List<InvoiceApply> getData() {
        return data;
    }

    /**
     * The read order must match writeToParcel: content, then name, then money.
     */
    protected InvoiceApply(Parcel in) {
        content = in.readString();
        name = in.readString();
        money = in.readString();
    }

    /**
     * Parcelable requires this CREATOR to rebuild instances; newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<InvoiceApply> CREATOR = new Parcelable.Creator<InvoiceApply>() {
        @Override
        public InvoiceApply createFromParcel(Parcel in) {
            return new InvoiceApply(in);
        }

        @Override
        public InvoiceApply[] newArray(int size) {
            return new InvoiceApply[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(name);
        dest.writeString(money);
    }
}
