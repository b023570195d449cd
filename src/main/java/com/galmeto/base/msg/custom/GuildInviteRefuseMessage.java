/*
 * Marks refusal of a guild invitation under action code 60, with no payload fields; the shown text
 * depends on isSelf, so the refusing user and the other side see different sentences.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒绝公会邀请
 */
public class GuildInviteRefuseMessage extends BaseCustomMessage {

    public GuildInviteRefuseMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public GuildInviteRefuseMessage() {
        super(60);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        return value;
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }

    @Override
    public String getConvShowContent() {
        // Both the conversation preview and the chat tip use this same choice.
        if (isSelf()) {
            return "您拒绝加入当前公会";
        } else {
            return "对方已拒绝邀请";
        }
    }
}
