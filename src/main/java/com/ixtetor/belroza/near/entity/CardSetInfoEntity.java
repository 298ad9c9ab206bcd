/*
 * Holds monthly card settings, where open and renew arrive as strings. isOpen and isRenew are true
 * only for exactly "1", so null, "0" or any other text gives false. The nested data field holds
 * the payload of a wrapper.
 */
package com.ixtetor.belroza.near.entity;

import b.c.a.x.c_2;
import b.e.b.b.a_2;

/**
 * 月卡设置
 */
public class CardSetInfoEntity extends a_2 {

    @c_2("renew")
    private String renew;

    @c_2("open")
    private String open;

    public boolean isOpen() {
        return "1".equals(open);
    }

    public boolean isRenew() {
        return "1".equals(renew);
    }

    @c_2("data")
    private CardSetInfoEntity data;

    public CardSetInfoEntity getData() {
        return data;
    }

}
