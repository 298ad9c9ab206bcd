/*
 * Page wrapper built on the shared parking-order bean: the data key nests another PagedResult
 * whose list key holds the entries, reached via getParent().getItems().
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.belroza.publics.bean.ParkingOrder;

/**
 * Extends com.ixtetor.belroza.publics.bean.ParkingOrder, not the ParkingOrder in this package.
 */
public class PagedResult extends ParkingOrder {

    @SerializedName(value = "data")
    private PagedResult parent;

    public PagedResult getParent() {
        return parent;
    }

    public List<PagedResult> getItems() {
        return items;
    }

    /**
     * Declared after its getter; field order has no effect on the Gson mapping.
     */
    @SerializedName(value = "list")
    private List<PagedResult> items;
}
