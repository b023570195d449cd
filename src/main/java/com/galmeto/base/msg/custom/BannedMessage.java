/*
 * Carries a mute notice under action code 4001: who was muted, who did it, the handler's role and
 * the duration. parseData and packValueJson read and write the same seven keys, and both display
 * methods return the sentence built by getBannedStr, which depends on the current user's id.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户被禁言
 */
public class BannedMessage extends BaseCustomMessage {
    public int forbidden_uid;//禁言成员id
    public String forbidden_nickname;//禁言成员昵称
    /**
     * A string while forbidden_uid is an int, so getBannedStr compares it with the current user id
     * as text.
     */
    public String handler_id;//操作者id
    public String handler_id_nickname;//操作者昵称
    public int handler_type;//操作者类型
    /**
     * Mute duration in seconds, turned into hours or minutes by getBannedTime.
     */
    public int times;
    public String id;


    public BannedMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public BannedMessage() {
        super(4001);
    }


    @Override
    protected void parseData(JSONObject data) {
        id = data.optString("id");
        forbidden_uid = data.optInt("forbidden_uid");
        forbidden_nickname = data.optString("forbidden_nickname");
        handler_id = data.optString("handler_id");
        handler_id_nickname = data.optString("handler_id_nickname");
        handler_type = data.optInt("handler_type");
        times = data.optInt("times");
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        value.put("id", id)
                .put("forbidden_uid", forbidden_uid)
                .put("forbidden_nickname", forbidden_nickname)
                .put("handler_id", handler_id)
                .put("handler_id_nickname", handler_id_nickname)
                .put("handler_type", handler_type)
                .put("times", times);
        return value;
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }

    @Override
    public String getConvShowContent() {

        return getBannedStr(this);
    }


    /**
     * 获取禁言提示文案
     */
    public static String getBannedStr(BannedMessage bannedMessage) {
        String message = "";

        // The wording depends on the viewer: the banned user, the member who carried out the ban, or
        // any other member.
        if (bannedMessage.forbidden_uid == UserInfoManager.INSTANCE.getUserId()) {
            message = String.format("您已被%s禁言%s", GuildInfoManager.INSTANCE.getUserTypeLabel(bannedMessage.handler_type), getBannedTime(bannedMessage.times));
        } else {
            // The user id is turned into text for this comparison because handler_id is stored as
            // a string.
            if (String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(bannedMessage.handler_id)) {
                message = String.format("%s已被您禁言%s", bannedMessage.forbidden_nickname, getBannedTime(bannedMessage.times));
            } else {
                message = String.format("%s已被%s禁言%s", bannedMessage.forbidden_nickname, GuildInfoManager.INSTANCE.getUserTypeLabel(bannedMessage.handler_type), getBannedTime(bannedMessage.times));
            }
        }

        return message;

    }

    /**
     * 由于给的时间单位是秒, 需要除以相应的进率
     *
     * @param times  单位: s
     */
    private static String getBannedTime(int times) {
        // Rounds up to whole hours and uses hours only when that count is above one. Example: 7200
        // s gives 2 hours, and 3601 s also gives 2 hours; 3600 s gives 1, so it falls to minutes
        // and reads 60 minutes; 90 s gives 2 minutes; 0 s gives 0 minutes.
        int hour = (int) Math.ceil(times / (60.0 * 60));
        if (hour > 1) {
            return hour + "小时";
        }

        int min = (int) Math.ceil(times / (60.0));
        return min + "分钟";

    }
}
