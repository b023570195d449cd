/*
 * Supplies images for Html-parsed text shown in a TextView. getDrawable returns an empty
 * UrlDrawable at once and starts a Glide load that fills it later. URLs ending in .gif load as
 * GifDrawable through GifTarget, and all others load as Bitmap through BitmapTarget. When a load
 * completes, the target sets the bounds, puts the image inside the UrlDrawable and sets the
 * TextView's text again so it lays out with the real size. Loaded GIFs are kept in gifDrawables so
 * the attach listener can restart them when the TextView returns to a window and stop them when it
 * leaves.
 */
package com.galmeto.live.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.widget.util.UrlDrawable;
import com.galmeto.base.utils.ScreenUtils;

import java.util.HashSet;

/**
 * 使用Glide 加载图片 并设置给TextView
 */
public class NetWorkGlideImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    /**
     * Only ever added to; holds each target for the life of this getter.
     */
    private HashSet<Target> targets;
    private HashSet<GifDrawable> gifDrawables;

    public NetWorkGlideImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        targets = new HashSet<Target>();
        gifDrawables = new HashSet<GifDrawable>();
        // Only GIFs that have finished loading are in the set; a GIF still loading is started
        // later by GifTarget itself.
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                for (GifDrawable gifDrawable : gifDrawables) {
                    gifDrawable.setCallback(NetWorkGlideImageGetter.this.textView);
                    gifDrawable.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                for (GifDrawable gifDrawable : gifDrawables) {
                    gifDrawable.stop();
                    gifDrawable.setCallback(null);
                }
            }
        });
    }

    @Override
    public Drawable getDrawable(String source) {

        UrlDrawable urlDrawable = new UrlDrawable();

        RequestBuilder load;
        SimpleTarget target;
        //是否是gif动画
        if (isGifUrl(source)) {
            load = Glide.with(context).load(source);
            target = new GifTarget(urlDrawable);

        } else {
            load = Glide.with(context).asBitmap().load(source);
            target = new BitmapTarget(urlDrawable, source);

        }
        targets.add(target);
        load.into(target);

        return urlDrawable;
    }

    private static boolean isGifUrl(String url) {
        boolean isGif = false;
        // Case-insensitive test of the text after the last dot. "a/b.GIF" gives index 3 and suffix
        // "GIF", so true; "a.gif?x=1" gives "GIF?X=1", so false; no dot, or a dot only at index 0,
        // gives false.
        int index = url.lastIndexOf('.');
        String type = null;
        if (index > 0) {
            type = "gif".toUpperCase();
            isGif = type.equals(url.substring(index + 1).toUpperCase());
        }

        return isGif;
    }

    private class GifTarget extends SimpleTarget<GifDrawable> {
        private final UrlDrawable drawable;

        private GifTarget(UrlDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onResourceReady(
                @NonNull GifDrawable gifDrawable,
                @Nullable  Transition<? super GifDrawable> transition) {
            // Keeps the GIF's aspect ratio at width - 50 with integer division. For example, a
            // 200x100 GIF on a 1080-pixel-wide screen gives height 100 * 1030 / 200 = 515 and
            // bounds (20, 20, 1050, 515).
            int width = ScreenUtils.getScreenSize(context).x;
            int height = gifDrawable.getIntrinsicHeight() * (width - 50) / gifDrawable.getIntrinsicWidth();
            Rect rect = new Rect(20, 20, width - 30, height);
            gifDrawable.setBounds(rect);

            drawable.setBounds(rect);
            drawable.setDrawable(gifDrawable);

            //记录gifDrawable 并设置给textView
            gifDrawables.add(gifDrawable);
            // With the TextView as the drawable's callback, each new frame redraws it.
            gifDrawable.setCallback(textView);
            gifDrawable.start();
            gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
            // Setting the same text again makes the TextView lay out the image spans anew with the
            // bounds set above.
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }

    private class BitmapTarget extends SimpleTarget<Bitmap> {
        private final UrlDrawable drawable;
        private String url;

        private BitmapTarget(UrlDrawable drawable, String url) {
            this.drawable = drawable;
            this.url = url;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            Drawable _drawable = new BitmapDrawable(bitmap);
            int w ;
            int h ;
            // Sizes are fixed in dp rather than taken from the bitmap: 24 by 33 dp for URLs
            // containing "beishu.png", 18 by 33 dp for all others.
            if(url.contains("beishu.png")){
                w = ScreenUtils.dip2px(context,24);
                h = ScreenUtils.dip2px(context,33);
            }else{
                w = ScreenUtils.dip2px(context,18);
                h = ScreenUtils.dip2px(context,33);
            }
            _drawable.setBounds(0, 0, w, h);
            drawable.setBounds(0, 0, w, h);
            drawable.setDrawable(_drawable);

            //刷新TextView显示
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }
}
