package com.galmeto.im;

import com.quararen.logger.LogUtil;
import com.galmeto.im.msg.TextMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Singleton that sends and receives link-mic commands between a viewer and the anchor as C2C text
 * messages {userAction, userId, nickName, headPic, param}. MessageReceiver hands such non-plain
 * C2C texts to its link listeners; this manager is one of them while a listener is set.
 * The command codes run just below the PK codes of TCPKMessageMgr (10007 to 10009).
 */
public class TCLinkMicMgr implements MessageReceiver.C2CLinkListener {

    /** viewer to anchor: asks to join the link-mic */
    private static final int CMD_REQUEST = 10001;
    /** anchor to viewer: the request is accepted */
    private static final int CMD_ACCEPT = 10002;
    /** anchor to viewer: the request is refused, param holds the reason */
    private static final int CMD_REJECT = 10003;
    /** viewer to anchor: the viewer's stream is being pushed, param describes it */
    private static final int CMD_STREAM_READY = 10004;
    /** viewer to anchor: the viewer leaves the link-mic */
    private static final int CMD_QUIT = 10005;
    /** anchor to viewer: the anchor ends the viewer's link-mic */
    private static final int CMD_KICK_OUT = 10006;

    private static TCLinkMicMgr instance = new TCLinkMicMgr();

    private TCLinkMicListener listener;

    private TCLinkMicMgr() {
    }

    public static TCLinkMicMgr getInstance() {
        return instance;
    }

    public interface TCLinkMicListener {
        /**
         * A viewer asks the anchor to link; userId is the viewer's id.
         */
        void onReceiveLinkMicRequest(String userId, String nickName);

        /**
         * The anchor answered: cmd 1 accepted, 2 refused; param is what the anchor sent.
         */
        void onReceiveLinkMicResponse(String userId, int cmd, String param);

        /**
         * The linked viewer's stream is ready.
         */
        void onLinkMicNotice(String userId, String param);

        void onMemberQuitLinkMic(String userId);

        void onKickedOutOfLinkMic();
    }

    /**
     * A null listener unregisters this manager from MessageReceiver, a non-null one registers it.
     */
    public void setLinkMicListener(TCLinkMicListener listener) {
        if (listener == null) {
            this.listener = null;
            MessageReceiver.getInstance().removeC2CLinkListener(this);
        } else {
            this.listener = listener;
            MessageReceiver.getInstance().addC2CLinkListener(this);
        }
    }

    public void sendLinkMicRequest(String toUserId) {
        sendCommand(toUserId, CMD_REQUEST, "");
    }

    /**
     * cmd 1 accepts, anything else refuses.
     */
    public void sendLinkMicResponse(String toUserId, int cmd, String param) {
        sendCommand(toUserId, cmd == 1 ? CMD_ACCEPT : CMD_REJECT, param);
    }

    public void sendLinkMicStreamReady(String toUserId, String userId, String param) {
        sendCommand(toUserId, CMD_STREAM_READY, param);
    }

    public void sendLinkMicQuit(String toUserId, String userId) {
        sendCommand(toUserId, CMD_QUIT, userId);
    }

    public void kickOutLinkMic(String toUserId) {
        sendCommand(toUserId, CMD_KICK_OUT, "");
    }

    /**
     * Every field is sent as a string (param "" for none), the form TextMessage.isPlainText tells
     * from chat text.
     */
    private void sendCommand(final String toUserId, final int cmd, String param) {
        LogUtil.d("发送连麦消息---》" + cmd);
        new MessageBuilder(TIMConversationType.C2C, toUserId)
                .addOption(new ElemOption()
                        .setOption("userAction", cmd)
                        .setOption("userId", nullToEmpty(IMManager.userinfoProvider.getUserId()))
                        .setOption("nickName", nullToEmpty(IMManager.userinfoProvider.getNickName()))
                        .setOption("headPic", nullToEmpty(IMManager.userinfoProvider.getHeadPic()))
                        .setOption("param", nullToEmpty(param)))
                .send(new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.e("sendLinkMic failed, cmd = " + cmd + " toUserId = " + toUserId);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        LogUtil.d("sendLinkMic success, cmd = " + cmd + " toUserId = " + toUserId);
                    }
                });
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onLinkMessage(TextMessage msg) {
        if (listener == null || msg.getSender().equals(IMManager.userinfoProvider.getUserId())) {
            return;
        }
        try {
            JSONObject json = (JSONObject) new JSONTokener(msg.getText()).nextValue();
            int action = json.optInt("userAction");
            String userId = json.optString("userId");
            String nickName = json.optString("nickName");
            String param = json.optString("param");
            markRead(msg.getTimMessage());
            switch (action) {
                case CMD_REQUEST:
                    listener.onReceiveLinkMicRequest(userId, nickName);
                    break;
                case CMD_ACCEPT:
                    listener.onReceiveLinkMicResponse(userId, 1, param);
                    break;
                case CMD_REJECT:
                    listener.onReceiveLinkMicResponse(userId, 2, param);
                    break;
                case CMD_STREAM_READY:
                    listener.onLinkMicNotice(userId, param);
                    break;
                case CMD_QUIT:
                    listener.onMemberQuitLinkMic(userId);
                    break;
                case CMD_KICK_OUT:
                    listener.onKickedOutOfLinkMic();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signalling is not chat: it is marked read so it adds no unread count.
     */
    private void markRead(TIMMessage timMessage) {
        if (timMessage.getConversation() == null) {
            return;
        }
        new TIMConversationExt(timMessage.getConversation()).setReadMessage(timMessage, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
