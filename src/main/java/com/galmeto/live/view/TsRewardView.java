/*
 * Plays a full-screen reward celebration for one reward at a time: a per-tier sound, a coin
 * particle shower, an SVGA animation decoded from assets and a coin count that runs down to zero.
 * showReward either starts playReward at once or queues the bean. playReward sets the animating
 * flag, and the SVGA callback's onFinished, or the parser's onError, clears it and takes the next
 * queued reward, so queued rewards play back to back in arrival order. The host gets onCoinChange
 * as each animation starts and onAnimationFinished once the queue is empty, and calls release to
 * free the three sound players.
 */
package com.galmeto.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.plattysoft.leonids.ParticleSystem;
import com.galmeto.base.bean.TsRewardBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;
import com.galmeto.live.room.listener.TSAnimationCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TsRewardView extends RelativeLayout {

    RelativeLayout rootLayout;
    RelativeLayout svgaLayout;
    SVGAImageView svgaView;
    RelativeLayout rewardRootLayout;
    TextView countText;
    CircleImageView avatarView;
    TextView nameText;
    TextView contentText;

    /**
     * One MediaPlayer per tier sound; soundFive is shared by two named tiers and by any tier name
     * the switch does not match.
     */
    MediaPlayer soundFive;
    MediaPlayer soundSix;
    MediaPlayer soundNine;

    Context context;

    /**
     * FIFO queue. showReward adds to it while busy, and the SVGA callback onFinished() takes one entry at a
     * time from the front.
     */
    List<TsRewardBean> pendingRewards = new ArrayList<>();
    /**
     * True from the start of playReward until the SVGA callback or a parse error clears it, so it
     * also covers the time while the asset is still decoding and svgaView is not yet animating.
     */
    boolean animating;

    TSAnimationCallback callback;

    /**
     * Created on the first playReward and reused for every later decode.
     */
    SVGAParser svgaParser;

    /**
     * Only the most recent coin system is kept, so that the next playReward or release can cancel
     * it.
     */
    ParticleSystem particleSystem;

    public TsRewardView(Context context) {
        super(context);
        initView(context);
    }

    public TsRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TsRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ts_reward_view, this);

        svgaView = findViewById(R.id.tsRewardSvga);
        rootLayout = findViewById(R.id.rlTsRoot);
        svgaLayout = findViewById(R.id.rlTsSvga);
        rewardRootLayout = findViewById(R.id.rlRewardRoot);
        countText = findViewById(R.id.tvCount);
        avatarView = findViewById(R.id.ivAvatar);
        nameText = findViewById(R.id.tvName);
        contentText = findViewById(R.id.tvContent);

        //计数文字的上边距：屏幕中部正方形区域的顶部 + 屏幕宽度 * 0.7
        int screenW = ScreenUtils.getScreenW(getContext());
        int screenH = ScreenUtils.getScreenH(getContext());
        LayoutParams coundLP = (LayoutParams) countText.getLayoutParams();
        // For a 1080 x 1920 screen this gives (1920 - 1080) / 2 + 756 = 420 + 756 = 1176 px.
        coundLP.topMargin = (screenH - screenW)/2 + (int) (screenW*0.7f);
        coundLP.addRule(END_OF);
        countText.setLayoutParams(coundLP);

        // The players are created once here and reused; playReward rewinds them rather than
        // creating new ones.
        soundFive = MediaPlayer.create(getContext(), R.raw.ts_five);
        soundSix = MediaPlayer.create(getContext(), R.raw.ts_six);
        soundNine = MediaPlayer.create(getContext(), R.raw.ts_nine);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "DINCond-Bold.otf");
        countText.setTypeface(typeface);
    }

    public void showReward(TsRewardBean rewardBean) {
        // Both checks are needed: animating covers the asynchronous decode, and isAnimating covers
        // an animation that is still running.
        if (animating || svgaView.isAnimating()) {
            pendingRewards.add(rewardBean);
        } else {
            playReward(rewardBean);
        }
    }

    private void playReward(TsRewardBean rewardBean) {
        // The flag is set before the asynchronous decode starts, so showReward calls that arrive
        // in the meantime go to the queue.
        animating = true;
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }

        nameText.setText(rewardBean.getUsername());
        ImageLoader.with(avatarView)
                .load(UserInfoManager.INSTANCE.getUserInfo().getAvatar())
                .into(avatarView);
        contentText.setText("恭喜中得" + rewardBean.getTsName());

        // An unmatched tier name keeps these defaults: the 5-second asset and 5000 ms.
        String fileName = "svga/tianxi_reward_5.svga";
        int duration = 5000;
        // Each known tier name picks a sound, an asset and a duration in ms, and that duration
        // also sets the particle emission time and the count animation. For example, the 9000 ms
        // tier gives 8000 ms of emission and 8500 ms of counting.
        switch (rewardBean.getTsName()) {
            case "天禧赏":
                // A sound still playing from an earlier reward is paused and rewound, so start()
                // replays it from the beginning.
                if (soundFive.isPlaying()) {
                    soundFive.pause();
                    soundFive.seekTo(0);
                }
                soundFive.start();
                fileName = "svga/tianxi_reward_5.svga";
                duration = 5000;
                break;
            case "天福赏":
                if (soundSix.isPlaying()) {
                    soundSix.pause();
                    soundSix.seekTo(0);
                }
                soundSix.start();
                fileName = "svga/tianfu_reward_6.svga";
                duration = 6000;
                break;
            case "天禄赏":
                if (soundFive.isPlaying()) {
                    soundFive.pause();
                    soundFive.seekTo(0);
                }
                soundFive.start();
                fileName = "svga/tianlu_reward_5.svga";
                duration = 5000;
                break;
            case "天宝赏":
                if (soundNine.isPlaying()) {
                    soundNine.pause();
                    soundNine.seekTo(0);
                }
                soundNine.start();
                fileName = "svga/tianbao_reward_9.svga";
                duration = 9000;
                break;
            default:
                // Here the player is rewound without the isPlaying check that the named cases use.
                soundFive.seekTo(0);
                soundFive.start();
                break;
        }

        // cancel() is called on the previous system before the field is overwritten, because after that
        // assignment it is no longer reachable from here.
        if (particleSystem != null) {
            particleSystem.cancel();
        }
        // Coins are drawn into rootLayout, with at most 150 alive at once, each living 8000 ms.
        particleSystem = new ParticleSystem(rootLayout, 150, getResources().getDrawable(R.drawable.ts_coin_1), 8000);
        particleSystem.setScaleRange(0.7f, 1.3f);
        // A speed of 0.5 to 0.8 and angles of 75 to 105 degrees spread the coins around straight
        // down.
        particleSystem.setSpeedModuleAndAngleRange(0.5f, 0.8f, 75, 105);
        particleSystem.setInitialRotationRange(90, 180);
        if (svgaView.isAnimating()) {
            svgaView.stopAnimation(true);
        }
        try {
            // Emits from x 500, y -130, above the top edge, at 20 per second, for one second less
            // than the tier duration, so 5000 gives 4000 ms. A failed emission is caught and
            // printed so that the SVGA and the count still run.
            particleSystem.emit(500,-130, 20, duration-1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The switch reassigns duration, so it is copied into an effectively final local that the
        // anonymous callback can capture.
        int finalDuration = duration;
        svgaParser.decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
            @RequiresApi(api = 24)
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable svgaDrawable = new SVGADrawable(videoItem);

                // A single loop makes onFinished fire once per reward, which drives the queue;
                // clearsAfterStop blanks the view afterwards.
                svgaView.setLoops(1);
                svgaView.setClearsAfterStop(true);
                svgaView.setImageDrawable(svgaDrawable);
                svgaView.startAnimation();
                // Counts down from the reward's coin amount to zero and ends 500 ms before the
                // tier duration.
                ValueAnimator countAnimator = ValueAnimator.ofInt(Utility.getInt(rewardBean.getCoin()), 0);
                countAnimator.setDuration(finalDuration-500);
                countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int count = (int) valueAnimator.getAnimatedValue();
                        LogUtil.debug("onAnimationUpdate-->" + count);
                        // Thousands separators are added, so 12345 shows as 12,345.
                        String text = new DecimalFormat("#,###").format(count);
                        countText.setText(text);
                    }
                });
                countAnimator.start();
                // The host is told of the coin change as the animation starts, not when it ends.
                if (callback != null) {
                    callback.onCoinChange(rewardBean);
                }
                rewardRootLayout.setVisibility(VISIBLE);
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                        // A pause hides the overlay and clears the flag, so the next showReward
                        // plays at once.
                        rewardRootLayout.setVisibility(GONE);
                        countText.setVisibility(GONE);
                        animating = false;
                    }

                    @Override
                    public void onFinished() {
                        rewardRootLayout.setVisibility(GONE);
                        countText.setVisibility(GONE);
                        // The flag is cleared before the next queued reward starts, which sets it
                        // again, so rewards arriving while it plays still queue.
                        // onAnimationFinished fires only once the queue is empty.
                        animating = false;
                        if (!pendingRewards.isEmpty()) {
                            playReward(pendingRewards.remove(0));
                        } else {
                            if (callback != null) {
                                callback.onAnimationFinished();
                            }
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {
                        // The count label appears once the animation passes 5 percent of its
                        // progress, and it stays visible until onPause or onFinished hides it.
                        if (v > 0.05) {
                            countText.setVisibility(VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                // No callback fires on a parse error. Clearing the flag lets the next showReward
                // call start playback again, and a reward already queued is played next.
                animating = false;
                if (!pendingRewards.isEmpty()) {
                    playReward(pendingRewards.remove(0));
                }
            }
        });
    }

    /**
     * Releases and nulls the three sound players, so playReward must not run after this. It also
     * stops the SVGA animation and cancels the coins.
     */
    public void release() {
        if (soundFive != null) {
            soundFive.release();
            soundFive = null;
        }
        if (soundSix != null) {
            soundSix.release();
            soundSix = null;
        }
        if (soundNine != null) {
            soundNine.release();
            soundNine = null;
        }
        // The queue is emptied so that no pending reward is started after this.
        pendingRewards.clear();
        if (svgaView.isAnimating()) {
            svgaView.stopAnimation(true);
        }
        if (particleSystem != null) {
            particleSystem.cancel();
            particleSystem = null;
        }
    }

    /**
     * The callback may be null; every use of it is null-checked.
     */
    public void setCallback(TSAnimationCallback callback) {
        this.callback = callback;
    }
}
