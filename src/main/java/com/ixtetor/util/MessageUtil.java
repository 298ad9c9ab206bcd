/*
 * Static helpers that show a short toast and write debug or error log lines under one fixed tag,
 * logging only when ApiClient reports debug mode.
 */
package com.ixtetor.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixtetor.http.client.ApiClient;

public class MessageUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

	}

	public static void logDebug(String msg) {
		if (ApiClient.getInstance().isDebug()) {
			Log.d("TagLibUtil", msg);
		}
	}

	public static void logError(String msg) {
		if (ApiClient.getInstance().isDebug())
			Log.e("TagLibUtil", msg);
	}
}
