/*
 * Carries a red envelope under action code 65 with a RedEnvelopesInfo payload, converted both ways
 * with JsonUtil as in the invite and live messages, and shown as a fixed label. The nested Status
 * enum maps integer codes 0 to 3 to envelope states.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.RedEnvelopesInfo;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息
 */
public class RedEnvelopesMessage extends BaseCustomMessage {
    //红包信息
    public RedEnvelopesInfo redEnvelopesInfo;


    public RedEnvelopesMessage(TIMMessage mTIMMessage) {
        super(mTIMMessage);
    }

    public RedEnvelopesMessage(RedEnvelopesInfo redEnvelopesInfo) {
        super(65);
        this.redEnvelopesInfo = redEnvelopesInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        redEnvelopesInfo = JsonUtil.fromJson(data.toString(), RedEnvelopesInfo.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        Map<String, Object> map = JsonUtil.fromJson(JsonUtil.toJson(redEnvelopesInfo), Map.class);
        return new JSONObject(map);
    }

    /**
     * 会话显示内容
     */
    @Override
    public String getConvShowContent() {
        return "[红包消息]";
    }


    //状态
    public enum Status {
        New(0),
        Opened(1),
        RevOver(2),
        Overdue(3);
        /**
         * The code for each constant, returned by getValue and matched by valueOf.
         */
        private int value = 0;

        private Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Lookup from a stored code; any value outside 0 to 3, such as -1 or 4, maps to Opened
         * rather than failing.
         */
        public static Status valueOf(int value) {
            switch (value) {
                case 0:
                    return New;
                case 1:
                    return Opened;
                case 2:
                    return RevOver;
                case 3:
                    return Overdue;
                default:
                    return Opened;
            }
        }
    }


}
