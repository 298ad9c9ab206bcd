/*
 * Holds an address record: latitude and longitude as doubles, a text under the dicFullName key and
 * a title under the parkName key. A nested data bean and a list of the same type let one class
 * serve as a single entry, a wrapper, or a list container.
 */
package com.ixtetor.belroza.near.entity;

import b.c.a.x.c_2;
import b.e.b.b.a_2;

import java.util.List;

public class AddressBean extends a_2 {
    /**
     * Nested bean of the same type, so a response wrapper and its payload share this class.
     */
    @c_2("data")
    private AddressBean data;

    /**
     * 纬度
     */
    @c_2("lat")
    private double latitude;


    /**
     * The items of a list response, each one itself an AddressBean.
     */
    @c_2("list")
    private List<AddressBean> list;


    /**
     * 经度
     */
    @c_2("lng")
    private double longitude;

    /**
     * The field name differs from its key: text maps from dicFullName, and title below maps from
     * parkName.
     */
    @c_2("dicFullName")
    private String text;

    @c_2("parkName")
    private String title;

    public AddressBean getData() {
        return data;
    }

    public double getLatitude() {
        return latitude;
    }

    public List<AddressBean> getList() {
        return list;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setData(AddressBean data) {
        this.data = data;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setList(List<AddressBean> list) {
        this.list = list;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
