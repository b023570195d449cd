/*
 * Pulses the round avatar with one AnimatorSet of scaleX and scaleY animators and reports the end
 * through Callback. The running set is kept in one field, so a new celebrate call or a detach can
 * cancel it before anything else happens.
 */
package com.galmeto.live.room.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round avatar that can play the winner's celebration: it pulses PULSES times and then tells its
 * Callback.
 */
public class AvatarView extends CircleImageView {
    private static final int PULSES = 3;
    private static final long PULSE_MILLIS = 600L;

    /** Told when the celebration has finished. */
    public interface Callback {
        void onFinish();
    }

    private AnimatorSet celebration;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the celebration and then calls callback (a null callback stops a running one). */
    public void celebrate(final Callback callback) {
        // Listeners are removed before cancel because cancelling an animator still fires
        // onAnimationEnd, which would call the previous callback.
        if (celebration != null) {
            celebration.removeAllListeners();
            celebration.cancel();
            celebration = null;
        }
        if (callback == null) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f);
        // The repeat count is the number of runs after the first, so PULSES - 1 = 2 gives three
        // pulses of 1 → 1.3 → 1.
        scaleX.setRepeatCount(PULSES - 1);
        scaleY.setRepeatCount(PULSES - 1);
        celebration = new AnimatorSet();
        celebration.playTogether(scaleX, scaleY);
        // On an AnimatorSet this sets each child's duration, so each pulse lasts PULSE_MILLIS and
        // three pulses take about 1800 ms.
        celebration.setDuration(PULSE_MILLIS);
        celebration.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared before the callback, so an onFinish that starts a new
                // celebration does not cancel anything.
                celebration = null;
                callback.onFinish();
            }
        });
        celebration.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling with no listeners means a detached avatar never calls its callback.
        if (celebration != null) {
            celebration.removeAllListeners();
            celebration.cancel();
            celebration = null;
        }
        super.onDetachedFromWindow();
    }
}
