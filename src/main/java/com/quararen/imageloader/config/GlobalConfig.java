/*
 * Holds image-loading settings as static fields shared with GlideLoader. init stores the context,
 * records the screen width and height once and copies the Builder's values, and only then
 * initializes the loader, because GlideLoader.init reads memoryLimit back through isLowMemory.
 * getLoader creates a GlideLoader on first use and reuses it afterwards. urlPrefix is not set by
 * init; GlideLoader reads it when it resolves relative URLs.
 */
package com.quararen.imageloader.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.quararen.imageloader.ILoader;

public class GlobalConfig {
    public static Context context;
    public static int diskCacheSizeMb;
    public static int memoryCacheSizeMb;
    public static MemoryCategory memoryCategory;
    /**
     * Bytes of available memory below which isLowMemory reports true; 1 << 30 is 1073741824 until
     * init copies the Builder's value.
     */
    public static long memoryLimit = 1 << 30;
    public static boolean externalCache = false;
    public static boolean logEnabled = false;
    private static int screenWidth, screenHeight;
    private static ILoader loader;
    public static String urlPrefix;

    GlobalConfig(Context context) {
    }

    public static void init(Context context, Builder builder) {
        GlobalConfig.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width and height are captured once here; getTargetWidth and getTargetHeight
        // reorder them by the current orientation.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        diskCacheSizeMb = builder.diskCacheSizeMb;
        memoryCacheSizeMb = builder.memoryCacheSizeMb;
        memoryCategory = builder.memoryCategory;
        memoryLimit = builder.memoryLimit;
        externalCache = builder.externalCache;
        logEnabled = builder.logEnabled;
        GlobalConfig.getLoader().init(context, builder);
    }

    /**
     * 获得图片加载实体
     *
     * @return 图片加载实体
     */
    public static ILoader getLoader() {
        if (loader == null) {
            loader = new GlideLoader();
        }
        return loader;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // availMem is in bytes, so with the Builder's default limit of 1000 this is true only when
        // fewer than 1000 bytes are free.
        return info.availMem < memoryLimit;
    }

    /**
     * 根据屏幕方向从屏幕宽高中选取尺寸
     *
     * @return 目标宽度
     */
    static int getTargetWidth() {
        // Landscape returns the smaller screen side, portrait the larger, and any other
        // orientation screenHeight; for a 1080 by 1920 capture, portrait gives 1920 and landscape
        // 1080.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return screenHeight < screenWidth ? screenHeight:screenWidth;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return screenHeight > screenWidth ? screenHeight:screenWidth;
        }
        return screenHeight;
    }

    static int getTargetHeight() {
        // The reverse of getTargetWidth: landscape gives the larger side, portrait the smaller,
        // and other orientations screenWidth.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return screenHeight > screenWidth ? screenHeight:screenWidth;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return screenHeight < screenWidth ? screenHeight : screenWidth;
        }
        return screenWidth;
    }

    public static class Builder {
        /**
         * Defaults apply when a setter is not called; sizes are in megabytes and memoryLimit in
         * bytes, and externalCache defaults to true here while the static field starts false.
         */
        public int diskCacheSizeMb = 250;
        public int memoryCacheSizeMb = 100;
        public long memoryLimit = 1000L;
        public boolean logEnabled = false;
        public MemoryCategory memoryCategory = MemoryCategory.NORMAL;
        public boolean externalCache = true;

        public Builder setDiskCacheSizeMb(int sizeMb) {
            this.diskCacheSizeMb = sizeMb;
            return this;
        }

        public Builder setMemoryCacheSizeMb(int sizeMb) {
            this.memoryCacheSizeMb = sizeMb;
            return this;
        }

        public Builder setMemoryLimit(long limit) {
            this.memoryLimit = limit;
            return this;
        }

        public Builder setMemoryCategory(MemoryCategory category) {
            this.memoryCategory = category;
            return this;
        }

        public Builder setExternalCache(boolean isExternalCache) {
            this.externalCache = isExternalCache;
            return this;
        }

        public Builder setLogEnabled(boolean isEnabled) {
            this.logEnabled = isEnabled;
            return this;
        }
    }
}
