package com.galmeto.im;

import android.util.Base64;

/**
 * Base64 for IM payloads (group-system pushes carry Base64-encoded JSON).
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Decodes standard Base64 text; line breaks are allowed. Text that is not Base64 gives an empty
     * array, which the callers' JSON parse then rejects.
     */
    public static byte[] decode(String str) {
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
