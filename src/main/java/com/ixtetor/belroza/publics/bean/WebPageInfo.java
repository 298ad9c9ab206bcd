/*
 * Carries the details of a page to show as a Parcelable, so it can travel in an Intent or Bundle.
 */
package com.ixtetor.belroza.publics.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page WebActivity shows: its address, title and the advert id it reports stay time for.
 */
public class WebPageInfo implements Parcelable {

    public String id;
    public String url;
    public String title;
    public String description;
    public String imageUrl;
    public boolean showMore;
    public String extras;
    public boolean closeOnBack;

    public WebPageInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field must change both, or later fields read the wrong data.
     */
    protected WebPageInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        showMore = in.readByte() != 0;
        extras = in.readString();
        closeOnBack = in.readByte() != 0;
    }

    /**
     * The platform uses this to rebuild instances and arrays from a parcel; it must be a public
     * static field named CREATOR.
     */
    public static final Parcelable.Creator<WebPageInfo> CREATOR = new Parcelable.Creator<WebPageInfo>() {
        @Override
        public WebPageInfo createFromParcel(Parcel in) {
            return new WebPageInfo(in);
        }

        @Override
        public WebPageInfo[] newArray(int size) {
            return new WebPageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (showMore ? 1 : 0));
        dest.writeString(extras);
        dest.writeByte((byte) (closeOnBack ? 1 : 0));
    }
}
