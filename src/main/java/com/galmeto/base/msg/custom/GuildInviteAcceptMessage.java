/*
 * Records acceptance of a guild invitation under action code 59, with the accepting user's id,
 * name and guild id. One constructor fills the fields directly, the other takes an IM message.
 * Both display methods choose their sentence by isSelf, so the accepting user and the other side
 * see different text.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 受邀加入公会
 */
public class GuildInviteAcceptMessage extends BaseCustomMessage {

    public int userId;
    public String name;
    public String groupId;

    public GuildInviteAcceptMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    /**
     * Fields set here are written by packValueJson under the same keys parseData reads.
     */
    public GuildInviteAcceptMessage(int userId, String name, String groupId) {
        super(59);
        this.userId = userId;
        this.name = name;
        this.groupId = groupId;
    }


    @Override
    protected void parseData(JSONObject data) {
        // Reads back userId, name and groupId as packed.
        userId = data.optInt("userId");
        name = data.optString("name");
        groupId = data.optString("groupId");
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        value.put("userId", userId)
                .put("name", name)
                .put("groupId", groupId);
        return value;
    }

    /**
     * 会话显示内容
     */
    @Override
    public String getConvShowContent() {
        if (isSelf()) {
            return "我同意加入当前公会";
        } else {
            return "对方已同意邀请";
        }
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}
