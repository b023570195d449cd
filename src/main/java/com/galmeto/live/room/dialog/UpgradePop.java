/*
 * Shows a popup with the current user's avatar cropped to a circle and plays a fixed frame
 * animation over it, then closes itself. onShow loads the avatar and starts the animation.
 * AnimationRunnable sets one drawable per tick on animView and reposts itself until the frames run
 * out, when stopAnimation dismisses the popup. dismiss also removes any pending tick, so closing
 * early stops the animation.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;

public class UpgradePop extends BasePopup {
    private ImageView avatarView;
    private ImageView animView;
    private int frameIndex;
    View contentView;
    AnimationRunnable animationRunnable = new AnimationRunnable();
    /**
     * Delay in milliseconds between frames, also waited before the first frame.
     */
    final int frameDelay = 50;

    public UpgradePop(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animView.removeCallbacks(animationRunnable);
    }

    @Override
    public View createContentView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.upgrade_pop,null);
        // avatarView and animView are looked up here and used later by onShow and the animation
        // runnable.
        avatarView = contentView.findViewById(R.id.ivUserAvatar);
        animView = contentView.findViewById(R.id.ivAnim);

        return contentView;
    }

    @Override
    public void onShow(Activity activity) {
        super.onShow(activity);
        ImageLoader.with(contentView)
                .setUrl(UserInfoManager.INSTANCE.getUserInfo().getAvatar())
                .setTransformation(new CircleCrop()).into(avatarView);
        startAnimation();
    }

    class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            if (frameResIds != null) {
                // Reaching this index ends the run through stopAnimation, which also closes the
                // popup, one tick after the last frame is shown.
                if (frameIndex == frameResIds.length) {
                    stopAnimation();
                    return;
                }
                // The post-increment shows the current frame and then advances: the first tick
                // shows index 0 and leaves 1. With 50 frames 50 ms apart, the last frame appears
                // about 2.5 s after the start.
                animView.setImageResource(frameResIds[frameIndex++]);
                animView.postDelayed(this, frameDelay);
            }
        }
    }

    private void startAnimation() {
        // Resetting the index lets a popup shown again play from the first frame, which appears
        // one delay after this call.
        frameIndex = 0;
        animView.postDelayed(animationRunnable, frameDelay);
    }

    public void stopAnimation() {
        // Resets the index and removes any queued tick before closing, so a call mid-run ends on
        // the current frame.
        frameIndex = 0;
        animView.removeCallbacks(animationRunnable);
        dismiss();
    }

    /**
     * Fifty frames in play order. The last entry is a separate level_now drawable, which stays on
     * screen for one tick before the popup closes.
     */
    private int[] frameResIds = {R.drawable.upgrade1,
            R.drawable.upgrade2,
            R.drawable.upgrade3,
            R.drawable.upgrade4,
            R.drawable.upgrade5,
            R.drawable.upgrade6,
            R.drawable.upgrade7,
            R.drawable.upgrade8,
            R.drawable.upgrade9,
            R.drawable.upgrade10,
            R.drawable.upgrade11,
            R.drawable.upgrade12,
            R.drawable.upgrade13,
            R.drawable.upgrade14,
            R.drawable.upgrade15,
            R.drawable.upgrade16,
            R.drawable.upgrade17,
            R.drawable.upgrade18,
            R.drawable.upgrade19,
            R.drawable.upgrade20,
            R.drawable.upgrade21,
            R.drawable.upgrade22,
            R.drawable.upgrade23,
            R.drawable.upgrade24,
            R.drawable.upgrade25,
            R.drawable.upgrade26,
            R.drawable.upgrade27,
            R.drawable.upgrade28,
            R.drawable.upgrade29,
            R.drawable.upgrade30,
            R.drawable.upgrade31,
            R.drawable.upgrade32,
            R.drawable.upgrade33,
            R.drawable.upgrade34,
            R.drawable.upgrade35,
            R.drawable.upgrade36,
            R.drawable.upgrade37,
            R.drawable.upgrade38,
            R.drawable.upgrade39,
            R.drawable.upgrade40,
            R.drawable.upgrade41,
            R.drawable.upgrade42,
            R.drawable.upgrade43,
            R.drawable.upgrade44,
            R.drawable.upgrade45,
            R.drawable.upgrade46,
            R.drawable.upgrade47,
            R.drawable.upgrade48,
            R.drawable.upgrade49,
            R.drawable.level_now,
    };
}
