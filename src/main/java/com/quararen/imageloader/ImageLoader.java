package com.quararen.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quararen.imageloader.config.GlobalConfig;
import com.quararen.imageloader.config.SimpleConfig;

/**
 * Entry point of the image loader. init once at start, then
 * {@code ImageLoader.with(ctx).load(url).placeholder(res).into(view)} (or the setUrl/setRadius/...
 * names of the same builder) for each image.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Sets the loader up with the default cache sizes of GlobalConfig.Builder.
     */
    public static void init(Context context) {
        init(context, new GlobalConfig.Builder());
    }

    public static void init(Context context, GlobalConfig.Builder builder) {
        GlobalConfig.init(context, builder);
    }

    /**
     * Starts a load that runs with the given context.
     */
    public static SimpleConfig.ConfigBuilder with(Context context) {
        return new SimpleConfig.ConfigBuilder(context);
    }

    /**
     * Starts a load that runs with the view's context.
     */
    public static SimpleConfig.ConfigBuilder with(View view) {
        return new SimpleConfig.ConfigBuilder(view.getContext());
    }

    /**
     * Starts a load that runs with the fragment's context.
     */
    public static SimpleConfig.ConfigBuilder with(Fragment fragment) {
        return new SimpleConfig.ConfigBuilder(fragment.getContext());
    }

    /**
     * Resumes the requests of an Activity, Fragment or View (for instance in its onResume).
     */
    public static <T> void resume(T fragmentOrActivity) {
        GlobalConfig.getLoader().resume(fragmentOrActivity);
    }

    /**
     * Pauses the requests of an Activity, Fragment or View (for instance in its onPause).
     */
    public static <T> void pause(T fragmentOrActivity) {
        GlobalConfig.getLoader().pause(fragmentOrActivity);
    }
}
