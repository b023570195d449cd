/*
 * Carries a guild application under action code 63 with no payload fields: parsing reads nothing,
 * packing adds nothing, and the conversation preview is a fixed sentence.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员主动申请公会
 */
public class GuildApplyMessage extends BaseCustomMessage {

    public GuildApplyMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public GuildApplyMessage() {
        super(63);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        return value;
    }

    @Override
    public String getConvShowContent() {
        return "我申请了您的公会，请您查收！";
    }
}
