package com.galmeto.live.effects.utils;

import android.content.Context;

import com.quararen.ut.AppCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small text files in the app's external files folder (its files folder when there is no external one).
 */
public final class FileUtils {
    private FileUtils() {
    }

    private static File file(String name) {
        Context context = AppCache.getContext();
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), name);
    }

    /**
     * The file's text, or "" when it does not exist or cannot be read.
     */
    public static String readFile(String name) {
        File f = file(name);
        if (!f.exists()) {
            return "";
        }
        byte[] bytes = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String name, String content) {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
