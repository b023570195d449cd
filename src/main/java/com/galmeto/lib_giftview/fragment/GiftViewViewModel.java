/*
 * Backs the gift panel: each load method subscribes to a repository call for the current user and
 * stores the result in its LiveData, and a failure only prints the stack trace. sendGift picks the
 * transport: when the socket is authorised, the gift goes over the socket and the JSON reply is
 * parsed on the main thread; otherwise it goes through the repository's sendAndBuyGift. Both paths
 * publish a SendGiftBean to sendGiftLiveData, with animation data on success or an errorMessage
 * and null data bean on failure. sendMysteriousGift builds fresh gift and animation beans from its
 * response with fillGiftBeans.
 */
package com.galmeto.lib_giftview.fragment;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.json.JsonUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.MysteriousAndFreeGiftModel;
import com.galmeto.base.bean.OpenGeneralBean;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.SocketIOUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftViewViewModel extends BaseViewModel {

    /**
     * Set by loadGiftList, loadCoinRemain and the two send methods respectively; a failed load
     * leaves the earlier value in place.
     */
    MutableLiveData<GiftModel> giftLiveData = new MutableLiveData<>();
    MutableLiveData<CoinBean> coinLiveData = new MutableLiveData<>();
    MutableLiveData<SendGiftBean> sendGiftLiveData = new MutableLiveData<>();
    /**
     * Set by loadSwitchState and loadOpenGeneral; these two are public, while the three above are
     * package-private.
     */
    public MutableLiveData<Switch> switchLiveData = new MutableLiveData<>();
    public MutableLiveData<OpenGeneralBean> openGeneralLiveData = new MutableLiveData<>();

    public GiftViewViewModel(@NonNull Application application) {
        super(application);
    }

    @SuppressLint("CheckResult")
    public void loadGiftList() {
        getRepository(GiftReposity.class).getGiftList(UserInfoManager.INSTANCE.getUserId())
                .subscribe(giftModel -> giftLiveData.setValue(giftModel),
                        (Throwable throwable) -> ThrowableExtension.printStackTrace(throwable));
    }

    @SuppressLint("CheckResult")
    public void loadCoinRemain() {
        // The user id is turned into a String by concatenation before the call.
        getRepository(RoomReposity.class).mycoinremain(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe(bean -> coinLiveData.setValue(bean),
                        (Throwable throwable) -> ThrowableExtension.printStackTrace(throwable));
    }

    @SuppressLint("CheckResult")
    public void loadSwitchState() {
        // Requests the state of the switch named "ts_switch" for the current user.
        getRepository(RoomReposity.class).switchState("ts_switch", UserInfoManager.INSTANCE.getUserId())
                .subscribe(s -> switchLiveData.setValue(s),
                        (Throwable throwable) -> ThrowableExtension.printStackTrace(throwable));
    }

    @SuppressLint("CheckResult")
    public void loadOpenGeneral() {
        getRepository(RoomReposity.class).isOpenGeneral()
                .subscribe(openGeneralBean -> openGeneralLiveData.setValue(openGeneralBean),
                        (Throwable throwable) -> ThrowableExtension.printStackTrace(throwable));
    }

    /**
     * id is the second argument of the socket send, snedGiftNumber is the quantity sent as a
     * string, and giftIndex is stored as the bean's giftCount on every path.
     */
    @SuppressLint("CheckResult")
    public void sendGift(String id, String nickname, String liverId, GiftModel.GrabsBean
            giftsBeanInfo, boolean sendToLiver, int snedGiftNumber, int giftIndex) {
        // Only an authorised socket is used, and every other case falls back to the repository
        // call.
        if (SocketIOUtils.getInstance().getAuthed()) {
            SocketIOUtils.getInstance().sendGift(liverId, id, giftsBeanInfo.getId(),
                    snedGiftNumber + "", new SocketIOUtils.GiftListener() {
                        @Override
                        public void OnGiftInfo(String SocketString) {
                            // The reply is handled on the main thread, where LiveData.setValue and
                            // the toasts run.
                            MainThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Malformed JSON throws a JSONException, which is caught
                                        // below, so nothing is published for that reply.
                                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(SocketString);
                                        String message = jsonObject.optString("message");
                                        // optString gives "" when the key is absent, so only a
                                        // non-empty message counts as a failure. The error bean
                                        // then carries no receiver name or sendToLiver flag.
                                        if (!message.equals("")) {
                                            ToastUtil.show(AppCache.getContext(),message);
                                            SendGiftBean sendGiftBean = new SendGiftBean();
                                            sendGiftBean.setGrabsBean(giftsBeanInfo);
                                            sendGiftBean.setGiftCount(giftIndex);
                                            sendGiftBean.setGiftNub(snedGiftNumber);
                                            sendGiftBean.setDataBean(null);
                                            sendGiftBean.setReceiveId(liverId);
                                            sendGiftBean.setErrorMessage(message);
                                            sendGiftLiveData.setValue(sendGiftBean);
                                        } else {
                                            // On success the whole reply is parsed again with Gson
                                            // into CommonParseModel, and its data becomes the
                                            // animation data.
                                            CommonParseModel<GiftAnimationModel.DataBean> commonParseModel = JsonUtil.fromJson(SocketString, new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
                                            }.getType());
                                            GiftAnimationModel.DataBean bean = commonParseModel.data;
                                            SendGiftBean sendGiftBean = new SendGiftBean();
                                            sendGiftBean.setGrabsBean(giftsBeanInfo);
                                            sendGiftBean.setGiftNub(snedGiftNumber);
                                            sendGiftBean.setDataBean(bean);
                                            sendGiftBean.setSendToLiver(sendToLiver);
                                            sendGiftBean.setReceiveName(nickname);
                                            sendGiftBean.setReceiveId(liverId);
                                            sendGiftBean.setGiftCount(giftIndex);
                                            if (!TextUtils.isEmpty(commonParseModel.message)) {
                                                ToastUtil.show(AppCache.getContext(), commonParseModel.message);
                                            }
                                            sendGiftLiveData.setValue(sendGiftBean);
                                        }
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                }
                            });

                        }
                    });
        } else {
            // The gift's silver value is passed along, and sendToLiver is sent as "true" or
            // "false".
            getRepository(RoomReposity.class)
                    .sendAndBuyGift(UserInfoManager.INSTANCE.getUserId(),
                            liverId, giftsBeanInfo.getId(), snedGiftNumber + "",
                            giftsBeanInfo.getSilver(), String.valueOf(sendToLiver))
                    .subscribe(sendAndBuyGift -> {
                        SendGiftBean sendGiftBean = new SendGiftBean();
                        sendGiftBean.setGrabsBean(giftsBeanInfo);
                        sendGiftBean.setGiftNub(snedGiftNumber);
                        // The response data is cast to the animation DataBean stored in the bean.
                        sendGiftBean.setDataBean((GiftAnimationModel.DataBean) sendAndBuyGift.data);
                        sendGiftBean.setSendToLiver(sendToLiver);
                        sendGiftBean.setReceiveName(nickname);
                        sendGiftBean.setReceiveId(liverId);
                        sendGiftBean.setGiftCount(giftIndex);
                        if (!TextUtils.isEmpty(sendAndBuyGift.message)) {
                            ToastUtil.show(AppCache.getContext(), sendAndBuyGift.message);
                        }
                        sendGiftLiveData.setValue(sendGiftBean);
                    }, throwable -> {
                        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                        ThrowableExtension.printStackTrace(throwable);
                        SendGiftBean sendGiftBean = new SendGiftBean();
                        sendGiftBean.setGrabsBean(giftsBeanInfo);
                        sendGiftBean.setGiftCount(giftIndex);
                        sendGiftBean.setGiftNub(snedGiftNumber);
                        sendGiftBean.setDataBean(null);
                        sendGiftBean.setReceiveId(liverId);
                        sendGiftBean.setErrorMessage(throwable.getMessage());
                        sendGiftLiveData.setValue(sendGiftBean);
                    });
        }
    }

    /**
     * Mutates both beans in place: gift fields are copied from grabinfoBean into giftsBean, and
     * purchase results from buygrabBean into beans. The grab id comes from the id argument, not
     * from grabinfo.
     */
    private void fillGiftBeans(String id, GiftAnimationModel.DataBean beans, GiftModel.GrabsBean giftsBean, MysteriousAndFreeGiftModel.BuygrabBean buygrabBean, MysteriousAndFreeGiftModel.GrabinfoBean grabinfoBean) {
        giftsBean.setCategory(grabinfoBean.getCategory());
        giftsBean.setCharge_assign(grabinfoBean.getCharge_assign());
        giftsBean.setCid(grabinfoBean.getCid());
        giftsBean.setComment(grabinfoBean.getComment());
        giftsBean.setId(grabinfoBean.getId());
        giftsBean.setGrab_name(grabinfoBean.getGrab_name());
        giftsBean.setGrab_price(grabinfoBean.getGrab_price());
        giftsBean.setGetcoin(grabinfoBean.getGetcoin());
        giftsBean.setImg(grabinfoBean.getImg());
        giftsBean.setSilver(grabinfoBean.getSilver());
        giftsBean.setIs_luck(grabinfoBean.getIs_luck());
        giftsBean.setWeight(grabinfoBean.getWeight());
        giftsBean.setWebp(grabinfoBean.getWebp());
        giftsBean.setSvga(grabinfoBean.getSvga());


        beans.setShowMsg(buygrabBean.getShowMsg());
        beans.setChargeAssign(buygrabBean.getChargeAssign());
        beans.setMedals(buygrabBean.getMedals());
        // mutil is turned into a String by concatenation.
        beans.setMutil(buygrabBean.getMutil() + "");
        beans.setRemainCoins(buygrabBean.getRemainCoins());
        beans.setGrabid(id);
    }

    /**
     * The response data is cast to MysteriousAndFreeGiftModel. On error only a toast is shown and
     * no SendGiftBean is published, unlike in sendGift.
     */
    @SuppressLint("CheckResult")
    public void sendMysteriousGift(String liverId, String giftID, int sendGiftCount, boolean sendToLiver, int giftNub, String sendToName) {
        getRepository(RoomReposity.class).sendMysteriousGift(UserInfoManager.INSTANCE.getUserId(), liverId, giftID)
                .subscribe(sendMysteriousGift -> {
                    SendGiftBean sendGiftBean = new SendGiftBean();
                    GiftModel.GrabsBean grabsBean = new GiftModel.GrabsBean();
                    GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();
                    // Both beans are created fresh for each response before they are filled.
                    fillGiftBeans(giftID, dataBean, grabsBean, ((MysteriousAndFreeGiftModel) sendMysteriousGift.data).getBuygrab(),
                            ((MysteriousAndFreeGiftModel) sendMysteriousGift.data).getGrabinfo());
                    sendGiftBean.setGrabsBean(grabsBean);
                    sendGiftBean.setDataBean(dataBean);
                    sendGiftBean.setGiftNub(giftNub);
                    sendGiftBean.setSendToLiver(sendToLiver);
                    sendGiftBean.setReceiveName(sendToName);
                    // sendGiftCount becomes giftCount and giftNub becomes giftNub, as passed by
                    // the caller.
                    sendGiftBean.setGiftCount(sendGiftCount);
                    sendGiftBean.setReceiveId(liverId);
                    if (!TextUtils.isEmpty(sendMysteriousGift.message)) {
                        ToastUtil.show(AppCache.getContext(), sendMysteriousGift.message);
                    }
                    sendGiftLiveData.setValue(sendGiftBean);
                }, throwable -> ToastUtil.show(AppCache.getContext(), throwable.getMessage()));
    }


}
