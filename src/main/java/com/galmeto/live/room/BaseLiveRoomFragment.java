/*
 * Drives the shared overlay of a live room for an abstract fragment that concrete room screens
 * extend: chat list, audience count, gift and danmaku animations, red packets, rewards, dialogs
 * and the PK view. The host activity, cast to BaseRoomInterface in onAttach, handles playback,
 * exit and room switching. setRoomData must supply liveModel and entenModel before enterRoom,
 * which starts a one-second main-thread timer and view-model loads whose LiveData observeLiveData
 * routes to the views. Room messages reach RoomMessageListener through RoomMessageProcess; local
 * gifts, danmu, follows and shares are drawn locally and sent through MessageSender. onDestroyView
 * undoes the timer and listener setup.
 */
package com.galmeto.live.room;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.PointF;
import android.icu.math.BigDecimal;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.opensource.svgaplayer.SVGAImageView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.base.bean.PkProcessBean;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.TsBean;
import com.galmeto.base.bean.TsRewardBean;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.event.EventWatchLive;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.bridge.ShowMessageInterface;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.helper.soundpool.MediaManager;
import com.galmeto.base.helper.soundpool.MediaResConfig;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.LiveStateManager;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.HGAlertDialog;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.manager.DanmakuActionManager;
import com.galmeto.danmaku.manager.DanmakuActionManagercs;
import com.galmeto.danmaku.manager.TopNotifyDanmakuManager;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.DanmakuChannel;
import com.galmeto.danmaku.view.Danmakuchuansong;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;
import com.galmeto.im.IMManager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.ChatMsgAdapter;
import com.galmeto.live.room.adapter.MyRewardAdapter;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.GuardDialog;
import com.galmeto.live.room.dialog.HotRankPop;
import com.galmeto.live.room.dialog.PersonalInfoFragmengDailog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.dialog.UpgradePop;
import com.galmeto.live.room.giftAnimation.BigAnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.AnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.GiftShowView;
import com.galmeto.live.room.giftAnimation.anim.IgiftView;
import com.galmeto.live.room.listener.BaseRoomInterface;
import com.galmeto.live.room.listener.HotRankCallback;
import com.galmeto.live.room.listener.TSAnimationCallback;
import com.galmeto.live.room.pk.PKControlFragment;
import com.galmeto.live.room.redpack.RedpackView;
import com.galmeto.live.room.view.Gif500CoinView;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.LiverFootView;
import com.galmeto.live.view.RoomBannerViewer;
import com.galmeto.live.view.TsRewardDialogFragment;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础直播间Fragment,
 * 包含观众和主播的聊天列表显示、动画显示、弹出框显示
 */
public abstract class BaseLiveRoomFragment<M extends RoomFragmentViewModel> extends BaseFragment<RoomFragmentViewModel>
        implements ShowMessageInterface, ChatMsgAdapter.AdapterCallBack {


    /**
     * Kept so onHotRankClick can tell whether a popup is already showing and skip opening a second
     * one.
     */
    HotRankPop hotRankPop;
    /**
     * Host activity, cast in onAttach, so a context that does not implement BaseRoomInterface
     * makes attaching throw ClassCastException. It supplies the chat room manager and message
     * config and carries out exit, stop-play, room switching and PK playback.
     */
    protected BaseRoomInterface roomInterface;
    protected TopNotifyAnimDanmu topDanmuOne;
    protected TopNotifyAnimDanmu topDanmuTwo;
    protected boolean sceneVisible;
    protected boolean pkEnabled;
    /**
     * Looked up once from the child fragment manager by showNobleAnimation and then reused for
     * every queued entrance message.
     */
    protected NobleEnterAniFragment nobleEnterFragment;
    /**
     * The tick currently scheduled on timerHandler. startTimer replaces it and stopTimer clears
     * it; a tick reposts itself only while it is still the value held here, so a replaced runnable
     * stops after its current pass.
     */
    Runnable refreshTask;
    final android.os.Handler timerHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Created on the first showSendMessage call and reused, so its message callback is installed
     * once.
     */
    SendMessageFragment sendMessageFragment;
    /**
     * Replaced by a new instance each time showGiftDialog opens the panel; coin and ticket updates
     * and dismissGiftDialog act on whichever instance is held here.
     */
    GiftDialogFragment giftDialogFragment;
    protected RoomMessageProcess messageProcess;
    /**
     * First read from the "roomId" extra in initData, then overwritten with the live model's AV
     * room id in setRoomData. isSelfRoom compares it with the user's uid and the fans-rank link
     * sends it as a uid, so it also serves as the anchor's id.
     */
    protected String roomId;
    protected LiveModel liveModel;
    protected EntenModel entenModel;
    protected TCChatRoomMgr chatRoomMgr;
    protected PKControlFragment pkControlFragment;

    /**
     * Holds the stubs for optional overlays. Each overlay is inflated on first need, and the null
     * check on the manager or view built from a stub keeps that to one inflation per stub.
     */
    private RoomWigdtLazyInflater widgetInflater;
    private RecyclerView myRewardRecycler;
    protected RecyclerView chatRecycler;
    private Vibrator vibrator;
    private DanmakuActionManager danmakuActionManager;
    private DanmakuActionManagercs danmakuActionManagerCs;

    private TopNotifyDanmakuManager topNotifyManager;
    protected Danmakuchuansong chuanSongDanmaku;
    protected DanmakuChannel danmakuChannel;
    protected RoomBannerViewer bannerViewer;
    protected ViewerFootView viewerFootView;
    protected LiverFootView liverFootView;
    protected LiveRoomHeadView headView;
    protected AnimationFactory animationFactory;
    protected BigAnimationFactory bigAnimationFactory;
    protected MyRewardAdapter myRewardAdapter;
    protected ChatMsgAdapter chatMsgAdapter;
    protected LinearLayoutManager chatLayoutManager;
    /**
     * Reset in enterRoom and raised by onAnchorStatusChanged when it reports false.
     */
    protected int unreadCount = 0;
    /**
     * Passed by reference to ChatMsgAdapter in setViewData, so addChatLine changes this list and
     * then only has to notify the adapter.
     */
    protected ArrayList<ChatLineModel> chatLines = new ArrayList<>();

    /**
     * Android vibration pattern in milliseconds: wait 100, vibrate 10, pause 100, vibrate 1000;
     * called with repeat index -1, it plays once.
     */
    long vibratePattern[] = {100, 10, 100, 1000};
    /**
     * addChatLine drops lines whose userId equals this value; starting as "", it filters only
     * lines with an empty userId unless a subclass assigns it.
     */
    protected String selfUserId = "";
    /**
     * Backing list of MyRewardAdapter: multiplier gifts the user sent and one text line per reward
     * from onTsRewardReceived.
     */
    protected List<GiftAnimationModel> rewardList = new ArrayList<>();
    /**
     * Wires the socket callbacks and the view model's LiveData to the views. Both the auth
     * callback and the switch observer pick createRoom when roomMode is 0 and joinRoom otherwise,
     * so the client enters the socket room whether authentication finishes before or after the
     * switch result arrives. Both read liveModel, so setRoomData must have run first.
     */
    @Override
    protected void observeLiveData() {
        SocketIOUtils.getInstance().setAuthListener(new SocketIOUtils.AuthListener() {
            @Override
            public void OnAuthed() {
                //判断房间类型
                if (roomMode == 0)
                    SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                else
                    SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());

            }

            @Override
            public void onDisconnect() {

            }
        });
        // The socket's member-list pushes refresh the head bar's audience avatars.
        SocketIOUtils.getInstance().setRefreshMemberListener(refreshMemberListener);
        // Also fed locally by onRoomMuteChanged. When the switch is on, the static flag is set and
        // either the socket is opened with the user id and token, with the auth callback then
        // creating or joining the room, or, when already authenticated, the room is created or
        // joined at once. When off, the socket closes and the member list comes from an HTTP load
        // instead.
        viewModel.switchState.observe(this, new Observer<Switch>() {
            @Override
            public void onChanged(@Nullable Switch switchBean) {
                LogUtil.log("socket是否需要打开：" + switchBean.isSwitchs());
                if (switchBean.isSwitchs()) {
                    SocketIOUtils.isUseSocket = true;
                    if (!SocketIOUtils.getInstance().getAuthed()) {
                        SocketIOUtils.getInstance().onCreateSocket(UserInfoManager.INSTANCE.getUserId() + "", UserInfoManager.INSTANCE.getUserToken());
                    } else {
                        if (roomMode == 0)
                            SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                        else
                            SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());
                    }
                } else {
                    SocketIOUtils.isUseSocket = false;
                    SocketIOUtils.getInstance().closeSocket();
                    viewModel.loadRoomMembers(roomId);
                }
            }
        });
        // Receives both HTTP member loads and socket pushes. The base audience is taken only while
        // audienceCount is still 0, so after enterRoom the first nonzero count sticks and later
        // joins and leaves move joinedCount instead. Example: first load count 120 with
        // joinedCount 3 shows 123.
        viewModel.roomMembers.observe(this, listResult -> {
            headView.setMembers(listResult.data);
            if (audienceCount == 0) {
                audienceCount = listResult.count;
                refreshAudienceCount();
            }
            headView.setSixRank(listResult.sixrank);
        });
        // Acted on only when a current entry exists; its myinx is shown with the message and
        // handed to onSocketMessage, which is empty here, so any further effect comes from a
        // subclass override.
        viewModel.hotRank.observe(this, hotrankModelCommonParseModel -> {
            if (((HotrankModel) hotrankModelCommonParseModel.data).getCurrent() != null) {
                headView.setHotRank(hotrankModelCommonParseModel.message, ((HotrankModel) hotrankModelCommonParseModel.data).getCurrent().getMyinx() + "");
                onSocketMessage(hotrankModelCommonParseModel.message, ((HotrankModel) hotrankModelCommonParseModel.data).getCurrent().getMyinx());

            }
        });
        // Animates the gift panel's balance from the cached user's coin to the new value with type
        // 5000, then stores the new value in the cached user so the next update starts from it.
        // Nothing happens when either the bean or the cached user is null.
        viewModel.coinBean.observe(this, new Observer<CoinBean>() {
            @Override
            public void onChanged(@Nullable CoinBean coinBean) {
                UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
                if (coinBean != null && user != null) {
                    if (giftDialogFragment != null) {
                        giftDialogFragment.updateCoin(user.getCoin(), coinBean.getCoin(), 5000);
                    }
                    user.setCoin(coinBean.getCoin());
                    UserInfoManager.INSTANCE.updateUserInfo(user);
                }
            }
        });

        viewModel.guardState.observe(this, channelDetail -> headView.setGuardWeek(channelDetail));

        // A banner list arriving during PK is set but hidden, keeping the banner out of the PK
        // layout as startPK does.
        viewModel.banners.observe(this, bannerList -> {
            bannerViewer.setBanners(getActivity(), roomId, bannerList);
            if (entenModel.isOnPKing()) {
                bannerViewer.setVisibility(View.GONE);
            }
        });
        // Every announcement becomes a type 13 line, and addChatLine inserts type 13 at index 0,
        // so the batch ends up reversed at the top: announcements [a, b] give b, a, then older
        // lines.
        viewModel.announcements.observe(this, announcementList -> {
            for (int i = 0; i < announcementList.size(); i++) {
                sendChatMessage(13, announcementList.get(i));
            }
        });

    }

    /**
     * Empty hook that receives the hot-rank message and the room's rank index from the hot-rank
     * observer.
     */
    public void onSocketMessage(String s, int messageType) {

    }

    /**
     * Must run before room messages arrive, since it builds the RoomMessageProcess that parses
     * group messages and calls RoomMessageListener; the roomId kept here stays only until
     * setRoomData replaces it.
     */
    @Override
    protected void initData(Bundle extras) {
        roomId = extras.getString("roomId");
        messageProcess = new RoomMessageProcess(getActivity(), new RoomMessageListener(), roomId);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        roomInterface = (BaseRoomInterface) context;
    }

    /**
     * Turns parsed room events from RoomMessageProcess into work on this fragment: chat lines,
     * audience counters, dialogs, danmaku channels, red packets, reward dialogs and PK state.
     * Several callbacks read liveModel or entenModel, so setRoomData must have run before messages
     * flow.
     */
    @NBSInstrumented
    public class RoomMessageListener implements RoomMessageProcess.RoomGroupMsgListener {
        /**
         * Records an analytics event and counts one unread item when the flag is false.
         */
        @Override
        public void onAnchorStatusChanged(boolean isAnchor) {
            MobclickAgent.onEvent(getActivity(), "interact_anchor");
            if (!isAnchor) {
                unreadCount++;
            }
        }

        @Override
        public void onChatLineReceived(ChatLineModel chatLine) {
            addChatLine(chatLine);
        }

        /**
         * Counts the event as one more joined viewer and one more message, shows the line, reloads
         * the member list and redraws the total of audienceCount plus joinedCount.
         */
        @Override
        public void onChatLineRemoved(ChatLineModel chatLine) {
            joinedCount++;
            messageCount++;
            addChatLine(chatLine);
            viewModel.loadRoomMembers(roomId);
            refreshAudienceCount();
        }

        @Override
        public void onKickedOut() {
            ToastUtil.show(AppCache.getContext(), getString(R.string.toast_kick_tips));
            roomInterface.exitRoom(false);
        }

        /**
         * Queues the raw message for the entrance animation and reloads the member list.
         */
        @Override
        public void onRawMessageReceived(String s) {
            showNobleAnimation(s);
            viewModel.loadRoomMembers(roomId);
        }

        /**
         * Lowers joinedCount so the total drops: audience 120 with joinedCount 0 becomes 119 after
         * one leave.
         */
        @Override
        public void onUserLeft(String userId) {
            joinedCount--;
            headView.removeMember(userId);
            refreshAudienceCount();
        }

        /**
         * The red packet view is inflated before parsing, so it exists even when the notice is
         * malformed. The notice carries a "msg" field that is itself a JSON string, hence the
         * second parse for "flag" and "endTS"; a missing field throws JSONException, which is
         * printed and the notice dropped.
         */
        @Override
        public void onGroupNoticeReceived(String msgContent) {
            initRedpackView();
            try {
                JSONObject root = NBSJSONObjectInstrumentation.init(msgContent);
                JSONObject msg = NBSJSONObjectInstrumentation.init(root.getString("msg"));
                String flag = msg.getString("flag");
                String endTS = msg.getString("endTS");
                RedpacketModel redpacketModel = new RedpacketModel();
                redpacketModel.endTS = endTS;
                redpacketModel.flag = flag;

                //添加到队列
                redpackView.dispatch(redpacketModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGiftReceived(GiftAnimationModel giftModel) {
            showGiftAnimation(giftModel);
        }

        /**
         * uid and name are read with optString and become "" when absent, but a missing isNoSpeek
         * throws and drops the message. Only when uid is the current user is entenModel's mute
         * flag updated, which later blocks red packet grabs and is passed to the send panel. A
         * type 10 system line is added for any user.
         */
        @Override
        public void onBroadcastText(String msgContent) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(msgContent);
                String userId = jsonObject.optString("uid");
                int isNoSpeak = jsonObject.getInt("isNoSpeek");
                String name = jsonObject.optString("name");
                if (userId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                    if (isNoSpeak == 1) {
                        entenModel.setIsnowords(true);
                    } else
                        entenModel.setIsnowords(false);
                }
                sendChatMessage(10, String.format(isNoSpeak == 1 ? "系统消息：用户\"%s\"已被禁言" : "系统消息：用户\"%s\"已被解除禁言", name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Both notice types open the same dialog with no callback, so the buttons just close it.
         */
        @Override
        public void onNoSpeakNotice(String s) {
            new CommDialog().showDialog(getActivity(), getString(R.string.superManager_onspeek_title), s, true, R.color.color_ff4444,
                    getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
        }

        @Override
        public void onMuteNotice(String s) {
            new CommDialog().showDialog(getActivity(), getString(R.string.superManager_onspeek_title), s, true, R.color.color_ff4444,
                    getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
        }

        /**
         * Playback stops before the dialog appears; confirming ends the process with
         * System.exit(0), while cancelling leaves the user in the room with playback stopped.
         */
        @Override
        public void onAccountBanned() {
            roomInterface.stopPlay();
            new CommDialog().showDialog(getActivity(), getString(R.string.superManager_Title_tips), getString(R.string.superManager_Title_link_official), true, R.color.color_ff4444,
                    getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            System.exit(0);
                        }
                    });
        }

        /**
         * Playback stops first; confirming leaves the room with exitRoom(false), and cancelling
         * keeps the stopped room open.
         */
        @Override
        public void onUserKicked() {
            roomInterface.stopPlay();
            new CommDialog().showDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.superManager_Kick_off_room),
                    true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            roomInterface.exitRoom(false);
                        }
                    });
        }

        /**
         * The one place here that calls exitRoom(true); other exits pass false.
         */
        @Override
        public void onForceOfflineNotice(String s) {
            roomInterface.stopPlay();
            new CommDialog().showDialog(getActivity(), getString(R.string.dialog_title_tips), s,
                    true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            roomInterface.exitRoom(true);
                        }
                    });
        }

        /**
         * Builds the full-screen danmaku channel on first use. sendDanmu uses the same null check
         * and fields, so incoming and own danmaku share one manager and one channel.
         */
        @Override
        public void onDanmakuReceived(DanmakuEntity danmakuEntity) {
            if (danmakuActionManager == null) {
                danmakuActionManager = new DanmakuActionManager();
                View rootView = widgetInflater.danmuStub.inflate();
                danmakuChannel = rootView.findViewById(R.id.danmu_quanzhan);
                danmakuChannel.setActionManager(danmakuActionManager);
                // 弹幕交给弹幕管理器去管理
                danmakuActionManager.addChannel(danmakuChannel);
            }
            danmakuActionManager.addDanmaku(danmakuEntity);
        }

        /**
         * Builds the transfer banner channel on first use; clicks on its items go to
         * ChuanSongMenListener.
         */
        @Override
        public void onTransferReceived(AlltransferModel alltransferModel) {

            if (danmakuActionManagerCs == null) {
                View rootView = widgetInflater.chuanSongStub.inflate();
                chuanSongDanmaku = rootView.findViewById(R.id.danmu_chuansong);
                danmakuActionManagerCs = new DanmakuActionManagercs(new ChuanSongMenListener());
                chuanSongDanmaku.setActionManager(danmakuActionManagerCs);
                // 弹幕交给弹幕管理器去管理
                danmakuActionManagerCs.addChannel(chuanSongDanmaku);
            }
            danmakuActionManagerCs.addDanmaku(alltransferModel);
        }

        /**
         * Both top-notice stubs are inflated together, and the one manager receives both channels
         * and listens to both, so notices can be spread over the two rows.
         */
        @Override
        public void onTopNotifyReceived(TopNotifyBean bean) {
            if (topNotifyManager == null) {
                View root1 = widgetInflater.topDanmuOneStub.inflate();
                View root2 = widgetInflater.topDanmuTwoStub.inflate();
                topDanmuOne = root1.findViewById(R.id.top_danmu_one);
                topDanmuTwo = root2.findViewById(R.id.top_danmu_two);
                topNotifyManager = new TopNotifyDanmakuManager();
                topNotifyManager.addChannel(topDanmuOne);
                topNotifyManager.addChannel(topDanmuTwo);
                topDanmuOne.setActionListener(topNotifyManager);
                topDanmuTwo.setActionListener(topNotifyManager);
            }
            topNotifyManager.addDanmaku(bean);
        }

        /**
         * Passes the sender's id, name and avatar as the target fields of a local type 279 line
         * built from the current user's profile; nothing is sent over the network here.
         */
        @Override
        public void onPrivateMessageReceived(String msg, String fromUserId, String username, String avatar) {
            sendUserMessage(msg, fromUserId, username, avatar);
        }

        @Override
        public void onGuardWeekReceived(GuardWeek guardWeek) {
            viewModel.loadRoomMembers(roomId);
            headView.setGuardWeek(guardWeek);
        }

        @Override
        public void onNoticeReceived(String msg, String roomId) {

        }

        /**
         * Routes through switchState instead of the socket directly, so the observer's logic runs:
         * true opens or joins the socket, false closes it and falls back to the HTTP member list.
         */
        @Override
        public void onRoomMuteChanged(boolean isMute) {
            Switch switchBean = new Switch();
            switchBean.setSwitchs(isMute);
            viewModel.switchState.setValue(switchBean);
        }

        @Override
        public void onAlertShown(String msg, String confirmText, String cancelText) {
            new HGAlertDialog(getContext(), msg, confirmText, cancelText, false, false, null).show();
        }

        @Override
        public void onWapLoginConfirmed() {
            roomInterface.exitRoom(false);
        }

        /**
         * Synchronized with the fragment as lock; onGiftSent uses the same lock. The dialog is
         * created once and shown only when it is not visible, not added and not flagged as
         * showing, so a burst of rewards collects in one dialog through addReward. The API level N
         * requirement comes from android.icu BigDecimal.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public synchronized void onTsRewardReceived(TsRewardBean tsRewardBean) {
            if (tsRewardDialog == null)
                tsRewardDialog = TsRewardDialogFragment.newInstance();
            if (!tsRewardDialog.isVisible() && !tsRewardDialog.isAdded() && !tsRewardDialog.showing) {
                LogUtil.log("tsRewardDialogFragment.show");
                tsRewardDialog.showDialog(getFragmentManager());
            }
            tsRewardDialog.addReward(tsRewardBean);


            //添加到我的奖励列表
            GiftAnimationModel giftAnimationModel = new GiftAnimationModel();
            GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();

            dataBean.setShowMsg("系统消息：你在" + tsRewardBean.getTsName() + "中获得 " + tsRewardBean.getCoin() + " 金币");
            giftAnimationModel.setData(dataBean);
            rewardList.add(giftAnimationModel);
            myRewardAdapter.notifyDataSetChanged();



            // The coin callback is installed only while a gift panel instance exists, since it
            // updates that panel's balance.
            if (giftDialogFragment != null) {
                tsRewardDialog.setAnimationCallback(new TSAnimationCallback() {
                    @Override
                    public void onCoinChange(TsRewardBean coinChangeCall) {
                        // Animates from the balance before the reward up to the reported
                        // remainder: remain 1200 and coin 200 give updateCoin("1000", "1200",
                        // type). The two named rewards pick types 6000 and 9000; any other name
                        // uses 5000.
                        BigDecimal remain = new BigDecimal(coinChangeCall.getRemain());
                        BigDecimal coin = new BigDecimal(coinChangeCall.getCoin());
                        BigDecimal newRemain = remain.subtract(coin);
                        TsRewardBean tsRewardBean = coinChangeCall;
                        int tsType = 5000;
                        switch (tsRewardBean.getTsName()) {
                            case "天福赏":
                                tsType = 6000;
                                break;
                            case "天宝赏":
                                tsType = 9000;
                                break;
                            default:
                                tsType = 5000;
                                break;
                        }
                        giftDialogFragment.updateCoin(newRemain.toString(), remain.toString(), tsType);
                    }

                    @Override
                    public void onAnimationFinished() {

                    }
                });

            }
        }

        /**
         * Tickets refresh only while the gift panel is resumed; otherwise the notice is dropped.
         */
        @Override
        public void onTsTicketReceived(TsBean.TsTicketBean tsTicketBean) {
            if (giftDialogFragment != null && giftDialogFragment.isResumed()) {
                giftDialogFragment.refreshTickets();
            }
        }

        /**
         * Scores reach the PK view only while it is resumed; updates before it resumes are
         * dropped.
         */
        @Override
        public void onPkProcess(PkProcessBean pkProcessBean) {
            if (pkControlFragment != null && pkControlFragment.isResumed()) {
                pkControlFragment.bindPkData(pkProcessBean.getData().getThisUidData(), pkProcessBean.getData().getOtherUidData());
            }
        }

        /**
         * Marks the room as in PK, which also hides banners when they next load; outside one's own
         * room the peer stream is started through the host activity.
         */
        @Override
        public void onPkStarted(long pkId, int type) {
            // 把当前直播设置为正在pk状态
            if (roomInterface != null) {
                entenModel.setOnPKing(true);
            }
            if (!isSelfRoom()) {
                roomInterface.startPkPlay(pkId);
            }


        }

        /**
         * Type 2 clears the PK flag, type 1 with a positive timeout is handed to the host
         * activity, and every end notice then goes to updatePK, which reaches the PK view only
         * while it is resumed.
         */
        @Override
        public void onPkEnded(ServicePkEndBean pkEndBean) {
            int ptype = pkEndBean.getData().getType();
            int isAbnormal = pkEndBean.getData().getIs_abnormal();
            long timeout = pkEndBean.getData().getTimeout();
            String peerUid = pkEndBean.getData().getSuid();
            if (ptype == 2) {
                entenModel.setOnPKing(false);
            }

            if (ptype == 1 && timeout > 0) {
                roomInterface.onPkTimeout(pkEndBean);
            }

            updatePK(peerUid, ptype, isAbnormal);
        }

        /**
         * Forwards to the outer onUpLevel, which is empty here.
         */
        @Override
        public void onUpLevel(UpLevelModel model) {
            BaseLiveRoomFragment.this.onUpLevel(model);
        }
    }

    /**
     * Handles a click on a transfer banner. An anchor cannot leave their own room, and a target
     * with the current chat room id gives a toast; otherwise a confirm dialog opens. On confirm,
     * password rooms are refused, a transfer request is fired without waiting, and the switch to
     * the target room happens at once.
     */
    class ChuanSongMenListener implements DanmuOnClick {
        @Override
        public void onDanmuClick(LiveModel model) {
            if (isSelfRoom()) {
                ToastUtil.show(mContext, "主播不能去别的直播间哦");

                return;
            }
            if (model.getChatRoomId().equals(liveModel.getChatRoomId())) {
                ToastUtil.show(mContext, "您已在当前直播间。");
                return;
            }

            new CommDialog().showDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_boolean_exit),
                    false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel),
                    new CommDialog.Callback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // A password room cannot be entered from a transfer banner.
                            if (model.isSecret()) {
                                ToastUtil.show(mContext, "密码房无法跳转");
                                return;
                            }
                            UserInfo info = UserInfoManager.INSTANCE.getUserInfo();
                            // Fire and forget: the room switch below does not wait for this
                            // result, and errors are only printed.
                            ReposityManager.getInstance().getRepository(RoomReposity.class).transfer(info.getUid())
                                    .subscribe(o -> {
                                    }, Throwable::printStackTrace);
                            roomInterface.switchToRoom(model);
                        }
                    });
        }
    }

    /**
     * Inflates the red packet view once and installs its grab callback. A muted user only gets a
     * toast; otherwise a type 260 message carrying flag and endTS is sent to the chat
     * conversation. On success a matching 260 action line is added locally; error 10017 shows the
     * no-speak toast and other errors are silent.
     */
    public void initRedpackView() {
        if (redpackView == null) {
            redpackView = widgetInflater.redpackStub.inflate().findViewById(R.id.redpackView);
            redpackView.setCallback((endTS, flag) -> {
                LogUtil.log("点击了抢红包" + flag);
                if (!entenModel.getIsnowords()) {
                    UserInfo info = UserInfoManager.INSTANCE.getUserInfo();
                    messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(),
                            260, info, flag, "0", endTS, "", "",
                            new TIMValueCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    onSendSuccess((TIMMessage) o);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (i == 10017) {
                                        ToastUtil.show(getActivity(), getString(R.string.tips_chat_message_nospeek));
                                    }
                                }

                                public void onSendSuccess(TIMMessage msg) {
                                    sendActionMessage(260, flag, "");
                                }
                            });
                } else {
                    ToastUtil.show(getActivity(), getString(R.string.tips_chat_message_nospeek));
                }
                return null;
            });
        }
    }

    /**
     * Empty hook called at the end of setViewData.
     */
    private void setupListeners() {

    }

    /**
     * Uses the child fragment manager and needs chatRoomMgr, which setViewData fills; actions
     * taken in the dialog come back through personalDialogListener.
     */
    protected void showPersonalInfo(String userId) {
        android.support.v4.app.FragmentManager fm = getChildFragmentManager();
        PersonalInfoFragmengDailog logFragmentDailog = new PersonalInfoFragmengDailog();
        logFragmentDailog.setPersonalDialogListener(personalDialogListener);
        logFragmentDailog.setData(roomId, userId, entenModel, chatRoomMgr.getConversation());
        logFragmentDailog.show(fm);
    }

    /**
     * Callbacks from the personal info dialog opened by showPersonalInfo.
     */
    private PersonalInfoFragmengDailog.PersonalDialogListener personalDialogListener = new PersonalInfoFragmengDailog.PersonalDialogListener() {
        //关注
        @Override
        public void onFollow(boolean result) {
            onFollowed(result);
        }

        @Override
        public void onUnfollow() {
            headView.setFollowState(false);

        }

        @Override
        public void onSendGift(String userId, String userName, String userFace) {
            //跳礼物
            showGiftDialog(false, userId, userName, userFace);
        }

        // An anchor opens the chat directly. A viewer first asks the room repository with their
        // own id, the target uid parsed as an int and 1; the chat opens only on success, and on
        // failure the error message is shown. A non-numeric uid makes parseInt throw before any
        // request.
        @Override
        @SuppressLint("CheckResult")
        public void onPrivateChat(UinfoModel uinfoModel, String userId) {
            //私信
            if (isSelfRoom()) {
                openPrivateChat(userId);
            } else {
                ReposityManager.getInstance().getRepository(RoomReposity.class).isPrivateMsgAndLinkMac(UserInfoManager.INSTANCE.getUserId(), Integer.parseInt(userId), 1).subscribe(m -> {
                    openPrivateChat(userId);
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), e.getMessage());
                });
            }

        }

        // Opens the send panel in mode 1, privileged, addressed to the chosen user and carrying
        // the current mute state.
        @Override
        public void onSendMessage(UinfoModel uinfoModel, String userId) {
            showSendMessage(userId, uinfoModel.getNickname(), entenModel.getIsnowords(), true, 1);

        }


        @Override
        public void onUserSelected(String s) {
            lastSelectedUid = s;
        }
    };

    /**
     * Share-menu callbacks. onShared adds a local type 266 line and sends a type 266 message
     * addressed to the host uid; onCustomerService opens the service chat with device brand and
     * build version plus the app id and channel as extra info.
     */
    protected ThirdShareDialog.onMoreListener moreListener = new ThirdShareDialog.onMoreListener() {
        @Override
        public void onOpen() {
            if (getFragmentManager() != null) {
            }
        }

        @Override
        public void onShared() {
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            sendChatMessage(266, getString(R.string.tips_share_room));
            messageSender.sendMessage(chatRoomMgr.getConversation(), 266, userInfo, "分享了主播，助力主播攒人气",
                    liveModel.getHost().getUid(), sendCallback);
        }

        @Override
        public void onCustomerService() {
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            CustomerserviceManager.openChat(getContext(), userInfo.getUid(), userInfo.getNickname(),
                    userInfo.getAvatar(), "", "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 " + BaseApplication.Companion.getAppId() + "渠道 "
                            + BaseApplication.Companion.getChanic());
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onInvite() {

        }
    };

    private String lastSelectedUid = "";

    /**
     * Routes to the private chat screen as a C2C conversation with the given peer id.
     */
    private void openPrivateChat(String userId) {
        //打开私信
        Postcard postcard = ARouter.getInstance().build("/message/private_chat")
                .withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", userId);
        PRouter.navigatePostcard(getActivity(), postcard);
    }

    /**
     * Marks the room as followed whatever ya is; ya only decides whether the medal dialog appears.
     * It then adds a local type 266 line, switches the head view's follow button, and sends a type
     * 266 message to the host uid. Reached from the head view's follow click and from the personal
     * info dialog.
     */
    protected void onFollowed(boolean ya) {
        entenModel.setFollowed(true);
        MobclickAgent.onEvent(getActivity(), "interact_anchor");
        if (ya) {
            CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(getContext(), getChildFragmentManager());
        }
        sendChatMessage(266, getString(R.string.tips_follow_host));
        headView.setFollowState(true);
        LogUtil.log("点击了关注");
        messageSender.sendMessage(chatRoomMgr.getConversation(), 266, UserInfoManager.INSTANCE.getUserInfo(), "关注了主播", liveModel.getHost().getUid(), sendCallback);
    }

    protected RelativeLayout topChatLayout;
    protected RelativeLayout chatLayout;
    /**
     * Created on the first reward and reused, so later rewards join the same dialog.
     */
    TsRewardDialogFragment tsRewardDialog;
    /**
     * Inflated with gif500CoinView on the first own-gift coin animation; it is made visible each
     * time coins are launched.
     */
    RelativeLayout myselfAnimRoot;
    protected Gif500CoinView gif500CoinView;

    /**
     * The lazy inflater is built first, since every overlay path reads it. The conversation
     * provider may call this fragment as soon as it is registered here.
     */
    @Override
    protected void initView(View view) {
        widgetInflater = new RoomWigdtLazyInflater(view);
        myRewardRecycler = view.findViewById(R.id.rcvMyReward);
        chatRecycler = view.findViewById(R.id.rcvChatLine);
        bannerViewer = view.findViewById(R.id.bannerRoom);
        topChatLayout = view.findViewById(R.id.topChatlayout);
        chatLayout = view.findViewById(R.id.chatlayout);
        IConversationProvider p = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        // The conversation provider holds this fragment as its listener until onDestroyView sets
        // it back to null. The conversation list may be missing from the build: then no unread mark.
        if (p != null) {
            p.setMessageListener(this);
        }
    }

    /**
     * Entry point for user taps from ChatMsgAdapter and from the guard dialog's charge-with-uid
     * callback.
     */
    @Override
    public void onUserClicked(String userId) {
        showPersonalInfo(userId);
    }


    /**
     * Needs roomInterface from onAttach for the chat room manager. Both adapters receive the lists
     * by reference, and stackFromEnd lays lines out from the bottom so the newest sit just above
     * the input area. The EventBus registration here is undone in onDestroyView; the two must stay
     * paired.
     */
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        chatRoomMgr = roomInterface.getChatRoomMgr();
        LinearLayoutManager ll = new LinearLayoutManager(getContext());
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        myRewardAdapter = new MyRewardAdapter(R.layout.item_my_reward_msg, rewardList);
        myRewardRecycler.setAdapter(myRewardAdapter);
        myRewardRecycler.setLayoutManager(ll);

        //聊天消息
        chatLayoutManager = new LinearLayoutManager(getContext());
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatMsgAdapter = new ChatMsgAdapter(mContext, R.layout.item_chat_line, chatLines, this);
        chatRecycler.setAdapter(chatMsgAdapter);
        chatLayoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(chatLayoutManager);

        chatMsgAdapter.notifyDataSetChanged();
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        EventBus.getDefault().register(this);
        setupListeners();
    }

    /**
     * Must run before enterRoom and before callbacks that read liveModel or entenModel. It
     * replaces the roomId from initData with the AV room id.
     */
    public void setRoomData(LiveModel liveModel, EntenModel entenModel) {
        this.liveModel = liveModel;
        this.entenModel = entenModel;
        roomId = this.liveModel.getAvRoomId();
        // The anchor of the room on screen, for /liveroom/LIVE_STATE.
        LiveStateManager.setLiverId(liveModel.getHost() != null ? liveModel.getHost().getUid() : roomId);
    }


    protected int roomMode = 0;
    protected long joinedCount = 0;
    protected long audienceCount = 0;
    protected long messageCount = 0;

    /**
     * Returns quietly when not attached. It starts the timer and fires loads whose results arrive
     * through observeLiveData, then starts the double-level countdown with the seconds left:
     * expiry in epoch seconds minus now, e.g. 900 when the expiry is 900 s ahead; a past expiry
     * gives a negative value, passed as is. Counters reset so the first member result sets the
     * base audience.
     */
    public void enterRoom() {
        if (!isAdded()) return;
        startTimer();
        viewModel.loadHotRank(roomId);
        viewModel.loadMyCoin();
        viewModel.switchGrabSocket();
        viewModel.loadBanners(roomId);
        viewModel.loadAnnouncements(roomId);

        long expireDoubleLevel = entenModel.getExpireDoubleLevel();
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        headView.startCountdown(expireDoubleLevel - currentTimeMillis);
        messageProcess.setSystemMsgEnabled(true);

        audienceCount = 0;
        joinedCount = 0;
        unreadCount = 0;
        // The cached user gets this room's badge, VIP level and member flag, since locally built
        // chat lines read them from it; an empty badge is stored as "" so a previous room's badge
        // does not carry over.
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        if (!TextUtils.isEmpty(entenModel.getOnimg())) {
            userInfo.getVip().setOnimg(entenModel.getOnimg());
        } else {
            userInfo.getVip().setOnimg("");
        }
        userInfo.getVip().setLevel(entenModel.getVipLevel());
        userInfo.setMember(entenModel.isMember());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        viewModel.loadRoomMembers(roomId);
        IConversationProvider p = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        if (p != null) {
            p.refreshMessage();
        }
        // Joins the fixed big group named in the environment config.
        IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUDID);
    }


    /**
     * Stopping first keeps a single loop alive and resets timerTicks to 0.
     */
    protected void startTimer() {
        stopTimer();
        // The ticks run on the main thread: a tick loads room data into LiveData and may show the
        // follow prompt, neither of which may happen on a Timer's own thread.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Counting before the refresh means the first call sees 1, so the tenth tick, ten
                // seconds in, is the first to reach a multiple of 10.
                timerTicks++;
                refreshRoomData();
                if (refreshTask == this) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        };
        // The first run comes after 1 s and then every 1 s.
        timerHandler.postDelayed(refreshTask, 1000);
    }

    /**
     * Seconds since startTimer; refreshRoomData uses it to space its loads.
     */
    protected int timerTicks;

    /**
     * Removing the callback stops a pending tick; a tick already running sees that refreshTask no
     * longer points to it and does not repost.
     */
    protected void stopTimer() {
        timerTicks = 0;
        if (refreshTask != null) {
            timerHandler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }


    // 每10秒刷新一次观众列表和热度排行
    protected void refreshRoomData() {
        // With ticks starting at 1, members and hot rank load at ticks 10, 20, 30 and so on; a
        // subclass can override this to add its own periodic work.
        if (timerTicks % 10 == 0) {
            viewModel.loadRoomMembers(roomId);
        }
        if (timerTicks % 10 == 0) {
            viewModel.loadHotRank(roomId);
        }
    }

    /**
     * Ignores both success and error, so sends using it never report a failure to the user.
     */
    protected MessageSendCallback sendCallback = new MessageSendCallback();

    public class MessageSendCallback implements TIMValueCallBack {
        MessageSendCallback() {
        }

        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onError(int i, String s) {

        }
    }

    protected MessageSender messageSender = new MessageSender();


    /**
     * Bridges gift panel events back into this fragment.
     */
    protected GiftListener giftListener = new GiftListener();

    public class GiftListener implements GiftModuleListener {

        @Override
        public void onCloseGiftView() {
            // Dismisses only a resumed panel on a live activity, which avoids dismissing on a
            // finishing activity or an already closed panel.
            if (giftDialogFragment != null
                    && getActivity() != null
                    && !getActivity().isFinishing()
                    && giftDialogFragment.isResumed()) {
                giftDialogFragment.dismiss();
            }
        }

        @Override
        public void onSendGiftStart(int comboNum, GiftModel.GrabsBean giftBean) {
        }

        @Override
        public void onSendGiftCompleted(int comboNum, int multi, GiftModel.GrabsBean giftBean,
                                        GiftAnimationModel.DataBean dataBean, String userName, String uid, boolean toliver) {
            onGiftSent(dataBean, giftBean, comboNum, multi, userName, uid, toliver);

        }

        @Override
        public void onSendGiftError(String s) {

        }

        /**
         * The panel's red packet button opens the room send dialog.
         */
        @Override
        public void onClickRedpacket() {
            openRedpackDialog();
        }
    }

    /**
     * Handles gifts and items used from the backpack.
     */
    protected BackpackIml backpackListener = new BackpackIml();

    public class BackpackIml implements BackpackListener {
        @Override
        public void showGiftAnim(GiftAnimationModel giftModel) {
            // The gift is animated locally first and then broadcast as type 257 so other clients
            // show the same animation.
            showGiftAnimation(giftModel);
            messageSender.sendCustomMessage(TCChatRoomMgr.getInstance().getConversation(), 257, JsonUtil.toJson(giftModel), sendCallback);

            // Earning medals opens a tip dialog whose confirm button opens the achievements
            // screen.
            if (giftModel.data.getMedals() != null && !giftModel.data.getMedals().isEmpty()) {
                CommDialog comm = new CommDialog();
                comm.showDialog(getActivity(), getString(R.string.dialog_title_tips), String.format(getString(R.string.honour_title), giftModel.data.getMedals()),
                        false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel),
                        new CommDialog.Callback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                PRouter.navigate(getActivity(), "/userCenter/myAchievement");
                            }
                        });
            }
        }

        /**
         * Opens the send panel in mode 3, not privileged, addressed to the room and its host name;
         * the time and price arguments are not read.
         */
        @Override
        public void showDanmu(int time, String price) {
            showSendMessage(roomId,
                    liveModel.getHost().getUsername(),
                    entenModel.getIsnowords(), false, 3);
        }

        /**
         * Same as showDanmu but in mode 4.
         */
        @Override
        public void showTransfer() {
            showSendMessage(roomId,
                    liveModel.getHost().getUsername(),
                    entenModel.getIsnowords(), false, 4);
        }

        @Override
        public void showCountdown() {
            // Restarts the head view countdown at 600 seconds.
            headView.startCountdown(600);
        }

        @Override
        public void loadupToAnim() {
            new UpgradePop(getActivity()).onShow(getActivity());
        }
    }

    public class HeadViewListener implements LiveRoomHeadView.HeadViewCallBack {
        @Override
        public void onUserClick(String userId) {
            showPersonalInfo(userId);
        }

        /**
         * Sends a follow request with the user's id, the "follow" action and roomId as target. A
         * non-null response calls onFollowed with its medal flag; errors are only printed, so the
         * button keeps its old state.
         */
        @Override
        @SuppressLint("CheckResult")
        public void onFollowClick() {
            ReposityManager.getInstance().getRepository(UserReposity.class)
                    .followUser(UserInfoManager.INSTANCE.getUserId(), "follow", roomId, "")
                    .subscribe(response -> {
                        if (response != null) {
                            onFollowed(response.isYaMedals());
                        }
                    }, e -> e.printStackTrace());
        }

        @Override
        public void onGuardClick() {
            // Guard data comes from the guardState observer or the guard-week message; until it
            // arrives the user gets a toast. Charging from the dialog opens the gift panel for the
            // host.
            if (!Utility.isFastDoubleClick()) {
                if (headView.getGuardData() == null) {
                    ToastUtil.show(mContext, "守护加载未完成");
                } else {
                    new GuardDialog(getContext(), isSelfRoom(), headView.getGuardData(), new GuardDialog.onGuardChargeListener() {
                        @Override
                        public void onCharge() {
                            showGiftDialog(false, liveModel.getHost().getUid(),
                                    liveModel.getHost().getUsername(),
                                    liveModel.getHost().getAvatar());
                        }

                        @Override
                        public void onChargeWithUid(String userId) {
                            onUserClicked(userId);
                        }
                    });
                }
            }
        }

        @Override
        public void onFansRankClick() {
            // Sends roomId as the uid for the fans rank screen.
            Postcard postcard = ARouter.getInstance().build("/userCenter/MyFansRankActivity").withString("uid", roomId);
            PRouter.navigatePostcard(getActivity(), postcard);
        }

        @Override
        public void onHotRankClick() {
            // A new popup is created on each open; while one is showing, taps are ignored.
            if (hotRankPop == null || !hotRankPop.isShowing()) {
                hotRankPop = new HotRankPop(getActivity(), isSelfRoom(), roomId, new HotRankCallback() {
                    @Override
                    public void onUserClick(String userId) {
                        showPersonalInfo(userId);
                    }
                });
                hotRankPop.showPop(getActivity());
            }
        }

        @Override
        public void onAnchorRankClick() {
            // Opens the anchor ranking web page under the configured host URL, with the host uid
            // attached.
            WebTransportModel model = new WebTransportModel();
            model.setUrl(EnvironmentConfig.HOST_URL + "/webview/ranking");
            model.setTitle("主播排行榜");
            model.setAuid(liveModel.getHost().getUid());
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model);
            PRouter.navigatePostcard(getActivity(), postcard);
        }
    }

    /**
     * Socket pushes of the member list arrive off the main thread, and LiveData.setValue must run
     * on it, hence runOnUiThread.
     */
    private SocketIOUtils.RefreshMemberListener refreshMemberListener = new SocketIOUtils.RefreshMemberListener() {
        @Override
        public void onRefreshMember(final String msg) {
            LogUtil.log("获取房间观众列表Socket" + msg);
            //必须运行在主线程才可以更新UI
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonListResult<MamberModel> commonListResult = JsonUtil.fromJson(msg, new TypeToken<CommonListResult<MamberModel>>() {
                    }.getType());
                    // Count is forced to 0 so a socket push never becomes the base audience: while
                    // audienceCount is 0 the observer copies this 0 and leaves the base for the
                    // next HTTP load.
                    commonListResult.count = 0;
                    viewModel.roomMembers.setValue(commonListResult);
                }
            });
        }
    };

    /**
     * Builds a local type 279 line from the current user's profile, with the given user as target;
     * the line is only added to the chat list, not sent.
     */
    public void sendUserMessage(String msgContent, String userId, String userName, String userFace) {
        UserInfo sender = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLine = buildChatLine(279, msgContent);
        MsgModel model = new MsgModel(String.valueOf(sender.getLevel()),
                sender.getVip().getLevel(),
                msgContent, sender, sender.getUid(),
                sender.getVip().getOnimg(),
                sender.getMedals().getOnimg(),
                sender.getAdorable(),
                sender.getGuard_tag(), "1", userId, userName, userFace, sender.isMember());
        chatLine.msg = JsonUtil.toJson(model);
        addChatLine(chatLine);
    }

    /**
     * Local echo only: the line is shown in this client's chat list and the MsgModel carries no
     * target fields.
     */
    public void sendChatMessage(int messageType, String msgContent) {
        UserInfo sender = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLine = buildChatLine(messageType, msgContent);
        MsgModel model = new MsgModel(String.valueOf(sender.getLevel()),
                sender.getVip().getLevel(),
                msgContent, sender, sender.getUid(),
                sender.getVip().getOnimg(),
                sender.getMedals().getOnimg(),
                sender.getAdorable(),
                sender.getGuard_tag());
        chatLine.msg = JsonUtil.toJson(model);
        addChatLine(chatLine);
    }

    /**
     * Like sendChatMessage but with toUid in the MsgModel's target slot; it too only adds a line
     * locally.
     */
    public void sendActionMessage(int actionType, String msgContent, String toUid) {
        UserInfo sender = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLine = buildChatLine(actionType, msgContent);
        MsgModel model = new MsgModel(String.valueOf(sender.getLevel()),
                sender.getVip().getLevel(),
                msgContent, sender, sender.getUid(),
                sender.getVip().getOnimg(),
                sender.getMedals().getOnimg(),
                sender.getAdorable(),
                sender.getGuard_tag(), "0", "", "", toUid, sender.isMember());
        chatLine.msg = JsonUtil.toJson(model);
        addChatLine(chatLine);
    }

    /**
     * Reads the cached user on every call, so a line shows the profile at build time, including
     * the badge enterRoom copied from entenModel.
     */
    public ChatLineModel buildChatLine(int messageType, String msgContent) {
        UserInfo sender = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel model = new ChatLineModel();
        model.userAction = messageType;
        model.userId = sender.getUid();
        model.headPic = sender.getAvatar();
        model.nickName = sender.getNickname();
        model.vipLevel = sender.getVip().getLevel();
        model.normal_Msg = msgContent;
        model.honuorImg = sender.getVip().getOnimg();
        model.isMember = sender.isMember();
        return model;
    }


    /**
     * A line is dropped when its userId equals selfUserId or the fragment is not added, so lines
     * arriving after detach are lost. Type 13 goes to the top, others to the end; the adapter
     * redraws and scrolls to the last item. When the line's msg parses with the fixed
     * super-manager marker in isManagerStr, the member list reloads. Only
     * ArrayIndexOutOfBoundsException is caught.
     */
    public void addChatLine(ChatLineModel chatLine) {
        try {
            if (!selfUserId.equals(chatLine.userId)) {
                if (chatLines != null && isAdded()) {
                    if (chatLine.userAction == 13) {
                        chatLines.add(0, chatLine);
                    } else {
                        chatLines.add(chatLine);
                    }

                    if (chatMsgAdapter != null) {
                        chatMsgAdapter.notifyDataSetChanged();
                        chatLayoutManager.scrollToPositionWithOffset(chatMsgAdapter.getItemCount() - 1, 0);
                    }
                    MsgModel jo = JsonUtil.fromJson(chatLine.msg, MsgModel.class);
                    if (jo != null) {
                        if (jo.isManagerStr != null && jo.isManagerStr.equals("是超管")) {
                            viewModel.loadRoomMembers(roomId);
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment with id fmNobleAnimation must be in this fragment's layout; it is found once
     * and then fed each entrance message.
     */
    public void showNobleAnimation(String msg) {
        if (nobleEnterFragment == null) {
            nobleEnterFragment = (NobleEnterAniFragment) getChildFragmentManager().findFragmentById(R.id.fmNobleAnimation);
        }
        nobleEnterFragment.enqueue(msg);
    }

    /**
     * 礼物横幅动画显示
     */
    @SuppressLint("SetTextI18n")
    public void showGiftAnimation(GiftAnimationModel animationModel) {
        // A null model is ignored.
        if (animationModel == null) return;


        // A gift counts as the anchor's when it names no other target or names the host. For such
        // gifts with coin type "0" and a shell price, the head view's shell text grows by
        // chargeAssign when present, else price times amount. substring(3) skips a three-character
        // prefix. Example: number part 1000, price "2.5", amount 4, no chargeAssign: 1010 is
        // written back.
        boolean isliverGift = animationModel.getOtherName() == null || animationModel.getOtherName().equals(liveModel.getHost().getUsername());
        if (isliverGift && animationModel.getGrab_shell_price() != null && animationModel.getCoinType() != null && animationModel.getCoinType().equals("0")) {
            String remainQxb = headView.getShellText();
            if (!TextUtils.isEmpty(remainQxb) && remainQxb.length() > 3) {
                float remainQ = Utility.parseNumformat(remainQxb.substring(3));
                String giftQxbStr = animationModel.getData().getChargeAssign();
                float giftQxb = 0;
                if (TextUtils.isEmpty(giftQxbStr)) {
                    giftQxb = Float.parseFloat(animationModel.getGrab_shell_price()) * animationModel.getGiftAmount();
                } else {
                    giftQxb = Float.parseFloat(giftQxbStr);
                }
                //更新qx币
                headView.setShellText(getString(R.string.str_shell) + Utility.numformat(giftQxb + remainQ));
            }
        }

        // Big gifts with cid "2" inflate their view group on first use and queue on the big
        // animation factory, which receives every view it needs; the hot rank also reloads. Other
        // gifts go to the banner slots.
        if (animationModel.getCid().equals("2")) {//大GIF礼物
            if (bigAnimationFactory == null) {
                bigAnimationFactory = new BigAnimationFactory();
                View bigGiftRoot = widgetInflater.bigGiftStub.inflate();
                bigGifHead = bigGiftRoot.findViewById(R.id.BigGif_head);
                bigGifVip = bigGiftRoot.findViewById(R.id.BigGif_iconVip);
                bigGifVVip = bigGiftRoot.findViewById(R.id.BigGif_iconVVip);
                bigGiftSvga = bigGiftRoot.findViewById(R.id.svgaBigGift);
                bigGifUserId = bigGiftRoot.findViewById(R.id.BigGif_userId);
                bigGifContent = bigGiftRoot.findViewById(R.id.BigGif_content);
                bigGiftView = bigGiftRoot.findViewById(R.id.BigGiftView);
            }
            viewModel.loadHotRank(roomId);
            bigAnimationFactory.addAnimation(mContext, bigGiftSvga, bigGifHead, bigGifUserId, bigGifVip, bigGifVVip, bigGifContent, animationModel, bigGiftView);
        } else {
            showNormalGift(animationModel);
        }

        //如果有倍数奖励，且是自己赠送的礼物
        boolean isMutil = false;
        // A positive mutil on a gift whose sender nickname equals the user's own adds it to the
        // reward list; matching goes by nickname, so a different user with the same nickname also
        // counts. A non-numeric mutil throws NumberFormatException.
        if (animationModel.data != null && animationModel.data.getMutil() != null && !animationModel.data.getMutil().isEmpty()) {
            isMutil = Integer.parseInt(animationModel.data.getMutil()) > 0;
        }
        if (isMutil && animationModel.userName.equals(UserInfoManager.INSTANCE.getUserInfo().getNickname())) {
            rewardList.add(animationModel);
            myRewardAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Queues a gift on the banner slots.
     */
    private void showNormalGift(GiftAnimationModel animationModel) {
        if (String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(animationModel.uid)) {
            Log.d("setGiftModel", "setGiftModel " + "我来了 " + animationModel.getName());
        }

        if (animationModel.data != null && animationModel.data.getMutil() != null && !animationModel.data.getMutil().isEmpty()) {
            Integer.parseInt(animationModel.data.getMutil());
        }

        // Builds the four banner slots and their factory once, handing them over in the order B,
        // C, D, A and giving each slot the coin listener. The factory observes this fragment's
        // lifecycle, and onDestroyView also calls its onDestroy.
        if (animationFactory == null) {
            Log.d("getWrapCoroutine", "normalGiftAnimationFactory ");
            View normalgiftStub = widgetInflater.normalGiftStub.inflate();
            giftShowA = normalgiftStub.findViewById(R.id.giftShowA);
            giftShowB = normalgiftStub.findViewById(R.id.giftShowB);
            giftShowC = normalgiftStub.findViewById(R.id.giftShowC);
            giftShowD = normalgiftStub.findViewById(R.id.giftShowD);

            List<IgiftView> list = new ArrayList<>();
            list.add(giftShowB);
            list.add(giftShowC);
            list.add(giftShowD);
            list.add(giftShowA);
            animationFactory = new AnimationFactory(list);
            giftShowB.on500AnimaListener = on500AnimaListener;
            giftShowC.on500AnimaListener = on500AnimaListener;
            giftShowD.on500AnimaListener = on500AnimaListener;
            giftShowA.on500AnimaListener = on500AnimaListener;
            getLifecycle().addObserver(animationFactory);
        }
        animationFactory.enqueue(animationModel);
    }

    ImageView bigGifHead;
    ImageView bigGifVip;
    ImageView bigGifVVip;
    SVGAImageView bigGiftSvga;

    GiftShowView giftShowA;
    GiftShowView giftShowB;
    GiftShowView giftShowC;
    GiftShowView giftShowD;
    TextView bigGifUserId;
    TextView bigGifContent;
    RelativeLayout bigGiftView;

    /**
     * Public switch read by showGiftDialog; false keeps the gift panel from opening.
     */
    public boolean giftDialogEnabled = true;

    protected RedpackView redpackView;


    /**
     * Fired by a banner slot with the point the coin effect starts from. Only the sender's own
     * gifts react: vibration, the coin view inflated on first use, and a sound. An invalid start
     * point stops there; otherwise coins fly to the screen location of getAnchorView's view, and a
     * null anchor view means no coins.
     */
    private GiftShowView.On500AnimaListener on500AnimaListener = new GiftShowView.On500AnimaListener() {
        @Override
        public void on500Anima(PointF startPoint, GiftAnimationModel animationModel) {
            if (animationModel == null || UserInfoManager.INSTANCE.getUserInfo() == null) return;
            // 只有自己送出的礼物才震动并播放金币动画
            if (!animationModel.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                return;
            }
            vibrator.vibrate(vibratePattern, -1);
            if (gif500CoinView == null) {
                View myselfAnimStubView = widgetInflater.myselfAnimStub.inflate();
                myselfAnimRoot = myselfAnimStubView.findViewById(R.id.rlMyselfBigAnimationRoot);
                gif500CoinView = myselfAnimStubView.findViewById(R.id.gif500CoinView);
            }
            MediaManager.INSTANCE.playSoundDefaltConfig(MediaResConfig.Companion.getEFFECT_COIN_REWORD());
            if (gif500CoinView.isInvalidPoint(startPoint)) {
                return;
            }
            View aPoint = getAnchorView();
            if (aPoint != null) {
                myselfAnimRoot.setVisibility(View.VISIBLE);
                PointF endPoint = new PointF();
                int[] locations = new int[2];
                aPoint.getLocationOnScreen(locations);
                endPoint.x = locations[0];
                endPoint.y = locations[1];
                gif500CoinView.launchCoins(startPoint, endPoint, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Vibration is cut short only when the coin animation is cancelled; a
                        // normal end lets the pattern finish.
                        vibrator.cancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            myselfAnimRoot.setVisibility(View.VISIBLE);


        }
    };

    /**
     * Only a resumed panel is dismissed.
     */
    public void dismissGiftDialog() {
        if (this.giftDialogFragment != null && this.giftDialogFragment.isResumed()) {
            this.giftDialogFragment.dismiss();
        }

    }

    public boolean isGiftDialogEnabled() {
        return giftDialogEnabled;
    }

    /**
     * Renders a number as one image per digit plus a multiplier image through HTML and a Glide
     * image getter, then scales the row in from its center over 300 ms after a 100 ms delay.
     * Example: 12 splits into "1" and "2"; the empty check drops any empty piece split can yield.
     */
    @Deprecated
    private void showMedals(int highestMedals, LinearLayout medalsLayout) {
        medalsLayout.removeAllViews();

        String[] medalString = String.valueOf(highestMedals).split("");
        StringBuilder medalBuilder = new StringBuilder();
        for (String s : medalString) {
            if (!s.isEmpty())
                medalBuilder.append("<img src='file:///android_asset/medal/shuzi").append(s).append(".png").append("'>");
        }
        medalBuilder.append("<img src='file:///android_asset/medal/beishu.png'>");
        TextView textView = new TextView(mContext);
        NetWorkGlideImageGetter glideImageGetter = new NetWorkGlideImageGetter(mContext, textView);
        Spanned span = Html.fromHtml(medalBuilder.toString(), glideImageGetter, null);

        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setText(span);
        medalsLayout.addView(textView);
        medalsLayout.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setStartOffset(100);
        medalsLayout.startAnimation(animation);
        vibrator.vibrate(vibratePattern, -1);
    }


    /**
     * Shows the base plus joined viewers, e.g. 120 + 3 gives 123. roomMode 1 uses the "watching"
     * wording, any other mode the "audience" wording.
     */
    private void refreshAudienceCount() {
        long audience = audienceCount + joinedCount;
        if (roomMode == 1) {
            headView.setAudienceText(audience + "人观看");

        } else {
            headView.setAudienceText(audience + "观众");
        }
    }

    /**
     * Empty hook reached from RoomMessageListener.onUpLevel.
     */
    public void onUpLevel(UpLevelModel upLevelModel) {
    }


    /**
     * When a PK view exists, asks the repository for the PK top uid; a null result or any error
     * cancels the PK and dismisses its view.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onResume() {
        super.onResume();
        if (pkControlFragment != null) {
            ReposityManager.getInstance().getRepository(RoomReposity.class).getPKBuyGrabTopUid(roomId).subscribe(topuid -> {
                if (topuid == null) {
                    pkControlFragment.cancelPk();
                    pkControlFragment.dismiss();
                }
            }, e -> {
                // 异常也需要让pk界面消失
                pkControlFragment.cancelPk();
                pkControlFragment.dismiss();
            });
        }
    }

    /**
     * Depends on setRoomData's roomId; before that it compares the initData extra.
     */
    public boolean isSelfRoom() {
        return roomId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid());
    }


    /**
     * Undoes setup in reverse: the EventBus registration from setViewData, the lazily created
     * danmaku managers and gift factory, the timer, and the socket and conversation listeners, so
     * the singletons no longer call into this fragment. The liver id is reset to "" for
     * LIVE_STATE.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        if (topNotifyManager != null) {
            topNotifyManager.release();
        }
        if (danmakuActionManagerCs != null) {
            danmakuActionManagerCs.release();
        }
        if (danmakuActionManager != null) {
            danmakuActionManager.release();
        }
        if (animationFactory != null)
            animationFactory.onDestroy();
        stopTimer();
        SocketIOUtils.getInstance().setRefreshMemberListener(null);
        SocketIOUtils.getInstance().setAuthListener(null);
        LiveStateManager.setLiverId("");
        IConversationProvider p = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        if (p != null) {
            p.setMessageListener(null);
        }
        super.onDestroyView();
    }

    /**
     * EventBus subscriber, active between setViewData and onDestroyView, that switches to the
     * event's room.
     */
    @Subscribe
    public void onEvent(EventWatchLive event) {
        roomInterface.switchToRoom(event.liveModel);
    }


    /**
     * Sets up the shared danmaku channel if needed, shows a copy of the entity at once, then sends
     * the original serialized as type 258; the send result is ignored, so the local danmaku stays
     * even if sending fails.
     */
    private void sendDanmu(String msg) {
        if (danmakuActionManager == null) {
            danmakuActionManager = new DanmakuActionManager();
            View rootView = widgetInflater.danmuStub.inflate();
            danmakuChannel = rootView.findViewById(R.id.danmu_quanzhan);
            danmakuChannel.setActionManager(danmakuActionManager);
            danmakuActionManager.addChannel(danmakuChannel);
        }
        UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
        DanmakuEntity danmakuEntity = new DanmakuEntity().Danmaku(user, msg, 0);
        danmakuActionManager.addDanmaku(new DanmakuEntity(danmakuEntity));
        messageSender.sendCustomMessage(chatRoomMgr.getConversation(), 258,
                JsonUtil.toJson(danmakuEntity), new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onSendSuccess((TIMMessage) o);
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    public void onSendSuccess(TIMMessage msg) {
                    }
                });
    }

    /**
     * The panel is built once with callbacks routing barrage to sendDanmu, messages to
     * sendActionMessage and whispers to sendUserMessage. It refuses to open while it is added,
     * removing, resumed or visible, or while this fragment is not resumed, and it uses the parent
     * fragment manager.
     */
    protected void showSendMessage(String liverId, String liveName, boolean isNospeek,
                                   boolean isPriviled, int type) {
        if (sendMessageFragment == null) {
            sendMessageFragment = new SendMessageFragment();
            sendMessageFragment.setMessageCallback(new SendMessageFragment.MessageCallback() {
                @Override
                public void onBarrageSent(String msgContent) {
                    sendDanmu(msgContent);
                }

                @Override
                public void onMessageSent(int chatType, String text, String uid) {
                    sendActionMessage(chatType, text, uid);
                }

                @Override
                public void onWhisperSent(String msgContent, String userId, String userName, String userFace) {
                    sendUserMessage(msgContent, userId, userName, userFace);
                }

                @Override
                public void onSendError(String msg) {
                    ToastUtil.show(AppCache.getContext(), msg);
                }
            });
        }
        if (sendMessageFragment.isAdded() || sendMessageFragment.isRemoving()
                || sendMessageFragment.isResumed() || !isResumed()
                || sendMessageFragment.isVisible()) {
            return;
        }

        sendMessageFragment.showWithTarget(getFragmentManager(), liverId, liveName, roomId, isPriviled, isSelfRoom(), isNospeek,
                roomInterface.getMessageConfig(), type);

    }

    protected void showPrivateChat() {
        RoomPrivateChatFragment.newInstance(roomId).show(getChildFragmentManager());
    }

    /**
     * An open panel or a disabled flag stops here. Otherwise a fresh panel is built for the target
     * with this room's id, wap url and whether this is the user's own room, and it gets both
     * listeners before being shown.
     */
    protected void showGiftDialog(boolean showqxb, String anchorId, String anchorName, String anchorFace) {
        if (giftDialogFragment != null && giftDialogFragment.isResumed()) {
            return;
        }
        if (!isGiftDialogEnabled()) return;
        giftDialogFragment = GiftDialogFragment.newInstance(anchorId, anchorName, anchorFace, roomId,
                entenModel.getWapurl(), isSelfRoom(), showqxb);
        giftDialogFragment.setListeners(giftListener, backpackListener);
        giftDialogFragment.show(getFragmentManager());
    }

    /**
     * Nothing happens when no red packet provider is registered. After a packet is sent, the
     * completion callback shows it locally, posts a free danmaku with the user's name, broadcasts
     * a type 277 text message whose msg holds the serialized packet, reloads the coin balance and
     * closes the dialog.
     */
    private void openRedpackDialog() {
        IRedPackProvider provider = (IRedPackProvider) PRouter.getProvider("/redenvelopes/open");
        if (provider != null) {
            DialogFragment df = provider.getRoomSendDialog(liveModel.getHost().getUid(), liveModel.getHost().getUsername(), new Function2<DialogFragment, RedpacketModel, Unit>() {
                @Override
                public Unit invoke(DialogFragment dialogFragment, RedpacketModel redpacketModel) {

                    BaseLiveRoomFragment.this.initRedpackView();
                    View centerView = redpackView.dispatch(redpacketModel);
                    sendDanmu(String.format(getString(R.string.free_danmu),
                            UserInfoManager.INSTANCE.getUserName()));
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("userAction", 277);
                        msg.put("msg", JsonUtil.toJson(redpacketModel));
                        TIMMessage message = new TIMMessage();
                        TIMTextElem elemText = new TIMTextElem();
                        elemText.setText(msg.toString());
                        // The message is sent only when adding the text element returns 0.
                        if (message.addElement(elemText) == 0) {
                            chatRoomMgr.getConversation().sendMessage(message, new TIMValueCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    onSendSuccess((TIMMessage) o);
                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                public void onSendSuccess(TIMMessage msg) {
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewModel.loadMyCoin();
                    dismissFragment(dialogFragment, centerView);
                    return null;
                }
            });
            df.show(getChildFragmentManager().beginTransaction(), "roomRedpackDialog");
        }
    }

    /**
     * Closes the red packet dialog; the center view is not used.
     */
    private void dismissFragment(DialogFragment dialogFragment, View centerView) {
        dialogFragment.dismiss();
    }

    /**
     * Synchronized with onTsRewardReceived and skipped once detached. It builds a model aimed at
     * the anchor with roomId, or at the given uid and name, and stores the remaining coins in the
     * cached user. Big gifts with cid "2" and gift ids 154 to 156 close the panel. The gift is
     * then shown locally and broadcast as type 257.
     */
    public synchronized void onGiftSent(GiftAnimationModel.DataBean dataBean, GiftModel.GrabsBean bean, int amount, int comboNum, String targetName, String uid, boolean toLiver) {

        if (!isAdded() || getActivity() == null) return;
        GiftAnimationModel giftAnimationModel = new GiftAnimationModel();
        UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
        GiftAnimationModel animationModel;
        if (toLiver) {
            animationModel = giftAnimationModel.sendToLiverModel(roomId, dataBean, bean, user, amount + "", comboNum, "0", bean.getSilver());
        } else {
            animationModel = giftAnimationModel.sendToOtherModel(uid, dataBean, bean, targetName, user, amount + "", comboNum, "0", bean.getSilver());

        }
        //将余额设置到user里面
        user.setCoin(dataBean.getRemainCoins());

        UserInfoManager.INSTANCE.updateUserInfo(user);

        if (animationModel.getCid().equals("2") || bean.getId().equals("154") || bean.getId().equals("155") || bean.getId().equals("156")) {
            //赠送大礼物成功之后，隐藏礼物面板
            dismissGiftDialog();
        }
        showSentGift(animationModel);
        messageSender.sendCustomMessage(chatRoomMgr.getConversation(), 257, JsonUtil.toJson(animationModel), new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onSendSuccess((TIMMessage) o);
            }

            @Override
            public void onError(int i, String s) {

            }

            public void onSendSuccess(TIMMessage msg) {
            }
        });
    }

    /**
     * Shows the animation and opens the medal dialog when the gift earned medals; data must be
     * non-null past the first check.
     */
    public void showSentGift(GiftAnimationModel giftModel) {
        if (giftModel == null) return;
        showGiftAnimation(giftModel);
        if (giftModel.data.getMedals() != null && !giftModel.data.getMedals().isEmpty()) {
            CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(getContext(), getChildFragmentManager());
        }
    }

    /**
     * Changes the chat font and layout together with the reward list font.
     */
    public void toggleFontSize(ImageView ivFontSize) {
        if (chatMsgAdapter != null) {
            chatMsgAdapter.toggleFontSize(ivFontSize, topChatLayout, chatLayout);
        }
        if (myRewardAdapter != null) {
            myRewardAdapter.toggleFontSize();
        }
    }


    /**
     * Counts the PK view as showing only while it is resumed.
     */
    public boolean isPKShowing() {
        return pkControlFragment != null && pkControlFragment.isResumed();
    }


    /**
     * No-op when detached or while a PK view is resumed. A new PK view is added into fmLiveRoot
     * through the child manager with commitAllowingStateLoss, so it can start after state is saved
     * at the risk of losing it on restore. Banner, link-mic button and reward list hide; onClose
     * shows them again and sets the liver foot to mode 1.
     */
    public void startPK(String hostId, String peerId, boolean isOwner, boolean showPkAnim, boolean showPkNumAnim, PKShowListener pkShowListener) {
        if (getFragmentManager() == null) return;
        if (pkControlFragment != null && pkControlFragment.isResumed()) return;
        pkControlFragment = PKControlFragment.newInstance(hostId, peerId, isOwner, showPkAnim, showPkNumAnim);
        pkControlFragment.setCallback(new PKControlFragment.Callback() {
            @Override
            public void onAvatarClick(PKAvatarBean bean) {
                showPersonalInfo(String.valueOf(bean.getUid()));

            }

            @Override
            public void onEnterPeerRoom(LiveModel liveModel) {
                roomInterface.enterPeerRoom(liveModel);
            }

            @Override
            public void onClose() {
                if (pkShowListener != null) {
                    pkShowListener.onEnd();
                }

                roomInterface.onPkClosed();
                // show banner and link mic button
                if (bannerViewer != null) {
                    bannerViewer.setVisibility(View.VISIBLE);
                }
                if (viewerFootView != null) {
                    viewerFootView.setLinkMicVisible(true);
                }
                if (myRewardRecycler != null) {
                    myRewardRecycler.setVisibility(View.VISIBLE);
                }
                if (liverFootView != null) {
                    liverFootView.setFootMode(1);
                }

            }
        });
        FragmentManager mgr = getChildFragmentManager();
        FragmentTransaction ft = mgr.beginTransaction();
        ft.add(R.id.fmLiveRoot, pkControlFragment, "pkControlFragment").show(pkControlFragment);
        ft.commitAllowingStateLoss();
        if (pkShowListener != null) {
            pkShowListener.onStart();
        }
        // hide banner and link mic button
        if (bannerViewer != null) {
            bannerViewer.setVisibility(View.GONE);
        }
        if (viewerFootView != null) {
            viewerFootView.setLinkMicVisible(false);
        }
        if (myRewardRecycler != null) {
            myRewardRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Reaches the PK view only while it is resumed; otherwise the update is dropped.
     */
    public void updatePK(String event, int checkinSecs, int remainSecs) {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.onPkStatusChanged(event, checkinSecs, remainSecs);
        }
    }

    /**
     * Hides the PK ready layer only while the PK view is resumed.
     */
    public void resumePK() {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.hidePkReadyLayer();
        }
    }

    /**
     * Cancels the PK only while its view is resumed.
     */
    public void pausePK() {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.cancelPk();
        }
    }


    /**
     * onStart runs right after the PK view is committed; onEnd runs when that view reports it
     * closed.
     */
    public interface PKShowListener {
        public void onStart();

        public void onEnd();
    }

}
