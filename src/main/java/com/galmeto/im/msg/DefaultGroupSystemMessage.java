/*
 * Fallback group system message: the base class still records the group id and userAction, but
 * parseData ignores the payload and the conversation preview is empty.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

public class DefaultGroupSystemMessage extends BaseGroupSystemMessage {



    public DefaultGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public DefaultGroupSystemMessage(int userAction) {
        super(userAction);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {

    }

    @Override
    public String getConvShowContent() {
        return "";
    }
}
