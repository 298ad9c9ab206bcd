/*
 * Wraps one invoice found under the data key, read through getInvoice; its protected constructor
 * limits direct construction to this package and subclasses.
 */
package com.ixtetor.belroza.mine.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvoiceResult extends Invoice implements Parcelable {

    @SerializedName(value = "data")
    private Invoice invoice;

    public Invoice getInvoice() {
        return invoice;
    }

    protected InvoiceResult() {
        super();
    }
}
