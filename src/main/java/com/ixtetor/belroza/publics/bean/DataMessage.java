/*
 * Gson model for a response whose "data" key carries a single string, returned by getData.
 */
package com.ixtetor.belroza.publics.bean;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

public class DataMessage extends ApiResponse {
	@SerializedName(value = "data")
	private String data;

	public String getData() {
		return data;
	}
}
