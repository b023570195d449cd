/*
 * Fresco drawee view that loads an image from an asset, a resource ID or a URL. Each load builds a
 * new controller from a new builder and installs it. setAutoPlay reuses the builder from the last
 * load, turns autoplay on or off, attaches a listener and installs a rebuilt controller. A load
 * must come first, and any later load starts a new builder without the autoplay setting.
 */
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
        // Builds a res URI from the integer resource ID.
        this.load(Uri.parse("res:///" + resId));
    }

    public void loadNet(String url) {
        this.load(Uri.parse(url));
    }

    private void load(Uri uri) {
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
        // Each load replaces the builder, discarding settings applied by an earlier setAutoPlay.
        this.builder = Fresco.newDraweeControllerBuilder();
        this.builder.setImageRequest(request.build());
        this.setController(this.builder.build());
    }

    public void setAutoPlay(boolean isAutoPlay) {
        // builder is null until one of the load methods has run.
        this.builder.setAutoPlayAnimations(isAutoPlay);
        this.builder.setControllerListener(new ControllerListener() {
            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                // Casts the image info to ImageInfo and forwards it, with the animatable, to the
                // empty hook below.
                this.onFinalImageWithAnimation(s, (ImageInfo)o, animatable);
            }

            public void onFinalImageWithAnimation(String id, ImageInfo imageInfo, Animatable anim) {
            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {
                // Intermediate results go to the onFinalImageInfo hook, which does nothing.
                this.onFinalImageInfo(s, (ImageInfo)o);
            }

            public void onFinalImageInfo(String id, ImageInfo imageInfo) {
            }

            @Override
            public void onSubmit(String s, Object o) {
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
            }

            @Override
            public void onRelease(String s) {
            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {
            }
        });
        // The rebuilt controller carries the same image request plus the new autoplay and listener
        // settings, and replaces the one set by load.
        this.setController(this.builder.build());
    }
}
