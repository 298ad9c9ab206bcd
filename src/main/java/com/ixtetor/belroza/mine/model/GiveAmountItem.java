/*
 * Bonus-amount choice that keeps the amount as an int and formats it for display through a string
 * resource.
 */
package com.ixtetor.belroza.mine.model;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.http.model.ApiResponse;

public class GiveAmountItem extends ApiResponse {

    public GiveAmountItem(int giveAmount) {
        this.giveAmount = giveAmount;
    }

    @SerializedName(value = "giveAmount")
    private int giveAmount;

    /**
     * Formats with R.string.company_element_cn, passing the amount boxed as an Integer;
     * App.getAppResources must already return resources when this runs.
     */
    public String getGiveAmountText() {
        return App.getAppResources().getString(R.string.company_element_cn, Integer.valueOf(giveAmount));
    }

    public int getGiveAmount() {
        return giveAmount;
    }
}
