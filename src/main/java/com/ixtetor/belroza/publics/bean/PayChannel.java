/*
 * Gson model for a payment channel: a name, a value, and child channels nested under "data".
 */
package com.ixtetor.belroza.publics.bean;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

public class PayChannel extends ApiResponse {
	@SerializedName(value = "name")
	private String name;
	/**
	 * value is read from "payChannel" or "value". When neither key is present, the "14" set here
	 * remains, because Gson builds the object through the no-arg constructor.
	 */
	@SerializedName(value = "payChannel", alternate = "value")
	private String value = String.valueOf(14);
	@SerializedName(value = "data")
	private List<PayChannel> children;

	public PayChannel() {
	}

	public PayChannel(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public List<PayChannel> getChildren() {
		return children;
	}
}
