/*
 * Works as one banner slot driven from outside. play may be called off the main thread: it records
 * the sender, gift id and combo in volatile fields, then posts the drawing to the main thread.
 * canAccept lets the same sender's same gift with a higher count join the running banner; show
 * then only updates the number and restarts the hide timer. slideOut fades the banner, and finish
 * clears the state so isPlaying turns false. reset drops every pending post and clears the state
 * on the main thread.
 */
package com.galmeto.live.room.giftAnimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.live.R;
import com.galmeto.live.room.giftAnimation.GiftLinearLayout;
import com.quararen.imageloader.ImageLoader;

/**
 * One gift banner: the sender's avatar and name, what was sent and to whom, the gift picture and
 * the combo count. It slides in, stays while the combo goes on, and slides out SHOW_MILLIS after
 * the last gift of the combo. A send worth COIN_BURST_VALUE or more tells on500AnimaListener where
 * the gift picture is, for the coin burst.
 */
public class GiftShowView extends RelativeLayout implements IgiftView {
    public static final long SHOW_MILLIS = 3000L;
    public static final float COIN_BURST_VALUE = 500f;

    /** Hears sends worth COIN_BURST_VALUE or more, with the gift picture's place on the screen. */
    public interface On500AnimaListener {
        void on500Anima(PointF startPoint, GiftAnimationModel animationModel);
    }

    public On500AnimaListener on500AnimaListener;

    /**
     * All view work goes through this main-thread handler, so play can be called from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView userIcon;
    private TextView userName;
    private TextView content;
    private ImageView giftImage;
    private GiftLinearLayout numberLayout;

    /** Set when a gift is handed over (on the factory's thread), cleared once the banner is gone. */
    private volatile boolean playing;
    /**
     * The sender, gift id and combo that canAccept compares against; finish clears them.
     */
    private volatile String currentUid;
    private volatile String currentGiftId;
    private volatile int currentCombo;
    /**
     * Touched only on the main thread. It is true from the slide-in until finish, and only while
     * it is false does show refill the views.
     */
    private boolean shown;
    private ObjectAnimator slideAnimator;

    /**
     * Kept as a single instance so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private final Runnable hideRunnable = this::slideOut;

    public GiftShowView(Context context) {
        super(context);
        init(context);
    }

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gift_show_view, this);
        userIcon = findViewById(R.id.ivGiftUserIcon);
        userName = findViewById(R.id.tvGiftUserName);
        content = findViewById(R.id.tvGiftContent);
        giftImage = findViewById(R.id.ivGiftImage);
        numberLayout = findViewById(R.id.glGiftNumber);
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean canAccept(GiftAnimationModel model) {
        // For example, with a running combo of 3 from uid "a" with gift "g", a model for "a" and
        // "g" with count 5 joins. Count 3, another gift, or a null uid or id does not, and nothing
        // joins while the slot is idle.
        return playing && model.getUid() != null && model.getUid().equals(currentUid)
                && model.getId() != null && model.getId().equals(currentGiftId)
                && model.getGiftCount() > currentCombo;
    }

    @Override
    public void play(final GiftAnimationModel model) {
        // The state is set on the caller's thread before posting, so an immediate canAccept
        // already sees the new combo.
        playing = true;
        currentUid = model.getUid();
        currentGiftId = model.getId();
        // A count below 1 shows as 1.
        currentCombo = Math.max(model.getGiftCount(), 1);
        // The combo is copied so the posted show uses this call's value even if a later play
        // changes the field first.
        final int combo = currentCombo;
        mainHandler.post(() -> show(model, combo));
    }

    private void show(GiftAnimationModel model, int combo) {
        // Each show restarts the SHOW_MILLIS countdown, so the banner leaves that long after the
        // last send of the combo.
        mainHandler.removeCallbacks(hideRunnable);
        // A fade-out in progress is stopped and undone. Its listeners are removed first because
        // cancel also reports an end, which would otherwise run finish and clear the new combo.
        if (slideAnimator != null && slideAnimator.isRunning() && "alpha".equals(slideAnimator.getPropertyName())) {
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
            setAlpha(1f);
        }
        // Only a banner's first show fills the views and slides it in; combo updates skip straight
        // to the number.
        if (!shown) {
            shown = true;
            ImageLoader.with(getContext()).load(model.getUserIconUrl()).transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(userIcon);
            userName.setText(model.getUserName());
            String target = model.getOtherName();
            // Without a receiver name, the plain "sent" text is used; otherwise the text names the
            // receiver.
            content.setText(TextUtils.isEmpty(target)
                    ? getContext().getString(R.string.gift_show_sent, model.getName())
                    : getContext().getString(R.string.gift_show_sent_to, target, model.getName()));
            ImageLoader.with(getContext()).load(model.getImg()).placeholder(R.drawable.default_icon_gift_pic)
                    .into(giftImage);
            numberLayout.reset();
            setAlpha(1f);
            setVisibility(VISIBLE);
            if (slideAnimator != null) {
                slideAnimator.cancel();
            }
            // The banner slides from one screen width to the left into place over 300 ms.
            slideAnimator = ObjectAnimator.ofFloat(this, "translationX", -getResources().getDisplayMetrics().widthPixels, 0f);
            slideAnimator.setDuration(300);
            slideAnimator.start();
        }
        numberLayout.setNumber(combo);
        // Checked on every send, combo updates included. For example, price "100" times amount 5
        // is 500, which triggers the burst; "99.9" times 5 is 499.5, which does not.
        if (on500AnimaListener != null && value(model) >= COIN_BURST_VALUE) {
            int[] location = new int[2];
            // Screen coordinates of the gift picture's top-left corner, where the burst starts.
            giftImage.getLocationOnScreen(location);
            on500AnimaListener.on500Anima(new PointF(location[0], location[1]), model);
        }
        mainHandler.postDelayed(hideRunnable, SHOW_MILLIS);
    }

    /** What one send is worth: the price times the gifts in it. */
    private static float value(GiftAnimationModel model) {
        // A null or non-numeric price counts as 0, so such a send never triggers the burst.
        try {
            return Float.parseFloat(model.getGrab_shell_price()) * model.getGiftAmount();
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }

    private void slideOut() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // The exit is a 300 ms fade, and its end runs finish.
        slideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        slideAnimator.setDuration(300);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        slideAnimator.start();
    }

    private void finish() {
        shown = false;
        setVisibility(INVISIBLE);
        numberLayout.reset();
        currentUid = null;
        currentGiftId = null;
        currentCombo = 0;
        // playing is cleared last, after the banner is hidden and the state is reset. Until the
        // next play, isPlaying is false and canAccept refuses every model.
        playing = false;
    }

    @Override
    public void reset() {
        // Drops the pending hide and any queued shows. The posted block then cancels the animator
        // without its listeners, so finish runs once, from here.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> {
            if (slideAnimator != null) {
                slideAnimator.removeAllListeners();
                slideAnimator.cancel();
            }
            finish();
        });
    }
}
