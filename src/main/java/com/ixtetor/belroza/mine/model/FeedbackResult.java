/*
 * Wraps a single Feedback entry found under the data key, returned by getFeedback.
 */
package com.ixtetor.belroza.mine.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackResult extends Feedback {
    @SerializedName(value = "data")
    private Feedback feedback;

    public Feedback getFeedback() {
        return feedback;
    }
}
