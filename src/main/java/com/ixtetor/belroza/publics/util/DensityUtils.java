/*
 * Converts dp to pixels and rounds decimal strings.
 */
package com.ixtetor.belroza.publics.util;

import android.content.Context;

import java.math.BigDecimal;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 15dp at density 1.5 is 22.5,
        // plus 0.5 is 23.0, giving 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The number in value rounded half up to scale decimals ("1.5", 2 gives "1.50"); a value that is
     * no number comes back as it is.
     */
    public static String formatDecimal(String value, int scale) {
        try {
            return new BigDecimal(value.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }
}
