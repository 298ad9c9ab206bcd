/*
 * Holds an order reply, or the reply to placing an order. The list key carries PayInfo payment
 * entries, and the data key holds another instance of this same type, reached through getData.
 */
package com.ixtetor.belroza.near.entity;

import b.c.a.x.FieldName;
import b.e.a.f.b.BaseResponse;

import java.util.List;

/**
 * 下单信息,或者订单信息
 */
public class ParkOrderEntity extends BaseResponse {

    @FieldName("list")
    private List<PayInfo> list; 	  // 支付方式
    @FieldName("data")
    private ParkOrderEntity data;

    public ParkOrderEntity getData() {
        return data;
    }

    public List<PayInfo> getList() {
        return list;
    }

    public void setData(ParkOrderEntity data) {
        this.data = data;
    }

    public void setList(List<PayInfo> list) {
        this.list = list;
    }
}
