/*
 * Assembles one TIMMessage from queued ElemOptions and sends it on a conversation. In send, each
 * option is built in the order it was added, and options that build to null are left out. Send
 * errors are logged and passed to the optional callback; success goes through notifySuccess.
 */
package com.galmeto.im;

import android.support.annotation.NonNull;

import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class MessageBuilder {

    private TIMConversation conversation;
    private List<ElemOption> elemOptions;

    public MessageBuilder(TIMConversation conversation) {
        this.conversation = null;
        this.elemOptions = new ArrayList<ElemOption>();
        this.conversation = conversation;
    }

    public MessageBuilder(TIMConversationType type, String fid) {
        // The conversation is looked up once, when the builder is created.
        this(TIMManager.getInstance().getConversation(type, fid));
    }

    public MessageBuilder addOption(@NonNull ElemOption option) {
        elemOptions.add(option);
        return this;
    }

    public void send(final TIMValueCallBack<TIMMessage> callback) {
        TIMMessage message = new TIMMessage();
        TIMElem timElem;
        for (ElemOption elemOption :
                elemOptions) {
            // Each option is serialized only now, so changes made to an option after addOption are
            // included.
            timElem = elemOption.build();
            if (timElem != null) {
                message.addElement(timElem);
            }
        }

        // With a null conversation nothing is sent and the callback is never invoked.
        if (conversation != null) {
            conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override//发送消息回调
                public void onError(int code, String desc) { //发送消息失败
                    //错误码 code 和错误描述 desc，可用于定位请求失败原因
                    if (callback != null) {
                        callback.onError(code, desc);
                    }
                    LogUtil.e("send msg error-->" + code + "---" + desc);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {//发送消息成功
                    notifySuccess(timMessage);
                }

                public void notifySuccess(TIMMessage timMessage) {
                    if (callback != null) {
                        callback.onSuccess(timMessage);
                    }
                    LogUtil.e("send msg onSuccess");
                }
            });
        }
    }
}
