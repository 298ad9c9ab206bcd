/*
 * Two static setters that change the status bar through window flags and decor-view system UI
 * flags. Each reads the current flags, sets or clears only its own bits and writes them back, so
 * the other bits keep their values. Each does nothing below its API level: Lollipop for the
 * colour, Marshmallow for light icons.
 */
package com.ixtetor.belroza.publics.ui.view.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and mode for a screen.
 */
public class StatusBarHelper {

    /**
     * Paints the status bar with the colour resource. With layoutUnder the content is laid out under
     * the status bar (the screen pads its root by the status bar height itself).
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean layoutUnder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be off, and the window must draw the system bar backgrounds, for
        // setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (layoutUnder) {
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN keeps the insets fixed while the
            // content is drawn under the bar.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Clearing both bits puts the content back below the bar.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * light: dark icons for a light status bar; false: light icons.
     */
    public static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the bit gives light icons; when called repeatedly, only the last call's
            // choice remains.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
