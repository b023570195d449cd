/*
 * Carries a guild invitation under action code 58 whose payload is an InviteModel. Both directions
 * go through JsonUtil: parseData maps the whole value object onto the model, and packValueJson
 * turns the model into a map and then a JSONObject.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工会邀请
 */
public class GuildInviteMessage extends BaseCustomMessage {
    //邀请人信息
    public InviteModel inviteModel;


    public GuildInviteMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public GuildInviteMessage(InviteModel inviteModel) {
        super(58);
        this.inviteModel = inviteModel;
    }

    @Override
    protected void parseData(JSONObject data) {
        inviteModel = JsonUtil.fromJson(data.toString(), InviteModel.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        // The value argument is not used; the object built from the model is returned in its
        // place.
        Map<String, Object> map = JsonUtil.fromJson(JsonUtil.toJson(inviteModel), Map.class);
        return new JSONObject(map);
    }

    /**
     * 会话显示内容
     */
    @Override
    public String getConvShowContent() {
        return "[公会邀请]";
    }
}
