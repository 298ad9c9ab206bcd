/*
 * Static checks of the running API level for display cutout support (P), status bar colour
 * (Lollipop) and URI permission needs (N). isQuietMode asks AudioManager and NotificationManager
 * through the App context.
 */
package com.ixtetor.belroza.publics.util;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.ixtetor.belroza.publics.base.App;

public class QuietModeHelper {

    public static boolean supportsDisplayCutout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean needsUriPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * True when the ringer is silent or vibrate-only, or do-not-disturb filters notifications.
     */
    public static boolean isQuietMode() {
        AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Vibrate and silent ringer modes both differ from normal, so either one returns true
        // without checking do-not-disturb.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Filters above INTERRUPTION_FILTER_ALL (priority, none, alarms) mean notifications
            // are being held back. UNKNOWN, which is 0, counts as not quiet.
            return manager != null && manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
        }
        return false;
    }
}
