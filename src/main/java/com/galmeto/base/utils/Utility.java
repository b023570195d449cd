package com.galmeto.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galmeto.base.R;

import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public final class Utility {
    private static long lastClickTime;

    private Utility() {
    }

    /**
     * A message for the user from an error's message: the server's own text, or a network notice when
     * the request never got an answer.
     */
    public static String getErrMsg(String message) {
        if (TextUtils.isEmpty(message)) {
            return "网络异常，请稍后重试";
        }
        String lower = message.toLowerCase(Locale.ROOT);
        if (lower.contains("failed to connect") || lower.contains("timeout") || lower.contains("unable to resolve host")
                || lower.contains("connection refused")) {
            return "网络异常，请稍后重试";
        }
        return message;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Below 10000 the number itself (no decimals when whole), from 10000 on in 万 with two decimals.
     */
    public static String numformat(float number) {
        if (number >= 10000) {
            return String.format(Locale.CHINA, "%.2f万", number / 10000);
        }
        if (number == (long) number) {
            return String.valueOf((long) number);
        }
        return String.format(Locale.CHINA, "%.2f", number);
    }

    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openKeybord(View view, Context context) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True for a second click within 500 ms of the last one.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * The small level badge's background for a level: one per stage below 101, one per level from 101
     * to 105 and up (the same covers as SmallUserLevelView).
     */
    public static int getSmallLevelBg(int level) {
        if (level >= 105) {
            return R.drawable.flag_icon_level_stage_small_9;
        } else if (level >= 104) {
            return R.drawable.flag_icon_level_stage_small_8;
        } else if (level >= 103) {
            return R.drawable.flag_icon_level_stage_small_7;
        } else if (level >= 102) {
            return R.drawable.flag_icon_level_stage_small_6;
        } else if (level >= 101) {
            return R.drawable.flag_icon_level_stage_small_5;
        } else if (level >= 90) {
            return R.drawable.flag_icon_level_stage_small_90;
        } else if (level >= 60) {
            return R.drawable.flag_icon_level_stage_small_60;
        } else if (level >= 30) {
            return R.drawable.flag_icon_level_stage_small_30;
        }
        return R.drawable.flag_icon_level_stage_small_1;
    }
}
