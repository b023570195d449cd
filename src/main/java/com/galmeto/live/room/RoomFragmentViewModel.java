/*
 * Backs a live-room screen by issuing repository requests and publishing each result through a
 * public MutableLiveData field that the UI observes. Each request method gets a repository by
 * class from getRepository, subscribes once, and on success writes one field. Most error handlers
 * print the stack trace and leave the field unchanged. Many requests take the current user id from
 * UserInfoManager rather than from a parameter. reportUser and sendFreeGift also show toasts, and
 * sendFreeGift turns the free-gift response into a SendGiftBean through copyGrabInfo before
 * publishing it.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MysteriousAndFreeGiftModel;
import com.galmeto.base.bean.RoomState;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;

import java.util.List;

/**
 * Each LiveData field below is written by at most one method of this class, so an observer of a
 * field is watching the results of a single request type.
 */
public class RoomFragmentViewModel extends BaseViewModel {
    // 家族头像
    public MutableLiveData<CommonListResult<LiveModel>> familyList = new MutableLiveData<>();
    // 守护
    public MutableLiveData<GuardWeek> guardState = new MutableLiveData<>();
    // 房间状态
    public MutableLiveData<CommonParseModel<RoomState>> roomState = new MutableLiveData<>();
    // 直播间第一次进入的标志
    public MutableLiveData<Boolean> stateFlag = new MutableLiveData<>();
    // 土豪消息开关
    public MutableLiveData<Switch> switchState = new MutableLiveData<>();
    // 我的钻石
    public MutableLiveData<CoinBean> coinBean = new MutableLiveData<>();
    //热度榜和魅力榜
    public MutableLiveData<CommonParseModel<HotrankModel>> hotRank = new MutableLiveData<>();
    // 贡献榜
    public MutableLiveData<CommonListResult<MamberModel>> roomMembers = new MutableLiveData<>();
    // 关注或取消关注
    public MutableLiveData<FollowResponse> followResult = new MutableLiveData<>();
    // 牌子banner
    public MutableLiveData<List<BannerModel>> banners = new MutableLiveData<>();
    // 发送礼物返回
    public MutableLiveData<SendGiftBean> sendGift = new MutableLiveData<>();
    // 公告
    public MutableLiveData<List<String>> announcements = new MutableLiveData<>();
    // 任务上报
    public MutableLiveData<String> taskReportResult = new MutableLiveData<>();
    // 任务总数
    public MutableLiveData<Integer> dailyTaskCount = new MutableLiveData<>();

    public RoomFragmentViewModel(@NonNull Application application, @Nullable Bundle bundle) {
        super(application, bundle);
    }

    /**
     * 获取家族主播列表
     */
    @SuppressLint("CheckResult")
    public void loadFamilyList(String roomId){
        getRepository(RoomReposity.class)
                .getFamilyliver(roomId)
                .subscribe(familyRet ->{
                    // A response whose message is exactly "data empty" is only logged, so
                    // familyList keeps whatever list it held before and observers get no update;
                    // any other message is published as it is.
                    if (familyRet.message.equals("data empty")){
                        LogUtil.log("家族列表为空");
                    }else{
                        familyList.setValue(familyRet);
                    }
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
        });
    }

    /**
     * 加载守护状态
     */
    @SuppressLint("CheckResult")
    public void loadGuardState(String roomId){
        getRepository(RoomReposity.class)
                .getGuardState(roomId)
                .subscribe(guardRet -> {
                    // setValue must run on the main thread, so this success callback, like every
                    // other one that sets a field here, has to be delivered there.
                    guardState.setValue(guardRet);
                },throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    @SuppressLint("CheckResult")
    public void resetState(){
    }

    @SuppressLint("CheckResult")
    public void switchGrabSocket(){
        // The switch is requested under the fixed key "grabsocket" for the logged-in user, and the
        // returned Switch replaces the previous value in switchState.
        getRepository(RoomReposity.class)
                .switchState("grabsocket", UserInfoManager.INSTANCE.getUserId())
                .subscribe(ret -> {
                    switchState.setValue(ret);
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 获取我的货币
     */
    @SuppressLint("CheckResult")
    public void loadMyCoin(){
        getRepository(RoomReposity.class)
                .mycoinremain(UserInfoManager.INSTANCE.getUserId()+"")
                .subscribe(coin ->{
                    coinBean.setValue(coin);
                },throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 刷新房间状态
     */
    @SuppressLint("CheckResult")
    public void refreshRoomState(){
        getRepository(RoomReposity.class)
                .refreshState(""+UserInfoManager.INSTANCE.getUserId())
                .subscribe(ret -> {
                    roomState.setValue(ret);
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 加载热度榜和魅力榜
     */
    @SuppressLint("CheckResult")
    public void loadHotRank(String livingRoomId) {
        getRepository(RoomReposity.class)
                .getHotRank(livingRoomId)
                .subscribe(ret -> {
                    // Only a success consumer is given here, so a failed request leaves hotRank
                    // unchanged.
                    hotRank.setValue(ret);
                });
    }

    /**
     * 加载贡献榜
     */
    @SuppressLint("CheckResult")
    public void loadRoomMembers(String roomId){
        getRepository(RoomReposity.class)
                .getRoomMember(roomId, "1", roomId)
                .subscribe(listResult -> {
                    // 未返回刷新频率时默认为10
                    if (listResult.frequence == 0) {
                        // The default is written into the response object itself, so observers
                        // read 10 instead of 0; a response carrying 30 passes through unchanged.
                        listResult.frequence = 10;
                    }
                    roomMembers.setValue(listResult);
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 关注或取消关注
     */
    @SuppressLint("CheckResult")
    public void followUser(String type, String userIds){
        getRepository(UserReposity.class)
                .followUser(UserInfoManager.INSTANCE.getUserId(), type, userIds, "")
                .subscribe(data -> {
                    followResult.setValue(data);
                },throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /***
     * 房间牌子banner
     */
    @SuppressLint("CheckResult")
    public void loadBanners(String channelId){
        getRepository(RoomReposity.class)
                .getBanner(UserInfoManager.INSTANCE.getUserId(), channelId, "room", "1")
                .subscribe(banner -> {
                    banners.setValue(banner);
                },throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 加载公告
     */
    @SuppressLint("CheckResult")
    public void loadAnnouncements(String level){
        getRepository(RoomReposity.class)
                .getAnnounce(level)
                .subscribe(ret -> {
                    announcements.setValue(ret);
                },throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 给房主发悄悄话
     */
    public void sendWhisperToHost(String userId, String liverId) {
        getRepository(RoomReposity.class)
                .isSendWhisperToHost(userId, liverId)
                .subscribe(ret -> {

                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 每日任务上报
     */
    @SuppressLint("CheckResult")
    public void reportTask(String taskId){
        getRepository(RoomReposity.class)
                .taskReport(UserInfoManager.INSTANCE.getUserId(), taskId)
                .subscribe(ret ->{
                    // The published value is the taskId argument captured by the lambda, not the
                    // response, so observers learn which task was reported successfully; a failure
                    // publishes nothing.
                    taskReportResult.setValue(taskId);
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 我的增值资源
     */
    @SuppressLint("CheckResult")
    public void loadMyCapital(String userId){
        getRepository(RoomReposity.class)
                .mycapital(userId)
                .subscribe(capital -> {

                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * 统计每日任务和一次性任务中状态为1的任务数
     */
    @SuppressLint("CheckResult")
    public void loadDailyTaskCount(){
        getRepository(RoomReposity.class)
                .getDailySilverTask(UserInfoManager.INSTANCE.getUserId())
                .subscribe(ret -> {
                    // The counter starts at zero, so with both lists null or empty the published
                    // count is 0.
                    int total = 0;
                    // A null or empty daily list adds nothing; otherwise each entry whose status
                    // equals 1 adds one.
                    if (ret.getDailyTask() != null && ret.getDailyTask().size() > 0){
                        for (int i = 0; i < ret.getDailyTask().size(); i++) {
                            if (ret.getDailyTask().get(i).getStatus() == 1){
                                total++;
                            }
                        }
                    }
                    // Once-only tasks are counted into the same total. For example, daily statuses
                    // 1, 0, 1 and once statuses 1, 2 give a total of 3.
                    if (ret.getOnceTask() != null && ret.getOnceTask().size() > 0){
                        for (int i = 0; i < ret.getOnceTask().size(); i++) {
                            if (ret.getOnceTask().get(i).getStatus() == 1){
                                total ++;
                            }
                        }
                    }
                    // The count is published only after both lists are scanned, so observers never
                    // see a partial total.
                    dailyTaskCount.setValue(total);
                }, throwable -> {

                });
    }

    @SuppressLint("CheckResult")
    public void reportUser(int livingRoomId, String targetId, String reason){
        getRepository(UserReposity.class)
                .reportUser(livingRoomId, Integer.parseInt(targetId),reason, "true")
                .subscribe(ret -> {
                    // On success the response is not inspected and a fixed localized message is
                    // shown; on failure the toast shows the exception's message.
                    ToastUtil.show(AppCache.getContext(), AppCache.getContext().getString(R.string.dialog_report_success));
                },throwable -> {
                    ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                });
    }

    /**
     * 赠送免费礼物，并组装成发送礼物的结果
     */
    @SuppressLint("CheckResult")
    public void sendFreeGift(String receiveId){
        getRepository(RoomReposity.class)
                .sendFreeGift(UserInfoManager.INSTANCE.getUserId(), receiveId)
                .subscribe(ret -> {
                    // Three fresh objects are created per response, so each published SendGiftBean
                    // is independent of earlier ones.
                    SendGiftBean sendGiftBean = new SendGiftBean();
                    GiftModel.GrabsBean grabsBean = new GiftModel.GrabsBean();
                    GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();

                    // ret.data must hold both the buygrab and grabinfo parts, because copyGrabInfo
                    // calls getters on them without checks.
                    copyGrabInfo(dataBean, grabsBean, ret.data.getBuygrab(), ret.data.getGrabinfo());

                    sendGiftBean.setGrabsBean(grabsBean);
                    sendGiftBean.setDataBean(dataBean);
                    // The free gift is always described as one gift sent once to the host,
                    // whatever the response contains.
                    sendGiftBean.setGiftNub(1);
                    sendGiftBean.setSendToLiver(true);
                    sendGiftBean.setGiftCount(1);
                    sendGiftBean.setReceiveId(receiveId);
                    // The server message is toasted only when it is non-empty, and before the
                    // result is published to sendGift.
                    if (!TextUtils.isEmpty(ret.message)){
                        ToastUtil.show(AppCache.getContext(), ret.message);
                    }
                    sendGift.setValue(sendGiftBean);
                },throwable -> {
                    ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                });
    }



    /**
     * Fills two caller-owned targets in place: grabsBean receives the gift's description from
     * grabinfo (name, price, image, category, weight and the like), and dataBean receives the
     * purchase outcome from buygrab (message, medals, multiplier, remaining coins and remaining
     * number).
     */
    private void copyGrabInfo(GiftAnimationModel.DataBean dataBean, GiftModel.GrabsBean grabsBean,
                              MysteriousAndFreeGiftModel.BuygrabBean buygrab,
                              MysteriousAndFreeGiftModel.GrabinfoBean grabinfo) {
        grabsBean.setCategory(grabinfo.getCategory());
        grabsBean.setCharge_assign(grabinfo.getCharge_assign());
        grabsBean.setCid(grabinfo.getCid());
        grabsBean.setComment(grabinfo.getComment());
        grabsBean.setId(grabinfo.getId());
        grabsBean.setGrab_name(grabinfo.getGrab_name());
        grabsBean.setGrab_price(grabinfo.getGrab_price());
        grabsBean.setGetcoin(grabinfo.getGetcoin());
        grabsBean.setImg(grabinfo.getImg());
        grabsBean.setSilver(grabinfo.getSilver());
        grabsBean.setIs_luck(grabinfo.getIs_luck());
        grabsBean.setWeight(grabinfo.getWeight());
        grabsBean.setWebp(grabinfo.getWebp());

        dataBean.setShowMsg(buygrab.getShowMsg());
        dataBean.setChargeAssign(buygrab.getChargeAssign());
        dataBean.setMedals(buygrab.getMedals());
        // The multiplier is turned into its string form by concatenation, so a value of 5 is
        // stored as "5".
        dataBean.setMutil(""+buygrab.getMutil());
        dataBean.setRemainCoins(buygrab.getRemainCoins());
        dataBean.setNumber_remain(buygrab.getNumber_remain());

    }

}
