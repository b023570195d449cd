/*
 * Writes a bitmap into the device's shared image collection through MediaStore, using the app-wide
 * context from AppCache. savePhoto first inserts an image entry to get a URI, then streams the
 * JPEG into that URI. Every failure along the way ends in null.
 */
package com.galmeto.base.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quararen.ut.AppCache;

import java.io.OutputStream;

/**
 * Saving pictures to the gallery.
 */
public final class BitMapUitls {
    private BitMapUitls() {
    }

    /**
     * Saves bitmap as a JPEG in the gallery; the picture's address, or null when it could not be saved.
     */
    public static Uri savePhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each save a different display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "live_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = AppCache.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // try-with-resources closes the stream even when compress throws. The exception then
            // reaches the catch below.
            try (OutputStream out = AppCache.getContext().getContentResolver().openOutputStream(uri)) {
                if (out == null) {
                    return null;
                }
                // JPEG quality 90 on the 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
