/*
 * Sends and receives one-to-one PK commands (invite, accept, reject, end) as custom IM messages,
 * and hands received ones to a single registered TCPKListener. Outgoing, each public send method
 * wraps its argument in a small JSON param. sendC2CCommand attaches a logging callback, and
 * sendC2CMessage builds a custom element carrying the numeric command, the sender's id, nick and
 * picture, and the param text. Incoming, setListener registers this object with MessageReceiver,
 * whose onPKMessage calls skip the user's own messages, mark the message read, parse the nested
 * param and call the listener method chosen by the command code. The singleton and its listener
 * field are the only shared state.
 */
package com.galmeto.im;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.logger.LogUtil;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@NBSInstrumented
public class TCPKMessageMgr implements MessageReceiver.C2CPKListener {

    /**
     * Eager singleton built when the class loads; the private constructor keeps it the only
     * instance.
     */
    private static TCPKMessageMgr instance = new TCPKMessageMgr();

    /**
     * The one consumer of received commands; null while nothing is registered.
     */
    private TCPKListener listener;

    private TCPKMessageMgr() {
        //private disable initialize
    }

    public static TCPKMessageMgr getInstance() {
        return instance;
    }

    public interface TCPKListener {
        void onPkInvited(String fromUser, String nickName, String headPic, String playUrl);
        void onPkAccepted(String fromUser, String playUrl);
        void onPkRejected(String fromUser, String reason);
        void onPkEnd(String fromUser);
    }

    /**
     * The listener is assigned before this object is added to MessageReceiver, so a message
     * delivered right after registration on the same thread finds it set; passing null clears it
     * and unregisters.
     */
    public void setListener(TCPKListener listener) {
        if (listener == null) {
            this.listener = null;
            MessageReceiver.getInstance().removeC2CPKListener(this);
        } else {
            this.listener = listener;
            MessageReceiver.getInstance().addC2CPKListener(this);
        }
    }

    /**
     * Sends action 10007 with param {"playUrl": url}; the receiver reads playUrl back and passes
     * it to onPkInvited. If put fails, the empty object "{}" is sent instead.
     */
    public void sendPlayInvite(String toUserId, String url) {
        JSONObject param = new JSONObject();
        try {
            param.put("playUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendC2CCommand(toUserId, 10007, param.toString());
    }

    /**
     * Sends action 10008 with {"playUrl": url}, delivered to the peer's onPkAccepted.
     */
    public void sendPlayAccept(String toUserId, String url) {
        JSONObject param = new JSONObject();
        try {
            param.put("playUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendC2CCommand(toUserId, 10008, param.toString());
    }

    /**
     * Sends action 10009 with {"reason": reason}; an empty reason is replaced by fixed default
     * text on the receiving side.
     */
    public void sendPlayReject(String toUserId, String reason) {
        JSONObject param = new JSONObject();
        try {
            param.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendC2CCommand(toUserId, 10009, param.toString());
    }

    /**
     * Sends action 100010 with an empty param; the receiver does not parse param for this action.
     */
    public void sendPkEnd(String toUserId) {
        sendC2CCommand(toUserId, 100010, "");
    }

    /**
     * The send result is only logged, with cmd and toUserId but not the error code or text;
     * callers get no outcome.
     */
    private void sendC2CCommand(final String toUserId, final int cmd, String param) {
        LogUtil.d("发送pk消息---》" + cmd);
        sendC2CMessage(toUserId, cmd, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("sendC2CMessage failed, cmd = " + cmd + " toUserId = " + toUserId);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtil.d("sendC2CMessage success, cmd = " + cmd + " toUserId = " + toUserId);
            }
        });
    }

    /**
     * The receiver reads userAction, userId, nickName, headPic and param. Sender details come from
     * IMManager.userinfoProvider at send time.
     */
    private void sendC2CMessage(String toUserId, int cmd, String param, TIMValueCallBack<TIMMessage> callBack) {
        MessageBuilder builder = new MessageBuilder(
                TIMConversationType.C2C, toUserId);

        // param travels as a JSON string inside the outer JSON, so the receiver parses twice: once
        // for the envelope, once for param.
        builder.addOption(new ElemOption(TIMElemType.Custom)
                .setOption("userAction", cmd)
                .setOption("userId", IMManager.userinfoProvider.getUserId())
                .setOption("nickName", IMManager.userinfoProvider.getNickName())
                .setOption("headPic", IMManager.userinfoProvider.getHeadPic())
                .setOption("param", param))
                .send(callBack);
    }

    /**
     * Group-conversation variant: toUserId is used as the group id, and param goes under the key
     * actionParam.
     */
    private void sendRoomCommand(final String toUserId, final int cmd, String param) {
        LogUtil.d("发送pk消息---》" + cmd);
        sendRoomMessage(toUserId, cmd, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("sendRoomMessage failed, cmd = " + cmd + " toUserId = " + toUserId);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtil.d("sendRoomMessage success, cmd = " + cmd + " toUserId = " + toUserId);
            }
        });
    }

    private void sendRoomMessage(String toUserId, int cmd, String param, TIMValueCallBack<TIMMessage> callBack) {
        MessageBuilder builder = new MessageBuilder(
                TIMConversationType.Group, toUserId);

        builder.addOption(new ElemOption(TIMElemType.Custom)
                .setOption("userAction", cmd)
                .setOption("userId", IMManager.userinfoProvider.getUserId())
                .setOption("nickName", IMManager.userinfoProvider.getNickName())
                .setOption("headPic", IMManager.userinfoProvider.getHeadPic())
                .setOption("actionParam", param))
                .send(callBack);
    }



    /**
     * Returns true only when the data parses to a JSON object whose userAction is one of the four
     * codes. For example {"userAction":10008} gives true, and {"userAction":"x"} gives optInt 0
     * and so false; null data or a non-object value throws and also gives false.
     */
    public boolean isPkCommand(BaseCustomMessage baseCustomMsg) {
        try {
            String data = baseCustomMsg.getDataJson();
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int action = jsonObject.optInt("userAction");
            String userId = jsonObject.optString("userId");
            String nickName = jsonObject.optString("nickName");
            String headPic = jsonObject.optString("headPic");
            String param = jsonObject.optString("param");
            return action == 10007
                    || action == 10008
                    || action == 10009
                    || action == 100010;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPKMessage(BaseCustomMessage baseCustomMsg) {
        // Messages whose sender equals the current user id are skipped, so the user's own sent
        // commands never reach the listener.
        if (!baseCustomMsg.getSender().equals(IMManager.userinfoProvider.getUserId())) {
            String data = baseCustomMsg.getDataJson();
            try {
                JSONTokener jsonTokener = new JSONTokener(data);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                int action = jsonObject.optInt("userAction");
                String userId = jsonObject.optString("userId");
                String nickName = jsonObject.optString("nickName");
                String headPic = jsonObject.optString("headPic");
                String param = jsonObject.optString("param");

                // The message is marked read once its envelope parses, even when the action
                // matches none of the branches below and nothing is dispatched.
                markRead(baseCustomMsg.getTimMessage().getConversation(), baseCustomMsg.getTimMessage());
                // Example: {"userAction":10007,"userId":"u1","param":"{\"playUrl\":\"x\"}"}
                // reparses param and calls onPkInvited("u1", nickName, headPic, "x").
                if (10007 == action) {
                    jsonTokener = new JSONTokener(param);
                    jsonObject = (JSONObject) jsonTokener.nextValue();
                    String playUrl = jsonObject.optString("playUrl");
                    listener.onPkInvited(userId, nickName, headPic, playUrl);
                } else if (10008 == action) {
                    jsonTokener = new JSONTokener(param);
                    jsonObject = (JSONObject) jsonTokener.nextValue();
                    String playUrl = jsonObject.optString("playUrl");
                    listener.onPkAccepted(userId, playUrl);
                } else if (10009 == action) {
                    jsonTokener = new JSONTokener(param);
                    jsonObject = (JSONObject) jsonTokener.nextValue();
                    String reason = jsonObject.optString("reason");
                    // An empty or missing reason becomes a fixed default rejection text.
                    listener.onPkRejected(userId, reason.isEmpty() ? "对方拒绝了您的PK请求" : reason);
                } else if (100010 == action) {
                    listener.onPkEnd(userId);
                }
            } catch (Exception e) {
                // Any parse error or exception thrown by the listener is caught here and printed,
                // so it does not propagate back into MessageReceiver.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the message as read to the IM SDK; both outcomes are ignored.
     */
    private void markRead(TIMConversation conversation, TIMMessage timMessage) {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.setReadMessage(timMessage, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }
}
