/*
 * Gson-mapped account ledger entry: each field binds to the JSON key named in its SerializedName
 * annotation, and the getters only read back what parsing filled in. Money, balance and time stay
 * strings, so any arithmetic or date handling falls to the caller.
 */
package com.ixtetor.belroza.mine.model;

import com.ixtetor.http.model.ApiResponse;

public class AccountRecord extends ApiResponse {
        /**
         * An absent type key leaves the int default 0, which looks the same as a sent 0.
         */
        @com.google.gson.annotations.SerializedName(value = "type")
        private int type;//类型
        @com.google.gson.annotations.SerializedName(value = "orderNo")
        private String orderNo;//流水单号
        @com.google.gson.annotations.SerializedName(value = "money")
        private String money;//金额
        @com.google.gson.annotations.SerializedName(value = "balance")
        private String balance;//余额
        @com.google.gson.annotations.SerializedName(value = "recordTime")
        private String recordTime;//记录时间

        public int getType() {
                return type;
        }

        public String getOrderNo() {
                return orderNo;
        }

        public String getMoney() {
                return money;
        }

        public String getBalance() {
                return balance;
        }

        public String getRecordTime() {
                return recordTime;
        }
}
