/*
 * Holds monthly card order info: a list of car plate strings, a CardInfo with a car group id and
 * an end date, and a nested data instance of the same type for wrapper responses. Only getters and
 * setters are present, with no parsing of the date or the ids.
 */
package com.ixtetor.belroza.near.entity;

import b.c.a.x.c_2;
import b.e.b.b.a_2;

import java.util.List;

public class MonthlyCardOrderInfoEntity extends a_2 {
    @c_2("carList")
    private List<String> carList;

    @c_2("cardInfo")
    private CardInfo cardInfo;
    @c_2("data")
    private MonthlyCardOrderInfoEntity data;

    public List<String> getCarList() {
        return carList;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public MonthlyCardOrderInfoEntity getData() {
        return data;
    }

    public void setCarList(List<String> carList) {
        this.carList = carList;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setData(MonthlyCardOrderInfoEntity data) {
        this.data = data;
    }

    /**
     * CardInfo is an inner class, not a static nested one, so creating it directly needs an
     * enclosing MonthlyCardOrderInfoEntity instance.
     */
    public class CardInfo {
        @c_2("carGroupId")
        private String carGroupId;

        @c_2("endDate")
        private String endDate;


        public String getCarGroupId() {
            return carGroupId;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setCarGroupId(String carGroupId) {
            this.carGroupId = carGroupId;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
