/*
 * Feedback category that also serves as its own response wrapper, with the data key holding the
 * categories as a list.
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class FeedbackType extends ApiResponse {
    @SerializedName(value = "data")
    private List<FeedbackType> children;

    @SerializedName(value = "typeName")
    private String typeName;

    @SerializedName(value = "id")
    private String typeId;

    /**
     * No-arg constructor used when Gson creates instances.
     */
    public FeedbackType() {
    }

    /**
     * Builds a category directly, without parsing; children stays null, so getChildren returns
     * null for such instances.
     */
    public FeedbackType(String typeName, String typeId) {
        this.typeName = typeName;
        this.typeId = typeId;
    }

    public List<FeedbackType> getChildren() {
        return children;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }
}
