/*
 * Runs the overlay for one PK round, from its start animations to its close. setViewData gets the
 * server clock offset and then asks the view model for the PK data. observeLiveData turns that
 * data into a countdown, the score bar and any punishment result, or closes the overlay when
 * little time is left. Later server events arrive through onPkEnd (final scores, then the
 * punishment countdown) and onPkStatusChanged (result animation or close). PKTimer, closeRunnable
 * and dismiss share pkState, winnerUid and pkEnded, and the host hears of clicks and the close
 * through Callback. dismiss removes whatever fragment is registered under the tag
 * pkControlFragment.
 */
package com.galmeto.live.room.pk;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.base.bean.PKUidDataBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

/**
 * Overlay for one PK round, shown both to the room's own liver (isLiver) and to viewers. The left
 * side is always liverId and the right side peerId. pkState starts at STATE_PREPARE; onPkEnd, or
 * joining while the punishment is running, moves it to STATE_PLAYING, which is also when the icon
 * switches to the punishment state.
 */
@NBSInstrumented
public class PKControlFragment extends BaseFragment<PKViewModel> implements View.OnClickListener, PKAvatarView.CallBack {
    /**
     * Scoring phase; isPreparing tests for this value, and the host's stream and end-request calls
     * branch on it.
     */
    public static final int STATE_PREPARE = 1;
    /**
     * Punishment phase; from here the timer end and cancelPk only cancel the host's stream mix,
     * with 2 as the last argument.
     */
    public static final int STATE_PLAYING = 2;
    /**
     * Server clock minus device clock in ms. It is added to System.currentTimeMillis so that
     * server deadlines are compared in server time.
     */
    long timeOffset;
    Callback callback;
    SVGAParser svgaParser;
    /**
     * Countdown for the current phase; onPkEnd replaces it, and onDestroyView cancels it so its
     * ticks stop writing to tvTime.
     */
    private PKTimer pkTimer;
    TextView tvTime;
    TextView tvSelfAnchor;
    TextView tvPeerAnchor;
    TextView tvLiverReady;
    RelativeLayout rlGotoLiveRoom;
    RelativeLayout rlProcessRoot;
    RelativeLayout rlRoot;
    RelativeLayout rlPkReady;
    CircleImageView ivPeerAvatar;
    ProgressBar pkProgress;
    SVGAImageView pkSvga;
    PKAvatarView rankAvatarViewLeft, rankAvatarViewRight;
    View viewMask;
    ImageView ivPkType;
    ImageView ivPkRule;
    /**
     * Empty until initData reads the arguments; winnerUid is compared against liverId to pick the
     * side that gets the win animation.
     */
    String liverId = "", peerId = "";
    /**
     * isLiver picks between the host's stream calls and the viewer's go-to-room button,
     * isPlayTimeAnim adds the ready countdown, and isPlayStartAnim adds the start animation before
     * the rule icon slides in.
     */
    boolean isLiver, isPlayStartAnim, isPlayTimeAnim;
    /**
     * The side leading or winning: bindPkData sets it from the scores, and the server's suid then
     * overwrites it on a punishment join or a status change.
     */
    String winnerUid;
    /**
     * A single shared instance, so the 10 s close posted by a finished timer can be removed again
     * by onPkEnd and dismiss.
     */
    CloseRunnable closeRunnable = new CloseRunnable();
    SimpleWebpView processWebpView;
    SimpleWebpView webpLeftResult;
    SimpleWebpView webpRightResult;
    /**
     * The peer's room from the loaded PK data; the go-to-room click does nothing until this is
     * set.
     */
    LiveModel peerLiveModel;
    int pkState = STATE_PREPARE;
    /**
     * Set when a status change reports interrupt == 1, so the delayed close after the result
     * animation skips dismiss.
     */
    boolean pkEnded = false;

    /**
     * The values go into the arguments rather than fields, so initData can read them back when the
     * system recreates the fragment.
     */
    public static PKControlFragment newInstance(String liverId, String peerId, boolean isLiver, boolean isStartAnim, boolean isTimeAnim) {
        Bundle b = new Bundle();
        PKControlFragment pkAnchorList = new PKControlFragment();
        b.putString("liverId", liverId);
        b.putString("peerId", peerId);
        b.putBoolean("isLiver", isLiver);
        b.putBoolean("isPlayStartAnim", isStartAnim);
        b.putBoolean("isPlayTimeAnim", isTimeAnim);
        pkAnchorList.setArguments(b);
        return pkAnchorList;
    }

    @Override
    protected void observeLiveData() {
        // Each emission starts a new countdown toward the server deadline. A null bean, a zero
        // timeout, or 3 s or less left closes the overlay instead.
        viewModel.pkValueLiveData.observe(this, pkValueBean -> {
            if (pkValueBean != null) {
                if (pkValueBean.getTimeout() == 0) {
                    dismiss();
                } else {
                    // getTimeout is a deadline in seconds; e.g. timeout 1000, device clock 999 000
                    // ms and offset 500 leave 1 000 000 − 999 500 = 500 ms, so the overlay is
                    // dismissed.
                    long time = pkValueBean.getTimeout() * 1000L - (System.currentTimeMillis() + timeOffset);
                    if (time <= 3000L) {
                        dismiss();
                    } else {
                        // The root is made visible only here, once data with more than 3 s left
                        // has arrived.
                        rlRoot.setVisibility(View.VISIBLE);
                        pkTimer = new PKTimer(time, 1000L);
                        pkTimer.start();
                        // This sets winnerUid from the scores, and the punishment branch below
                        // overwrites it with the server's suid.
                        PKControlFragment.this.bindPkData(pkValueBean.getThisUidData(), pkValueBean.getOtherUidData());
                        peerLiveModel = pkValueBean.getOtherUidLiveRoom();
                        ImageLoader.with(getContext()).load(peerLiveModel.getHost().getAvatar()).into(ivPeerAvatar);
                        // Joining during punishment: pkState goes straight to STATE_PLAYING and
                        // both result badges play at once, without playResultAnim's 5 s delay or
                        // its stream cancel. The winning side's avatar gets a null callback when
                        // it has a top uid.
                        if (pkValueBean.isOnPunishment()) {
                            winnerUid = pkValueBean.getSuid();
                            pkState = STATE_PLAYING;
                            ivPkType.setImageResource(R.drawable.pk_icon_state_punishment);
                            // The left (own) side wins only when suid equals liverId; any other
                            // suid, null included, shows the right side as the winner.
                            if (liverId.equals(winnerUid)) {
                                webpLeftResult.loadRes(R.drawable.pk_amin_win);
                                webpRightResult.loadRes(R.drawable.pk_amin_failure);
                                webpLeftResult.setAutoPlay(true);
                                webpRightResult.setAutoPlay(true);
                                if (rankAvatarViewLeft.getTopUid() != null) rankAvatarViewLeft.setAvatarCallback(null);
                            } else {
                                webpLeftResult.loadRes(R.drawable.pk_amin_failure);
                                webpRightResult.loadRes(R.drawable.pk_amin_win);
                                webpLeftResult.setAutoPlay(true);
                                webpRightResult.setAutoPlay(true);
                                if (rankAvatarViewRight.getTopUid() != null) rankAvatarViewRight.setAvatarCallback(null);
                            }
                        } else {
                            ivPkType.setImageResource(R.drawable.pk_icon_state_pk);
                        }
                    }
                }
            } else {
                dismiss();
            }
        });
    }

    @Override
    protected int requestLayoutId() {
        // This runs on each layout request, before inflation, so Fresco is set up before the views
        // in pk_view are created.
        Fresco.initialize(mContext);
        return R.layout.pk_view;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle arguments) {
        if (arguments != null) {
            liverId = arguments.getString("liverId");
            peerId = arguments.getString("peerId", "");
            isLiver = arguments.getBoolean("isLiver");
            isPlayStartAnim = arguments.getBoolean("isPlayStartAnim");
            isPlayTimeAnim = arguments.getBoolean("isPlayTimeAnim");
        }
    }

    @Override
    protected void initView(View rootView) {
        tvTime = rootView.findViewById(R.id.tvTime);
        tvSelfAnchor = rootView.findViewById(R.id.tvSelfAnchor);
        tvPeerAnchor = rootView.findViewById(R.id.tvPeerAnchor);
        rlGotoLiveRoom = rootView.findViewById(R.id.rlGotoLiveRoom);
        ivPeerAvatar = rootView.findViewById(R.id.ivPeerAvatar);
        pkProgress = rootView.findViewById(R.id.pkProgress);
        pkSvga = rootView.findViewById(R.id.pkSvga);
        rlProcessRoot = rootView.findViewById(R.id.rlProcessRoot);
        rankAvatarViewLeft = rootView.findViewById(R.id.rankAvatarViewLeft);
        rankAvatarViewRight = rootView.findViewById(R.id.rankAvatarViewRight);
        viewMask = rootView.findViewById(R.id.viewMask);

        processWebpView = rootView.findViewById(R.id.processWebpView);
        webpLeftResult = rootView.findViewById(R.id.webpLeftResult);
        webpRightResult = rootView.findViewById(R.id.webpRightResult);
        tvLiverReady = rootView.findViewById(R.id.tvLiverReady);
        rlPkReady = rootView.findViewById(R.id.rlPkReady);

        rlRoot = rootView.findViewById(R.id.rlRoot);
        ivPkType = rootView.findViewById(R.id.ivPKType);
        ivPkRule = rootView.findViewById(R.id.ivPkRule);

        // The avatar area is half the screen wide and 4/3 of that tall; e.g. a 1080 px screen
        // gives 540 by 720 px. The margins below are measured from that height.
        int screenW = ScreenUtils.getScreenW(mContext) / 2;
        int pkAvatarWidth = screenW;
        int pkAvatarHeight = (int) (pkAvatarWidth * 1.3333334f);


        // Viewers get the go-to-room button, 72 dp below the area height and 20 px right of the
        // screen middle; the host does not see it.
        if (isLiver) {
            rlGotoLiveRoom.setVisibility(View.GONE);
        } else {
            rlGotoLiveRoom.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rlparam = (RelativeLayout.LayoutParams) rlGotoLiveRoom.getLayoutParams();
            rlparam.topMargin = pkAvatarHeight + ScreenUtils.dip2px(mContext, 72);

            rlparam.leftMargin = pkAvatarWidth + 20;
            rlGotoLiveRoom.setLayoutParams(rlparam);
        }


        // The score bar sits 110 dp plus the area height from the top.
        RelativeLayout.LayoutParams laParam = (RelativeLayout.LayoutParams) rlProcessRoot.getLayoutParams();
        laParam.topMargin = ScreenUtils.dip2px(mContext, 110) + pkAvatarHeight;
        rlProcessRoot.setLayoutParams(laParam);


        // The result badges are 80 dp squares whose bottom edge lands 100 dp below the area
        // height, because topMargin = 100 dp + height − 80 dp. The left badge keeps the left edge
        // and the right badge is aligned to the parent's right.
        int webpResultSize = ScreenUtils.dip2px(mContext, 80);
        RelativeLayout.LayoutParams leftResultParam = new RelativeLayout.LayoutParams(
                webpResultSize, webpResultSize);
        leftResultParam.topMargin = ScreenUtils.dip2px(mContext, 100) + pkAvatarHeight - webpResultSize;
        webpLeftResult.setLayoutParams(leftResultParam);

        RelativeLayout.LayoutParams rightResultParam = new RelativeLayout.LayoutParams(
                webpResultSize, webpResultSize);
        rightResultParam.topMargin = pkAvatarHeight + ScreenUtils.dip2px(mContext, 100) - webpResultSize;
        rightResultParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        webpRightResult.setLayoutParams(rightResultParam);

        rankAvatarViewLeft.setCallBack(this);
        rankAvatarViewRight.setCallBack(this);

        rlGotoLiveRoom.setOnClickListener(this);
        ivPkRule.setOnClickListener(this);

        processWebpView.loadRes(R.drawable.pk_amin_plan);
        processWebpView.setAutoPlay(true);

        // The parser is created lazily in three places, so whichever of them runs first creates
        // it.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }

        // With the time animation, the host gets a mask, ready text and a countdown SVGA, and only
        // then the start animation. Viewers get the ready layer until hidePkReadyLayer hides it.
        if (isPlayTimeAnim) {
            if (isLiver) {
                rlPkReady.setVisibility(View.GONE);
                viewMask.setVisibility(View.VISIBLE);
                tvLiverReady.setVisibility(View.VISIBLE);
                playSvga(pkSvga, "svga/pk_amin_countdown.svga", new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        viewMask.setVisibility(View.GONE);
                        tvLiverReady.setVisibility(View.GONE);
                        startPkAnimation();
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            } else {
                LogUtil.debug("show rlPkViewerReady 1");
                rlPkReady.setVisibility(View.VISIBLE);
            }
        } else {
            startPkAnimation();
        }
    }

    /**
     * The only way to hide the viewers' ready layer that initView shows.
     */
    public void hidePkReadyLayer() {
        LogUtil.debug("show rlPkViewerReady 2");
        rlPkReady.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Server time is fetched before the PK data is loaded, so the remaining-time maths in
        // observeLiveData already has the offset. On failure the data is still loaded, with an
        // offset of 0.
        ReposityManager.getInstance().getRepository(RoomReposity.class).getSanguoTime().subscribe(res -> {
            // res.message holds server time in ms as text; e.g. server 1 000 500 against device 1
            // 000 000 gives an offset of +500.
            timeOffset = Long.valueOf(res.message) - System.currentTimeMillis();
            viewModel.loadGrabTopUid(liverId);
        }, e -> {
            ThrowableExtension.printStackTrace(e);
            viewModel.loadGrabTopUid(liverId);
        });
    }

    @Override
    public void onDestroyView() {
        if (pkTimer != null) {
            pkTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onPkAvatarClick(PKAvatarBean pkAvatarBean) {
        // Clicks on avatars with a null bean or a uid of 0 are ignored.
        if (pkAvatarBean != null && pkAvatarBean.getUid() != 0 && callback != null) {
            callback.onAvatarClick(pkAvatarBean);
        }
    }

    /**
     * Sets the bar, both score labels, the provisional winner and each side's top uid. Equal
     * scores, 0 against 0 included, give 50 and never reach the division.
     */
    public void bindPkData(PKUidDataBean leftData, PKUidDataBean rightData) {
        double leftValue = leftData.getAll_shell();
        double rightValue = rightData.getAll_shell();
        if (leftValue - rightValue == 0) {
            setProgressValue(50);
        } else {
            // The left side's share in percent, truncated; e.g. 30 against 10 gives 100 × 30 / 40
            // = 75.
            int progress = (int) (100 * leftValue / (leftValue + rightValue));
            // Only exactly 100 and 0 are nudged, to 98 and 2, so neither side fills the whole bar;
            // 99 and 1 pass unchanged.
            if (progress == 100) {
                progress -= 2;
            }
            if (progress == 0) {
                progress += 2;
            }
            setProgressValue(progress);
        }
        // Scores are truncated to int for display.
        tvSelfAnchor.setText("我方 " + (int) leftValue);
        tvPeerAnchor.setText((int) rightValue + " 对方");

        // A tie sets peerId.
        if (leftValue > rightValue) {
            winnerUid = liverId;
        } else {
            winnerUid = peerId;
        }

        // playResultAnim later checks these top uids to decide whether to wait for the avatar's
        // finish before closing.
        rankAvatarViewLeft.setTopUid(leftData.getTopUid(), true);
        rankAvatarViewRight.setTopUid(rightData.getTopUid(), false);
    }

    /**
     * Moves the animated icon to the bar's fill edge: margin = bar width × progress / 100 − 14 dp;
     * e.g. a 600 px bar at 75 gives 450 px minus 14 dp.
     */
    private void setProgressValue(int progress) {
        if (pkProgress != null) {
            pkProgress.setProgress(progress);
            RelativeLayout.LayoutParams viewParam = (RelativeLayout.LayoutParams) processWebpView.getLayoutParams();
            int progressWidth = pkProgress.getWidth();
            float processIconMarginLeft = progressWidth * progress * 0.01f - ScreenUtils.dip2px(getContext(), 14);
            LogUtil.debug("setProcessIcon-->" + processIconMarginLeft + " -- " + progressWidth);
            viewParam.setMargins((int) processIconMarginLeft, 0, 0, 0);
            viewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            processWebpView.setLayoutParams(viewParam);
        }
    }

    /**
     * Without a callback, the close, avatar clicks and peer-room entry are not reported to the
     * host.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The host gets a toast instead of leaving; a viewer enters the peer room only once the PK
        // data has set peerLiveModel.
        if (v == rlGotoLiveRoom) {
            if (isLiver) {
                ToastUtil.show(AppCache.getContext(), "主播不能进入对方直播间哦~");
            } else if (callback != null && peerLiveModel != null) {
                callback.onEnterPeerRoom(peerLiveModel);
            }
        } else if (v == ivPkRule) {
            // 打开PK规则
            WebTransportModel webTransportModel = new WebTransportModel();
            // The rule page opens through the web route, with its URL and title carried in a
            // serializable model under the key web_url_model.
            webTransportModel.setUrl(WebUrlConfig.INSTANCE.getPK_RULE());
            webTransportModel.setTitle("PK行为规范");
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel);
            PRouter.navigatePostcard(getActivity(), postcard);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Takes the final scores only while the round is still preparing or the fragment is resumed.
     * It maps the two shell entries to left and right against liverId, rebinds the bar, cancels a
     * pending timed close, enters STATE_PLAYING and restarts the timer for the punishment
     * deadline.
     */
    public void onPkEnd(ServicePkEndBean bean) {
        // 设置pk资源
        if (isPreparing() || isResumed()) {
            final ServicePkEndBean.DataBean.ShellOneBean leftResult = bean.getData().getShellOne();
            final ServicePkEndBean.DataBean.ShellTwoBean rightResult = bean.getData().getShellTwo();
            final PKUidDataBean pkLeftBean = new PKUidDataBean();
            final PKUidDataBean pkRightBean = new PKUidDataBean();

            // The uid is joined to an empty string so it can be compared with liverId as text; if
            // shell one is not the liver, the two entries swap sides.
            if (("" + leftResult.getUid()).equals(liverId)) {
                pkLeftBean.setAll_shell(leftResult.getShell());
                pkLeftBean.setOther_uid(rightResult.getUid());
                pkLeftBean.setUid(leftResult.getUid());

                pkRightBean.setAll_shell(rightResult.getShell());
                pkRightBean.setOther_uid(leftResult.getUid());
                pkRightBean.setUid(rightResult.getUid());
            } else {
                pkLeftBean.setAll_shell(rightResult.getShell());
                pkLeftBean.setOther_uid(leftResult.getUid());
                pkLeftBean.setUid(rightResult.getUid());

                pkRightBean.setAll_shell(leftResult.getShell());
                pkRightBean.setOther_uid(rightResult.getUid());
                pkRightBean.setUid(leftResult.getUid());
            }

            bindPkData(pkLeftBean, pkRightBean);
            // Removes a close posted when the scoring timer finished earlier, so a PK end that
            // arrives afterwards keeps the overlay open.
            MainThreadHelper.removeCallbacks(closeRunnable);

            pkState = STATE_PLAYING;
            // This has no 3 s check, so a deadline already passed gives zero or less, and
            // CountDownTimer then finishes at once and posts the 10 s close.
            long time = bean.getData().getTimeout() * 1000L - (System.currentTimeMillis() + timeOffset);
            if (pkTimer != null) {
                pkTimer.cancel();
            }
            ivPkType.setImageResource(R.drawable.pk_icon_state_punishment);
            pkTimer = new PKTimer(time, 1000L);
            pkTimer.start();
        }
    }

    /**
     * Decodes an asset SVGA and plays it once, cleared on stop. Decode errors are ignored, so the
     * callback is then never called.
     */
    private void playSvga(SVGAImageView view, String name, SVGACallback callback) {
        svgaParser.decodeFromAssets(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                view.setLoops(1);
                view.setClearsAfterStop(true);
                view.setImageDrawable(drawable);
                view.startAnimation();
                view.setCallback(callback);
            }
        });
    }

    /**
     * Shows the win and failure badges and, for a host still preparing, cancels the mix with 1.
     * After 5 s it closes: at once if the winning side has no top uid, otherwise when that side's
     * avatar reports finish. Every path goes through finishIfNotEnded.
     */
    private void playResultAnim(boolean isSelfWIn) {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        if (isSelfWIn) {
            webpLeftResult.loadRes(R.drawable.pk_amin_win);
            webpRightResult.loadRes(R.drawable.pk_amin_failure);
        } else {
            webpLeftResult.loadRes(R.drawable.pk_amin_failure);
            webpRightResult.loadRes(R.drawable.pk_amin_win);
        }

        // 主播在PK阶段结束时取消混流
        if (isLiver && isPreparing()) {
            ReposityManager.getInstance()
                    .getRepository(RoomReposity.class)
                    .mixpkstream("cancel", liverId, peerId, 1)
                    .subscribe();
        }

        webpLeftResult.setAutoPlay(true);
        webpRightResult.setAutoPlay(true);
        // This is a new anonymous Runnable rather than closeRunnable, so dismiss's removeCallbacks
        // does not cancel it.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSelfWIn) {
                    if (rankAvatarViewLeft.getTopUid() != null) {
                        rankAvatarViewLeft.setAvatarCallback(new AvatarView.Callback() {
                            @Override
                            public void onFinish() {
                                finishIfNotEnded();
                            }
                        });
                    } else {
                        finishIfNotEnded();
                    }
                } else {
                    if (rankAvatarViewRight.getTopUid() != null) {
                        rankAvatarViewRight.setAvatarCallback(new AvatarView.Callback() {
                            @Override
                            public void onFinish() {
                                finishIfNotEnded();
                            }
                        });
                    } else {
                        finishIfNotEnded();
                    }
                }
            }
        }, 5000L);
    }

    /**
     * Result-animation closes are skipped once an interrupted status has set pkEnded.
     */
    private void finishIfNotEnded() {
        if (!pkEnded) {
            dismiss();
        }
    }

    /**
     * Without the start animation the rule icon slides in at once. Otherwise it slides after
     * pk_start.svga finishes, and a decode error leaves it where it is.
     */
    private void startPkAnimation() {
        if (!isPlayStartAnim) {
            animateRuleIcon();
        } else {
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            svgaParser.decodeFromAssets("svga/pk_start.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                }

                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    pkSvga.setLoops(1);
                    pkSvga.setClearsAfterStop(true);
                    pkSvga.setImageDrawable(drawable);
                    pkSvga.startAnimation();
                    pkSvga.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            // 动画序列播放完毕
                            animateRuleIcon();
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                }
            });
        }
    }

    private void animateRuleIcon() {
        // Animates translationX from its current value to 0 over 600 ms; if it is already 0,
        // nothing visible moves.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivPkRule, "translationX", ivPkRule.getTranslationX(), 0);
        objectAnimator.setDuration(600);
        objectAnimator.start();
    }

    /**
     * A null suid closes at once. Otherwise suid becomes winnerUid; status 1 plays the result for
     * whichever side matches liverId, and any other status closes, after a host has cancelled the
     * mix with 2. interrupt == 1 sets pkEnded first, so the delayed close is then skipped.
     */
    public void onPkStatusChanged(String suid, int status, int interrupt) {
        if (suid == null) {
            dismiss();
        } else {
            this.winnerUid = suid;
            if (interrupt == 1) {
                pkEnded = true;
            }
            if (status == 1) {
                if (liverId.equals(suid)) {
                    playResultAnim(true);
                } else {
                    playResultAnim(false);
                }
            } else {
                if (isLiver) {
                    ReposityManager.getInstance().getRepository(RoomReposity.class).mixpkstream("cancel", liverId, peerId, 2).subscribe();
                }
                dismiss();
            }
        }
    }

    public boolean isPreparing() {
        return pkState == STATE_PREPARE;
    }

    /**
     * A host that is still preparing cancels the mix with 1 and sends endPKRequest with its own
     * uid, "0" and peerId. A host past that stage only cancels the mix with 2. Neither host path
     * dismisses here; viewers just close.
     */
    public void cancelPk() {
        if (isLiver) {
            if (isPreparing()) {
                ReposityManager.getInstance()
                        .getRepository(RoomReposity.class)
                        .mixpkstream("cancel", liverId, peerId, 1)
                        .subscribe();
                ReposityManager.getInstance()
                        .getRepository(RoomReposity.class)
                        .endPKRequest(
                                UserInfoManager.INSTANCE.getUserInfo().getUid(),
                                "0",
                                peerId)
                        .subscribe();
            } else {
                ReposityManager.getInstance()
                        .getRepository(RoomReposity.class)
                        .mixpkstream("cancel", liverId, peerId, 2)
                        .subscribe();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Does nothing unless resumed. It drops any pending timed close, hides the root, removes the
     * fragment registered under the tag with commitAllowingStateLoss, then calls onClose.
     */
    public void dismiss() {
        if (isResumed()) {
            MainThreadHelper.removeCallbacks(closeRunnable);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                if (rlRoot != null) rlRoot.setVisibility(View.GONE);
                Fragment loadingTag = fragmentManager.findFragmentByTag("pkControlFragment");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(loadingTag);
                fragmentTransaction.commitAllowingStateLoss();
            }
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    /**
     * Whichever of bindPkData's leader and the server's suid was set last.
     */
    public String getWinnerUid() {
        return winnerUid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A named class, so the one instance in closeRunnable can be removed by identity.
     */
    class CloseRunnable implements Runnable {

        @Override
        public void run() {
            dismiss();
        }

    }

    private class PKTimer extends CountDownTimer {

        private PKTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, truncated; e.g. 65 900 ms gives 65 s, formatted by
            // secToMinutesSeconds.
            tvTime.setText(Utility.secToMinutesSeconds(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // 时间结束
            if (isLiver) {
                if (isPreparing()) {
                    ReposityManager.getInstance()
                            .getRepository(RoomReposity.class)
                            .endPKRequest(
                                    UserInfoManager.INSTANCE.getUserInfo().getUid(),
                                    "1",
                                    "")
                            .subscribe();
                } else {
                    ReposityManager.getInstance()
                            .getRepository(RoomReposity.class)
                            .mixpkstream("cancel", liverId, peerId, 2)
                            .subscribe();
                }
            }
            MainThreadHelper.postDelayed(closeRunnable, 10000L);
        }
    }

    /**
     * The host's hooks: onClose after dismiss, onEnterPeerRoom from the viewer button, and
     * onAvatarClick for avatars with a nonzero uid.
     */
    public interface Callback {
        void onClose();

        void onEnterPeerRoom(LiveModel liveModel);

        void onAvatarClick(PKAvatarBean avatarBean);
    }
}
