/*
 * Two-level page wrapper: the outer object's data key nests another FeedbackPage whose list key
 * carries Feedback entries, reached via getDetail().getItems().
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FeedbackPage extends Feedback {
    @SerializedName(value = "data")
    private FeedbackPage parent;
    @SerializedName(value = "list")
    private List<Feedback> items;

    public FeedbackPage getDetail() {
        return parent;
    }

    public List<Feedback> getItems() {
        return items;
    }
}
