/*
 * Carries a live-start reminder under action code 61 whose payload is a LiveModel, converted in
 * both directions with JsonUtil; the conversation preview is a fixed label.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播提醒
 */
public class LiveOpenBroadcastMessage extends BaseCustomMessage {
    //房间信息
    public LiveModel liveModel;


    public LiveOpenBroadcastMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public LiveOpenBroadcastMessage(LiveModel liveModel) {
        super(61);
        this.liveModel = liveModel;
    }

    @Override
    protected void parseData(JSONObject data) {
        liveModel = JsonUtil.fromJson(data.toString(), LiveModel.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        // Round-trips the model through a JSON string into a map so org.json can build the value;
        // the value passed in is not used.
        Map<String, Object> map = JsonUtil.fromJson(JsonUtil.toJson(liveModel), Map.class);
        return new JSONObject(map);
    }

    /**
     * 会话显示内容
     */
    @Override
    public String getConvShowContent() {
        return "[开播提醒]";
    }
}
