/*
 * Reads the display metrics of the given context's resources on every call. Sizes and dp/px
 * conversions are worked out from those metrics, and nothing is cached.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversion from the context's display metrics.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // The same rounding in reverse: 28px at density 2.75 is about 10.18, plus 0.5 truncates to
        // 10.
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenW(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenH(Context context) {
        return metrics(context).heightPixels;
    }

    public static Point getScreenSize(Context context) {
        return new Point(getScreenW(context), getScreenH(context));
    }

    /**
     * The status bar's height in pixels, 0 when the system does not say.
     */
    public static int getStatusHeight(Context context) {
        // Looks up the framework's own dimen by name. getIdentifier returns 0 when it is absent,
        // hence the check.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
