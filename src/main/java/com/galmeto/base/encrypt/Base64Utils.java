package com.galmeto.base.encrypt;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * Base64 check and decode of the payloads of group-system notices.
 */
public final class Base64Utils {
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/\\r\\n]+={0,2}$");

    private Base64Utils() {
    }

    /**
     * Whether text is Base64 (the alphabet, padded to a multiple of four).
     */
    public static boolean isCheck(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        return !trimmed.isEmpty() && trimmed.replaceAll("[\\r\\n]", "").length() % 4 == 0 && BASE64.matcher(trimmed).matches();
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
