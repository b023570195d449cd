/*
 * Runs the anchor's side of a live broadcast: camera preview with a beauty overlay, a prepare
 * fragment that starts pushing, and a room fragment shown in a pager once the chat room is ready.
 * The callbacks onPushUrl and onStartLive deliver the push URL and the live model;
 * RoomMsgListener.onError then marks the live started, and loadLiveRoom fills the room page from
 * the stored liveModel. Link-mic requests come from the presenter through RoomViewImpl, pass
 * through view-model live data, and end in a prompt and the small video view. PK invites arrive
 * through TCPKMessageMgr; startPK and setupPKVideo switch to a mixed stream showing the peer's
 * video, and endPK reverses them. exitLive is the exit used by the back key, the close button and
 * the notice dialogs, and it branches on isLiveStarted.
 */
package com.galmeto.live.room.LiverActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MixpkstreamBean;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.effects.CameraActivity;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.dialog.AnchorLivingEndDialog;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.RecevLinkDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.LiverActivityInterface;
import com.galmeto.live.room.pk.ReceivePKDialogFragment;
import com.galmeto.live.room.pk.StartPKDialogFragment;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.TCVideoView;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

@Route(path = "/liveroom/LiverLiveRoomActivity")
@NBSInstrumented
public class LiverLiveRoomActivity extends CameraActivity<LiveRoomViewModel> implements TCPKMessageMgr.TCPKListener, LivePrepareFragment.PushListener, LiverActivityInterface {
    private ImageView coverImage;
    /**
     * Required by the route and filled from the "roomId" intent extra during injection in
     * setViewData. It serves as the chat room id, the presenter's room id and the PK room id, and
     * loadLiveRoom also parses it as an int.
     */
    @Autowired(name = "roomId", required = true)
    @JvmField
    String roomId;
    LivePrepareFragment prepareFragment; // 直播准备的界面
    LiverLiveRoomFragment liverFragment;//直播间的界面
    /**
     * Set by onStartLive, so it is null until then and again after onDestroy. onError,
     * onGroupDeleted and onLiveEnded check it for null before using it.
     */
    public LiveModel liveModel;
    /**
     * The description passed to onStartLive, forwarded to getEntenModel when the room page loads.
     */
    public String liveExtra;

    private ImageView closeLinkMacImage;
    private TCVideoView smallVideoView;
    /**
     * The PK peer's player view. setupPKVideo creates a new one, and endPK destroys and removes
     * it.
     */
    TCVideoView pkVideoView;
    private View roomContainer;
    /**
     * Becomes true only on the chat room success path in onError. exitLive uses it to decide
     * between a full teardown and a plain finish.
     */
    public boolean isLiveStarted = false;
    /** When the live started (the room group was made), for the summary's live time. */
    private long liveStartTime;
    RelativeLayout videoRootLayout;
    RelativeLayout beautyRootLayout;
    LinearLayout bigVideoLayout;
    TCPKMessageMgr pkMessageMgr;
    /**
     * Kept so that isPKInProgress and onPkEnd can tell whether the incoming-invite dialog is on
     * screen.
     */
    ReceivePKDialogFragment receivePKDialog;
    public NBSTraceUnit traceUnit;
    // uids whose link requests are rejected without asking again
    private Set<String> blacklistedUids = new HashSet<>();

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Last step of the link-mic flow that RoomViewImpl.sendMessage starts: the small view is
        // shown, the URL is handed to the presenter as the link parameter, and then it is played
        // into the small view.
        viewModel.smallPlayUrlLiveData.observe(this, event -> {
            PushUrlModel streamModel = event;
            String playUrl = streamModel.getPlayUrl();
            showSmallVideoView();
            presenter.setLinkMicParam(playUrl);
            presenter.playViewerStream(playUrl, smallVideoView);
        });
        // Answer to RoomViewImpl.sendLinkRequest, which loads the requester's profile; the profile
        // then drives the accept or reject prompt in onLinkRequest.
        viewModel.userInfoLiveData.observe(this, event -> {
            UinfoModelWrap resp = event;
            onLinkRequest(resp);
        });
        // Fired after onError handles code 10021 by destroying the room. It repeats the
        // sendComment call that onStartLive makes.
        viewModel.destroyResultLiveData.observe(this, event -> {
            String resp = event;
            presenter.sendComment(roomId, UserInfoManager.INSTANCE.getUserId() + "");
        });
    }

    /**
     * Callbacks from RoomActivityPresenter about link-mic and push state. The toasts and the
     * rejection UI go through MainThreadHelper.post, while onLinkEnded changes the views directly.
     */
    private class RoomViewImpl extends NewChatRoomViewImpl {
        @Override
        public void sendLinkRequest(String pusher) {
            viewModel.loadUserInfo(pusher);
        }

        @Override
        public void onLinkIdle() {
        }

        @Override
        public void onLinkStarted() {
            showVideoRoot();
        }

        /**
         * Resets the link UI: the small view and the close-link button are hidden, and the main
         * video root is kept visible.
         */
        @Override
        public void onLinkRejected() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    smallVideoView.setVisibility(View.GONE);
                    showVideoRoot();
                    hideLinkButton();
                Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onLiveEndedToast() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_endlive_stop2), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onLinkEnded() {
            smallVideoView.setVisibility(View.GONE);
            hideLinkButton();
        }

        @Override
        public void showToast(String msg) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onPushError() {
            showPushErrorDialog();
        }

        @Override
        public void onLinkPaused() {
        }

        /**
         * Asks the view model for the current user's small play URL together with the given
         * message; the result comes back through smallPlayUrlLiveData.
         */
        @Override
        public void sendMessage(String message) {
            viewModel.loadSmallPlayUrl(UserInfoManager.INSTANCE.getUserId() + "", message);
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_liver_live_room;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        roomContainer = findViewById(R.id.room_container);
        fragmentPager = (ViewPager) findViewById(R.id.viewPagerRoom);
        coverImage = (ImageView) findViewById(R.id.iv_cover);

        beautyRootLayout = (RelativeLayout) findViewById(R.id.rlSTBeautyRoot);
        smallVideoView = (TCVideoView) findViewById(R.id.small_video_view);
        closeLinkMacImage = (ImageView) findViewById(R.id.ivCloseLinkMac);
        videoRootLayout = (RelativeLayout) findViewById(R.id.rlVideoRoot);
        bigVideoLayout = (LinearLayout) findViewById(R.id.ll_big_video);

        // The prepare fragment is declared in the layout, so it already exists here. The room
        // fragment is created later in setViewData and is added to the pager only by loadLiveRoom.
        prepareFragment = (LivePrepareFragment) getSupportFragmentManager().findFragmentById(R.id.fmPrepareFragment);
        fragmentPager.setAdapter(fragmentAdapter);

        closeButton = (Button) findViewById(R.id.btn_Close);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);
        closeLinkMacImage.setOnClickListener(this);
        beautyRootLayout.setOnClickListener(this);
        // Requests fine location with a null callback, so nothing here waits on the result.
        new PermissionHelper(this).request(android.Manifest.permission.ACCESS_FINE_LOCATION, null);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Camera setup runs before the base class sets its view data.
        super.initCamera(savedInstanceState);
        super.setViewData(savedInstanceState);
        // Injection must come first: every line after it reads roomId, which is still null before
        // this call.
        ARouter.getInstance().inject(this);
        mChatRoomId = roomId;
        pkMessageMgr = TCPKMessageMgr.getInstance();
        // Created now, but placed in the pager only after loadLiveRoom succeeds.
        liverFragment = (LiverLiveRoomFragment) LiverLiveRoomFragment.openPrivateChat(roomId);
        prepareFragment.setAvRoomId(roomId);
        // Chat room events for this room go to RoomMsgListener; its onError is where the live is
        // marked started.
        chatRoomMgr.registerListener(new RoomMsgListener(), roomId);
        noticeDialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {
            }

            // noticeDialog only offers confirm for push errors and system closure, and confirming
            // tears down without asking again.
            @Override
            public void onPositiveClick() {
                exitLive(true);
            }
        });
        // The presenter drives pushing, link mic and PK playback. It starts in the non-PK pusher
        // configuration, which endPK restores later.
        presenter = new RoomActivityPresenter(this, new RoomViewImpl(), chatRoomMgr, roomId, 0);
        presenter.configMainPusher(false);
        // Registered on the shared PK manager; onDestroy sets the listener back to null.
        pkMessageMgr.setListener(this);
    }

    //判断当前是否进行中
    private boolean isPKInProgress() {
        // && binds tighter than ||, so this is true if the start dialog is resumed, or the receive
        // dialog is resumed, or the added room fragment reports a PK on screen. Each null check
        // guards only its own alternative.
        return startPKDialog != null && startPKDialog.isResumed()
                || receivePKDialog != null && receivePKDialog.isResumed() ||
                liverFragment != null && liverFragment.isAdded() && liverFragment.isPKShowing();
    }

    @Override
    public void onPkInvited(String peerChatId, String username, String avatar, String ringId) {
        // While busy, the invite is refused on both channels: the server is told through
        // receivePKRequest and the peer gets a reject message. No dialog is shown.
        if (isPKInProgress()) {
            ReposityManager.getInstance().getRepository(RoomReposity.class).receivePKRequest(peerChatId, UserInfoManager.INSTANCE.getUserId() + "", 2, 0).subscribe();
            pkMessageMgr.sendPlayReject(peerChatId, "对方当前正在PK中");
        } else {
            // Each invite gets a fresh dialog that replaces the stored one, and accepting it
            // starts the PK with that invite's ring id.
            receivePKDialog = new ReceivePKDialogFragment();
            receivePKDialog.setCallBack(new ReceivePKDialogFragment.CallBack() {
                @Override
                public void onAccept() {
                    startPK(ringId, peerChatId, true, true);
                }
            });
            receivePKDialog.setRequestInfo(peerChatId, username, avatar);
            receivePKDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onPkAccepted(String peerChatId, String ringId) {
        // Our invite was accepted, so the waiting dialog is closed if it is still resumed, and the
        // PK then starts on this side too.
        if (startPKDialog != null && startPKDialog.isResumed()) {
            startPKDialog.dismiss();
        }
        startPK(ringId, peerChatId, true, true);
    }

    /**
     * Switches the room fragment, the PK mode and the main pusher to PK first, then asks the
     * server to mix the two streams. Only a response with code 0 brings up the peer video. A
     * non-zero code or an error toasts, clears the PK display with updatePK(null, 0, 0) and asks
     * the server to end the PK.
     */
    private void startPK(String ringId, String peerChatId, boolean isPK, boolean isRequester) {
        liverFragment.updateFootTab(2);
        liverFragment.startPK(roomId, peerChatId, true, isPK, isRequester, null);

        setPkMode(1);

        presenter.configMainPusher(true);
        ReposityManager.getInstance().getRepository(RoomReposity.class).mixpkstream("start", roomId, peerChatId, 1).subscribe(objects -> {
            // Element 1 of the response list holds the JSON body that is parsed into
            // MixpkstreamBean.
            MixpkstreamBean bean = JsonUtil.fromJson(objects.get(1).toString(), MixpkstreamBean.class);
            if (bean.getCode() == 0) {
                LogUtil.log("混流成功");
                setupPKVideo(ringId);
            } else {
                ToastUtil.show(AppCache.getContext(), "混流失败 " + bean.getMessage());
                liverFragment.updatePK(null, 0, 0);
                ReposityManager.getInstance().getRepository(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "0", peerChatId).subscribe();
            }
        }, throwable -> {
            ToastUtil.show(AppCache.getContext(), throwable.getMessage());
            liverFragment.updatePK(null, 0, 0);
            ReposityManager.getInstance().getRepository(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "0", peerChatId).subscribe();
        });
    }


    /**
     * Gives both the own video root and the new peer view half the screen width and a 4:3 height,
     * 100 dp from the top. For example, a screen 1080 px wide gives w = 540 and h = (int)(540 ×
     * 4/3) = 720.
     */
    private void setupPKVideo(String ringId) {
        pkVideoView = new TCVideoView(this);
        pkVideoView.setBackgroundColor(0xffffff);
        int w = ScreenUtils.getScreenW(this) / 2;
        int h = (int) (w * (4.0f / 3));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.topMargin = ScreenUtils.dip2px(this, 100f);
        videoRootLayout.setLayoutParams(params);
        bigVideoLayout.removeView(pkVideoView);
        bigVideoLayout.addView(pkVideoView, params);
        // 拉取连麦流播放
        presenter.initPkPlayer(pkVideoView);
        // The player is set up on the view before the ring id's stream is played into it.
        presenter.playPkStream(pkVideoView, ringId);
    }

    /**
     * Undoes setupPKVideo and startPK. The peer view is destroyed and removed if one exists, PK
     * playback stops, and the video root fills its parent again. PK mode then goes back to 0 and
     * the pusher returns to its non-PK configuration.
     */
    @Override
    public void endPK() {
        if (pkVideoView != null) {
            pkVideoView.onDestroy();
            bigVideoLayout.removeView(pkVideoView);
        }
        presenter.stopPkPlay();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        videoRootLayout.setLayoutParams(params);

        setPkMode(0);
        presenter.configMainPusher(false);
    }

    @Override
    public void onElapsedUpdate(long elapsedSecs) {
    }

    /**
     * A server-side PK end, handed to the room fragment, which shows the result.
     */
    @Override
    public void onServicePkEnd(ServicePkEndBean pkEndInfo) {
        liverFragment.onPkEnded(pkEndInfo);
    }

    /**
     * A rejection only matters while our waiting dialog is resumed; otherwise it is ignored.
     */
    @Override
    public void onPkRejected(String toUser, String msg) {
        if (startPKDialog != null && startPKDialog.isResumed()) {
            ToastUtil.show(AppCache.getContext(), msg);
            startPKDialog.dismiss();
        }
    }

    /**
     * The peer withdrew its invite. This is handled only while the receive dialog is resumed.
     */
    @Override
    public void onPkEnd(String toUser) {
        if (receivePKDialog != null && receivePKDialog.isResumed()) {
            ToastUtil.show(AppCache.getContext(), "对方取消了PK请求");
            receivePKDialog.dismiss();
        }
    }

    /**
     * Kept so that onPkAccepted, onPkRejected and isPKInProgress can check and close the
     * outgoing-invite dialog.
     */
    StartPKDialogFragment startPKDialog;

    /**
     * Sends a PK invite to the chosen anchor, and a self-invite stops at the uid check. Otherwise
     * the server request must succeed before the waiting dialog opens and the IM invite goes out.
     * The peer gets a play URL built from the presenter's static push URL, with every "livepush"
     * substring replaced by "liveplay", so that URL must already be set by a push.
     */
    @Override
    public void sendPKRequest(PKLiveAnchorBean model) {
        //不能对自己发起PK
        if (model.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            ToastUtil.show(AppCache.getContext(), "不能对自己发起PK");
            return;
        }
        ReposityManager.getInstance().getRepository(RoomReposity.class).sendPKRequest(roomId, model.getUid())
                .subscribe(o -> {
                    startPKDialog = new StartPKDialogFragment();
                    startPKDialog.setAnchor(model);
                    startPKDialog.show(getSupportFragmentManager());
                    String pushUrl = RoomActivityPresenter.pushUrl;
                    String playUrl = pushUrl.replace("livepush", "liveplay");
                    TCPKMessageMgr.getInstance().sendPlayInvite(model.getUid(), playUrl);
                }, throwable -> ToastUtil.show(AppCache.getContext(), throwable.getMessage()));
    }

    /**
     * Skipped once the activity is finishing, so no dialog opens on a closing window.
     */
    private void showPushErrorDialog() {
        if (!isFinishing()) {
            noticeDialog.setTitleText("直播提示");
            noticeDialog.setContentText("推流异常，直播已结束！请更换一个稳定的网络环境再尝试开播！");
            noticeDialog.hideNegativeButton();
            noticeDialog.showDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // NBS instrumentation wraps the click handling, and the base class handles its own views
        // first.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        if (v == closeLinkMacImage) {
            closeLinkMac();
        } else if (v == beautyRootLayout) {//美颜
            onBeautyClose();
        } else if (v == closeButton) {
            // The close button goes through the confirmation path instead of tearing down at once.
            exitLive(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void hideLinkButton() {
        if (closeLinkMacImage != null) {
            closeLinkMacImage.setVisibility(View.GONE);
        }
    }

    public void showLinkButton() {
        // Shown only while the presenter reports an active link.
        if (closeLinkMacImage != null && presenter.isLinking()) {
            closeLinkMacImage.setVisibility(View.VISIBLE);
        }
    }

    public void showSmallVideoView() {
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                showLinkButton();
                smallVideoView.setVisibility(View.VISIBLE);
            }
        });
    }

    private class RoomMsgListener extends SimpleChatRoomImpl {

        @Override
        public void onError(int errCode, String errMsg) {
            // Codes 0 and 10025 both take the success path. Code 10021 destroys the room through
            // the view model, whose result is observed in observeLiveData. Code 6014 and every
            // other code only toast; for the others, the code and message are appended.
            if (errCode == 0 || errCode == 10025) {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // The live flag, the start time and the close button change inside the
                        // posted runnable, and then the room page loads from the stored model.
                        isLiveStarted = true;
                        liveStartTime = System.currentTimeMillis();
                        showCloseButton();
                        showCloseButton();
                        if (liveModel != null) {
                            // isSecret is read from the model before loadLiveRoom builds the room
                            // page.
                            isSecret = liveModel.isSecret();
                            loadLiveRoom(liveModel);
                        } else {//房間數據為空
                            ToastUtil.show(AppCache.getContext(), "房间数据为空");
                        }
                    }
                });
            } else if (errCode == 10021) {
                viewModel.destroyRoom();
            } else if (errCode == 6014) {
                MainThreadHelper.post(() -> ToastUtil.show(LiverLiveRoomActivity.this, "创建房间失败，请重新关闭应用后重试"));
            } else {
                MainThreadHelper.post(() -> ToastUtil.show(LiverLiveRoomActivity.this, "创建房间失败，请重新关闭应用后重试\n" + errCode + errMsg));
            }
        }

        @Override
        public void onGroupDeleted(String groupId, String userId) {
            LogUtil.log("收到群解散消息--》" + groupId + "----" + userId);
            // With no model yet, any deleted group counts as this room's. The system-closure
            // dialog appears only when the deleting user id is "admin".
            if (liveModel == null || groupId.equals(liveModel.getAvRoomId())) {
                if (userId.equals("admin")) {
                    noticeDialog.hideNegativeButton();
                    noticeDialog.setContentText("直播网络异常，被系统关闭了！请更换一个稳定的网络环境再尝试开播！");
                    noticeDialog.showDialog();
                }
            }
        }

        @Override
        public void onMessage(int notifyMode, TIMMessage message) {
            LiverLiveRoomActivity.this.onTimMessage(notifyMode, message);
        }

        @Override
        public void onUserMessage(int cmdType, String cmdParam, TIMUserProfile userProfile, String groupId) {//用户进入
            // Entry notices for other groups are dropped.
            if (groupId.equals(roomId)) {
                if (liverFragment != null) {
                    liverFragment.notifyUserEntered(cmdType, cmdParam, userProfile, groupId);
                }
            }
        }

        @Override
        public void onGroupCustomInfo(String msgData, String groupId) {
            if (liverFragment != null)
                liverFragment.notifyGiftSent(msgData, groupId);
        }

    }

    @Override
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    private void showVideoRoot() {
        videoRootLayout.setVisibility(View.VISIBLE);
    }

    private void hideVideoRoot() {
        videoRootLayout.setVisibility(View.INVISIBLE);
    }

    public void closeLinkMac() {
        presenter.stopLinkMic(true);
    }

    @Override
    public void onLinkResumed() {
        presenter.stopRoom();
        presenter.stopLinkMic(true);
    }

    /**
     * Before the live has started, this only finishes the activity. After it has started,
     * releaseNow true tears down and finishes at once, while false asks first; confirming shows
     * the end summary and tears down without calling finish here. Clearing isLiveStarted sends any
     * later call down the plain finish path.
     */
    @Override
    public void exitLive(boolean releaseNow) {
        if (isLiveStarted) {
            if (!releaseNow) {
                CustomDialog dialog = new CustomDialog(LiverLiveRoomActivity.this);
                dialog.setContentText("您的观众正在赶来的路上，请问您要结束直播吗？");
                dialog.setTitleText("退出直播");
                dialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        // The summary gets the audience count and the live's length.
                        AnchorLivingEndDialog.Companion.newInstance(liveModel,
                                liverFragment.refreshAudienceCount(),
                                Utility.secToTime((int) ((System.currentTimeMillis() - liveStartTime) / 1000)))
                                .show(getSupportFM());
                        // The room fragment's PK restart step runs before the presenter leaves the
                        // room, in the same order as the immediate path below.
                        liverFragment.restartPkIfNeeded();
                        presenter.exitRoom();
                        isLiveStarted = false;
                    }
                });
                dialog.showDialog();
            } else {
                liverFragment.restartPkIfNeeded();
                presenter.exitRoom();
                isLiveStarted = false;
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * With a model, an end model, a chronometer and a non-empty description, the immediate
     * teardown runs in a posted runnable. Otherwise the presenter leaves the room and the activity
     * finishes directly, leaving isLiveStarted unchanged.
     */
    @Override
    public void onLiveEnded(String des, EndLiveModel endModel, Chronometer chronometer) {
        if (liveModel != null && endModel != null && chronometer != null && !TextUtils.isEmpty(des)) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    exitLive(true);
                    finish();
                }
            });
        } else {
            presenter.exitRoom();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // Back is consumed by returning true, so the default finish is replaced by exitLive's
        // confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLive(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLiveInfo(LiveModel liveModel) {
    }

    @Override
    public void onLiveInfoUpdated(LiveModel liveModel) {
    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }

    @Override
    public boolean isSecret() {
        return isSecret;
    }

    @Override
    public void onStreamError() {
        showPushErrorDialog();
    }

    @Override
    public void onChatMessage(IMMessage message) {
        if (liverFragment != null) {
            liverFragment.onImMessageReceived(message);
        }
    }

    @Override
    public void onGroupMessage(IMMessage message, String fromGroupId) {
        // Only messages from the guild group reach the room fragment.
        if (fromGroupId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
            if (liverFragment != null) {
                liverFragment.onImMessageSent(message);
            }
        }
    }

    @Override
    public void onBigGroupMessage(IMMessage message, String fromGroupId) {
        // Only custom-info system elements from the configured big group are forwarded, with their
        // user data decoded as UTF-8. The cast expects every element from that group to be a
        // system element.
        if (fromGroupId.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            if (liverFragment != null) {
                TIMGroupSystemElem elem = (TIMGroupSystemElem) message.getTimElem();
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == elem.getSubtype()) {//自定义消息
                    try {
                        String jsonData = new String(elem.getUserData(), "UTF-8");
                        liverFragment.notifyPkStateChanged(jsonData, fromGroupId);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java runtime must support, so this catch is not
                        // reached in practice.
                        e.printStackTrace();
                    }
                }
            }
        } else if (fromGroupId.equals(GuildInfoManager.INSTANCE.getGroupId())) {

        }
    }

    /**
     * Makes the beauty overlay visible before the base class opens its panel; a click on the
     * overlay reaches onBeautyClose and hides it again.
     */
    public void showBeautyRoot() {
        beautyRootLayout.setVisibility(View.VISIBLE);
        showBeautyPanel();
    }

    public void hideBeautyRoot() {
        beautyRootLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        switchCamera();
    }

    @Override
    public void setMirrorEnabled(boolean enabled) {
        setMirror(enabled);
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        // The presenter takes a mute flag, so enabling the mic passes false.
        presenter.setMute(!enabled);
    }

    /**
     * Beauty effects are set up before the beauty overlay is shown.
     */
    @Override
    public void onLinkStart() {
        initBeauty();

        showBeautyRoot();
    }

    @Override
    public void onLinkPause() {

    }

    @Override
    public void onLinkShow() {
        showLinkButton();
    }

    @Override
    public void onLinkHide() {
        hideLinkButton();
    }

    /**
     * Receives the URL to push to, and the presenter starts streaming there.
     */
    @Override
    public void onPushUrl(String pushUrl) {
        presenter.startPush(pushUrl);
    }

    @Override
    public void onBack() {
        exitLive(false);
    }

    @Override
    public void onCameraSwitch() {
        switchCamera();
    }

    @Override
    public void onMirrorChanged(boolean mirror) {
        setMirror(mirror);
    }

    @Override
    public void onBeautyClick() {
        showBeautyRoot();
    }

    @Override
    public void onBlankClick() {
        hideBeautyRoot();
    }

    @Override
    public void onBeautyClose() {
        hideBeautyRoot();
    }

    /**
     * Stores the model and extra that onError and loadLiveRoom read later.
     */
    @Override
    public void onStartLive(LiveModel liveModel, String des) {
        presenter.sendComment(roomId, UserInfoManager.INSTANCE.getUserId() + "");
        this.liveModel = liveModel;
        this.liveExtra = des;
    }

    @SuppressLint("CheckResult")
    private void loadLiveRoom(LiveModel liveModel) {
        showCloseButton();
        ReposityManager.getInstance().getRepository(LiveReposity.class).getEntenModel(roomId, roomId, liveExtra, Integer.valueOf(roomId)).subscribe(model -> {
            if (liverFragment != null) {
                if (!fragmentList.contains(liverFragment))
                    fragmentList.add(liverFragment);
                liverFragment.setRoomData(liveModel, model);
                fragmentAdapter.notifyDataSetChanged();
                if (fragmentList.size() > 1)
                    fragmentPager.setCurrentItem(1);
            }
        }, e -> ToastUtil.show(getApplicationContext(), e.getMessage()));
    }

    @Override
    protected void onResume() {
        // The presenter and the small view follow the activity's resume and pause, between the NBS
        // resume hooks.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        presenter.resume();
        if (smallVideoView != null) smallVideoView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
        if (smallVideoView != null) smallVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        if (smallVideoView != null) smallVideoView.onDestroy();
        // Clearing the listener stops the shared PK manager from calling into this destroyed
        // activity.
        if (pkMessageMgr != null) pkMessageMgr.setListener(null);
        liveModel = null;
    }

    /**
     * Handles one incoming link request, and a blacklisted uid is rejected without any dialog.
     * Otherwise the link player is prepared on the small view before the prompt opens. Declining
     * rejects the request, and a true result also blacklists the uid for the rest of this
     * activity's life.
     */
    public void onLinkRequest(UinfoModelWrap resp) {
        if (blacklistedUids.contains(resp.getUid())) {
            presenter.rejectLinkMic(resp.getUid());
            LogUtil.log("黑名单连麦");
            return;
        }
        presenter.initLinkMic(smallVideoView);

        RecevLinkDialog fragment = RecevLinkDialog.Companion.newInstance(resp);
        fragment.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {

            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialogFragment, @NotNull Object result) {
                if (result instanceof Boolean) {
                    if ((Boolean) result) {//不再提醒
                        blacklistedUids.add(resp.getUid());
                    }
                }
                presenter.rejectLinkMic(resp.getUid());
            }

            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialogFragment, @NotNull Object result) {
                presenter.acceptLinkMic(resp.getUid());
            }
        });
        fragment.show(getSupportFM());
    }

    /**
     * Passes the room fragment's capture listener to the camera base class.
     */
    public void addCaptureListener(LiverLiveRoomFragment.CaptureListener listener) {
        setCaptureListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 goes to the room fragment, and every other result goes to the prepare
        // fragment.
        if (requestCode == 101) {
            if (liverFragment != null) {
                liverFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            prepareFragment.onLiveRequestResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // NBS tracing starts before the base onCreate, and its create hook ends after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
