/*
 * Bursts coin images across this layout: each call to launchCoins adds a random number of coin
 * ImageViews at a start point and moves each along its own cubic Bezier curve to an end point,
 * fading as it goes. Every coin gets random control points, duration and start delay, and removes
 * itself from the layout when its animator ends or is cancelled. All coins of one launch play in a
 * single AnimatorSet, whose end or cancel also clears that launch's entry from activePoints and
 * reaches the caller's listener.
 */
package com.galmeto.live.room.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Gif500CoinView extends RelativeLayout {
    public static final int defaultCountMin = 40;
    public static final int defaultCountRange = 60;
    public static final int defaultSpread = 350;

    /**
     * Public and read on every launchCoins call, so changing them affects only later launches.
     */
    public int coinCountMin = defaultCountMin;
    public int coinCountRange = defaultCountRange;
    public int spreadRange = defaultSpread;

    public Gif500CoinView(Context context) {
        super(context);
    }

    public Gif500CoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gif500CoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Start points of launches still running; entries are removed by matching x when a launch ends
     * or is cancelled, so two launches sharing an x both drop at once.
     */
    private List<PointF> activePoints = new ArrayList<>();

    public boolean isInvalidPoint(final PointF start) {

        return false;
    }

    public void launchCoins(final PointF start, final PointF end, final Animator.AnimatorListener listener) {

        activePoints.add(start);

        // With the defaults this truncates to 40 through 99 coins, e.g. a random value of 0.5
        // gives 40 + 30 = 70.
        int coinCount = (int) (coinCountMin + Math.random() * coinCountRange);

        AnimatorSet animatorSet = new AnimatorSet();

        Collection<Animator> animatorCollection = new ArrayList<>();

        int rotateRange = (int) (Math.random() * spreadRange) + defaultCountRange;

        for (int i = 0; i < coinCount; i++) {
            final int startX = (int) start.x;
            final int startY = (int) start.y;

            final View imgCoinView = new ImageView(getContext());
            final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_gold_reword);

            ((ImageView) imgCoinView).setImageDrawable(drawable);
            // The coin is added and placed at start before createCoinAnimator runs, because the
            // animator reads the view's current x and y as the curve's start value.
            this.addView(imgCoinView);
            imgCoinView.setX(startX);
            imgCoinView.setY(startY);

            animatorCollection.add(createCoinAnimator(imgCoinView, start, end));
        }

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        // Clears this launch's start point whether the set finishes or is cancelled, so
        // activePoints does not keep entries for launches that are over.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Iterator<PointF> iterator = activePoints.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().x == start.x) {
                        iterator.remove();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Iterator<PointF> iterator = activePoints.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().x == start.x) {
                        iterator.remove();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // All coin animators start together but each waits its own random delay, so coins leave in
        // a staggered burst, and the set ends when the slowest finishes, under about 300 + 1800
        // ms.
        animatorSet.playTogether(animatorCollection);
        animatorSet.start();

    }

    /**
     * Builds one coin's motion: a Bezier from the view's current position to end, with randomized
     * control points, a 1000 to 1800 ms duration and a 0 to 300 ms start delay.
     */
    private ValueAnimator createCoinAnimator(final View view, final PointF start, final PointF end) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new BezierEvaluator(
                        randomControlPoint(start, end),
                        randomEndPoint(start, end)),
                new PointF(view.getX(), view.getY()),
                end
        );
        valueAnimator.addUpdateListener(new BezierListener(view));
        valueAnimator.setTarget(view);
        valueAnimator.setDuration((long) (1000 + Math.random() * 800));
        valueAnimator.setStartDelay((long) (Math.random() * 300));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each coin detaches itself on end or cancel so repeated launches do not pile up
                // views, and the getParent check covers a view already detached.
                view.setVisibility(View.GONE);

                if (view.getParent() != null) {
                   ((ViewGroup) view.getParent()).removeView(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);

                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return valueAnimator;
    }

    private PointF randomControlPoint(final PointF start, final PointF end) {
        PointF pointF = new PointF();
        // x lies anywhere from 0 to end.x; y is a random fraction of start.y lifted a further 200
        // to 400 px, e.g. start.y 1000 with both randoms at 0.5 gives 500 - 200 - 100 = 200, so
        // the curve first rises.
        pointF.x = (float) (Math.random() * end.x);
        pointF.y = (float) (Math.random() * start.y - 200 - (Math.random() * 200));
        return pointF;
    }

    private PointF randomEndPoint(final PointF start, final PointF end) {
        PointF pointF = new PointF();
        // Used as the second control point, not as the end: it falls between end.x and the
        // measured width and between start.y and the measured height, e.g. width 1080, end.x 800
        // and random 0.5 give x 940.
        pointF.x = (float) (Math.random() * (getMeasuredWidth() - end.x) + end.x);
        pointF.y = (float) (Math.random() * (getMeasuredHeight() - start.y) + start.y);
        return pointF;
    }

    /**
     * Cubic Bezier TypeEvaluator: the animator supplies the start and end values and the
     * constructor supplies both control points.
     */
    public class BezierEvaluator implements TypeEvaluator {
        private PointF controlPoint1, controlPoint2;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;
            return interpolate(t, start, end);
        }

        public PointF interpolate(float t, PointF start, PointF end) {
            // Cubic Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 add up to 1, so t=0
            // yields start, t=1 yields end, and t=0.5 yields (start + 3*c1 + 3*c2 + end)/8.
            float oneMinusT = 1.0f - t;
            PointF point = new PointF();
            point.x = oneMinusT * oneMinusT * oneMinusT * start.x
                    + 3 * oneMinusT * oneMinusT * t * controlPoint1.x
                    + 3 * oneMinusT * t * t * controlPoint2.x
                    + t * t * t * end.x;
            point.y = oneMinusT * oneMinusT * oneMinusT * start.y
                    + 3 * oneMinusT * oneMinusT * t * controlPoint1.y
                    + 3 * oneMinusT * t * t * controlPoint2.y
                    + t * t * t * end.y;
            return point;
        }
    }

    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);//更新坐标，让图片跟随坐标移动
            target.setY(pointF.y);
            // 1.5 minus the fraction starts at 1.5 and falls to 0.5 at the end, so the coin is
            // still half visible when it arrives, just before its end listener removes it.
            target.setAlpha(1.5f - animation.getAnimatedFraction());//更新透明度
        }
    }

}
