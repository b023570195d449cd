/*
 * Computes HMAC-SHA256 signatures and turns digests into hex, which Md5 also uses.
 */
package com.galmeto.base.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed signatures.
 */
public final class Encryption {
    private Encryption() {
    }

    /**
     * The HMAC-SHA256 of content under key (both UTF-8), 64 lower-case hex digits.
     */
    public static String encrytSHA256(String content, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Two digits per byte, so 32 bytes give 64 characters.
     */
    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension: byte -1 (0xff) gives 15 and 15,
            // written "ff"; forDigit yields lower-case letters.
            out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }
}
