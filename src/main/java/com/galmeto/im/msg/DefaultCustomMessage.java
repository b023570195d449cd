/*
 * Fallback custom message that keeps the base parsing of userAction and the raw dataJson but has
 * no payload: packValueJson returns null, so buildTimMsg leaves out value, parseData ignores
 * input, and the conversation preview is empty.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultCustomMessage extends BaseCustomMessage {


    public DefaultCustomMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public DefaultCustomMessage(int userAction) {
        super(userAction);
    }

    @Override
    protected JSONObject packValueJson(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {

    }

    @Override
    public String getConvShowContent() {
        return "";
    }
}
