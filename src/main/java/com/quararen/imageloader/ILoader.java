package com.quararen.imageloader;

import android.content.Context;
import android.view.View;

import com.quararen.imageloader.config.GlobalConfig;
import com.quararen.imageloader.config.SimpleConfig;

/**
 * An image-loading engine behind ImageLoader. GlobalConfig creates the one in use.
 */
public interface ILoader {

    void init(Context context, GlobalConfig.Builder config);

    void loadImage(SimpleConfig config);

    void pauseAll();

    void resumeAll();

    /**
     * fragmentOrActivity may be an Activity, a Fragment (framework or support) or a View; anything
     * else acts on the application's requests.
     */
    <T> void pause(T fragmentOrActivity);

    <T> void resume(T fragmentOrActivity);

    void clearMemoryCache();

    void clearView(View view);

    /**
     * Must run off the main thread.
     */
    void clearDiskCache();

    boolean isCached(String url);

    void trimMemory(int level);

    void download(DownloadImageService imageService);
}
