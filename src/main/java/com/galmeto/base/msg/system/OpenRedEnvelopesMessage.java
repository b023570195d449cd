/*
 * Group system message reporting that a red envelope was opened. parseData fills the four public
 * fields from the payload. Both the tip and the conversation preview come from one static
 * formatter that picks its wording by whether the current user sent the envelope.
 */
package com.galmeto.base.msg.system;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * 红包被抢通知
 */
public class OpenRedEnvelopesMessage extends BaseGroupSystemMessage {

    public int geter_id;
    public String geter_nickname;
    public int sender_id;
    public String sender_nickname;

    public OpenRedEnvelopesMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    /**
     * Passes the fixed type code 3000 to the base class.
     */
    public OpenRedEnvelopesMessage() {
        super(3000);
    }

    @Override
    protected void parseData(JSONObject data) {
        // optInt and optString yield 0 and an empty string when a key is missing.
        geter_id = data.optInt("geter_id");
        geter_nickname = data.optString("geter_nickname");
        sender_id = data.optInt("sender_id");
        sender_nickname = data.optString("sender_nickname");
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }

    @Override
    public String getConvShowContent() {
        return getOpenRedEnvelopesTips(this);
    }


    /**
     * A null message gives an empty string. If sender_id equals the current user id, the getter's
     * nickname is shown; otherwise the sender's is. For example, sender_id 15 with current user 15
     * and geter_nickname "abc" gives "abc抢了你的红包".
     */
    public static String getOpenRedEnvelopesTips(OpenRedEnvelopesMessage message){

        String content = "";

        if (message != null){
            if (message.sender_id == UserInfoManager.INSTANCE.getUserId()){
                //别人抢了自己发的红包
                content = String.format("%s抢了你的红包", message.geter_nickname);
            }else{
                //拆开别人的红包
                content = String.format("你抢了%s发的红包", message.sender_nickname);
            }
        }

        return content;
    }
}
