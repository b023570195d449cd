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

    // ---- PK and draws (live2) ----

    /**
     * Seconds as minutes and seconds, "mm:ss": 75 gives "01:15", 3700 gives "61:40".
     */
    public static String secToMinutesSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The whole number in text, 0 when it is empty or not a number; a decimal part is dropped
     * ("12.8" gives 12).
     */
    public static int getInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- live room ----

    /**
     * Reads back a number that numformat wrote: "1.50万" gives 15000, "123" gives 123; 0 for no number.
     */
    public static float parseNumformat(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String s = text.trim();
        float unit = 1;
        if (s.endsWith("万")) {
            unit = 10000;
            s = s.substring(0, s.length() - 1);
        } else if (s.endsWith("亿")) {
            unit = 100000000;
            s = s.substring(0, s.length() - 1);
        }
        try {
            return Float.parseFloat(s) * unit;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Seconds as mm:ss, or hh:mm:ss from one hour on: 75 gives "01:15".
     */
    public static String secToTime(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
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
