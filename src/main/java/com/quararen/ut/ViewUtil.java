/*
 * All four overloads end in the float dp2px, which scales by the system display density and rounds
 * by adding 0.5 before truncating. For example, 10 dp at density 1.5 gives 15.
 */
package com.quararen.ut;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the display's density.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return dp2px((float) dp);
    }
}
