/*
 * Reads the data key as a list of invoices; the protected constructor limits direct construction
 * to this package and subclasses.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class InvoiceList extends Invoice {
    @SerializedName(value = "data")
    private List<Invoice> invoices;

    public List<Invoice> getInvoices() {
        return invoices;
    }

    protected InvoiceList() {
        super();
    }
}
