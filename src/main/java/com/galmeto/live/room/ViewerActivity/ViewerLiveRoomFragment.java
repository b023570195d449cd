/*
 * Runs the viewer's side of a live room on top of a shared base room fragment: it wires the
 * header, footer, banner carousel, rookie guidance and family list, and it reacts to view-model
 * LiveData for family lists, task state, room state and sent gifts. setRoomData drives per-room
 * setup by resetting the view model, loading the family list, entering the room, running
 * refreshRoomState and binding the header; resetRoomState and onDestroyView tear the same pieces
 * down. The periodic refreshRoomData hook handles the follow prompt, watch-time task reports,
 * daily task counts and the medal watch counter. Calls that need the host activity go through
 * ViewerActivityInterface, which is held only between onAttach and onDetach. Follow-prompt history
 * is persisted as a JSON map from room id to epoch seconds.
 */
package com.galmeto.live.room.ViewerActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.adapter.ViewLivePagerAdapter;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.DailyTasksDialog;
import com.galmeto.live.room.dialog.FocusLiverTipDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.view.RookieGuidance;
import com.galmeto.live.view.CarouselViewPager;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own click listener for the light and report views, with footer and header events
 * delegated to inner listener classes.
 */
public class ViewerLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> implements View.OnClickListener {

    /**
     * Receives hot-rank counts from socket messages; it has no null check, so it must be set
     * before such a message arrives.
     */
    private IGetHotRankNum hotRankListener;
    ImageView reportView;
    private RelativeLayout headLayout;
    private LinearLayout rcvLayout;
    View lightView;
    CarouselViewPager carouselPager;
    private ViewLivePagerAdapter pagerAdapter;
    private String textBuffer = "";
    private String textCache = "";
    private long enterTime;
    /**
     * Epoch milliseconds from onAttach, overwritten in refreshRoomState, so watch time is counted
     * from the latest room setup.
     */
    private long attachTime;

    FamilyLiveListFragment familyListFragment;
    ViewerActivityInterface activityInterface;

    /**
     * Mirrors the room's follow flag at setup and drives the header's follow state.
     */
    private boolean followed = false;
    /**
     * Compared by exact equality in checkWatchMedal, so the medal request fires only on the call
     * where the counter lands exactly on this value.
     */
    private final long seniorWatchTime = 720000;

    private RookieGuidance rookieGuidance;

    /**
     * The room id travels in the arguments bundle under "roomId", so it survives fragment
     * recreation.
     */
    public static ViewerLiveRoomFragment newInstance(String roomId) {
        ViewerLiveRoomFragment fragment = new ViewerLiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachTime = System.currentTimeMillis();
        // The cast throws ClassCastException unless the host activity implements
        // ViewerActivityInterface.
        activityInterface = (ViewerActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks arriving after detach don't reach a dead activity; link-mic and
        // family-room callbacks dereference it without a check.
        activityInterface = null;
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Family list results are dropped while a PK is running, which keeps the list hidden
        // during PK.
        viewModel.familyList.observe(this, result -> {
           if(result==null) return;
           if(entenModel.isOnPKing()) return;
           showFamilyList(result);
        });
        viewModel.stateFlag.observe(this, flag -> {
            if (flag != null) {
                viewerFootView.setTaskVisible(flag);
            }
        });
        // The red dot on the task tab shows only when at least one daily task is pending (count
        // greater than zero).
        viewModel.dailyTaskCount.observe(this,taskCount-> {
            viewerFootView.setTaskPotVisible(taskCount>0);
        });
        viewModel.roomState.observe(this, respState -> {
            // The boolean new-adorable flag is turned into the string "true" or "false" because
            // setupBanners and the user info store it as a string.
            setupBanners(respState.data.getShowNewAdorable(),respState.data.getShowGrowfund(),respState.data.isIsNewAdorable()+"");
        });
        viewModel.sendGift.observe(this,respState->{
            onGiftSent(respState.getDataBean(), respState.getGrabsBean(),
                    respState.getGiftNub(), respState.getGiftCount(), respState.getReceiveName(), respState.getReceiveId(), respState.isSendToLiver());
            // After a gift is applied, the guidance view is told how many free gifts remain, taken
            // from the gift result bean.
            rookieGuidance.setRemainingCount(respState.getDataBean().getNumber_remain());
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_viewer_room;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        roomMode = 1;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        headLayout = (RelativeLayout) view.findViewById(R.id.rlHead);
        rookieGuidance = view.findViewById(R.id.rookieGuidance);
        lightView = view.findViewById(R.id.viewLight);
        lightView.setOnClickListener(ViewerLiveRoomFragment.this);
        // The head view is inflated with attachToRoot false and then added by hand, so the
        // returned view is the head itself and can be cast to LiveRoomHeadView.
        headView = (LiveRoomHeadView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_head_view, headLayout, false);
        headLayout.addView(headView);
        headView.setRoomMode(1);

        viewerFootView = (ViewerFootView) view.findViewById(R.id.fvFootTab);
        rcvLayout = (LinearLayout) view.findViewById(R.id.rcvlayout);
        reportView = (ImageView) view.findViewById(R.id.ivReport);
        reportView.setOnClickListener(this);
        carouselPager = (CarouselViewPager) view.findViewById(R.id.view_page);

        viewerFootView.setTabCallListener(new FootTabListener());
        headView.setHeadViewListener(new HeadViewListener());
        LogUtil.debug("room init--->ViewerLiveRoomFragment initView");
    }

    public void setHotRankListener(IGetHotRankNum listener){
        hotRankListener = listener;
    }

    @Override
    public void onSocketMessage(String cmd, int count) {
        super.onSocketMessage(cmd, count);
        // Only the hot-rank command is handled here; every command still goes through the base
        // class first.
        if (cmd.equals("热门")) {
            hotRankListener.onHotRankNum(count);
        }
    }

    //是否显示新消息提示
    @Override
    public void isShow(boolean isVisible) {
        viewerFootView.setNewPotVisible(isVisible);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
    }

    @Override
    public View getAnchorView() {
        // The gift button in the footer is the anchor view the base class uses for positioning.
        return viewerFootView.giftView;
    }

    @Override
    public void setRoomData(LiveModel liveModel, EntenModel entenModel) {
        super.setRoomData(liveModel, entenModel);
        LogUtil.debug("room init--->initRoomData");
        // Without a view model no room setup runs at all, so the header stays unbound and the room
        // is not entered.
        if (viewModel == null) {
            LogUtil.e("room init---> viewModel == null");
            return;
        }

        // State is reset before the family list load and the room entry, so results from the
        // previous room cannot leak into the new one.
        viewModel.resetState();
        viewModel.loadFamilyList(roomId);
        enterRoom();
        refreshRoomState();

        headView.bindRoomData(this.liveModel, this.entenModel);

        headView.setSixRank(entenModel.getSixrank());
    }

    /**
     * Despite its name this only hides the family list; refreshAudienceCount is what reloads it.
     */
    public void refreshFamilyList() {
        if (familyListFragment != null) {
            familyListFragment.hideList();
        }
    }

    public void refreshAudienceCount() {
        viewModel.loadFamilyList(roomId);
    }

    /**
     * Undoes what setRoomData and refreshRoomState set up: header, system messages, family list,
     * chat, timer, rewards, PK display, danmaku, animations, the noble entry queue and footer
     * visibility. The reset flag is not read.
     */
    public void resetRoomState(boolean reset) {
        if (headView != null) {
            headView.reset();
        }
        if (messageProcess != null) {
            messageProcess.setSystemMsgEnabled(false);
        }

        // The family list is hidden and reset only while it is resumed; a paused list keeps its
        // data.
        if (familyListFragment != null) {
            if (familyListFragment.isResumed()) {
                familyListFragment.hideList();
                familyListFragment.reset();
            }
        }

        chatLines.clear();
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
        }
        if (chatRecycler != null) {
            chatRecycler.setVisibility(View.GONE);
        }

        stopTimer();
        rewardList.clear();
        if (myRewardAdapter != null) {
            myRewardAdapter.notifyDataSetChanged();
        }
        // Passing null with zero scores clears any PK display in the base class.
        updatePK(null,0,0);
        clearChildViews();


        if (animationFactory != null) {
            animationFactory.clear();
        }

        if (bigAnimationFactory != null) {
            bigAnimationFactory.clear();
        }

        if (isAdded()) {
            if (nobleEnterFragment != null) {
                nobleEnterFragment.clearQueue();
            }
        }
        // Re-enables the light button that onClick disables after one use, so each room allows one
        // light message.
        if (lightView != null) {
            lightView.setEnabled(true);
        }
        if (viewerFootView != null) {
            viewerFootView.setVisibility(View.GONE);
        }
        if (carouselPager != null)
            carouselPager.setVisibility(View.GONE);
        if (bannerViewer != null)
            bannerViewer.setVisibility(View.GONE);
        // The sender's follow flag is cleared so the next room starts as not followed.
        messageSender.setFollowed(false);
    }

    /**
     * Stops and clears all four danmaku channels; each is null-checked because the views may not
     * exist yet.
     */
    private void clearChildViews() {
        if (danmakuChannel != null) {
            danmakuChannel.stop();
            danmakuChannel.clear();
        }
        if (chuanSongDanmaku != null) {
            chuanSongDanmaku.stop();
            chuanSongDanmaku.clear();
        }
        if (topDanmuOne != null) {
            topDanmuOne.stop();
            topDanmuOne.clear();
        }
        if (topDanmuTwo != null) {
            topDanmuTwo.stop();
            topDanmuTwo.clear();
        }

    }

    //初始进入房间时间,然后比较进入时间和当前时间是否隔天
    private void saveIntoRoomTime() {
        // Keeps one entry per room in a JSON map of room id to entry time in epoch seconds. A
        // missing store creates the map, an entry older than 24 hours is refreshed, a fresh entry
        // is left alone, and a new room is added.
        SpUtil spUtil = SpUtil.getInstance("isFocusLiverTipDialog");
        String time = spUtil.getString("intoRoomTime");

        if (TextUtils.isEmpty(time)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(roomId, System.currentTimeMillis() / 1000 + "");
            String map = JsonUtil.toJson(hashMap);
            SpUtil.getInstance("isFocusLiverTipDialog").putString("intoRoomTime", map);
            LogUtil.debug("FocusLiverTipDialog-->savaIntoTime -- 无数据保存当前进入时间");
        } else {
            //有缓存数据
            HashMap<String, String> hashMap = JsonUtil.fromJson(time, HashMap.class);
            // If the stored JSON cannot be parsed into a map, nothing is written and the old value
            // stays.
            if (hashMap != null) {
                boolean hasSavaTime = false;
                for (HashMap.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String valueTime = entry.getValue();
                    if (key.equals(roomId)) {
                        //有该房间的数据,判断有没有隔天
                        if (!isToday(Long.parseLong(valueTime))) {
                            //不是今天,更新时间,保存此时间
                            hashMap.put(roomId, System.currentTimeMillis() / 1000 + "");
                            String map = JsonUtil.toJson(hashMap);
                            spUtil.putString("intoRoomTime", map);
                            LogUtil.debug("FocusLiverTipDialog-->savaIntoTime -- 更新当前进入时间");
                        }
                        // Marks that the room was found, whether or not it was updated, so the add
                        // branch below does not overwrite a fresh entry.
                        hasSavaTime = true;
                        break;//跳出循环
                    }
                }
                if (!hasSavaTime) {
                    hashMap.put(roomId, System.currentTimeMillis() / 1000 + "");
                    String map = JsonUtil.toJson(hashMap);
                    spUtil.putString("intoRoomTime", map);
                    LogUtil.debug("FocusLiverTipDialog-->savaIntoTime -- 增加当前进入时间");
                }
            }
        }
    }

    //比较时间是否是同一天
    private boolean isToday(long recordTime) {
        // Uses a rolling 24-hour window, not a calendar day: recorded 1000 and now 90000 gives
        // 89000, which is below 86400 and so is false... 89000 is above 86400, so the result is
        // false and the prompt can show again.
        long reconnectTime = System.currentTimeMillis() / 1000 - recordTime;
        boolean isToday = reconnectTime < 24 * 60 * 60;
        LogUtil.debug("FocusLiverTipDialog-->isToday" + isToday);
        return isToday;
    }

    //是否应该显示关注提示弹窗
    private boolean checkShowFocuDialog() {
        // Returns true when nothing is stored, the map fails to parse, the room has no entry, or
        // its entry is at least 24 hours old; it returns false only for an entry under 24 hours
        // old. A non-numeric stored time makes Long.parseLong throw.
        SpUtil spUtil = SpUtil.getInstance("isFocusLiverTipDialog");
        String time = spUtil.getString("intoRoomTime");

        if (TextUtils.isEmpty(time)) {
            return true;
        } else {
            //有缓存数据
            HashMap<String, String> hashMap = JsonUtil.fromJson(time, HashMap.class);
            if (hashMap != null) {
                for (HashMap.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String valueTime = entry.getValue();
                    if (key.equals(roomId)) {
                        //有该房间的数据,判断有没有隔天
                        if (!isToday(Long.parseLong(valueTime))) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                }
            }
        }
        // Reached when the stored value is empty or unparsable, or when no entry matches this
        // room.
        return true;
    }

    //计时器中刷新是否弹出关注提示弹窗
    @Override
    protected void refreshRoomData() {
        super.refreshRoomData();
        // The follow prompt is considered once per room setup, at tick 60, and only while the
        // fragment is resumed and the viewer does not follow the host.
        if (timerTicks== 60&&isResumed()) {
           LogUtil.debug("FocusLiverTipDialog--> 是否需要弹出"+ checkShowFocuDialog());
           if (!entenModel.isFollowed() && checkShowFocuDialog()) {
                //保存进入时间
                saveIntoRoomTime();

                // The entry time is saved before the dialog shows, so the prompt for this room is
                // suppressed for the next 24 hours whatever the user chooses.
                FocusLiverTipDialog focusLiverTipDialog = FocusLiverTipDialog.Companion.newInstance(liveModel);
                focusLiverTipDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                        // Only a FollowResponse result counts as a follow; its medal flag is
                        // passed on to onFollowed.
                        if (data instanceof FollowResponse) {
                            boolean isYamedals = ((FollowResponse) data).isYaMedals();
                            onFollowed(isYamedals);
                        }
                    }
                });

                focusLiverTipDialog.show(getChildFragmentManager());

            }
        }

        long uidWatchMin = entenModel.getUidWatchMin();
        // Seconds since attachTime plus the server's prior watch value. For example, a prior value
        // of 500 with 100 seconds elapsed gives 600, which triggers the first report.
        long currentWatchMin = System.currentTimeMillis() / 1000 - attachTime / 1000 + uidWatchMin;
        // Each report uses exact equality, so it fires only on the tick where the total is exactly
        // 600, 1800 or 3600; a total that skips a value sends no report.
        if (currentWatchMin == 600) {
            //上报完成看10分钟任务
            viewModel.reportTask("4");
        }
        if (currentWatchMin == 1800) {
            //上报完成看30分钟任务
            viewModel.reportTask("5");
        }
        if (currentWatchMin == 3600) {
            //上报完成看60分钟任务
            viewModel.reportTask("8");
        }
        // Reloads the daily task count every tenth tick, including tick 0, while resumed.
        if(timerTicks%10==0&&isResumed()){
            viewModel.loadDailyTaskCount();
        }
        // The medal counter advances only while the fragment is resumed.
        if(isResumed()) checkWatchMedal();
    }

    @SuppressLint("CheckResult")
    private void checkWatchMedal() {
        // Reads the login model, adds one to the stored medal watch value, writes it back, and at
        // the threshold asks the repository for the callback before showing a dialog that can open
        // the achievements page.
        LoginModel loginModel = UserInfoManager.INSTANCE.getLoginModel();
        // Called once a second: the stored medal watch value grows by one second each call.
        int totalSeconds = loginModel.getMedals().getWatch() + 1;
        loginModel.getMedals().setWatch(totalSeconds);
        UserInfoManager.INSTANCE.updateLoginModel(loginModel);
        if (totalSeconds == seniorWatchTime) {
            ReposityManager.getInstance().getRepository(RoomReposity.class).zscallback(UserInfoManager.INSTANCE.getUserId())
                    .subscribe(respResult -> {
                        CommDialog commDialog = new CommDialog();
                        commDialog.showDialog(getActivity(), getString(R.string.dialog_title_tips),
                                getString(R.string.honour_text_content_senior), false,
                                R.color.color_ff4444, getString(R.string.dialog_btn_confirm),
                                getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        PRouter.navigate(getActivity(), "/userCenter/myAchievement");
                                    }
                                });
                    });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the recharge or growth-fund pages asks the view model to refresh room
        // state.
        if (requestCode == ViewLivePagerAdapter.REQUEST_CODE_RECHARGE || requestCode == ViewLivePagerAdapter.REQUEST_CODE_FUND) {
            viewModel.refreshRoomState();
        }
    }

    /**
     * The adapter keeps this exact list instance, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<BannerModel> bannerList = new ArrayList<>();

    /**
     * Rebuilds the carousel from scratch each call. The first-recharge banner uses the
     * new-adorable image and carries the room id as its flag; the growth-fund banner does not.
     * With both strings non-empty there are two banners, with both empty the carousel is hidden.
     */
    private void setupBanners(String firstRecharge, String growFund,String isNewAdorable) {
        bannerList.clear();
        entenModel.setIsNewAdorable(isNewAdorable);

        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setAdorable(isNewAdorable);
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);

        if (!TextUtils.isEmpty(firstRecharge)) {
            BannerModel bannerModel = new BannerModel();
            bannerModel.setHref(entenModel.getFirstRechargeUrl());
            bannerModel.setImg(entenModel.getShowNewAdorable());
            bannerModel.setTitle("首充");
            bannerModel.setFlag(roomId);// roomid
            bannerList.add(bannerModel);
        }

        if (!TextUtils.isEmpty(growFund)) {
            BannerModel bannerModel = new BannerModel();
            bannerModel.setHref(entenModel.getGroupFundUrl());
            bannerModel.setImg(entenModel.getShowGrowfund());
            bannerModel.setTitle("成长基金");
            bannerList.add(bannerModel);
        }

        if (bannerList.size() > 0) {
            carouselPager.setVisibility(View.VISIBLE);
            carouselPager.setOffscreenPageLimit(2);
            carouselPager.setScrollInterval(3);
            carouselPager.setAutoScroll(true);
            carouselPager.startScroll();

            // The adapter is created once; later calls only notify it, which works because
            // bannerList is the same list it holds.
            if (pagerAdapter == null) {
                pagerAdapter = new ViewLivePagerAdapter(getContext(),bannerList,carouselPager);
                carouselPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            carouselPager.setVisibility(View.GONE);
        }
    }

    /**
     * 设置首冲成长的显示隐藏
     *
     * @param isShow
     */
    public void setBannerVisible(boolean isShow) {
        // With no banners the carousel stays hidden even when isShow is true.
        if (bannerList.size()>0) {
            if (isShow)
                carouselPager.setVisibility(View.VISIBLE);
            else
                carouselPager.setVisibility(View.GONE);
        }
    }

    private void refreshRoomState() {

        // Queued red packets from the room entry are dispatched one by one after the red-packet
        // view is created.
        if(entenModel.getRedpacketqueue()!=null&&entenModel.getRedpacketqueue().size()>0){
            initRedpackView();
            for (RedpacketModel redpacketModel :entenModel.getRedpacketqueue()){
                redpackView.dispatch(redpacketModel);
            }
        }
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setAdorable(entenModel.getIsNewAdorable());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);

        // The whisper to the host carries the viewer's id and the room id.
        viewModel.sendWhisperToHost(String.valueOf(UserInfoManager.INSTANCE.getUserId()), roomId);
        enterTime = System.currentTimeMillis() / 1000;
        // Resetting attachTime here restarts the watch-time base for task reports and the task
        // dialog.
        attachTime = System.currentTimeMillis();
        followed = entenModel.isFollowed();
        ChatLineModel lineModel = new ChatLineModel();
        addChatLine(lineModel.setEnterRoomMedel(UserInfoManager.INSTANCE.getUserInfo()));
        // Type 261 is the enter notice, sent to the chat room after the same line is added
        // locally.
        messageSender.sendMessage(chatRoomMgr.getConversation(), 261, userInfo, "进入了直播间", sendCallback);
        String vipLevel = entenModel.getVipLevel();
        // Only a VIP level that parses to more than zero sends message type 268 and plays the
        // noble entry animation; for example "2" gives 2.0. A non-numeric level makes
        // Double.parseDouble throw.
        if(!TextUtils.isEmpty(vipLevel)&&Double.parseDouble(vipLevel)>0){
            messageSender.sendMessage(chatRoomMgr.getConversation(), 268, vipLevel, userInfo, sendCallback);
            ChatLineModel vVipModel = lineModel.setVVipModel(userInfo);
            showNobleAnimation(JsonUtil.toJson(vVipModel));
        }
        setupBanners(entenModel.getShowNewAdorable(),entenModel.getShowGrowfund(),entenModel.getIsNewAdorable());
        headView.setFollowState(followed);
        chatRecycler.setVisibility(View.VISIBLE);
        viewerFootView.setVisibility(View.VISIBLE);
        setBannerVisible(true);

        // During a PK, banners and link-mic are hidden along with the family list; otherwise all
        // three are shown.
        if(entenModel.isOnPKing()){
            bannerViewer.setVisibility(View.GONE);
            viewerFootView.setLinkMicVisible(false);
            if(familyListFragment!=null)
                familyListFragment.hideList();
        } else {
            bannerViewer.setVisibility(View.VISIBLE);
            viewerFootView.setLinkMicVisible(true);
            if(familyListFragment!=null)
                familyListFragment.showList();
        }

        // The play-up animation flag is used once and then cleared, so a later refresh does not
        // replay it.
        rookieGuidance.updateGiftCount(entenModel.isPlayUpAnimation(), entenModel.getGuidanceGrabNumber());
        entenModel.setPlayUpAnimation(false);
        rookieGuidance.setOnSendGiftListener(new RookieGuidance.OnSendGiftListener() {
            @Override
            public void onSendGift() {
                viewModel.sendFreeGift(roomId);
            }
        });
    }

    @Override
    public void onUpLevel(UpLevelModel upLevelModel) {
        super.onUpLevel(upLevelModel);
        rookieGuidance.showLevelUpgrade(upLevelModel.getLevel());
    }

    @Override
    public boolean isGiftDialogEnabled() {
       // The gift dialog stays blocked until the free-gift count reaches the guidance target; for
       // example 1 received against a target of 3 returns false and shows the finger hint.
       if (rookieGuidance.getReceivedCount() < rookieGuidance.targetCount) { //礼物数量不满足，手指动画
            rookieGuidance.showFinger();
            giftDialogEnabled = false;
        } else {
           giftDialogEnabled = true;
       }
        return giftDialogEnabled;
    }

    @Override
    public void onDestroyView() {
        // Resets run before super.onDestroyView so the views they touch still exist.
        headView.reset();
        IConversationProvider conversations = (IConversationProvider) PRouter.getProvider("/message/conversation_fragment");
        if (conversations != null) {
            conversations.setMessageListener(null);
        }
        // The conversation message listener is detached first, so nothing reaches this fragment
        // while it is being torn down.
        resetRoomState(false);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view == lightView) {
            //发送点亮消息
            lightView.setEnabled(false);
            String content = "点亮了直播间";
            sendChatMessage(265, content);
            // The light message is broadcast with message type 265 and no send callback.
            messageSender.sendMessage(chatRoomMgr.getConversation(), 265, UserInfoManager.INSTANCE.getUserInfo(), content, null);
        } else if (view == reportView) {
            showRepostDialog();
        }
    }


    private void showRepostDialog() {
        // The listener is attached right after show, and the chosen item is read as a String
        // reason.
        ItemListDialog itemListDialog = ItemListDialog.Companion.newInstance(ConstantCacha.repostList);
        itemListDialog.show(getChildFragmentManager());
        itemListDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                // The room id is parsed as an int for the reported user, so a non-numeric room id
                // throws NumberFormatException.
                viewModel.reportUser(Integer.parseInt(roomId), roomId, (String) data);
            }
            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {
            }
            @Override
            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {
            }
        });
    }

    public interface IGetHotRankNum{
        void onHotRankNum(int n);
    }

    /**
     * Routes footer tab taps to chat, share, private message, link-mic, gift and task actions
     * using the current room's models.
     */
    class FootTabListener implements ViewerFootView.FootTabCallListener {

        @Override
        public void onSendMessageClick() {
            showSendMessage(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 1);
        }

        @Override
        public void onShareClick() {
            ThirdShareDialog dialog = new ThirdShareDialog((BaseActivity) getActivity(), liveModel);
            dialog.setMoreListener(moreListener, false, false);
            dialog.show();
        }

        @Override
        public void onPrivateMessageClick() {
            showPrivateChat();
        }

        @SuppressLint("CheckResult")
        @Override
        public void onLinkMicClick() {
            // Link-mic is refused while a PK is showing, before any network call.
            if (isPKShowing()) {
                ToastUtil.show(getContext(), "当前主播正在pk，无法发起连麦");
                return;
            }
            RoomReposity repository = ReposityManager.getInstance().getRepository(RoomReposity.class);
            // Asks the repository with mode 2 whether the viewer may link mic with the host; a
            // success opens the activity's link-mic dialog and a failure toasts the error message.
            repository.isPrivateMsgAndLinkMac(UserInfoManager.INSTANCE.getUserId(), Integer.parseInt(liveModel.getHost().getUid()), 2).subscribe(isPrivateMsgAndLinkMac -> {
                if (liveModel.getHost() == null || liveModel.getHost().getUid() == null) {
                    return;
                }
                // Depends on activityInterface, which is set only between attach and detach.
                activityInterface.showLinkMacDialog();
            }, throwable -> {
                throwable.printStackTrace();
                ToastUtil.show(getActivity(), throwable.getMessage());
            });
        }

        @Override
        public void onTaskPotClick() {

        }

        @Override
        public void onGiftClick() {
            showGiftDialog(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
        }

        @Override
        public void onTaskClick() {


            // Uses the same watch-time total as refreshRoomData, so the dialog and the task
            // reports agree.
            long totalWatchMin = entenModel.getUidWatchMin();
            long currentWatchMin = (System.currentTimeMillis() / 1000 - attachTime / 1000) + totalWatchMin;
            // The task count is reloaded when the dialog closes, so the red dot matches the latest
            // task state.
            DailyTasksDialog dialog = (DailyTasksDialog) DailyTasksDialog.Companion.newInstance(currentWatchMin, entenModel.getWapurl()).show(getChildFragmentManager());
            dialog.setCloseCallback(new DailyTasksDialog.CloseCallback() {
                @Override
                public void onClose() {
                    viewModel.loadDailyTaskCount();
                }
            });
        }

    }

    /**
     * The PK end event is forwarded only when the PK control fragment exists and is resumed;
     * otherwise it is dropped.
     */
    public void onPkEnd(ServicePkEndBean servicePkEndBean){
        if(pkControlFragment!=null&&pkControlFragment.isResumed()){
            pkControlFragment.onPkEnd(servicePkEndBean);
        }
    }

    public void onImMessage(IMMessage message) {
    }

    public void onImMessageSent(IMMessage message) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if(isAdded()){
            // Guard state is reloaded on every resume while the fragment is added.
            viewModel.loadGuardState(roomId);
        }
    }

    /**
     * Shows a tip dialog with a cancel button whose confirm action opens the user level page.
     */
    private void showUpdateTip(String content) {
        String confirmText = getString(R.string.dialog_confirm_updata);
        new CommonTipDialog.TipBuild()
                .isNeedCancelBtn(true)
                .setTittle(getString(R.string.dialog_title_tips))
                .setContent(content)
                .setPositiveText(confirmText)
                .setListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                        super.onDialogPositiveClick(dialog, data);
                        PRouter.navigate(getActivity(), "/userCenter/userLevel");
                    }
                })
                .build()
                .show(getChildFragmentManager());
    }

    /**
     * Set when the family list asks for a pull refresh, passed into the next updateData call and
     * then cleared, so only that one update is marked as a refresh.
     */
    private boolean needRefresh = false;

    private void showFamilyList(CommonListResult<LiveModel> result) {
        String familyName = result.familyname;
        String familyLevel = result.familyLevel;
        ArrayList<LiveModel> familyList = (ArrayList<LiveModel>) result.data;

        // The first result creates the family list child fragment; later results update and reshow
        // it.
        if (familyListFragment == null) {
            // A null fragment manager means the fragment is not attached, and then no list is
            // created.
            if (!(getFragmentManager() == null)) {
                familyListFragment = FamilyLiveListFragment.newInstance(familyList, familyName, liveModel, familyLevel);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.contentFrame, familyListFragment, "familyLiveListFragment");
                transaction.show(familyListFragment);
                familyListFragment.setFamilyEntenListener(familyEntenListener);
                // commitAllowingStateLoss lets the commit go through even after state is saved, at
                // the cost of the addition being lost if the activity is restored.
                transaction.commitAllowingStateLoss();
                familyListFragment.setOnRefreshListener(()->{
                    if (viewModel != null) {
                        needRefresh = true;
                        viewModel.loadFamilyList(roomId);
                    }
                });
            }
        } else {
            // The entry listener is set again on each update, so the list always calls this
            // fragment's current listener.
            familyListFragment.updateData(familyList, familyName, liveModel, familyLevel, needRefresh);
            needRefresh = false;
            familyListFragment.setFamilyEntenListener(familyEntenListener);
            familyListFragment.showList();

        }
    }

    /**
     * Each forwarder does nothing until messageProcess exists.
     */
    public void sendCustomMessage(int type, String message, TIMUserProfile userProfile, String userInfo){
        if (messageProcess != null) {
            messageProcess.dispatchRoomGroupMsg(type, message, userProfile, userInfo);
        }
    }
    /**
     * This and sendSystemMessage both go to the same system-message handler.
     */
    public void sendChatMessage(String type, String message){
        if (messageProcess != null) {
            messageProcess.handleGroupSystemMsg(type, message);
        }
    }
    public void sendSystemMessage(String type, String message){
        if (messageProcess != null) {
            messageProcess.handleGroupSystemMsg(type, message);
        }
    }
    public void sendDanmu(String text){
        dismissGiftDialog();
    }

    /**
     * Entering a room from the family list asks the host activity to switch rooms; the show and
     * hide callbacks do nothing.
     */
    FamilyLiveListFragment.IFamilyEntenRoom familyEntenListener = new FamilyLiveListFragment.IFamilyEntenRoom() {
        @Override
        public void onEnterRoom(LiveModel liveModel) {
            activityInterface.switchToRoom(liveModel);
        }

        @Override
        public void onListShow() {
        }
        @Override
        public void onListHide() {
        }
    };


}
