/*
 * Implements the share processor on the Umeng social SDK. init must run first: it stores the
 * application context used by every later UMShareAPI lookup, starts Umeng and registers only the
 * platforms whose keys the config provides. The other methods map Platform to SHARE_MEDIA and wrap
 * the caller's listener in a Umeng callback. That callback reports cancellation as an error and
 * delivers auth results as a ULoginBean. share chooses between link and image content and hands
 * the work to a UShareImp.
 */
package com.quararen.share.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quararen.share.IShareProcessor;
import com.quararen.share.Platform;
import com.quararen.share.ShareConfig;
import com.quararen.share.UAuthListener;
import com.quararen.share.ULoginBean;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public final class UShareProcessor implements IShareProcessor {

    public static final int REQUEST_CODE = 12312;

    private Context context;
    private UAuthListener authListener;
    private ShareConfig config;


    /**
     * Covers eight platforms. Any other Platform value throws IllegalArgumentException, which
     * reaches callers such as isInstalled.
     */
    private SHARE_MEDIA toShareMedia(Platform p) {
        switch (p) {
            case Wechat:
                return SHARE_MEDIA.WEIXIN;
            case Wechat_Circle:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QZONE:
                return SHARE_MEDIA.QZONE;
            case QQ:
                return SHARE_MEDIA.QQ;
            case Sina:
                return SHARE_MEDIA.SINA;
            case Facebook:
                return SHARE_MEDIA.FACEBOOK;
            case Twitter:
                return SHARE_MEDIA.TWITTER;
            case Line:
                return SHARE_MEDIA.LINE;
            default:
                throw new IllegalArgumentException("not support platform:" + p);
        }
    }


    /**
     * Relies on the context stored by init.
     */
    private UMShareAPI getShareApi() {
        return UMShareAPI.get(context);
    }


    @Override
    public void init(Context context, ShareConfig config, boolean debug) {
        // Keeps the application context, so the stored value does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.config = config;

        UMConfigure.setLogEnabled(debug);

        // Umeng itself is started with the context as passed, using the config's app key and
        // channel, with phone as the device type.
        UMConfigure.init(context, config.getUmengAppKey(), config.getUmengChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");

        // Each platform is registered only when its id or key is non-empty, so platforms without
        // keys stay unconfigured.
        if (!TextUtils.isEmpty(config.getWechatAppId())) {
            PlatformConfig.setWeixin(config.getWechatAppId(), config.getWechatAppSecret());
        }

        if (!TextUtils.isEmpty(config.getSinaAppKey())) {
            // Sina needs a redirect URL. This default applies unless the config provides one.
            String callbackUrl = "http://sns.whalecloud.com/sina2/callback";
            if (!TextUtils.isEmpty(config.getSinaRedirectUrl())) {
                callbackUrl = config.getSinaRedirectUrl();
            }
            PlatformConfig.setSinaWeibo(config.getSinaAppKey(), config.getSinaAppSecret(), callbackUrl);
        }

        if (!TextUtils.isEmpty(config.getQQAppId())) {
            PlatformConfig.setQQZone(config.getQQAppId(), config.getQQAppKey());
        }

        // Only when the config asks for it does the SDK get a share config requiring authorization
        // before fetching user info; otherwise the SDK's defaults stay.
        if (config.isNeedAuthOnGetUserInfo()) {
            UMShareConfig shareConfig = new UMShareConfig();
            shareConfig.isNeedAuthOnGetUserInfo(true);
            getShareApi().setShareConfig(shareConfig);
        }


    }

    @Override
    public boolean isInstalled(Activity activity, Platform platform) {

        return getShareApi().isInstall(activity, toShareMedia(platform));

    }


    /**
     * activity onActivityResult 回调该方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getShareApi().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * release resources
     */
    @Override
    public void release(Activity activity) {
        // Looks up the API with the given activity rather than the stored context.
        UMShareAPI.get(activity).release();
    }

    @Override
    public void deleteAuth(Activity activity, Platform platform, final UAuthListener listener) {

        // Success is reported with a null bean, because removing authorization returns no data
        // here. A cancel arrives as onError with Umeng's code and the message "canceled".
        getShareApi().deleteOauth(activity, toShareMedia(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (listener != null)
                    listener.onComplete(null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (listener != null)
                    listener.onError(i, throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (listener != null) {
                    listener.onError(i, "canceled");
                }
            }
        });
    }

    @Override
    public void authorize(Activity activity, Platform platform, final UAuthListener listener) {

        // On success, the map Umeng returns is wrapped as-is in a ULoginBean.
        getShareApi().doOauthVerify(activity, toShareMedia(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (listener != null) {
                    ULoginBean bean = new ULoginBean();
                    bean.setData(map);
                    listener.onComplete(bean);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (listener != null)
                    listener.onError(i, throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (listener != null) {
                    listener.onError(i, "canceled");
                }
            }
        });
    }

    @Override
    public void getUserInfo(Activity activity, Platform platform, final UAuthListener listener) {
        // Uses the same listener mapping as authorize, passing the returned profile map in a
        // ULoginBean.
        getShareApi().getPlatformInfo(activity, toShareMedia(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (listener != null) {
                    ULoginBean bean = new ULoginBean();
                    bean.setData(map);
                    listener.onComplete(bean);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (listener != null)
                    listener.onError(i, throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (listener != null) {
                    listener.onError(i, "canceled");
                }
            }
        });
    }

    /**
     * 分享
     *
     * @param activity
     * @param entity   分享内容
     * @param listener 回调
     */
    @Override
    public void share(Activity activity, UShareEntity entity, final UShareListener listener) {

        // The entity's title, not its text, becomes the share text.
        SHARE_MEDIA media = toShareMedia(entity.getPlatform());
        final UShareImp shareImp = new UShareImp(activity, media)
                .setText(entity.getTitle())
                .setInterceptor(entity.getInterceptor());

        // A url takes precedence: the entity is shared as a web link, and its resolved image, if
        // it converts, replaces the thumbnail.
        if (entity.getUrl() != null) {
            shareImp.shareWeb(entity.getUrl(),
                    entity.getDescription(),
                    entity.getThumbUrl(),
                    entity.resolveImage()
            );

        } else if (entity.getData() != null) {
            // Data is shared as an image whose thumb is the entity's image, or the data itself
            // when no image is set. For example, a Bitmap given as data with no image serves as
            // both.
            shareImp.setImageWithThumb(
                    entity.getData(),
                    entity.getImage() == null ? entity.getData() : entity.getImage());
        } else {

            // With neither a url nor data, the listener gets an error and nothing is shared.
            if (listener != null)
                listener.onError(entity.getPlatform(), new RuntimeException("not supported share content"));
            return;
        }

        shareImp.share(listener);
    }


}
