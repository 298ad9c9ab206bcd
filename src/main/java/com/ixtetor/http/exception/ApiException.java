/*
 * Runtime exception carrying a numeric code, a message and, for server replies, the ApiResponse.
 * It is built either from a ServerException, by copying its fields, or from any other throwable
 * with a local code, keeping that throwable as its cause. Every message getter returns the same
 * stored text.
 */
package com.ixtetor.http.exception;

import com.ixtetor.http.model.ApiResponse;

/**
 * 请求异常基类
 */
public class ApiException extends RuntimeException {
    protected int code;
    protected String message;
    /**
     * 返回数据
     */
    private ApiResponse response;

    ApiException(int code, String message, ApiResponse response) {
        super(message);
        this.code = code;
        this.message = message;
        this.response = response;
    }

    public ApiException(ServerException e) {
        this(e.getCode(), e.getMsg(), e.getResponse());
    }

    /**
     * A failure that is not a server reply; code is one of ApiSubscriber's local codes.
     */
    public ApiException(Throwable cause, int code) {
        // A throwable with no message leaves message null; initCause works because super(message)
        // set no cause.
        this(code, cause.getMessage(), null);
        initCause(cause);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getErrorMsg() {
        return message;
    }

    public String getDisplayMessage() {
        return message;
    }

    public boolean isSilent() {
        return false;
    }

    public ApiResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return String.format("code=%s, msg=%s", code, message);
    }
}
