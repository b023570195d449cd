package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads an image from an asset, a resource or the network by URI, setting a new controller on each
 * load.
 */
public class SimpleWebpView extends SimpleDraweeView {
    private PipelineDraweeControllerBuilder builder;

    public SimpleWebpView(Context context) {
        super(context);
    }

    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAsset(String assetName) {
        this.load(Uri.parse("asset:///" + assetName));
    }

    public void loadRes(int resId) {
        this.load(Uri.parse("res:///" + resId));
    }

    /**
     * The URL is parsed as given, with no scheme added.
     */
    public void loadNet(String url) {
        this.load(Uri.parse(url));
    }

    /**
     * builder is replaced on every load, so setAutoPlay applies to the most recently loaded URI.
     */
    private void load(Uri uri) {
        ImageRequestBuilder request = ImageRequestBuilder.a(uri);
        this.builder = Fresco.b();
        this.builder.b(request.p());
        this.setController(this.builder.r());
    }

    /**
     * Call only after a load method, since builder stays null until then. It sets the controller
     * again.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        this.builder.c(isAutoPlay);
        this.builder.a(new ControllerListener() {
            @Override
            public void a(String s, Object o, Animatable animatable) {
                this.onFinalImageWithAnimation(s, (ImageInfo)o, animatable);
            }

            public void onFinalImageWithAnimation(String id, ImageInfo imageInfo, Animatable anim) {
            }

            @Override
            public void b(String s, Object o) {
                this.onFinalImageInfo(s, (ImageInfo)o);
            }

            public void onFinalImageInfo(String id, ImageInfo imageInfo) {
            }

            @Override
            public void a(String s, Object o) {
            }

            @Override
            public void a(String s, Throwable throwable) {
            }

            @Override
            public void a(String s) {
            }

            @Override
            public void b(String s, Throwable throwable) {
            }
        });
        this.setController(this.builder.r());
    }
}
