/*
 * Gson-mapped invoice entry that can also travel between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the nine fields in the same order with the same
 * types, strings and ints interleaved, and CREATOR rebuilds an Invoice from that sequence.
 * InvoiceList and InvoiceResult extend it to wrap a list of invoices or a single invoice under the
 * data key.
 */
package com.ixtetor.belroza.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class Invoice extends ApiResponse implements Parcelable{

    @SerializedName(value = "id")
    private String invoiceId;//发票Id
    @SerializedName(value = "txDate")
    private String txDate;//申请时间

    /**
     * opType and status are ints, so a missing key reads as 0 and a fractional JSON number fails
     * parsing.
     */
    @SerializedName(value = "opType")
    private int opType;//发票类型
    @SerializedName(value = "typeName")
    private String typeName;//发票类型名字
    @SerializedName(value = "invoiceMoney")
    private String invoiceMoney;//申请发票金额

    @SerializedName(value = "status")
    private int status;//状态
    @SerializedName(value = "invoiceCompanyName")
    private String invoiceCompanyName;//发票公司
    @SerializedName(value = "taxNo")
    private String taxNo;//纳税号
    @SerializedName(value = "email")
    private String email;//邮箱

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getTxDate() {
        return txDate;
    }

    public int getOpType() {
        return opType;
    }

    public String getInvoiceMoney() {
        return invoiceMoney;
    }

    public int getStatus() {
        return status;
    }

    public String getInvoiceCompanyName() {
        return invoiceCompanyName;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public String getEmail() {
        return email;
    }


    /**
     * Protected, so outside this package and its subclasses instances come only from parsing or
     * unparcelling.
     */
    protected Invoice() {
    }

    /**
     * Reads must mirror writeToParcel exactly: swapping two reads shifts every later field, for
     * example reading opType before txDate would take bytes written for a string as an int.
     */
    protected Invoice(Parcel in) {
        super();
        invoiceId = in.readString();
        txDate = in.readString();
        opType = in.readInt();
        typeName = in.readString();
        invoiceMoney = in.readString();
        status = in.readInt();
        invoiceCompanyName = in.readString();
        taxNo = in.readString();
        email = in.readString();
    }

   /**
    * Always rebuilds a plain Invoice, whatever subclass was written.
    */
   public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class must be written here and read back in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoiceId);
        dest.writeString(txDate);

        dest.writeInt(opType);
        dest.writeString(typeName);
        dest.writeString(invoiceMoney);

        dest.writeInt(status);
        dest.writeString(invoiceCompanyName);
        dest.writeString(taxNo);
        dest.writeString(this.email);
    }
}
