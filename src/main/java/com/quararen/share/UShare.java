/*
 * Exposes share, authorization and user-info calls as static methods that delegate to one
 * IShareProcessor. The processor is either set through setProcessor or found by reflection, trying
 * the Umeng-based implementation first and the MobShare one second. init stores the config and
 * debug flag and initializes the processor, so it should run before the other calls. The share and
 * auth entry points first check that the target platform's app is installed and, if it is not,
 * report that to the listener instead of delegating.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UShare {

    private static Context appContext;
    private static ShareConfig config;
    private static IShareProcessor processor;

    private static boolean debug;
    private static final String TAG = UShare.class.getSimpleName();

    private UShare() {
    }

    /**
     * Returns the stored processor if there is one; otherwise it loads the first implementation
     * class present. Until init or setProcessor stores one, each call creates a fresh,
     * uninitialized instance. Throws RuntimeException when neither class can be loaded or
     * instantiated.
     */
    private static IShareProcessor getProcessor() {
        synchronized (UShare.class) {
            if (processor != null) {
                return processor;
            }

            try {
                final Class clazz = Class.forName("com.quararen.share.umeng.UShareProcessor");
                return (IShareProcessor) clazz.newInstance();
            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            } catch (InstantiationException e) {

            }

            try {
                final Class clazz = Class.forName("com.quararen.share.mobShare.MobShareProcessor");
                return (IShareProcessor) clazz.newInstance();
            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            } catch (InstantiationException e) {

            }

            throw new RuntimeException("not found jsonProcessor");

        }
    }

    /**
     * A processor set earlier through setProcessor is kept and initialized here. The processor
     * receives the context as passed, not the application context kept in this class.
     */
    public static void init(Context context, ShareConfig config, boolean debug) {
        appContext = context.getApplicationContext();

        UShare.config = config;
        UShare.debug = debug;

        processor = getProcessor();
        processor.init(context, config, debug);
    }

    public static void setProcessor(IShareProcessor processor) {
        UShare.processor = processor;
    }

    public static ShareConfig getConfig() {
        return config;
    }

    public static boolean isInstalled(Activity activity, Platform platform) {
        return getProcessor().isInstalled(activity, platform);
    }

    /**
     * activity onActivityResult 回调该方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        getProcessor().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * release resources
     */
    public static void release(Activity activity) {
        getProcessor().release(activity);
    }

    /**
     * When the app is not installed, the listener gets code -1 with the resource string and the
     * processor is not called. The same check guards authorize and getUserInfo.
     */
    public static void deleteAuth(Activity activity, Platform platform, UAuthListener listener) {
        if (!UShare.isInstalled(activity, platform)) {
            if (listener != null) {
                listener.onError(-1, activity.getString(R.string.ushare_platform_not_install));
            }
            return;
        }
        getProcessor().deleteAuth(activity, platform, listener);
    }

    public static void authorize(Activity activity, Platform platform, UAuthListener listener) {
        if (!UShare.isInstalled(activity, platform)) {
            if (listener != null) {
                listener.onError(-1, activity.getString(R.string.ushare_platform_not_install));
            }
            return;
        }
        getProcessor().authorize(activity, platform, listener);
    }

    public static void getUserInfo(Activity activity, Platform platform, UAuthListener listener) {
        if (!UShare.isInstalled(activity, platform)) {
            if (listener != null) {
                listener.onError(-1, activity.getString(R.string.ushare_platform_not_install));
            }
            return;
        }

        getProcessor().getUserInfo(activity, platform, listener);
    }

    /**
     * 分享
     *
     * @param activity
     * @param entity   分享内容
     * @param listener 回调
     */
    public static void share(Activity activity, UShareEntity entity, UShareListener listener) {

        // A missing activity, entity or platform throws in debug mode. Otherwise it is only
        // logged, and the listener is never called.
        if (activity == null || entity == null || entity.getPlatform() == null) {
            if (debug) {
                throw new IllegalArgumentException("UShare: share params must not null");
            }

            Log.e(TAG, "share params must is null");
            return;
        }

        final String notInstall = activity.getString(R.string.ushare_platform_not_install);

        // The listener gets a RuntimeException carrying the not-installed resource string.
        if (!isInstalled(activity, entity.getPlatform())) {
            if (listener != null) {
                listener.onError(entity.getPlatform(), new RuntimeException(notInstall));
            }

            return;
        }

        getProcessor().share(activity, entity, listener);
    }
}
