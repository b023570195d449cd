package com.quararen.ut.constans;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders, set from the Application at start.
 */
public final class FileConstants {
    public static File cacheDir;
    public static File filesDir;

    private FileConstants() {
    }

    public static void init(Context context) {
        cacheDir = context.getCacheDir();
        filesDir = context.getFilesDir();
    }
}
