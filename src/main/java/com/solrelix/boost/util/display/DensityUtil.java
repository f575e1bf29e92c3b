/*
 * Converts dp to pixels with the system screen density, rounding by adding 0.5 before truncating.
 */
package com.solrelix.boost.util.display;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp转px，按系统的屏幕密度，不需要Context
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
