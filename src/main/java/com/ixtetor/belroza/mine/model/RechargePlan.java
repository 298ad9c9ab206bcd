/*
 * Gson-mapped recharge option with top-up and bonus amounts kept as strings, plus a name and a
 * note; the data key holds the list of plans.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class RechargePlan extends ApiResponse {
    /**
     * Amounts stay strings, so summing needs parsing first: "100" plus "20" would concatenate to
     * "10020" rather than add to 120.
     */
    @SerializedName(value = "rechargeAmount")
    private String rechargeAmount;//充值金额
    @SerializedName(value = "giveAmount")
    private String giveAmount;//赠送金额
    @SerializedName(value = "name")
    private String name;//名称
    @SerializedName(value = "info")
    private String info;//赠送说明
    @SerializedName(value = "data")
    private List<RechargePlan> plans;

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public List<RechargePlan> getPlans() {
        return plans;
    }
}
