/*
 * Gson-mapped feedback entry with plate, car park, time, type, content and picture fields, all
 * read-only once parsed. FeedbackPage and FeedbackResult extend it to wrap a page of entries or a
 * single entry.
 */
package com.ixtetor.belroza.mine.model;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class Feedback extends ApiResponse {

    @SerializedName(value = "carNum")
    private String carNum;//车牌号
    @SerializedName(value = "parkName")
    private String parkName;//停车场
    @SerializedName(value = "feedbackTime")
    private String feedbackTime;//反馈时间
    /**
     * The JSON id key lands in feedbackId, so renaming the field keeps the mapping while changing
     * the annotation breaks it.
     */
    @SerializedName(value = "id")
    private String feedbackId;//意见反馈id

    @SerializedName(value = "feedbackTypeId")
    private String feedbackTypeId;//意见反馈类型id
    /**
     * Either feedbackTypeName or typeName fills this field; if both keys appear in one object,
     * Gson keeps whichever it parses last.
     */
    @SerializedName(value = "feedbackTypeName", alternate = "typeName")
    private String typeName;//意见反馈类型name
    @SerializedName(value = "content")
    private String content;//意见反馈内容
    /**
     * Kept as the raw string from the JSON, with no splitting or decoding here.
     */
    @SerializedName(value = "feedbackPic")
    private String feedbackPic;//意见反馈图片

    public String getCarNum() {
        return carNum;
    }

    public String getParkName() {
        return parkName;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public String getFeedbackTypeId() {
        return feedbackTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContent() {
        return content;
    }

    public String getFeedbackPic() {
        return feedbackPic;
    }
}
