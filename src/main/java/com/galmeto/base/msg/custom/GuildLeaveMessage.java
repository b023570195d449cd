/*
 * Reports that a member was removed from a guild, under action code 64. The three string fields
 * are written and read under the same keys, and both display methods return the same sentence
 * built from the member's name.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员离开公会
 */
public class GuildLeaveMessage extends BaseCustomMessage {
    public String groupId;//公会id
    public String name;//成员名称
    /**
     * A string here, while the join and accept messages read userId as an int.
     */
    public String userId;//成员id

    public GuildLeaveMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public GuildLeaveMessage(String userId, String name, String groupId) {
        super(64);
        this.userId = userId;
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    protected void parseData(JSONObject data) {
        groupId = data.optString("groupId");
        name = data.optString("name");
        userId = data.optString("userId");
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        value.put("groupId", groupId)
                .put("name", name)
                .put("userId", userId);
        return value;
    }

    @Override
    public String getConvShowContent() {
        return String.format("%s已被请离本公会", name);
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}
