/*
 * Gson-mapped notice that doubles as its own page wrapper: the outer object's data key nests
 * another Announcement, whose list key holds the notices, so callers reach them through
 * getParent().getItems().
 */
package com.ixtetor.belroza.mine.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class Announcement extends ApiResponse {
    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "content")
    private String content;

    @SerializedName(value = "publishTime")
    private String publishTime;

    /**
     * Null when the JSON has no data key, so check it before chaining into getItems.
     */
    @SerializedName(value = "data")
    private Announcement parent;

    @SerializedName(value = "list")
    private List<Announcement> items;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public Announcement getParent() {
        return parent;
    }

    public List<Announcement> getItems() {
        return items;
    }
}
