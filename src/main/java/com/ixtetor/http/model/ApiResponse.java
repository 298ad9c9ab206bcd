package com.ixtetor.http.model;

import com.a.a.a.c_2;

//统一ApiResponse格式
public class ApiResponse {

    @c_2(a="code")
    public int code;
    @c_2(a="msg")
    public String message;

    /**
     * Only exactly 200 counts as success. A code left unset stays 0 and fails.
     */
    public boolean isSuccess() {
        return this.code == 200;
    }

    public String getMessage() {
        return message;
    }
}
