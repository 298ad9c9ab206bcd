/*
 * Reads service switches from the reply's "data" object, reached by getNested(), and turns each
 * int flag into a boolean.
 */
package com.ixtetor.belroza.near.parking;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class ServiceStatus extends ApiResponse{
    public ServiceStatus getNested() {
        return nested;
    }

    @SerializedName("card")
    private int card;
    @SerializedName("pay")
    private int pay;
    @SerializedName("sub")
    private int sub;
    @SerializedName("invoice")
    private int invoice;

    @SerializedName("data")
    private ServiceStatus nested;

    /**
     * Only the value 1 means on; 0, a missing key (left at 0) or any other number reads as off,
     * and the same holds for pay, sub and invoice.
     */
    public boolean isCard(){
        return this.card == 1;
    }

    public boolean isPay(){
        return this.pay == 1;
    }

    public boolean isSub(){
        return this.sub == 1;
    }

    public boolean isInvoice() {
        return this.invoice == 1;
    }
}
