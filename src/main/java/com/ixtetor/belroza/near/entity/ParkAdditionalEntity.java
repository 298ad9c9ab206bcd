/*
 * Holds four int flags for a park (pay, card, invoice, sub) plus a nested data instance for
 * wrapper responses. The getters return the raw ints, and the is methods turn each flag into a
 * boolean.
 */
package com.ixtetor.belroza.near.entity;

import b.c.a.x.c_2;
import b.e.b.b.a_2;

public class ParkAdditionalEntity extends a_2 {

    /**
     * pay : 0
     * card : 0
     * invoice : 0
     * sub : 0
     */
    @c_2("pay")
    private int pay;

    @c_2("card")
    private int card;

    @c_2("data")
    private ParkAdditionalEntity data;

    @c_2("invoice")
    private int invoice;
    @c_2("sub")
    private int sub;

    public int getCard() {
        return card;
    }

    public ParkAdditionalEntity getData() {
        return data;
    }

    public int getInvoice() {
        return invoice;
    }

    public int getPay() {
        return pay;
    }

    public int getSub() {
        return sub;
    }

    /**
     * True only when the flag is exactly 1. A value of 0, 2 or -1 all give false, and the same
     * rule applies to isInvoice, isPay and isSub.
     */
    public boolean isCard() {
        return card == 1;
    }

    public boolean isInvoice() {
        return invoice == 1;
    }

    public boolean isPay() {
        return pay == 1;
    }

    public boolean isSub() {
        return sub == 1;
    }

    public void setCard(int card) {
        this.card = card;
    }

    public void setData(ParkAdditionalEntity data) {
        this.data = data;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

}
