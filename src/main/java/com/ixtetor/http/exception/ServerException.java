/*
 * ApiException built from a server reply's code and message plus the reply itself, passed to the
 * parent unchanged.
 */
package com.ixtetor.http.exception;

import com.ixtetor.http.model.ApiResponse;

/**
 * Server Error Exception
 */

public class ServerException extends ApiException {
    public ServerException(int code, String message, ApiResponse response) {
        super(code, message, response);
    }
}
