/*
 * Gson model for a titled node whose children, parsed from the nested "data" array, are nodes of
 * the same type; a missing key leaves children null.
 */
package com.ixtetor.belroza.publics.bean;

import com.google.gson.annotations.SerializedName;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;

public class TreeNode extends ApiResponse {
	@SerializedName(value = "title")
	private String title;
	@SerializedName(value = "data")
	private List<TreeNode> children;

	public String getTitle() {
		return title;
	}

	public List<TreeNode> getChildren() {
		return children;
	}
}
