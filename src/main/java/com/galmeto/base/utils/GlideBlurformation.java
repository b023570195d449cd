package com.galmeto.base.utils;

import android.content.Context;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * A Glide transformation that blurs a picture (a box blur of the given radius on a copy scaled down
 * four times), for the covers behind the end screens.
 */
public class GlideBlurformation extends BlurTransformation {
    private static final int SAMPLING = 4;

    public GlideBlurformation(Context context, int radius) {
        super(context, Math.max(1, radius) / SAMPLING + 1, SAMPLING);
    }
}
