/*
 * Draws an emoji image span sized to the paint's line spacing and lined up with the text's ascent.
 * getSize and draw both obtain the drawable through loadDrawable, which keeps it behind a weak
 * reference. On first load it sets square bounds whose side is the value returned by
 * paint.getFontMetricsInt(null). getSize copies the paint's own metrics into fm, so the line keeps
 * the font's height. When the covered text starts with an ellipsis character, draw prints that
 * text instead of the image.
 */
package com.galmeto.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * @desc: 表情源span对齐
 */
public class ImageSpanAlignCenter extends ImageSpan {

    // 省略号的字符
    private static final char[] ellipsisChars = {'\u2026'};
    private static final char[] twoDotLeaderChars = {'\u2025'};
    /**
     * Weak, so the drawable can be collected; loadDrawable then fetches it again and resets its
     * bounds.
     */
    private WeakReference<Drawable> mCachedDrawable;

    public ImageSpanAlignCenter(Context context, int resourceid) {
        super(context, resourceid);
    }
    public ImageSpanAlignCenter(Drawable drawable) {
        super(drawable);
    }


    /**
     * The width reported to the layout is rect.right, which is the side of the square set in
     * loadDrawable.
     */
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = loadDrawable(paint);
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt tempFm = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(tempFm);
            fm.ascent = tempFm.ascent;
            fm.descent = tempFm.descent;
            fm.top = tempFm.top;
            fm.bottom = tempFm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        //解决省略号对其问题
        String currentTxt = text.toString().substring(start, end);
        // When the span's range starts with '…' or '‥', those characters are drawn as plain text
        // at the baseline and the image is skipped.
        if (ellipsisChars[0] == currentTxt.charAt(0) || twoDotLeaderChars[0] == currentTxt.charAt(0)) {
            canvas.save();
            canvas.drawText(currentTxt, x, y, paint);
            canvas.restore();
            return;
        }

        Drawable b = loadDrawable(paint);
        canvas.save();
        Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
        paint.getFontMetricsInt(fmPaint);
        // ascent is negative, so y + ascent moves the origin up from the baseline to the top of
        // the font, and the image starts there.
        canvas.translate(x, y + fmPaint.ascent);
        b.draw(canvas);
        canvas.restore();

    }

    private Drawable loadDrawable(Paint paint) {
        Drawable drawable = (this.mCachedDrawable != null ? this.mCachedDrawable.get() : null);
        if (drawable == null) {
            drawable = this.getDrawable();
            // getFontMetricsInt(null) returns the font's recommended line spacing, used here for
            // both width and height.
            drawable.setBounds(new Rect(0, 0, paint.getFontMetricsInt(null), paint.getFontMetricsInt(null)));
            this.mCachedDrawable = new WeakReference<Drawable>(drawable);
        }
        return drawable;
    }


}
