package com.galmeto.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public final class VerificationUtils {
    /** a mainland mobile number: 11 digits starting with 1 and 3 to 9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private VerificationUtils() {
    }

    public static boolean machPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }
}
