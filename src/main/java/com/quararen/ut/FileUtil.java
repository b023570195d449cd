/*
 * Checks whether a file exists or deletes it by path; a null path gives false for both.
 */
package com.quararen.ut;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
