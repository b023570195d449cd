/*
 * Shows live rooms to a viewer in a vertical pager, with one room container view moved to
 * whichever page settles. setViewData injects the route extras, filters the room list and pads it
 * with placeholders, and installs a page transformer that calls loadRoom when a new index settles.
 * loadRoom tears down the previous room, then starts playback through playRunnable or a blacklist
 * check. Playback start triggers the chat join (onPlayBegin), and a successful join adds the room
 * fragment (onJoinSuccess). View-model LiveData observers and the RoomViewImpl callbacks drive
 * link mic, recharge prompts, PK layout and reloads of the room list.
 */
package com.galmeto.live.room.ViewerActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hw.ycshareelement.YcShareElement;
import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.ShareContentInfo;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.widget.LoadingDialog;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.adapter.PagerAdapter;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.ToLinkMacDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.imglist.CustomVerticalViewPager;
import com.galmeto.live.view.TCVideoView;
import com.galmeto.live.view.ViewerEndView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

@Route(path = "/liveroom/ViewerLiveRoomActivity")
@NBSInstrumented
public class ViewerLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements ViewerActivityInterface {


    /**
     * The room on screen. It is required at launch, and loadRoom replaces it with the entry for
     * each newly settled page; playback, join checks and the end view all read it.
     */
    @Autowired(required = true)
    @JvmField

    LiveModel liveModel;

    /**
     * Enter details for the current room. On first load a missing value makes loadRoom post null
     * to entenModelLiveData, which shows the end view; later loads set it from that observer.
     */
    @Autowired(required = false)
    @JvmField

    EntenModel entenModel;

    /**
     * Passed as the list source to every loadAllLiveRooms call; the injector assigns the Intent
     * extra, so this default only holds until inject runs.
     */
    @Autowired(required = false)
    @JvmField

    String fromType = "zx";
    /**
     * Pager data whose indices are pager page indices. prepareRoomList and onLiveListLoaded mutate
     * it in place, and pagerAdapter is built on it.
     */
    @Autowired(name = "ROOM_LIST", required = true)
    @JvmField

    ArrayList<LiveModel> roomList;

    public NBSTraceUnit nbsTraceUnit;
    /**
     * Outer vertical pager, one page per roomList entry; swiping is switched off while link mic is
     * running and back on when it ends or is refused.
     */
    CustomVerticalViewPager roomViewPager;
    private RelativeLayout roomContainerLayout;
    private RelativeLayout activityContentLayout;
    /**
     * The single room UI that moves between pages. loadRoom removes it from its old parent before
     * adding it to the settled page, since a View can have only one parent.
     */
    private RelativeLayout roomContainerView;
    PagerAdapter pagerAdapter;
    LinearLayout bigVideoContainer;
    ViewerEndView viewerEndView;
    private ImageView coverImage;
    private ImageView closeLinkMacView;
    ViewerLiveRoomFragment roomFragment;
    RoomViewImpl roomView;
    RoomMsgListener msgListener;
    CustomDialog switchRoomDialog;
    /**
     * Page at the current scroll position, updated on every onPageScrolled call; handleRoomAction
     * and switchToRoom also set it before calling setCurrentItem.
     */
    private int currentIndex;
    /**
     * Page whose room was last handled by loadRoom. It starts at -1 so the first page to settle
     * always differs and gets loaded.
     */
    private int loadedIndex = -1;
    public static final String EXTRA_IS_SECRET = "is_secret";
    /**
     * Main stream URL chosen in playRunnable; the reconnect button in onHostNetworkPoor replays
     * it.
     */
    public String playUrl = null;
    private TCVideoView bigVideoView;
    private TCVideoView smallVideoView;
    private static final int CAMERA_PERMISSION_REQUEST = 2;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * True until the first real-room loadRoom. That load skips teardown and the blacklist check
     * and uses the entenModel passed at launch.
     */
    boolean firstLoad = true;
    /**
     * Shown by the recharge observer; its isAdded check keeps a second show from adding the same
     * fragment twice.
     */
    private FirstChargeDialog firstChargeDialog = new FirstChargeDialog();
    /**
     * The action codes passed to loadAllLiveRooms and tested in onLiveListLoaded and
     * handleRoomAction.
     */
    private final int LOAD_TYPE_SWITCH_NEXT = 1001;
    private final int LOAD_TYPE_SWITCH_TARGET = 1002;
    private final int LOAD_TYPE_RELOAD = 1003;

    /**
     * Registers the shared-element enter transition (content layout paired with liveModel) and
     * accepts every bundle.
     */
    @Override
    protected boolean checkData(Bundle bundle) {
        YcShareElement.setEnterTransitions(this, new MyShareElementInfo());
        return true;
    }


    @Override
    protected int requestLayoutId() {
        return R.layout.activity_viewer_live_room;
    }

    /**
     * Posted with a 150 ms delay and removed at the start of loadRoom, so a room switch before it
     * runs does not start the old room's stream. Each run builds a new big TCVideoView, sized for
     * PK when entenModel reports one, binds it as the main player and plays the first .flv URL.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("loadVideoAndChatRoom startPlay 2");
            if (liveModel == null || liveModel.getSteamurl() == null) {
                return;
            }
            bigVideoView = new TCVideoView(ViewerLiveRoomActivity.this);

            if (entenModel.isOnPKing()) {
                // Half the screen width scaled to 4:3; for a 1080 px wide screen, 1080 / 2 * 4/3 =
                // 720 px high, placed 100 dp below the top. applyPkLayout uses the same size.
                float height = ScreenUtils.getScreenW(ViewerLiveRoomActivity.this) / 2 * (4f / 3f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
                params.topMargin = ScreenUtils.dip2px(ViewerLiveRoomActivity.this, 100);
                bigVideoContainer.addView(bigVideoView, params);
            } else {
                bigVideoContainer.addView(bigVideoView);
            }

            presenter.initMainPlayer((TXCloudVideoView) bigVideoView);
            // Takes the first stream URL containing ".flv". If there is none, playUrl is null.
            playUrl = null;
            for (String url : liveModel.getSteamurl()) {
                if (url.contains(".flv")) {
                    playUrl = url;
                    break;
                }
            }
            presenter.playMainStream(playUrl);
        }
    };


    @Override
    protected void observeLiveData() {

        // Fires after the push-URL observer calls loadBigPlayUrl; it shows the small view and
        // plays the host's link-mic stream into bigVideoView.
        viewModel.bigPlayUrlLiveData.observe(this, playUrlBean -> {
            String playUrl = playUrlBean.getPlayUrl();
            startPlayback(playUrl);
        });
        // The link-mic push URL arrives once camera and microphone are granted. The handler
        // enables link mic, destroys the current big video, requests the host's stream for the big
        // view, and starts pushing through onPushUrlReady.
        viewModel.linkPushUrlLiveData.observe(this, pushUrlModel -> {
            String rtmppushurl = pushUrlModel.getPushUrl();
            presenter.setLinkMicEnabled(true);
            if (bigVideoView != null)
                bigVideoView.onDestroy();

            viewModel.loadBigPlayUrl(liveModel.getHost().getUid(), "" + UserInfoManager.INSTANCE.getUserId());
            roomView.onPushUrlReady(rtmppushurl);
        });
        // A blacklisted viewer is moved off this room via a LOAD_TYPE_SWITCH_NEXT reload; otherwise
        // the enter model is fetched for roomId.
        viewModel.inBlackListLiveData.observe(this, inBlackList -> {
            if (inBlackList) {
                reloadRoomList(null);
            } else {
                viewModel.loadEntenModel(roomId);
            }
        });
        // A non-null model hides the end view and schedules playRunnable. Null, which comes either
        // from the room lookup or from the first-load fallback in loadRoom, shows the end view
        // with the host's name and avatar.
        viewModel.entenModelLiveData.observe(this, enterModel -> {
            if (enterModel != null) {
                viewerEndView.setVisibility(View.GONE);
                entenModel = enterModel;
                MainThreadHelper.postDelayed(playRunnable, 150);
            } else {
                viewerEndView.showAnchor(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                viewerEndView.setVisibility(View.VISIBLE);
            }
        });

        // Stores the recharge flag globally. A viewer who has not recharged loses link mic and
        // sees the first-charge dialog.
        viewModel.rechargeLiveData.observe(this, rechargeModel -> {
            ConstantCacha.isReCharge = rechargeModel.isRecharge();
            if (!ConstantCacha.isReCharge) {
                presenter.setLinkMicEnabled(false);
                if (!firstChargeDialog.isAdded()) {
                    firstChargeDialog.show(getSupportFragmentManager());
                }
            }
        });

    }

    /**
     * Most views are looked up inside the inflated room container rather than the activity layout;
     * only the content layout and the outer pager come from the activity. fragmentPager and
     * closeButton are not declared in this class.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        // Inflated without a parent so loadRoom can attach it to whichever pager page settles.
        roomContainerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        roomContainerLayout = roomContainerView.findViewById(R.id.room_container);
        bigVideoContainer = roomContainerView.findViewById(R.id.rl_big_video);
        activityContentLayout = (RelativeLayout) findViewById(R.id.rlActivityContent);
        coverImage = roomContainerView.findViewById(R.id.iv_cover);
        smallVideoView = roomContainerView.findViewById(R.id.small_video_view);
        closeLinkMacView = (ImageView) roomContainerView.findViewById(R.id.ivCloseLinkMac);
        viewerEndView = roomContainerView.findViewById(R.id.viewerEndView);
        viewerEndView.setClickBackListener(new ViewerEndView.ClickBackListener() {
            @Override
            public void onBackClick() {
                exitRoom(false);
            }
        });
        fragmentPager = roomContainerView.findViewById(R.id.viewPagerRoom);
        closeButton = roomContainerView.findViewById(R.id.btn_Close);
        closeButton.setOnClickListener(this);
        fragmentPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyDataSetChanged();
        closeLinkMacView.setOnClickListener(this);
        roomViewPager = (CustomVerticalViewPager) findViewById(R.id.roomViewPager);
    }


    /**
     * Order matters here. inject must run before any route field is read, and prepareRoomList must
     * run before pagerAdapter is built on roomList.
     */
    @Override
    protected void setViewData(Bundle bundle) {
        ARouter.getInstance().inject(this);
        roomFragment = ViewerLiveRoomFragment.newInstance(liveModel.getHost().getUid());
        ViewCompat.setTransitionName(activityContentLayout, liveModel.getCover());

        isSecret = liveModel.isSecret();
        roomId = liveModel.getChatRoomId();
        prepareRoomList();
        super.setViewData(bundle);
        pagerAdapter = new PagerAdapter(roomList);
        // currentIndex follows the page at the scroll position on every callback, not only when a
        // page is selected. The transformer compares page ids against this value.
        roomViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentIndex = position;
            }


        });

        // Confirmation shown when a slide starts during link mic and there is more than one room;
        // confirming stops link mic and cancelling does nothing.
        switchRoomDialog = new CustomDialog(this);
        switchRoomDialog.setTitleText("提示");
        switchRoomDialog.setContentText("切换房间会断开连麦！");

        switchRoomDialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                stopLinkMac();
            }
        });

        roomViewPager.setOnSlideListener(visible -> {
            if (!visible && presenter.isLinking() && roomList != null && roomList.size() > 1) {
                switchRoomDialog.showDialog();
            }
        });
        // Treats each page view's id as its page index. A non-current page scrolled to a negative
        // position loses its room container. The current page at position 0 loads once if it
        // differs from loadedIndex: for example, a swipe from page 2 to page 3 settles with
        // loadedIndex 2, so loadRoom(3) runs and later transforms skip it.
        roomViewPager.setPageTransformer(false, (view, position) -> {
            ViewGroup view1 = (ViewGroup) view;
            if (position < 0 && view1.getId() != currentIndex) {
                RelativeLayout container = view1.findViewById(R.id.room_container);
                if (container != null && container.getParent() != null && container.getParent() instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) container.getParent();
                    group.removeView(container);
                }
            }
            if (view1.getId() == currentIndex && position == 0) {
                if (currentIndex != loadedIndex) {
                    if (roomContainerView.getParent() != null && roomContainerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) roomContainerView.getParent()).removeView(roomContainerView);
                    }
                    loadRoom(view1, currentIndex);
                    ViewCompat.setTransitionName(activityContentLayout, liveModel.getCover());
                }
            }
        });
        roomViewPager.setAdapter(pagerAdapter);
        // Moves to the page whose avRoomId matches the launch room; with no match or an empty
        // roomId the pager stays on page 0.
        if (roomList != null && roomList.size() > 0 && !TextUtils.isEmpty(roomId)) {
            for (int i = 0; i < roomList.size(); i++) {
                if (roomList.get(i).getAvRoomId().equals(liveModel.getAvRoomId())) {
                    roomViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        YcShareElement.postStartTransition(this);
        msgListener = new RoomMsgListener();
        // The notice dialog's positive button moves the viewer off the current room through a
        // SWITCH_NEXT reload.
        noticeDialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                reloadRoomList(null);
            }
        });
        // roomView receives the presenter's and view model's callbacks, so it must exist before
        // the presenter is built with it, the inherited chatRoomMgr and roomId.
        roomView = new RoomViewImpl();
        presenter = new RoomActivityPresenter(this, roomView, chatRoomMgr, roomId, 1);
        // Checks recharge status only when the global XB-charge flag is on, the viewer has not
        // recharged, and the hot rank is 1 or 2.
        roomFragment.setHotRankListener(rank -> {
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && (rank == 1 || rank == 2)) {
                viewModel.checkRecharge();
            }
        });
    }

    /**
     * Removes secret rooms first; a secret launch room then becomes the only entry. Otherwise a
     * list of more than three rooms gets a placeholder at each end, so 5 rooms become 7 pages with
     * real rooms at 1 to 5. An empty result falls back to the launch room alone.
     */
    public void prepareRoomList() {
        Iterator<LiveModel> iterator = roomList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSecret()) {
                iterator.remove();
            }
        }
        if (liveModel.isSecret()) {
            roomList.clear();
            roomList.add(liveModel);

        } else {

            if (roomList.size() > 3) {
                roomList.add(0, createPlaceholderRoom());
                roomList.add(createPlaceholderRoom());
            }
        }
        if (roomList.isEmpty()) {
            roomList.add(liveModel);
        }
    }

    /**
     * Builds a placeholder page whose ids come from the current thread's running time in ms;
     * isPlaceholder is what hasPlaceholderHead and loadRoom test.
     */
    private static LiveModel createPlaceholderRoom() {
        LiveModel liveModel = new LiveModel();
        liveModel.setAvRoomId("" + SystemClock.currentThreadTimeMillis());
        liveModel.setChatRoomId("" + SystemClock.currentThreadTimeMillis());
        liveModel.setPlaceholder(true);
        return liveModel;
    }

    /**
     * Portrait layout: the big video fills its container and the normal live background is
     * restored.
     */
    private void resetVideoLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (bigVideoView != null) {
            bigVideoView.setLayoutParams(params);
        }
        if (roomContainerLayout != null) {
            roomContainerLayout.setBackgroundResource(R.drawable.live_back);
        }
    }

    /**
     * PK layout: the big video gets the half-width 4:3 size 100 dp from the top, the fragment
     * resumes PK, and the PK background is set.
     */
    private void applyPkLayout() {
        float height = ScreenUtils.getScreenW(this) / 2 * (4f / 3f);
                /*矩形视频宽度为屏幕宽度的一半  ， 高度满足4:3*/
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        params.topMargin = ScreenUtils.dip2px(this, 100);
        if (bigVideoView != null) {
            bigVideoView.setLayoutParams(params);
        }
        roomFragment.resumePK();
        if (roomContainerLayout != null) {
            roomContainerLayout.setBackgroundResource(R.drawable.pk_back);
        }
    }

    /**
     * Only the head is checked, because prepareRoomList and onLiveListLoaded always add both end
     * placeholders together.
     */
    public boolean hasPlaceholderHead() {
        return roomList.get(0).isPlaceholder();
    }


    /**
     * Handles three cases. Page 0 of a padded list jumps to the last real room (7 pages: index 0
     * goes to 5). The tail placeholder reloads the list and lands on page 1. Any real page tears
     * down the previous room (except on first load), attaches the shared container and starts
     * either playback or the blacklist check.
     */
    private void loadRoom(ViewGroup view, int index) {
        LogUtil.debug("room init--->loadVideoAndChatRoom " + "当前房间index " + index + " 总计 " + roomList.size());
        // Set before the placeholder redirects as well, so the transformer does not call loadRoom
        // again for the same page while the redirect scrolls.
        loadedIndex = index;
        if (index == 0 && hasPlaceholderHead()) {
            roomViewPager.setCurrentItem(roomList.size() - 2);
        } else if (hasPlaceholderHead() && index == roomList.size() - 1) {
            LoadingDialog.getInstance().showLoadingDialog(this);
            // LOAD_TYPE_RELOAD makes onLiveListLoaded scroll to page 1, the first real room after the
            // head placeholder.
            viewModel.loadAllLiveRooms(roomView, fromType, LOAD_TYPE_RELOAD, null);
        } else {
            // Drops any pending play of the previous room before switching.
            MainThreadHelper.removeCallbacks(playRunnable);
            // Cleared so that onPlayBegin sends the join for the new room.
            roomJoined = false;
            viewerEndView.setVisibility(View.GONE);
            if (!firstLoad) {
                roomFragment.resetRoomState(false);
                stopLinkMac();
                presenter.leaveRoom(false);
                if (bigVideoView != null)
                    bigVideoView.onDestroy();

                bigVideoContainer.removeAllViews();
            }

            showBackButton();
            // From here roomId holds the page's avRoomId; onJoinSuccess, onJoinError and
            // onUserMessage compare group ids against it or against liveModel.getAvRoomId().
            liveModel = roomList.get(loadedIndex);
            roomId = liveModel.getAvRoomId();
            presenter.setHostId(roomId);
            // The new room starts with no failed join attempts.
            retryCount = 0;
            // Blurred cover (radius 25, sampling 8) shown until onPlayBegin hides it.
            Glide.with(ViewerLiveRoomActivity.this)
                    .load(liveModel.getCover())
                    .thumbnail(0.1f)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(ViewerLiveRoomActivity.this, 25, 8)))
                    .into(coverImage);
            chatRoomMgr.registerListener(msgListener, roomId);
            presenter.pause();
            // Attached only after the old container parent was removed in the transformer.
            view.addView(roomContainerView);
            if (roomContainerLayout != null)
                roomContainerLayout.setBackgroundResource(R.drawable.live_back);

            // The first load uses the launch entenModel: it plays after 150 ms, or shows the end
            // view after 500 ms when that model is absent. Later loads go through
            // checkInBlackList, then loadEntenModel, then the entenModelLiveData observer.
            if (firstLoad) {
                if (entenModel == null) {
                    MainThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewModel.entenModelLiveData.setValue(null);
                        }
                    }, 500);
                } else {
                    MainThreadHelper.postDelayed(playRunnable, 150);
                }
                firstLoad = false;
            } else {
                viewModel.checkInBlackList(roomId);
            }
        }
    }

    /**
     * Returns true only when both camera and record-audio permissions are granted. Otherwise it
     * requests the missing ones with the given code and returns false, and the answer arrives in
     * onRequestPermissionsResult. The parameter shadows the constant of the same name.
     */
    private boolean checkCameraPermissions(int CAMERA_PERMISSION_REQUEST) {
        boolean result = false;
        permissionsToRequest.clear();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (PermissionChecker.checkSelfPermission(this, PERMISSIONS[i])
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(PERMISSIONS[i]);
            }
        }

        if (permissionsToRequest.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    CAMERA_PERMISSION_REQUEST);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Reused across checks; it is cleared at the start of each checkCameraPermissions call.
     */
    List<String> permissionsToRequest = new ArrayList<>();

    /**
     * The first denied permission decides what happens. When no rationale would be shown, a dialog
     * points to the settings page; otherwise the request is repeated. If every permission is
     * granted, the push URL loads and swiping is locked. An empty result also repeats the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                // never ask again选择后走这里
                                showPermissionDeniedDialog(CAMERA_PERMISSION_REQUEST);
                                return;
                            } else {
                                checkCameraPermissions(CAMERA_PERMISSION_REQUEST);
                                return;
                            }
                        }
                    }
                    // 全局允许
                    viewModel.loadLinkPushUrl(liveModel.getHost().getUid(), "" + UserInfoManager.INSTANCE.getUserId());
                    // Vertical room switching stays locked while link mic is active;
                    // onLinkMicRefused or onLinkMicClosed unlocks it.
                    roomViewPager.setSwipeEnabled(false);

                } else {
                    checkCameraPermissions(CAMERA_PERMISSION_REQUEST);
                }
                break;
            }
        }
    }


    /**
     * The positive button opens this app's settings with startActivityForResult using the request
     * code, so onActivityResult re-checks on return. The negative button finishes the activity.
     */
    public void showPermissionDeniedDialog(final int request) {
        new AlertDialog.Builder(this)
                .setMessage("获取摄像头和麦克风权限失败，请到设置页面手动授权")
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", ViewerLiveRoomActivity.this.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, request);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewerLiveRoomActivity.this.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .show(); // 弹窗
    }


    /**
     * Forwards every result to the room fragment. On return from settings it re-checks permissions
     * and loads the push URL if they are all granted; if not, checkCameraPermissions asks again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (roomFragment != null) {
            roomFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                if (checkCameraPermissions(CAMERA_PERMISSION_REQUEST)) { // 允许了所有权限
                    viewModel.loadLinkPushUrl(liveModel.getHost().getUid(), "" + UserInfoManager.INSTANCE.getUserId());
                }
                break;
        }
    }

    /**
     * Runs the base handling first; the close-link-mic view stops link mic and the close button
     * exits, all between the instrumentation enter and exit hooks.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        if (v == closeLinkMacView) {
            stopLinkMac();
        } else if (v == closeButton) {
            exitRoom(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void hideCloseButton() {
        if (closeLinkMacView != null)
            closeLinkMacView.setVisibility(View.GONE);
    }

    /**
     * The link-mic close view is shown only while the presenter reports an active link.
     */
    public void showCloseButton() {
        if (closeLinkMacView != null && presenter.isLinking()) {
            closeLinkMacView.setVisibility(View.VISIBLE);
        }
    }


    //主播响应连麦
    public void startPlayback(String playURL) {
        showSmallVideo();
        presenter.playLinkMicStream(playURL, bigVideoView);
    }

    public void showSmallVideo() {
        showCloseButton();
        smallVideoView.setVisibility(View.VISIBLE);
    }


    /**
     * bigVideoView is null until playRunnable first runs, hence the null checks on both video
     * views.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        presenter.resume();
        if (bigVideoView != null)
            bigVideoView.onResume();

        if (smallVideoView != null) smallVideoView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
        if (bigVideoView != null)
            bigVideoView.onPause();

        if (smallVideoView != null) smallVideoView.onPause();

    }

    /**
     * roomList is cleared and nulled, which onLiveListLoaded checks, and liveModel is nulled,
     * which the join callbacks and playRunnable check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (roomList != null) {
            roomList.clear();
            roomList = null;
        }
        presenter.release();

        if (bigVideoView != null)
            bigVideoView.onDestroy();

        if (smallVideoView != null) smallVideoView.onDestroy();
        liveModel = null;
    }

    /**
     * The back key is consumed (returns true) and routed to exitRoom; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom(false);
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    /**
     * The loading dialog shown here is cancelled in onLiveListLoaded.
     */
    @Override
    public void reloadRoomList(LiveModel liveModel) {
        LoadingDialog.getInstance().showLoadingDialog(this);
        // null moves off the current room (LOAD_TYPE_SWITCH_NEXT); a given room is switched to
        // (LOAD_TYPE_SWITCH_TARGET).
        if (liveModel == null) {
            viewModel.loadAllLiveRooms(roomView, fromType, LOAD_TYPE_SWITCH_NEXT, null);
        } else {
            viewModel.loadAllLiveRooms(roomView, fromType, LOAD_TYPE_SWITCH_TARGET, liveModel);
        }


    }

    /**
     * Only LOAD_TYPE_SWITCH_NEXT is handled. A lone room at index 0 exits. Indices 0 and 1 step
     * forward; others step back one. An index past the end goes to size/2 + 1, e.g. 7 entries gives 4.
     */
    public void handleRoomAction(int actionType) {
        if (actionType == LOAD_TYPE_SWITCH_NEXT) {
            int size = roomList.size();
            if (size == 1) {
                if (currentIndex == 0) {
                    exitRoom(false);
                    return;
                }
            }

            // Worked example with 7 pages: 0 goes to 1, 1 goes to 2, 4 goes to 3, and the tail 6
            // goes to 5; an index of 7 or more goes to 7 / 2 + 1 = 4.
            if (currentIndex <= size - 1) {
                if (currentIndex == 0 || currentIndex == 1) {
                    currentIndex = currentIndex + 1;
                } else {
                    currentIndex = currentIndex - 1;
                }
            } else {
                currentIndex = size / 2;
                currentIndex = currentIndex + 1;
            }
            roomViewPager.setCurrentItem(currentIndex);
            LogUtil.debug("定位到index：" + currentIndex);
        }
    }

    /**
     * Leaves the chat room and stops link mic without exiting the activity.
     */
    @Override
    public void leaveLive() {
        presenter.leaveRoom(false);
        presenter.stopLinkMic(false);
    }

    @Override
    public void exitRoom(boolean needAlert) {
        // needAlert is ignored; every exit goes through the presenter's exitRoom (leave, then back).
        presenter.exitRoom();
    }

    /**
     * hideBigVideo uses INVISIBLE rather than GONE, so the view and container keep their layout
     * space.
     */
    private void showBigVideo() {
        bigVideoView.setVisibility(View.VISIBLE);
        bigVideoContainer.setVisibility(View.VISIBLE);
    }

    private void hideBigVideo() {
        bigVideoView.setVisibility(View.INVISIBLE);
        bigVideoContainer.setVisibility(View.INVISIBLE);
    }

    public void stopLinkMac() {
        presenter.stopLinkMic(false);
    }

    /**
     * Created on first use and reused by later calls.
     */
    private ToLinkMacDialog linkMacDialog = null;

    /**
     * Toggles the dialog: it is shown if it is neither added nor resumed, and dismissed otherwise.
     * Its positive click requests link mic, and onLinkMicAccepted or onLinkMicFailed dismisses it.
     */
    @Override
    public void showLinkMacDialog() {
        if (linkMacDialog == null) {
            linkMacDialog = new ToLinkMacDialog();
            linkMacDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialogFragment, @NotNull Object data) {
                    presenter.requestLinkMic();
                }
            });
        }
        if (!linkMacDialog.isAdded() && !linkMacDialog.isResumed()) {
            linkMacDialog.show(getSupportFM());
        } else {
            linkMacDialog.dismiss();
        }
    }

    /**
     * Searches roomList by avRoomId. A room not in the list is inserted right after the current
     * page and the adapter refreshed; for example, on page 2 of 7 it becomes page 3 of 8. The
     * smooth scroll then lets the transformer load it.
     */
    @Override
    public void switchToRoom(LiveModel liveModel) {
        int rLocation = -1;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomList.get(i).getAvRoomId().equals(liveModel.getAvRoomId())) {
                rLocation = i;
                break;
            }
        }

        if (rLocation == -1) {
            rLocation = currentIndex + 1;
            LogUtil.e("switchFamilyRoom--index < 0" + rLocation);
            roomList.add(rLocation, liveModel);
            pagerAdapter.setRoomList(roomList);
        }
        currentIndex = rLocation;
        roomViewPager.setCurrentItem(currentIndex, true);
    }


    @Override
    public void showBackButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackButton() {
        closeButton.setVisibility(View.GONE);
    }


    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }


    @Override
    public boolean isSecretRoom() {
        return isSecret;
    }

    @Override
    public void onNewMessage(IMMessage message) {
        if (roomFragment != null) {
            roomFragment.onImMessage(message);
        }
    }

    /**
     * Only messages for the guild group id stored in GuildInfoManager reach the fragment, as a
     * sent message.
     */
    @Override
    public void onGuildMessage(IMMessage message, String roomId) {
        if (roomId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
            if (roomFragment != null) {
                roomFragment.onImMessageSent(message);
            }
        }
    }

    /**
     * Handles big-group custom info: the element's user data is decoded as UTF-8 and passed to the
     * fragment. The cast requires messages for that group to be BaseGroupSystemMessage.
     */
    @Override
    public void onGroupSystemMessage(IMMessage message, String roomId) {
        if (roomId.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            BaseGroupSystemMessage systemMessage = (BaseGroupSystemMessage) message;
            if (roomFragment != null && TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == systemMessage.getSubType()) {
                try {
                    String str = new String(systemMessage.getTimElem().getUserData(), "UTF-8");
                    roomFragment.sendSystemMessage(str, roomId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (roomId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
        }
    }

    @Override
    public void showLinkMacClose() {
        showCloseButton();
    }

    @Override
    public void hideLinkMacClose() {
        hideCloseButton();
    }

    @Override
    public void refreshRoom() {
    }

    /**
     * Called from onJoinSuccess. It adds the fragment once, shows inner page 1 when there is more
     * than one fragment, and 300 ms later binds the room data and restarts a PK that is already
     * running.
     */
    public void addRoomFragment() {
        if (roomFragment != null) {
            if (!fragmentList.contains(roomFragment)) {
                fragmentList.add(roomFragment);
                fragmentAdapter.notifyDataSetChanged();
            }
            if (fragmentList.size() > 1) {
                fragmentPager.setCurrentItem(1);
            }
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roomFragment.setRoomData(liveModel, entenModel);
                    if (entenModel.isOnPKing()) {
                        roomFragment.startPK(roomId, "", false, true, false, pkListener);
                    }
                }
            }, 300);
        }
    }

    /**
     * Same startPK call as in addRoomFragment, except the last flag is true.
     */
    @Override
    public void startPk(long time) {
        roomFragment.startPK(roomId, "", false, true, true, pkListener);
    }

    @Override
    public void endPk(ServicePkEndBean model) {
        roomFragment.onPkEnd(model);
    }

    /**
     * PK start hides the banner and refreshes the family list; PK end refreshes the audience count
     * and shows the banner again.
     */
    class PKImp implements BaseLiveRoomFragment.PKShowListener {

        @Override
        public void onStart() {
            roomFragment.refreshFamilyList();
            roomFragment.setBannerVisible(false);
        }

        @Override
        public void onEnd() {
            roomFragment.refreshAudienceCount();
            roomFragment.setBannerVisible(true);
        }
    }

    PKImp pkListener = new PKImp();

    /**
     * The onStart, onRestart, onStop and onCreate overrides only wrap the super calls with
     * performance-monitoring hooks.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 自定义 - 共享元素信息
     */
    public class MyShareElementInfo implements IShareElements {
        @Override
        public ShareElementInfo[] getShareElements() {
            ShareElementInfo[] infos = new ShareElementInfo[1];
            infos[0] = new ShareContentInfo(activityContentLayout, liveModel);
            return infos;
        }
    }

    /**
     * Sets up the return shared-element transition before the normal finish.
     */
    @Override
    public void finishAfterTransition() {
        YcShareElement.finishAfterTransition(this, new MyShareElementInfo());
        super.finishAfterTransition();
    }


    /**
     * The room container is hidden before the activity's back handling runs.
     */
    @Override
    public void onBackPressed() {
        roomContainerView.setVisibility(View.GONE);
        super.onBackPressed();
    }

    /**
     * Chat callbacks for rooms registered in loadRoom. Events whose group id is not the current
     * room are ignored or only logged, except group custom info and group deletion.
     */
    private class RoomMsgListener extends SimpleChatRoomImpl {

        /**
         * A join that completes after the viewer has moved to another room only logs, so the
         * fragment is never bound to a stale room.
         */
        @Override
        public void onJoinSuccess(TIMConversation conversation, String groupId) {
            LogUtil.debug("tim sdk tag custom-->加入时房间" + groupId + "---当前房间" + (liveModel == null ? null : liveModel.getAvRoomId()));
            if (liveModel != null && liveModel.getAvRoomId().equals(groupId)) {
                LogUtil.debug("tim sdk tag custom room init--->joinRoomSuccess " + groupId);
                addRoomFragment();
                retryCount = 0;
                roomJoined = true;
            } else {
                LogUtil.e("tim sdk tag custom room init--->joinRoomSuccess but data==null " + groupId);
            }
        }

        /**
         * Allows one retry for the current room: the first failure (retryCount 1) rejoins through
         * sendChatMessage, and the second (2) switches to the next room. Failures for other groups
         * only log and toast, and code 6014 leaves out desc.
         */
        @Override
        public void onJoinError(int code, String desc, String groupId) {
            if (liveModel != null && liveModel.getAvRoomId().equals(groupId)) {
                retryCount++;
                if (retryCount < 2) {
                    presenter.sendChatMessage(liveModel.getAvRoomId());
                } else {
                    reloadRoomList(null);
                }
            } else {

                LogUtil.e(code + " 加入房间失败 " + desc + " - " + groupId);
                if (code == 6014) {
                    ToastUtil.showToast(ViewerLiveRoomActivity.this, " 加入房间失败\n");
                } else {
                    ToastUtil.showToast(ViewerLiveRoomActivity.this, " 加入房间失败\n" + desc);
                }
            }
        }

        /**
         * Only messages for the current roomId are forwarded to the fragment.
         */
        @Override
        public void onUserMessage(int type, String userId, TIMUserProfile senderProfile, String groupId) {
            if (groupId.equals(roomId)) {
                if (roomFragment != null) {
                    roomFragment.sendCustomMessage(type, userId, senderProfile, groupId);
                }
            }
        }

        @Override
        public void onGroupCustomInfo(String groupId, String senderId) {
            if (roomFragment != null) {
                roomFragment.sendChatMessage(groupId, senderId);
            }
        }

        /**
         * Handles a dissolved group as the end of the live: leave, stop link mic and show the end
         * view. It acts only when the room fragment exists and does not compare groupId with the
         * current room.
         */
        @Override
        public void onGroupDeleted(String groupId, String groupName) {
            LogUtil.debug("收到群解散消息--》" + groupId + "----" + groupName);
            if (roomFragment != null) {
                roomFragment.sendDanmu(groupId);
                presenter.leaveRoom(false);
                presenter.stopLinkMic(false);
                viewerEndView.showAnchor(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                viewerEndView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onMessage(int type, TIMMessage msg) {
            ViewerLiveRoomActivity.this.onTimMessage(type, msg);
        }

    }


    /**
     * Receives presenter and view-model callbacks. Several of them post their UI work with
     * runOnMainThread, while the others touch views directly.
     */
    private class RoomViewImpl extends NewChatRoomViewImpl {
        /**
         * Returns to viewing only: swiping is unlocked, the small view is hidden, the big video is
         * shown and the close view is hidden.
         */
        @Override
        public void onLinkMicRefused() {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    roomViewPager.setSwipeEnabled(true);
                    smallVideoView.setVisibility(View.GONE);
                    showBigVideo();
                    hideCloseButton();
                    Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
                }
            });
        }


        @Override
        public void onLiveEnd() {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_endlive_stop), Toast.LENGTH_SHORT).show();
                }
            });
        }


        @Override
        public void onPlayRecovered() {
            showBigVideo();
        }

        @Override
        public void onLinkMicStopped() {
        }


        /**
         * Starts pushing the viewer's camera into the small view with the URL from the link-mic
         * observer.
         */
        @Override
        public void onPushUrlReady(String pushUrl) {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    presenter.startLinkMicPush(smallVideoView, pushUrl);
                }
            });

        }

        /**
         * Starting playback is what triggers the chat join. The cover is hidden, the join is sent
         * once per room (guarded by roomJoined), and the video is shown.
         */
        @Override
        public void onPlayBegin() {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    coverImage.setVisibility(View.GONE);
                    if (!roomJoined && liveModel != null) {
                        LogUtil.debug("room init--->joinGroup " + liveModel.getAvRoomId());
                        presenter.sendChatMessage(liveModel.getAvRoomId());
                    }
                    showBigVideo();
                }
            });
        }

        /**
         * Hides the video, leaves the room, stops link mic, shows the end view and closes any gift
         * dialog.
         */
        @Override
        public void onLiveClosed() {
            hideBigVideo();
            presenter.leaveRoom(false);
            presenter.stopLinkMic(false);
            viewerEndView.showAnchor(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
            viewerEndView.setVisibility(View.VISIBLE);
            roomFragment.dismissGiftDialog();
        }


        /**
         * Prepares the small view for link mic. If permissions are already held it loads the push
         * URL and locks swiping; otherwise the permission flow ends in the same loadLinkPushUrl
         * call.
         */
        @Override
        public void onLinkMicAccepted() {
            if (linkMacDialog != null) {
                linkMacDialog.dismiss();
            }
            presenter.initLinkMic(smallVideoView);
            if (checkCameraPermissions(CAMERA_PERMISSION_REQUEST)) { // 允许了所有权限
                viewModel.loadLinkPushUrl(liveModel.getHost().getUid(), "" + UserInfoManager.INSTANCE.getUserId());
                roomViewPager.setSwipeEnabled(false);
            }
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ViewerLiveRoomActivity.this, R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Dismisses the request dialog and shows the failure text only when it is non-empty.
         */
        @Override
        public void onLinkMicFailed(String msg) {
            if (linkMacDialog != null) {
                linkMacDialog.dismiss();
            }
            if (!TextUtils.isEmpty(msg)) {
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ViewerLiveRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        /**
         * Reports leaving for the roomId that is current at call time.
         */
        @Override
        public void onLeaveRoom() {
            viewModel.leaveRoom(roomId);

        }

        @Override
        public void onNotice(final String notice) {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * An empty or missing result exits. Otherwise roomList is refilled in place, secret rooms
         * are dropped and the list is padded as in prepareRoomList, then the action code chooses
         * the page. Nothing happens when roomList was nulled by onDestroy.
         */
        @Override
        public void onLiveListLoaded(List<LiveModel> rooms, int actionType, LiveModel liveModel) {
            LoadingDialog.getInstance().cancelLoadingDialog();
            if (rooms == null || rooms.isEmpty()) {
                ToastUtil.showToast(ViewerLiveRoomActivity.this, "网络异常~");
                exitRoom(false);
            } else {
                if (roomList != null) {
                    roomList.clear();
                    roomList.addAll(rooms);
                    LogUtil.debug("getLiveList+删密码房前" + roomList.size());
                    Iterator<LiveModel> iterator = roomList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().isSecret()) {
                            iterator.remove();
                        }
                    }
                    if (roomList.size() > 3) {
                        roomList.add(0, createPlaceholderRoom());
                        roomList.add(createPlaceholderRoom());
                    }

                    LogUtil.debug("getLiveList+删密码房后" + roomList.size());
                    pagerAdapter.setRoomList(roomList);
                    // SWITCH_TARGET goes to the given room, SWITCH_NEXT steps through
                    // handleRoomAction, and RELOAD lands on page 1, the first real room when the
                    // list is padded.
                    if (actionType == LOAD_TYPE_SWITCH_TARGET) {
                        switchToRoom(liveModel);

                    } else if (actionType == LOAD_TYPE_SWITCH_NEXT) {
                        handleRoomAction(actionType);
                    } else if (actionType == LOAD_TYPE_RELOAD) {
                        roomViewPager.setCurrentItem(1);
                    }
                }
            }
        }

        /**
         * The dialog's positive button calls reloadRoomList(null) through the listener set in
         * setViewData or onHostNetworkPoor.
         */
        @Override
        public void onPushError() {
            if (!isFinishing()) {
                noticeDialog.setTitleText("直播提示");
                noticeDialog.setContentText("推流异常，直播已结束！请更换一个稳定的网络环境再尝试开播！");
                noticeDialog.hideNegativeButton();
                noticeDialog.showDialog();
            }
        }

        /**
         * Hides the video and offers two choices: the negative button replays playUrl on the main
         * stream and the positive button moves to the next room. The failure is reported with the
         * user, host and room ids.
         */
        @Override
        public void onHostNetworkPoor() {
            hideBigVideo();
            noticeDialog.setTitleText("提示");
            noticeDialog.setContentText("主播网络不佳，点击切换下一位主播");
            noticeDialog.setNegativeText("重新连接");
            noticeDialog.showNegativeButton();
            noticeDialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
                @Override
                public void onNegativeClick() {
                    presenter.playMainStream(playUrl);
                }

                @Override
                public void onPositiveClick() {
                    reloadRoomList(null);
                }
            });
            noticeDialog.showDialog();
            viewModel.reportEnterException("" + UserInfoManager.INSTANCE.getUserId(), liveModel.getHost().getUid(), roomId);
        }

        /**
         * Rebinds the main player to bigVideoView, hides the small view and close control, and
         * unlocks swiping.
         */
        @Override
        public void onLinkMicClosed() {
            presenter.initMainPlayer((TXCloudVideoView) bigVideoView);
            smallVideoView.setVisibility(View.GONE);
            hideCloseButton();
            roomViewPager.setSwipeEnabled(true);
        }

        /**
         * Portrait (width < height) means no PK: the PK flag is cleared and the full layout
         * restored. Frames larger than 640x480 also reset the PK display; for example, 720x1280 =
         * 921600 > 307200 calls updatePK, while 360x640 = 230400 does not. Landscape gets the PK
         * layout.
         */
        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (width < height) {
                entenModel.setOnPKing(false);
                resetVideoLayout();
                if (width * height > 640 * 480) {
                    roomFragment.updatePK(null, 0, 0);
                }
            } else {
                applyPkLayout();
            }
        }
    }

    /**
     * Join failures for the current room; reset by loadRoom and onJoinSuccess, and compared
     * against 2 in onJoinError.
     */
    int retryCount = 0;
    /**
     * Set by onJoinSuccess and cleared by loadRoom; onPlayBegin joins only while it is false.
     */
    boolean roomJoined = false;
}
