/*
 * Describes one payment entry with its type, channel, amount, note, order id, display name and pay
 * time string, and doubles as a Comparator that orders entries by that time. getTime turns the
 * stored string into a long through TimeUtils, and compare relies on it for both arguments.
 */
package com.ixtetor.belroza.near.entity;

import b.c.a.x.FieldName;
import b.e.a.f.g.TimeUtils;

import java.io.Serializable;
import java.util.Comparator;

public class PayInfo  implements Comparator<PayInfo>, Serializable {

    @FieldName("payType") private String payType; 			// 支付类型
    @FieldName("payChannel") private String payChannel; 	// 支付渠道
    @FieldName("info") private String info; 				// 备注
    @FieldName("money") private String money;				// 支付金额
    /**
     * The annotation lists date as an alternate key to payTime. The value stays a string until
     * getTime parses it.
     */
    @FieldName(value = "payTime", alternate = "date") private String payTime;	// 支付日期
    @FieldName("extId") private String extId; 				// 订单id
    @FieldName("name") private String name;				// 列表显示名字

    public String getExtId() {
        return extId;
    }

    public String getInfo() {
        return info;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Parses payTime on every call. If parsing throws, the stack trace is printed and 0 is
     * returned, so a missing or unparseable time counts as zero when compared.
     */
    public long getTime() {

        long time = 0;
        try {
            time = TimeUtils.parseTime(payTime);
        } catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayTime(String time) {
        this.payTime = time;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public PayInfo() {
    }

    public PayInfo(String time, String name) {
        this.payTime = time;
        this.name = name;
    }

    /**
     * Orders by parsed time, ascending: an earlier lhs gives -1, so a sort with this comparator
     * puts older entries first, and equal times give 0. It reads only its two arguments, never
     * this instance, and parses times two to four times per call.
     */
    @Override
    public int compare(PayInfo lhs, PayInfo rhs) {
        if (lhs.getTime()>rhs.getTime()) return 1;
        if (lhs.getTime()<rhs.getTime()) return -1;
        return 0;
    }
}
