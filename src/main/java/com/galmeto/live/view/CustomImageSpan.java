package com.galmeto.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quararen.widget.util.CenterAlignImageSpan;

/**
 * An inline picture of fixed size (a level or pretty-number badge) drawn centred on the text line, so
 * it keeps its size whatever the text size.
 */
public class CustomImageSpan extends CenterAlignImageSpan {
    public static final int ALIGN_CENTER = 2;

    public CustomImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(drawableOf(context, bitmap), verticalAlignment);
    }

    private static Drawable drawableOf(Context context, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
