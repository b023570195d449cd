package com.quararen.widget.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text of its line instead of on the baseline. The line grows
 * when the image is taller than the text.
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int centerY = (textFm.ascent + textFm.descent) / 2;
            int half = rect.height() / 2;
            fm.ascent = Math.min(textFm.ascent, centerY - half);
            fm.descent = Math.max(textFm.descent, centerY + rect.height() - half);
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        // y is the baseline; the image's middle goes to the middle of the text's ascent/descent.
        int imageTop = y + (textFm.ascent + textFm.descent) / 2 - rect.height() / 2;
        canvas.save();
        canvas.translate(x, imageTop - rect.top);
        drawable.draw(canvas);
        canvas.restore();
    }
}
