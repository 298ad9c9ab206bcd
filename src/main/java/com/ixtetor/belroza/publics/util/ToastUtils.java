/*
 * Shows toasts through the application context, from a string or from a string resource. Below API
 * 27 one shared Toast is reused. The first call creates it, and later calls only change its text
 * and show it again, so a new message replaces the one on screen instead of queuing. From API 27
 * each call makes a new Toast.
 */
package com.ixtetor.belroza.publics.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.ixtetor.belroza.publics.base.App;

public class ToastUtils {
    /**
     * Used only below API 27; on newer versions it stays null.
     */
    private static Toast toast = null;

    public static void showShortToast(int id) {
        showToast(App.getInstance(), id, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String text) {
        showToast(App.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(int id) {
        showToast(App.getInstance(), id, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String text, int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Toast.makeText(context, text, duration).show();
        } else {
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            } else {
                // setText keeps the duration set when the toast was created, so below API 27 a
                // later long toast still shows for the first call's duration.
                toast.setText(text);
            }

            toast.show();
        }
    }

    public static void showToast(Context context, int id, int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Toast.makeText(context, context.getResources().getText(id), duration).show();
        } else {
            if (toast == null) {
                toast = Toast.makeText(context, context.getResources().getText(id), duration);
            } else {
                toast.setText(context.getResources().getText(id));
            }

            toast.show();
        }
    }
}
