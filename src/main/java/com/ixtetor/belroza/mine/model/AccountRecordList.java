/*
 * Reads the data key as a list of ledger entries, alongside the inherited single-entry fields.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

public class AccountRecordList extends AccountRecord {
    @com.google.gson.annotations.SerializedName(value = "data")
    private List<AccountRecord> records;

    public List<AccountRecord> getRecords() {
        return records;
    }
}
