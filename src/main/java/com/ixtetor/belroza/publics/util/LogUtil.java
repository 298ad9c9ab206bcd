/*
 * Static helpers that send info and error messages to Logcat under the caller's tag.
 */
package com.ixtetor.belroza.publics.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Thin wrapper over android.util.Log; a null or empty message is logged as an empty string.
 */
public class LogUtil {
    public static String logPath = "logs";

    public static void logInfo(String tag, String msg) {
        // Substituting "" keeps null from reaching Log.
        Log.i(tag, (TextUtils.isEmpty(msg) ? "" : msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, (TextUtils.isEmpty(msg) ? "" : msg));
    }

    /**
     * Passes msg to Log.e unchanged, so unlike logError a null msg is not replaced.
     */
    public static void logErrorDirect(String tag, String msg) {
        Log.e(tag, msg);
    }
}
