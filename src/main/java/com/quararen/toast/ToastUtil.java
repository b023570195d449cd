/*
 * Static shortcuts for text toasts. Every method ends in ToastFactory.show with gravity 0 and zero
 * offsets, so a ToastCreator, when one is set, decides how the toast is shown.
 */
package com.quararen.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short-hand for text toasts, shown through ToastFactory. Gravity 0 keeps the system's position.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static Toast show(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static Toast show(Context context, CharSequence text, int duration) {
        return ToastFactory.show(context, text, duration, 0, 0, 0);
    }

    /**
     * showToast, showText and showShort all behave the same: a short toast through show.
     */
    public static Toast showToast(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast showText(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast showShort(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }
}
