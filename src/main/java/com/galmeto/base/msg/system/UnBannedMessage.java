/*
 * Group system message for a lifted ban. It stores forbidden_uid from the payload, but both the
 * tip and the preview show the same fixed text whatever that uid is.
 */
package com.galmeto.base.msg.system;

import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * 服务端推送的解禁消息
 */
public class UnBannedMessage extends BaseGroupSystemMessage {

    public int forbidden_uid;

    public UnBannedMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public UnBannedMessage() {
        // Passes the fixed type code 4000 to the base class.
        super(4000);
    }

    @Override
    protected void parseData(JSONObject data) {
        // 0 when the key is missing.
        forbidden_uid = data.optInt("forbidden_uid");
    }

    @Override
    public CharSequence getShowTips(){
        return getConvShowContent();
    }

    @Override
    public String getConvShowContent() {
        return "您已被解禁";
    }
}
