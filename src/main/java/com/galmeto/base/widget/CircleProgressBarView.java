/*
 * Draws a circular progress ring. The full circle is drawn first in interColor, then an arc in
 * outColor whose sweep is progress/max of 360 degrees. The arc starts at startAngle, which by
 * default is -90 (twelve o'clock), and runs counterclockwise when reverse is set. The default
 * colors come from resources and the stroke width from the XML attribute. Only setProgress calls
 * invalidate(), so changes from setMax, setColor, setStartAngle and setReverse appear at the next
 * redraw.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.base.R;

public class CircleProgressBarView extends View {

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interColor = getResources().getColor(R.color.transparent_8a);
        outColor = getResources().getColor(R.color.color_ffb549);
        TypedArray mTypedArray = context
                .obtainStyledAttributes(attrs, R.styleable.CircleProgressBarView);
        // Falls back to a 5 px stroke when the layout does not set stroke_width.
        strokeWidth = mTypedArray.getInt(R.styleable.CircleProgressBarView_stroke_width, 5);
        mTypedArray.recycle();
    }

    private int max;
    private int progress;
    /**
     * Fixed value used only to inset the oval. It is separate from strokeWidth, which sets the
     * painted line width.
     */
    private final int mCircleLineStrokeWidth = 10;
    private Paint paint = new Paint();

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        //重新绘图
        invalidate();
    }

    float startAngle = -90;
    boolean reverse = false;


    int interColor;
    int outColor;
    int strokeWidth;
    private RectF oval = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Non-square views draw in the top-left min×min square; a 200×120 view gets a 120×120
        // ring.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        // 设置画笔
        paint.setAntiAlias(true);

        // 设置圆环的颜色
        paint.setColor(interColor);

        // 去除画布颜色
        canvas.drawColor(Color.TRANSPARENT);

        // 设置空心的线宽
        paint.setStrokeWidth(strokeWidth);

        paint.setStyle(Paint.Style.STROKE);
        // 左上角的x,y坐标
        oval.left = mCircleLineStrokeWidth / 2;
        // 左上角的x,y坐标
        oval.top = mCircleLineStrokeWidth / 2;
        // 右下角的x,y坐标
        oval.right = width - mCircleLineStrokeWidth / 2;
        // 右下角的x,y坐标
        oval.bottom = height - mCircleLineStrokeWidth / 2;
        // 画空心圆环
        canvas.drawArc(oval, startAngle, 360, false, paint);

        // 设置圆环的颜色
        paint.setColor(outColor);
        // 画圆环的进度
        if (reverse) {
            // A negative sweep draws counterclockwise from startAngle. With progress 25 and max
            // 100 the sweep is -90 degrees, a quarter ring going left from the top.
            canvas.drawArc(oval, startAngle, 360 * (-(float) progress / max), false, paint);
        } else {
            // The float cast avoids integer division, which would give 0 for any progress below
            // max; progress 50 with max 200 gives 0.25 × 360 = 90 degrees.
            canvas.drawArc(oval, startAngle, 360 * ((float) progress / max), false, paint);
        }

    }

    /**
     * Takes color resource IDs, not color values, and resolves them at once.
     */
    public void setColor(int inter, int out) {
        interColor = getResources().getColor(inter);
        outColor = getResources().getColor(out);
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
