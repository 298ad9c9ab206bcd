/*
 * Compares the running system's API level with Nougat (24) and KitKat (19); each check is true at
 * that level and above.
 */
package com.ixtetor.belroza.publics.util;

import android.os.Build;

public class AndroidVersion {

    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
