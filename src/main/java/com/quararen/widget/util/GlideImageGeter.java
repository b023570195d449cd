package com.quararen.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 * Html.ImageGetter that loads each {@code <img src>} with Glide and shows it in the TextView at a
 * height of {@code size} dp, keeping the image's aspect ratio. Sources that contain one of the
 * given tags are not loaded: the caller replaces their spans with its own.
 */
public class GlideImageGeter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    private final int sizePx;
    private final List<String> skipTags;

    public GlideImageGeter(Context context, TextView textView, int size, List<String> skipTags) {
        this.context = context;
        this.textView = textView;
        this.sizePx = (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
        this.skipTags = skipTags;
    }

    /**
     * Returns a placeholder of size x size at once; when the image arrives it takes the image's
     * width and the TextView lays its text out again.
     */
    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        urlDrawable.setBounds(0, 0, sizePx, sizePx);
        if (source == null || isSkipped(source)) {
            return urlDrawable;
        }
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int width = sizePx;
                if (bitmap.getHeight() > 0) {
                    width = bitmap.getWidth() * sizePx / bitmap.getHeight();
                }
                drawable.setBounds(0, 0, width, sizePx);
                urlDrawable.setBounds(0, 0, width, sizePx);
                urlDrawable.setDrawable(drawable);
                textView.setText(textView.getText());
                textView.invalidate();
            }
        });
        return urlDrawable;
    }

    private boolean isSkipped(String source) {
        if (skipTags == null) {
            return false;
        }
        for (String tag : skipTags) {
            if (tag != null && source.contains(tag)) {
                return true;
            }
        }
        return false;
    }
}
