/*
 * Answers two settings questions for the start and login screens: a case-insensitive match on the
 * device's manufacturer string, and a boolean resource read through the application's resources.
 */
package com.ixtetor.belroza.publics.util;

import android.os.Build;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;

/**
 * Device and build settings read by the start and login screens.
 */
public class SettingsUtils {

    /** True on a Huawei device; the splash then shows the vendor badge. */
    public static boolean isHuaweiDevice() {
        // Build.MANUFACTURER is compared ignoring case, so any capitalisation of the manufacturer
        // name gives true.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when login needs the agreement ticked (bool resource agreement_enabled). */
    public static boolean isAgreementEnabled() {
        return App.getAppResources().getBoolean(R.bool.agreement_enabled);
    }
}
