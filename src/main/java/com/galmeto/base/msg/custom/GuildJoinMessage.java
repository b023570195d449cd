/*
 * Announces that a member joined a guild, under action code 62. parseData reads guild id, name and
 * user id, but packValueJson adds none of them, so the value it returns carries no fields. The
 * chat tip highlights the member's name in a color resolved once from app resources when the class
 * loads.
 */
package com.galmeto.base.msg.custom;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.quararen.ut.AppCache;
import com.quararen.ut.StrUtil;
import com.galmeto.base.R;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公会成员加入
 */
public class GuildJoinMessage extends BaseCustomMessage {
    public String groupId;
    public String name;
    public int userId;

    public GuildJoinMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public GuildJoinMessage() {
        super(62);
    }


    @Override
    protected void parseData(JSONObject data) {
        groupId = data.optString("groupId");
        name = data.optString("name");
        userId = data.optInt("userId");
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        return value;
    }

    @Override
    public CharSequence getShowTips() {
        //加入公会提示语
        String content = String.format("\"%s\" 加入了公会", name);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //颜色显示
        int start = 1;
        int end = start + StrUtil.nullToEmpty(name).length();
        builder.setSpan(new ForegroundColorSpan(enterColor),
                start,
                end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public String getConvShowContent() {
        return String.format("%s加入了公会", name);
    }


    /**
     * Read through AppCache's context during class initialization, so that context must be
     * available before this class is first used.
     */
    private static int enterColor = ContextCompat.getColor(AppCache.getContext(),  R.color.color_ff4444);


}
