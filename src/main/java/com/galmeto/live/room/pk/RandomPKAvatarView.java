/*
 * Shows a stacked row of up to three round avatars for random PK matching and cycles through a
 * list of anchors until a chosen one reaches the front. showAnchors lays out the first three, and
 * scrollNext picks the next anchor and calls playRotation. The fade-in listener of playRotation
 * calls scrollNext again, so the loop runs until the animating flag is cleared. addAnchor records
 * the matched anchor and either shows it alone or queues it to enter next; once that anchor's view
 * is at the front, playRotation pulses it, hides the rest and fires the select callback. reset
 * cancels the stored animations and redraws the first three anchors.
 */
package com.galmeto.live.room.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RandomPKAvatarView extends LinearLayout {


    /**
     * Returns the list held by the view, including any anchors that addAnchor inserted into it.
     */
    public List<PKLiveAnchorBean> getAnchors() {
        return anchors;
    }

    public RandomPKAvatarView(Context context) {
        super(context);
        initView(context);
    }

    public RandomPKAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RandomPKAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    Context context;
    /**
     * Every constructor ends here. The two offsets are the horizontal slots of the stack: 32dp for
     * the middle avatar and 64dp for the back one, with the front at 0; each avatar is 36dp
     * square.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.random_pk_avatar_view, this);

        offsetSmall = ScreenUtils.dip2px(context, 32);
        offsetLarge = ScreenUtils.dip2px(context, 64);
        avatarSize = ScreenUtils.dip2px(context, 36);
        rootLayout = findViewById(R.id.rlRoot);

        // This one LayoutParams instance is passed to every addView in the class, so all avatars
        // get the same 36dp size.
        avatarParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
    }

    RelativeLayout rootLayout;

    int offsetSmall;
    int offsetLarge;
    int avatarSize;
    RelativeLayout.LayoutParams avatarParams;


    /**
     * 初始化头像列表
     */
    public void showAnchors(List<PKLiveAnchorBean> anchors) {

        // A null or empty list leaves both the current views and the stored list as they were.
        if (anchors == null || anchors.isEmpty()) {
            return;
        }

        rootLayout.removeAllViews();
        // 3 so that the first rotation brings in the fourth anchor, since the first three are
        // already on screen.
        rotateIndex = 3;
        // The caller's list is kept by reference, so addAnchor later inserts into that same list
        // and getAnchors returns it.
        this.anchors = anchors;

        // Only the first three anchors get views. Index 0 goes to the back at the large offset,
        // and index 2 is added last so it is drawn in front at offset 0. Each view is tagged with
        // its anchor so playRotation can tell which one is in front (under a key: Glide keeps its
        // request in the plain tag of the views it loads into).
        for (int i = 0; i < anchors.size(); i++) {
            if (i == 0) {
                CircleImageView ImageView = new CircleImageView(context);
                ImageLoader.with(context).thumbnail(0.1f).placeholder(R.drawable.default_circle_small).load(anchors.get(i).getAvatar()).into(ImageView);
                ImageView.setTranslationX(offsetLarge);
                ImageView.setTag(R.id.pk_anchor_tag, anchors.get(i));
                rootLayout.addView(ImageView, avatarParams);
            }
            if (i == 1) {
                CircleImageView ImageView = new CircleImageView(context);
                ImageLoader.with(context).thumbnail(0.1f).placeholder(R.drawable.default_circle_small).load(anchors.get(i).getAvatar()).into(ImageView);
                ImageView.setTranslationX(offsetSmall);
                ImageView.setTag(R.id.pk_anchor_tag, anchors.get(i));
                rootLayout.addView(ImageView, avatarParams);
            }
            if (i == 2) {
                CircleImageView ImageView = new CircleImageView(context);
                ImageLoader.with(context).thumbnail(0.1f).placeholder(R.drawable.default_circle_small).load(anchors.get(i).getAvatar()).into(ImageView);
                ImageView.setTag(R.id.pk_anchor_tag, anchors.get(i));
                rootLayout.addView(ImageView, avatarParams);
                // Stops after the third anchor. With fewer than three anchors fewer views are
                // made, and scrollNext and playRotation then do nothing.
                break;
            }
        }
    }

    /**
     * Starts empty so that scrollNext and addAnchor can run before showAnchors; showAnchors
     * replaces it with the caller's list.
     */
    List<PKLiveAnchorBean> anchors = new ArrayList<>();

    /**
     * Position in anchors of the next avatar to bring in. scrollNext wraps it to 0 and addAnchor
     * inserts at it.
     */
    int rotateIndex = 3;
    long rotateInterval = 1300L;

    /**
     * True while the rotation loop runs. scrollNext sets it, and the pulse sequence and reset
     * clear it. playRotation and the fade-in listener stop the loop when it is false.
     */
    boolean animating;


    /**
     * These sets are held in fields so that reset can remove their listeners and cancel them.
     */
    AnimatorSet pulseAnimator;
    AnimatorSet shiftAnimator;
    AnimatorSet fadeOutAnimator;

    /**
     * Records the matched anchor. With fewer than three anchors there is no rotation, so the stack
     * is replaced by that one avatar and the callback fires at once. Otherwise the anchor is
     * inserted at rotateIndex so that the next scrollNext brings it in at the back. For example,
     * with five anchors and rotateIndex 4 it lands at index 4 and enters on the next step.
     */
    public void addAnchor(PKLiveAnchorBean anchor) {

        currentAnchor = anchor;
        if (anchors.size() < 3) {
            rootLayout.removeAllViews();

            CircleImageView ImageView = new CircleImageView(context);
            ImageLoader.with(context).thumbnail(0.1f).placeholder(R.drawable.default_circle_small).load(anchor.getAvatar()).into(ImageView);
            // This view carries no anchor tag. playRotation never reaches it anyway, because with
            // a single child the stack has fewer than three views.
            rootLayout.addView(ImageView, avatarParams);
            if (selectCallback != null) {
                selectCallback.onSelected();
            }
        } else {
            //检查是否已经存在
            boolean contains = false;
            // Matching is by uid, so an anchor already in the list is not added twice and reaches
            // the front in its normal turn.
            for (PKLiveAnchorBean tempAnchor : anchors) {
                if (tempAnchor.getUid().equals(currentAnchor.getUid())) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                //插入到下一个轮播的位置
                anchors.add(rotateIndex, anchor);
            }
        }
    }


    AnimatorSet fadeInAnimator;

    /**
     * The anchor the rotation should stop on; null means the rotation keeps going.
     */
    PKLiveAnchorBean currentAnchor;


    /**
     * Runs one step of the carousel, where children 0, 1 and 2 are the back, middle and front
     * avatars. If the front view's tagged anchor has currentAnchor's uid, that view pulses and the
     * others vanish, which ends the loop. Otherwise the front fades out, the other two slide one
     * slot forward, nextAnchorBean's avatar fades in at the back, and then next is called.
     */
    public void playRotation(PKLiveAnchorBean nextAnchorBean, Animator.AnimatorListener next) {
        View topView = rootLayout.getChildAt(2);
        View midView = rootLayout.getChildAt(1);
        View bottomView = rootLayout.getChildAt(0);
        // Fewer than three children, as after addAnchor with a short list, means there is no full
        // stack to rotate.
        if (rootLayout.getChildCount() < 3) {
            return;
        }

        // scrollNext sets animating just before it calls here, so this check only returns for
        // other callers while the loop is stopped.
        if (!animating) return;
        PKLiveAnchorBean topViewAnchor = null;
        // A view without the anchor tag leaves topViewAnchor null, which always selects the
        // rotation branch.
        if (topView.getTag(R.id.pk_anchor_tag) instanceof PKLiveAnchorBean) {
            topViewAnchor = (PKLiveAnchorBean) topView.getTag(R.id.pk_anchor_tag);
        }

        //放大

        if (currentAnchor != null && topViewAnchor != null && topViewAnchor.getUid().equals(currentAnchor.getUid())) {

            // The front avatar grows to 1.3 times its size and back again over 500ms to mark the
            // match.
            ObjectAnimator pulseScaleXAnimator = ObjectAnimator.ofFloat(topView, "ScaleX", 1f, 1.3f, 1f);
            ObjectAnimator pulseScaleYAnimator = ObjectAnimator.ofFloat(topView, "ScaleY", 1f, 1.3f, 1f);

            pulseAnimator = new AnimatorSet();
            pulseAnimator.play(pulseScaleXAnimator).with(pulseScaleYAnimator);

            pulseAnimator.setDuration(500);
            pulseAnimator.start();

            ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(midView, "alpha", midView.getAlpha(), 0f);
            ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(midView, "ScaleX", 1f, 0f);
            ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(midView, "ScaleY", 1f, 0f);

            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(bottomView, "alpha", bottomView.getAlpha(), 0f);
            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(bottomView, "ScaleX", 1f, 0f);
            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(bottomView, "ScaleY", 1f, 0f);

            // Starts when the pulse ends, after a 500ms delay, and shrinks the middle and back
            // avatars to nothing over 700ms. At about 1200ms the listener ends the loop and
            // reports the selection.
            shiftAnimator = new AnimatorSet();
            shiftAnimator.play(alphaAnimator1).with(scaleXAnimator1).with(scaleYAnimator1)
                    .with(alphaAnimator2).with(scaleXAnimator2).with(scaleYAnimator2);
            shiftAnimator.setDuration(700);
            shiftAnimator.setStartDelay(500);
            shiftAnimator.start();
            shiftAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (selectCallback != null) {
                        selectCallback.onSelected();
                    }
                }
            });

        } else {
            // The front avatar fades and shrinks over 700ms and is then removed. From then on the
            // old middle view is child 2 and becomes the new front.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(topView, "alpha", 1f, 0f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(topView, "ScaleX", 1f, 0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(topView, "ScaleY", 1f, 0f);

            fadeOutAnimator = new AnimatorSet();
            fadeOutAnimator.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
            fadeOutAnimator.setDuration(700);

            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.removeView(topView);
                }
            });

            fadeOutAnimator.start();


            // The middle avatar slides to the front slot between 350ms and 850ms. The back avatar
            // slides to the middle slot between 600ms and 1100ms, so both overlap the fade-out.
            ObjectAnimator translateXAnimator1 = ObjectAnimator.ofFloat(midView, "TranslationX", midView.getTranslationX(), 0);
            ObjectAnimator translateXAnimator2 = ObjectAnimator.ofFloat(bottomView, "TranslationX", bottomView.getTranslationX(), offsetSmall);

            translateXAnimator1.setStartDelay(350);
            translateXAnimator1.setDuration(500);
            translateXAnimator1.setInterpolator(new DecelerateInterpolator());
            translateXAnimator1.start();

            translateXAnimator2.setStartDelay(600);
            translateXAnimator2.setDuration(500);
            translateXAnimator2.setInterpolator(new DecelerateInterpolator());
            translateXAnimator2.start();

            // The incoming avatar starts invisible in the back slot. It is tagged with its anchor
            // so that a later step can match it once it is at the front.
            CircleImageView ImageView = new CircleImageView(context);
            ImageView.setTranslationX(offsetLarge);
            ImageView.setAlpha(0);
            ImageLoader.with(context).thumbnail(0.1f).placeholder(R.drawable.default_circle_small).load(nextAnchorBean.getAvatar()).into(ImageView);
            ImageView.setTag(R.id.pk_anchor_tag, nextAnchorBean);

            // Index 0 places it behind the others. Until the old front is removed at 700ms there
            // are four children.
            rootLayout.addView(ImageView, 0, avatarParams);

            //淡入动画
            ObjectAnimator fadeInAnimatorAlpha = ObjectAnimator.ofFloat(ImageView, "alpha", 0f, 1f);
            ObjectAnimator fadeInAnimatorScaleX = ObjectAnimator.ofFloat(ImageView, "ScaleX", 0f, 1f);
            ObjectAnimator fadeInAnimatorScaleY = ObjectAnimator.ofFloat(ImageView, "ScaleY", 0f, 1f);

            fadeInAnimator = new AnimatorSet();
            fadeInAnimator.setDuration(500);
            // The fade-in runs from 750ms to 1250ms, the latest of all the parts, so its end marks
            // the end of the step.
            fadeInAnimator.setStartDelay(750);
            fadeInAnimator.play(fadeInAnimatorAlpha).with(fadeInAnimatorScaleX).with(fadeInAnimatorScaleY);
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The loop continues through next only while animating is still set.
                    if (!animating) return;
                    next.onAnimationEnd(animation);
                }
            });
            fadeInAnimator.start();
        }
    }

    SelectCallback selectCallback;

    /**
     * Advances the carousel by one anchor and keeps going, because the listener passed to
     * playRotation calls scrollNext again when the fade-in ends. One call therefore starts a loop
     * that runs until the pulse branch or reset stops it. For example, with four anchors after
     * showAnchors, rotateIndex 3 brings in anchor 3, then wraps to bring in anchors 0, 1 and so
     * on.
     */
    public void scrollNext() {
        if (anchors.size() < 3) {
            return;
        }

        // Past the last anchor the rotation starts again at the first.
        if (rotateIndex >= anchors.size()) {
            rotateIndex = 0;
        }

        PKLiveAnchorBean nextAnchorBean = anchors.get(rotateIndex);
        rotateIndex++;
        animating = true;

        playRotation(nextAnchorBean, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollNext();
            }
        });
    }


    /**
     * Listeners are removed before each cancel because cancel still delivers onAnimationEnd, which
     * would otherwise remove a view, fire the select callback or restart scrollNext. Afterwards
     * the stack is rebuilt from the first three entries of anchors, which may now include inserted
     * anchors, and rotateIndex goes back to 3.
     */
    public void reset() {

        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }

        if (shiftAnimator != null) {
            shiftAnimator.removeAllListeners();
            shiftAnimator.cancel();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
        }

        if (fadeInAnimator != null) {
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.cancel();
        }
        animating = false;
        currentAnchor = null;
        showAnchors(anchors);
    }

    /**
     * Fires when the chosen anchor is settled: at once for a short list in addAnchor, or when the
     * pulse sequence ends.
     */
    interface SelectCallback {
        void onSelected();
    }

    public void setSelectCallback (SelectCallback callback) {
        this.selectCallback = callback;
    }
}
