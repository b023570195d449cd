/*
 * Turns incoming live-room messages into calls on one RoomGroupMsgListener. Room group messages
 * arrive with a numeric type and a JSON body; dispatchRoomGroupMsg parses the body as a
 * ChatLineModel and routes it by that type. Group system messages arrive either as "openlogin|"
 * text or as Base64-encoded JSON. handleGroupSystemMsg ignores them until
 * setSystemMsgEnabled(true) is called, decodes them, maps their "type" field to an internal code,
 * and then parses "msgBody" for that code. Whether a message concerns this client is decided by
 * comparing ids with anchorId, given at construction, and with the logged-in user from
 * UserInfoManager.
 */
package com.galmeto.live.room;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.GuardWeekIm;
import com.galmeto.base.bean.OpenGeneralBean;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PkProcessBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.TsBean;
import com.galmeto.base.bean.TsRewardBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.encrypt.Base64Utils;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.danmaku.model.AllDanmuModel;
import com.galmeto.danmaku.model.AllWorldModel;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理直播间消息
 */
public class RoomMessageProcess {
    /**
     * Receives every routed event; each call on it is guarded by a null check, so with a null
     * listener messages are still parsed but nothing is reported.
     */
    private RoomGroupMsgListener listener;
    /**
     * Used only to load string resources for the anchor-shutdown and mute notices.
     */
    private Context context;
    /**
     * Id of this room's anchor, compared with ids in messages to decide whether a shutdown, guard
     * list, warning or force-offline notice applies to this room.
     */
    private String anchorId;
    /**
     * Wraps each dynamic value of a top-notification sentence in a yellow font tag; the spaces
     * inside the tags keep the value apart from the surrounding Chinese text.
     */
    final String highlightOpenTag = "<font color='#FFEE00'> ";
    final String highlightCloseTag = " </font>";
    private MessageSender messageSender;

    public RoomMessageProcess(Context context, RoomGroupMsgListener listener, String anchorId) {
        this.listener = listener;
        this.context = context;
        this.anchorId = anchorId;
        // Each processor owns its own sender, used only to echo private messages in the
        // sendWhisper path.
        this.messageSender = new MessageSender();
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing, and htmlEncode escapes
     * characters such as < and &, so server-supplied names and amounts are shown as literal text
     * once the sentence goes through Html.fromHtml.
     */
    private static String escapeText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Starts false, so handleGroupSystemMsg drops everything, openlogin notices included, until a
     * caller enables it; dispatchRoomGroupMsg does not look at this flag.
     */
    boolean systemMsgEnabled = false;
    //是否启用监控群组信息
    public void setSystemMsgEnabled(boolean systemMsgEnabled) {
        this.systemMsgEnabled = systemMsgEnabled;
    }

    /**
     * 分发处理直播间群消息
     *
     * @param msgType
     * @param msg
     * @param sender
     */
    public void dispatchRoomGroupMsg(int msgType, String msg, TIMUserProfile sender, String isGroupManager) {
        LogUtil.debug("receiveRoomGroupMsg-->" + msgType + "---" + msg);
        // The body is parsed as a ChatLineModel up front for every type, even for gift and danmaku
        // types that parse it again into their own models; cases such as 262, 269 and 270 read its
        // fields directly, so they rely on the body being a ChatLineModel-shaped JSON object.
        ChatLineModel chatLineModel = JsonUtil.fromJson(msg, ChatLineModel.class);
        // Appending "" turns the numeric user id into a String so it can be compared with the
        // string ids carried in messages, as in types 267 and 270.
        String localUserId = UserInfoManager.INSTANCE.getUserId() + "";
        // Types not listed here, such as 259, 264 and 271 to 274, fall through the switch and are
        // ignored.
        switch (msgType) {
            case 257:
                // A gift is parsed again into its animation model and is dropped if parsing yields
                // null.
                GiftAnimationModel animationModel = JsonUtil.fromJson(msg, GiftAnimationModel.class);
                LogUtil.debug("礼物消息\n" + msg);
                if (animationModel != null) {
                    if (null != listener) {
                        listener.onGiftReceived(animationModel);
                    }
                }
                break;
            case 258:
                DanmakuEntity danmakuEntity = JsonUtil.fromJson(msg, DanmakuEntity.class);
                // Danmaku with missing or empty text is dropped; type 0 marks a room danmaku,
                // while the global broadcast path in handleGroupSystemMsg sets type 1.
                if (danmakuEntity != null && danmakuEntity.msg != null && !danmakuEntity.msg.isEmpty()) {
                    if (listener != null) {
                        danmakuEntity.setType(0);
                        listener.onDanmakuReceived(danmakuEntity);
                    }
                }
                break;
            case 260:
                if (null != listener) {
                    listener.onChatLineReceived(chatLineModel);
                }
                break;
            case 261:
                if (null != listener) {
                    listener.onChatLineRemoved(chatLineModel);
                }
                break;
            case 262:
                if (null != listener) {
                    // Only the leaving user's id is passed on, not the full chat line.
                    listener.onUserLeft(chatLineModel.userId);
                }
                break;
            case 263:
                if (null != listener) {
                    listener.onAnchorStatusChanged(true);
                }
                break;
            case 265:
                if (null != listener) {
                    // Type 265 both marks the anchor as live and adds the line to the chat list,
                    // whereas 263 only marks the anchor as live.
                    listener.onAnchorStatusChanged(true);
                    listener.onChatLineReceived(chatLineModel);
                }
                break;
            case 266:
                if (null != listener) {
                    listener.onChatLineReceived(chatLineModel);
                }
                break;
            case 267: //强制退出直播间
                // The kick is aimed at one user: the msg field carries the target's user id, and
                // only the client whose own id matches leaves the room.
                if (null != chatLineModel && chatLineModel.msg.equals(localUserId) && null != listener) {
                    listener.onKickedOut();
                }
                break;
            case 268:
                if (null != listener) {
                    // Type 268 hands the unparsed JSON string to the listener, leaving
                    // interpretation to it.
                    listener.onRawMessageReceived(msg);
                }
                break;
            case 269:  //超管强制关闭直播间
                // Only a shutdown that names this room's anchor is acted on; the notice text comes
                // from a string resource.
                if (chatLineModel.userId.equals(anchorId)) {
                    if (null != listener) {
                        listener.onForceOfflineNotice(context.getString(R.string.superManager_closeLive));
                    }
                }
                break;
            case 270:

                //管理员消息，只处理针对本人的
                if (chatLineModel.userId.equals(localUserId)) {
                    // The msg field holds the action name as literal Chinese text; any other
                    // action reaches default and does nothing.
                    switch (chatLineModel.msg) {
                        case "禁言":
                            //禁言消息
                            String content = chatLineModel.nickName.equals("是全局") ? chatLineModel.headPic.equals("4294967296") ? context.getString(R.string.superManager_nospeek_tips) : String.format(context.getString(R.string.superManager_nospeek_time), Integer.parseInt(chatLineModel.headPic) / 60) : context.getString(R.string.superManager_link_official);
                            if (null != listener) {
                                listener.onMuteNotice(content);
                            }
                            break;
                        case "踢人":
                            //踢人消息
                            if (null != listener) {
                                listener.onUserKicked();
                            }
                            break;
                        case "封号":
                            if (null != listener) {
                                listener.onAccountBanned();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 275:
                if (null != listener) {
                    listener.onChatLineReceived(chatLineModel);
                }
                break;
            case 276:
                if (null != listener) {
                    listener.onChatLineReceived(chatLineModel);
                }
                break;
            case 277:
                if (null != listener) {
                    listener.onGroupNoticeReceived(msg);
                }
                break;
            case 278:
                if (null != listener) {
                    // Only the msg text of the chat line is forwarded, not the whole model.
                    listener.onBroadcastText(chatLineModel.msg);
                }
                break;
            case 279:
                if (null != listener) {
                    listener.onChatLineReceived(chatLineModel);
                }
                break;
        }
    }

    /**
     * Builds a chat line holding only a nickname and an action code, so third-party login notices
     * reuse the normal chat-line path; handleGroupSystemMsg passes 255, 256 or 257 as openlogin
     * depending on the provider.
     */
    private void notifyUserAction(String nickName, int openlogin) {
        ChatLineModel chatLineModel = new ChatLineModel();
        chatLineModel.userAction = openlogin;
        chatLineModel.nickName = nickName;
        if (listener != null) {
            listener.onChatLineReceived(chatLineModel);
        }
    }

    /**
     * 处理群系统消息
     *
     * @param chatMsg
     * @param sender
     */
    public void handleGroupSystemMsg(String chatMsg, String sender) {
        // The outer try only catches UnsupportedEncodingException from the UTF-8 decode; JSON
        // parsing errors are caught by the inner try.
        try {
            byte[] content = null;
            if (!systemMsgEnabled) return;
            // For example, "openlogin|qq|nick" splits into three parts and yields a chat line with
            // action 256 and nickname nick. Any other part count or provider name is dropped, and
            // openlogin text never reaches the JSON stage because of the return below.
            if (chatMsg.contains("openlogin|")) {    // 第三方登录
                String[] psream = chatMsg.split("\\|");
                if (psream.length == 3) {
                    switch (psream[1]) {
                        case "weixin":
                            notifyUserAction(psream[2], 255);
                            break;
                        case "qq":
                            notifyUserAction(psream[2], 256);
                            break;
                        case "weibo":
                            notifyUserAction(psream[2], 257);
                            break;
                    }
                }
                return;
            } else {
                // Text that fails Base64Utils.isCheck is discarded; otherwise the decoded bytes
                // are read as UTF-8 JSON.
                if (Base64Utils.isCheck(chatMsg)) {
                    content = Base64Utils.decode(chatMsg);
                    chatMsg = new String(content, "UTF-8");
                } else {
                    return;
                }
            }

            LogUtil.debug("receiveGroupSystemMsg-->" + sender + "---" + chatMsg);
            try {
                JSONObject jsonObject = new JSONObject(chatMsg);
                // optString returns an empty string for a missing key, so a message without a type
                // matches no name and leaves processWhat at -1, which the second switch ignores.
                // msgBody is itself a JSON string that is parsed again in each case.
                String type = jsonObject.optString("type");
                String msgBody = jsonObject.optString("msgBody");

                // The first switch maps server type names to internal codes and the second acts on
                // the code, so one handler can serve several names, as 6 and 7 do. The codes do
                // not follow the order of the names, so a new type needs an unused code added in
                // both switches.
                int processWhat = -1;
                switch (type) {
                    case "normal_bigGrab":
                        processWhat = 1;
                        break;
                    case "normal_smBuyGrab":
                        processWhat = 2;
                        break;
                    case "normal_upLevelPush":
                        processWhat = 3;
                        break;
                    case "normal_buyRocket":
                        processWhat = 4;
                        break;
                    case "normal_luckGrab":
                        processWhat = 5;
                        break;
                    case "normal_transfer":
                        processWhat = 6;
                        break;
                    case "normal_redpacket":
                        processWhat = 7;
                        break;
                    case "normal_broadcast":
                        processWhat = 8;
                        break;
                    case "normal_tsTicket":
                        processWhat = 13;
                        break;
                    case "normal_reStartLive":
                        processWhat = 15;
                        break;
                    case "normal_tsBingo":
                        processWhat = 14;
                        break;
                    case "normal_waplogin":      //wap 登陆确认
                        processWhat = 9;
                        break;
                    case "normal_noSayOneDay":
                        processWhat = 10;
                        break;
                    case "normal_liveWaraning":
                        processWhat = 12;
                        break;
                    case "normal_grabsocket":
                        processWhat = 11;
                        break;
                    case "normal_changeNewguardList":
                        processWhat = 0;
                        break;
                    case "normal_isOpenGeneral":
                        processWhat = 16;
                        break;
                    case "normal_pkstart":
                        processWhat = 19;
                        break;
                    case "normal_pkprocess":
                        processWhat = 17;
                        break;
                    case "normal_pkfinal":
                        processWhat = 18;
                        break;

                    case "normal_forceOffline":
                        processWhat = 20;
                        break;
                    case "normal_sendWhisper":
                        processWhat = 21;
                        break;

                }

                switch (processWhat) {

                    //后台关闭直播间，不符合条件时按私聊消息处理
                    case 20: {
                        // When the body names this room's anchor with type "1", a force-offline
                        // notice is raised and break leaves the switch. In every other case there
                        // is no break, so control falls into case 21 and the same msgBody is
                        // handled as a private message.
                        JSONObject showOfflineObj = new JSONObject(msgBody);
                        String forceUid = showOfflineObj.optString("uid");
                        String forceType = showOfflineObj.optString("type");
                        String forceContent = showOfflineObj.optString("contents");

                        if (forceUid.equals(anchorId) && forceType.equals("1")) {
                            if (null != listener) {
                                listener.onForceOfflineNotice("直播被后台关闭\n" + forceContent);
                            }
                            break;
                        }
                    }

                    //私聊
                    case 21: {
                        JSONObject test = new JSONObject(msgBody);
                        String uid = test.optString("uid");
                        String userNick = test.optString("nickname");
                        // No head picture is read from the body; an empty string goes both to the
                        // sender and to the listener.
                        String userHeadPic = "";
                        String sendMsg = test.optString("content");

                        // Only the client whose id equals auid acts. It sends the content to the
                        // room conversation as a type-279 message tagged with the other side's uid
                        // and nickname, and tells the listener only after the send succeeds; on
                        // failure the SDK's error text is shown as a toast.
                        if (test.optString("auid").equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))) {
                            messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(),
                                    279,
                                    UserInfoManager.INSTANCE.getUserInfo(),
                                    sendMsg,
                                    "1", uid, userNick, userHeadPic,
                                    new TIMValueCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            ToastUtil.show(AppCache.getContext(), s);
                                        }

                                        @Override
                                        public void onSuccess(Object o) {
                                            // The success result is cast to TIMMessage and handed
                                            // to onSent, a local helper rather than an SDK
                                            // callback.
                                            onSent((TIMMessage) o);
                                        }

                                        public void onSent(TIMMessage message) {
                                            if (null != listener) {
                                                listener.onPrivateMessageReceived(sendMsg, uid, userNick, userHeadPic);
                                            }
                                        }
                                    });
                        }

                        break;

                    }


                    case 0:
                        // Guard-list updates are accepted only when the caller-supplied sender is
                        // this room's anchor.
                        if (sender.equals(anchorId)) {
                            GuardWeekIm weekIm = JsonUtil.fromJson(msgBody, GuardWeekIm.class);
                            if (null != listener) {
                                listener.onGuardWeekReceived(weekIm.getContents());
                            }
                        }
                        break;

                    case 2: {
                        AllWorldModel allWorldModel = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                        if (allWorldModel != null) {
                            TopNotifyBean topNotifyBean = new TopNotifyBean();

                            // Unlike the big-gift and rocket cases, this push text is used as
                            // supplied, with no escaping or highlighting.
                            topNotifyBean.setMsg(allWorldModel.getSMPushMessage());
                            topNotifyBean.setType(1);

                            if (null != listener) {
                                listener.onTopNotifyReceived(topNotifyBean);
                            }
                        }
                        break;
                    }


                    case 1: {
                        AllWorldModel m = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                        if (m != null) {
                            TopNotifyBean topNotifyBean = new TopNotifyBean();
                            // Each field is escaped before it goes between highlight tags, giving
                            // a sentence of the form nickname, "送出价值", price, "的", gift, "给",
                            // anchor, with the four values in yellow.
                            String nickname = escapeText(m.getNickname());
                            String anchor = escapeText(m.getContents().getAnchor());
                            String worldName = escapeText(m.getContents().getGrab());
                            String Price = escapeText(m.getContents().getPrice());
                            Spanned msg = Html.fromHtml(highlightOpenTag + nickname + highlightCloseTag + "送出价值" + highlightOpenTag + Price + highlightCloseTag + "的" + highlightOpenTag + worldName + highlightCloseTag + "给" + highlightOpenTag + anchor + highlightCloseTag);
                            topNotifyBean.setMsg(msg);
                            topNotifyBean.setType(1);
                            if (null != listener) {
                                listener.onTopNotifyReceived(topNotifyBean);
                            }
                        }
                        break;
                    }
                    case 3: {
                        UpLevelModel upLevelModel = JsonUtil.fromJson(msgBody, UpLevelModel.class);
                        if (upLevelModel != null) {
                            if (null != listener) {
                                listener.onUpLevel(upLevelModel);
                            }
                        }
                        break;
                    }
                    case 4: {
                        // Rocket purchases reuse the big-gift model and build the same highlighted
                        // sentence, also shown as a type 1 notification.
                        AllWorldModel allWorldModel = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                        if (allWorldModel != null) {
                            TopNotifyBean topNotifyBean = new TopNotifyBean();
                            String nickname = escapeText(allWorldModel.getNickname());
                            String anchor = escapeText(allWorldModel.getContents().getAnchor());
                            String worldName = escapeText(allWorldModel.getContents().getGrab());
                            String Price = escapeText(allWorldModel.getContents().getPrice());
                            Spanned msg = Html.fromHtml(highlightOpenTag + nickname + highlightCloseTag + "送出价值" + highlightOpenTag + Price + highlightCloseTag + "的" + highlightOpenTag + worldName + highlightCloseTag + "给" + highlightOpenTag + anchor + highlightCloseTag);
                            topNotifyBean.setMsg(msg);
                            topNotifyBean.setType(1);
                            if (null != listener) {
                                listener.onTopNotifyReceived(topNotifyBean);
                            }
                        }
                        break;
                    }
                    case 5: {
                        AllWorldModel am = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                        if (am != null) {
                            TopNotifyBean topNotifyBean = new TopNotifyBean();
                            String name = escapeText(am.getNickname());
                            String worldName = escapeText(am.getContents().getGrab());
                            String mutil = escapeText(am.getContents().getMutil());
                            // Lucky-gift wins put getMutil's value before "倍大奖" and are shown as
                            // type 2, apart from the type 1 gift notices.
                            Spanned msg = Html.fromHtml(highlightOpenTag + name + highlightCloseTag + "送出" + highlightOpenTag + worldName + highlightCloseTag + "中得" + highlightOpenTag + mutil + highlightCloseTag + "倍大奖 ");
                            topNotifyBean.setMsg(msg);
                            topNotifyBean.setType(2);
                            if (null != listener) {
                                listener.onTopNotifyReceived(topNotifyBean);
                            }
                        }
                        break;
                    }
                    case 6:
                    case 7: {
                        // Transfers and red packets share one model and one callback; the listener
                        // cannot tell them apart by the call alone.
                        AlltransferModel alltransferModel = JsonUtil.fromJson(msgBody, AlltransferModel.class);
                        if (alltransferModel != null) {
                            if (null != listener) {
                                listener.onTransferReceived(alltransferModel);
                            }
                        }
                        break;
                    }
                    case 8: {
                        // A global broadcast becomes a DanmakuEntity with type 1, copying avatar,
                        // text, uid, level and nickname from the broadcast model.
                        AllDanmuModel allDanmuModel = JsonUtil.fromJson(msgBody, AllDanmuModel.class);
                        DanmakuEntity danmakuEntity = new DanmakuEntity();
                        danmakuEntity.setHeadPic(allDanmuModel.getAvatar());
                        danmakuEntity.setMsg(allDanmuModel.getContents());
                        danmakuEntity.setUserId(allDanmuModel.getUid());
                        danmakuEntity.setLevel(allDanmuModel.getLevel());
                        danmakuEntity.setNickName(allDanmuModel.getNickname());
                        danmakuEntity.setType(1);
                        if (listener != null) {
                            listener.onDanmakuReceived(danmakuEntity);
                        }
                        break;
                    }
                    case 13: {
                        TsBean tsBean = JsonUtil.fromJson(msgBody, TsBean.class);
                        // The ticket's four values are written into static EnvironmentConfig
                        // fields before the listener is told, so any code reading
                        // EnvironmentConfig sees them even without a listener.
                        TsBean.TsTicketBean bean = tsBean.getTsTicket();
                        if (bean != null) {
                            EnvironmentConfig.TB = bean.getTB();
                            EnvironmentConfig.TF = bean.getTF();
                            EnvironmentConfig.TL = bean.getTL();
                            EnvironmentConfig.TX = bean.getTX();
                            if (null != listener) {
                                listener.onTsTicketReceived(bean);
                            }
                        }
                        break;
                    }
                    case 14: {
                        TsRewardBean tsRewardBean = JsonUtil.fromJson(msgBody, TsRewardBean.class);
                        // A reward is shown only when remain is non-empty and not "0" and coin is
                        // not "0". The personal callback fires only when the uid is the local
                        // user's, while the type 6 top notification goes to every viewer.
                        if (tsRewardBean != null && !tsRewardBean.getRemain().isEmpty() && !tsRewardBean.getRemain().equals("0") && !tsRewardBean.getCoin().equals("0")) {
                            if (null != listener) {
                                if (tsRewardBean.getUid() == UserInfoManager.INSTANCE.getUserId())
                                    listener.onTsRewardReceived(tsRewardBean);
                                TopNotifyBean topNotifyBean = new TopNotifyBean();
                                topNotifyBean.setType(6);
                                Spanned msg = Html.fromHtml("恭喜" + highlightOpenTag + escapeText(tsRewardBean.getUsername()) + highlightCloseTag + "在" + highlightOpenTag + escapeText(tsRewardBean.getTsName()) + highlightCloseTag + "获得" + highlightOpenTag + escapeText(tsRewardBean.getCoin()) + highlightCloseTag + "金币 ");
                                topNotifyBean.setMsg(msg);
                                if (null != listener) {
                                    listener.onTopNotifyReceived(topNotifyBean);
                                }
                            }
                        }
                        break;
                    }

                    case 9: {
                        JSONObject test = new JSONObject(msgBody);
                        String uid = test.optString("uid");
                        // The web-login confirmation is passed on only when the uid in the body
                        // matches the logged-in user's uid string.
                        if (uid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                            if (null != listener) {
                                listener.onWapLoginConfirmed();
                            }
                        }
                        break;
                    }

                    case 10: { //被禁言
                        JSONObject jsonObject1 = new JSONObject(msgBody);
                        String user = jsonObject1.optString("uid");
                        String showMsg = jsonObject1.optString("showMsg");
                        // Only a mute naming the logged-in user is shown; showMsg is passed on as
                        // the server wrote it.
                        if (user.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                            if (null != listener) {
                                listener.onNoSpeakNotice(showMsg);
                            }

                        }
                        break;
                    }

                    case 11: {

                        JSONObject jsonObject5 = new JSONObject(msgBody);
                        // optBoolean gives false when status is missing, so such a message reports
                        // the room as not muted.
                        boolean status = jsonObject5.optBoolean("status");

                        if (null != listener) {
                            listener.onRoomMuteChanged(status);
                        }
                        break;
                    }


                    case 12: {

                        JSONObject jsonObject4 = new JSONObject(msgBody);
                        String title = jsonObject4.optString("title");
                        String contents = jsonObject4.optString("contents");
                        String users = jsonObject4.optString("uid");
                        // optInt gives 0 when showLocation is missing, a value that none of the
                        // branches below shows.
                        int showLocation = jsonObject4.optInt("showLocation");
                        // Warnings must name this room's anchor, and otherwise the method returns
                        // at once. showLocation 1 alerts every viewer, 2 only the viewer whose uid
                        // is the warned anchor, and 3 every viewer except that anchor.
                        if (users.isEmpty() || !anchorId.equals(users)) return;
                        if (null != listener) {
                            if (showLocation == 1) {
                                listener.onAlertShown("提示", title, contents);
                            }
                            if (showLocation == 2) {
                                if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(users)) {
                                    listener.onAlertShown("提示", title, contents);
                                }
                            }
                            if (showLocation == 3) {
                                if (!UserInfoManager.INSTANCE.getUserInfo().getUid().equals(users)) {
                                    listener.onAlertShown("提示", title, contents);
                                }
                            }
                        }
                        break;
                    }


                    case 16:
                        // This case only updates the static flag and notifies no listener.
                        EnvironmentConfig.isOpenGeneral = JsonUtil.fromJson(msgBody, OpenGeneralBean.class).isIs_open_general();
                        break;

                    case 19: {   //PK 开始
                        PKStartBean startPkBean = JsonUtil.fromJson(msgBody, PKStartBean.class);
                        if (null != listener) {
                            // Only the timeout and pk_type of the nested data object are passed
                            // on; the rest of the start message is not used.
                            listener.onPkStarted(startPkBean.getData().getTimeout(), startPkBean.getData().getPk_type());
                        }
                        break;
                    }

                    case 17: {   //PK 进度
                        PkProcessBean pkProcessBean = JsonUtil.fromJson(msgBody, PkProcessBean.class);
                        if (null != listener) {
                            listener.onPkProcess(pkProcessBean);
                        }
                        break;
                    }
                    case 18: { //PK 结算

                        LogUtil.e("receive -- 结束pk");

                        ServicePkEndBean servicePkEndBean = JsonUtil.fromJson(msgBody, ServicePkEndBean.class);
                        if (null != listener) {
                            listener.onPkEnded(servicePkEndBean);
                        }
                        break;
                    }

                }
            } catch (JSONException e) {
                // A malformed body is only printed, so the message is dropped without any listener
                // call.
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 房间通信接口
     */
    public interface RoomGroupMsgListener {

        /**
         * Fired only for type 267 when the kick target's id is the local user's.
         */
        void onKickedOut();//强制踢人

        void onPkStarted(long timeout, int pkType);//开始Pk消息

        void onChatLineReceived(ChatLineModel model);//接受到消息模型

        void onGiftReceived(GiftAnimationModel model);//开始礼物播放动画

        void onGuardWeekReceived(GuardWeek guardWeek);

        void onPkProcess(PkProcessBean bean);//Pk进度回调

        void onPkEnded(ServicePkEndBean bean);//对战结束通信

        void onTsTicketReceived(TsBean.TsTicketBean tsTicket);

        void onTsRewardReceived(TsRewardBean bean);

        void onUpLevel(UpLevelModel model);//升级通知

        void onTransferReceived(AlltransferModel model);//红包或转账通知

        void onDanmakuReceived(DanmakuEntity entity);//触发弹幕动画

        void onTopNotifyReceived(TopNotifyBean bean);//接受消息通知

        void onRawMessageReceived(String msg);

        void onNoticeReceived(String title, String content);

        /**
         * The system-message warning path always passes "提示" as type.
         */
        void onAlertShown(String type, String title, String content);

        /**
         * Called only after the echoed private message has been sent successfully.
         */
        void onPrivateMessageReceived(String msg, String uid, String nickName, String userHeadPic);

        void onAnchorStatusChanged(boolean isOn);

        void onAccountBanned();

        void onChatLineRemoved(ChatLineModel model);

        void onUserLeft(String userId);

        void onRoomMuteChanged(boolean isMute);

        void onUserKicked();

        void onGroupNoticeReceived(String msg);

        void onWapLoginConfirmed();

        void onBroadcastText(String msg);

        void onNoSpeakNotice(String msg);

        void onMuteNotice(String content);

        void onForceOfflineNotice(String msg);

    }
}
