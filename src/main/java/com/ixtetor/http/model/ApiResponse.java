/*
 * Gson-mapped reply envelope of code and msg; only code 200 counts as success, so a reply with no
 * code, left at 0, fails.
 */
package com.ixtetor.http.model;

import com.google.gson.annotations.SerializedName;

//统一ApiResponse格式
public class ApiResponse {

    @SerializedName(value="code")
    public int code;
    @SerializedName(value="msg")
    public String message;

    public boolean isSuccess() {
        return this.code == 200;
    }

    public String getMessage() {
        return message;
    }
}
