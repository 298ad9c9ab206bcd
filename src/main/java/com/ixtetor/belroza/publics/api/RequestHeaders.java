/*
 * Builds the header maps that requests send, with or without the stored login token.
 */
package com.ixtetor.belroza.publics.api;

import com.ixtetor.belroza.main.user.UserSessionPrefs;

import java.util.TreeMap;

import okhttp3.MediaType;

/**
 * Headers and body type that AppApi sends with each call. Authorized calls carry the token that
 * login stored, under the header "token".
 */
public class RequestHeaders {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static TreeMap<String, Object> defaultHeaders() {
        // A new TreeMap per call, so callers may add entries without touching other requests;
        // entries stay sorted by name.
        return new TreeMap<>();
    }

    public static TreeMap<String, Object> headersWithAuthority() {
        TreeMap<String, Object> headers = defaultHeaders();
        headers.put("token", UserSessionPrefs.getInstance().getToken());
        return headers;
    }
}
