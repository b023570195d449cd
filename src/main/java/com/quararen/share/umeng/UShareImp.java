/*
 * Builds one Umeng ShareAction for a single activity and platform, then starts it. UShareProcessor
 * creates one per share, adds text and either a web link or an image through the setters, and then
 * calls share. Images of several types are converted to UMImage first. In share, the entity's
 * interceptor may take over the prepared action; otherwise a callback is attached that maps
 * Umeng's platform back to Platform and forwards to the listener.
 */
package com.quararen.share.umeng;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quararen.share.Platform;
import com.quararen.share.UShareInterceptor;
import com.quararen.share.UShareListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

final class UShareImp {
    private Activity activity;
    private SHARE_MEDIA media;
    private ShareAction shareAction;

    private UShareInterceptor interceptor;


    public UShareImp(Activity activity, SHARE_MEDIA media) {
        this.activity = activity;
        this.media = media;

        shareAction = new ShareAction(this.activity)
                .setPlatform(media);
    }


    /**
     * The same value serves as its own thumbnail.
     */
    public void setImage(Object value) {
        setImageWithThumb(value, value);
    }


    /**
     * Nothing is added when the main value cannot be converted, and the thumb is attached only
     * when it converts too.
     */
    public void setImageWithThumb(Object value, Object thumbValue) {
        UMImage value2 = toUMImage(value);
        UMImage thumb2 = toUMImage(thumbValue);

        if (value2 != null) {
            if (thumb2 != null) {
                value2.setThumb(thumb2);
            }
            shareAction.withMedia(value2);
        }
    }


    /**
     * 分享link
     *
     * @param url
     * @param description
     * @param thumb
     * @param image
     */
    public void shareWeb(String url, String description, String thumb, Object image) {

        // description and thumb are applied only when non-null. An image that fails to convert is
        // left off; one that converts replaces the thumb.
        UMWeb web = new UMWeb(normalizeUrl(url));

        if (description != null)
            web.setDescription(description);

        if (thumb != null)
            web.setThumb(toUMImage(thumb));

        UMImage image2 = toUMImage(image);

        if (image2 != null) {
            web.setThumb(image2);
        }
        shareAction.withMedia(web);
    }

    /**
     * Returns null for null or any unsupported type, and callers treat that as no image. An
     * Integer arrives from imageResId by way of resolveImage.
     */
    private UMImage toUMImage(Object value) {
        if (value instanceof UMImage) {
            return (UMImage) value;
        } else if (value instanceof String) {
            return new UMImage(activity, (String) value);
        } else if (value instanceof Bitmap) {
            return new UMImage(activity, (Bitmap) value);
        } else if (value instanceof Integer) {
            return new UMImage(activity, (Integer) value);
        } else if (value instanceof File) {
            return new UMImage(activity, (File) value);
        }

        return null;
    }

    private String normalizeUrl(String url) {
        if (url != null) {
            if (!url.startsWith("http") &&
                    !url.startsWith("https"))
                url = "http://" + url;
        }

        return url;
    }


    public UShareImp setText(String text) {

        shareAction.withText(text);

        return this;
    }


    public UShareImp setInterceptor(UShareInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void share(final UShareListener listener) {

        // When the interceptor returns true, no callback is attached and the share is not started
        // here.
        if (interceptor != null && interceptor.intercept(shareAction)) {
            return;
        }

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (listener != null)
                    listener.onStart(toPlatform(share_media));
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (listener != null)
                    listener.onResult(toPlatform(share_media));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (listener != null)
                    listener.onError(toPlatform(share_media), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (listener != null)
                    listener.onCancel(toPlatform(share_media));
            }
        }).share();
    }


    /**
     * The inverse of UShareProcessor.toShareMedia for the same eight platforms. Any other media
     * throws IllegalArgumentException inside the callback.
     */
    private Platform toPlatform(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return Platform.Wechat;
            case WEIXIN_CIRCLE:
                return Platform.Wechat_Circle;
            case QZONE:
                return Platform.QZONE;
            case QQ:
                return Platform.QQ;
            case SINA:
                return Platform.Sina;
            case FACEBOOK:
                return Platform.Facebook;
            case TWITTER:
                return Platform.Twitter;
            case LINE:
                return Platform.Line;
            default:
                throw new IllegalArgumentException("not support platform:" + media);
        }
    }


}
