/*
 * Base for group system notifications. Parsing records the group id and the element's user data,
 * first reading it as a plain JSON envelope with userAction and value. If that fails, it decodes
 * the data as Base64 JSON and passes the whole object to parseData. buildTimMsg returns timMessage
 * unchanged.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galmeto.im.Base64Utils;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseGroupSystemMessage extends IMMessage<TIMGroupSystemElem> implements TipsMessageAdapter {

    /**
     * Stays 0 in the Base64 path, since fromJsonBase does not read userAction.
     */
    private int userAction = 0;
    private String data;
    private String groupId;

    public BaseGroupSystemMessage(int userAction) {
        super();
        this.userAction = userAction;
    }

    public BaseGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected final void parseIMMessage(TIMGroupSystemElem timElem) {
        try {
            groupId = timElem.getGroupId();
            // Decoded with the platform default charset; the Base64 fallback uses UTF-8.
            data = new String(timElem.getUserData());
            JSONObject dataJsonObject = NBSJSONObjectInstrumentation.init(data);
            fromJson(dataJsonObject);
        } catch (JSONException e) {
            // not plain JSON: try it as Base64-encoded JSON
            if (!TextUtils.isEmpty(data)) {
                try {
                    byte[] bytesDecoded = Base64Utils.decode(data);
                    JSONObject dataJsonObject = NBSJSONObjectInstrumentation.init(new String(bytesDecoded, "UTF-8"));
                    // The decoded object is the payload itself, with no value key to unwrap.
                    fromJsonBase(dataJsonObject);
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public TIMGroupSystemElemType getSubType() {
        return timElem.getSubtype();
    }

    public int getUserAction() {
        return userAction;
    }

    @Override
    public void save() {

    }

    @Override
    public CharSequence getShowTips() {
        return null;
    }

    /**
     * Same envelope as custom messages: userAction plus a JSON string under value, handed to
     * parseData; the value text is not kept.
     */
    public void fromJson(JSONObject dataJsonObject) {
        userAction = dataJsonObject.optInt("userAction");
        String valueJson = dataJsonObject.optString("value");
        if (!TextUtils.isEmpty(valueJson)) {
            try {
                JSONObject valueJsonObject = NBSJSONObjectInstrumentation.init(valueJson);
                parseData(valueJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void fromJsonBase(JSONObject dataJsonObject) {
        parseData(dataJsonObject);
    }


    /**
     * Adds no element, so a message built from the userAction constructor has no content of its
     * own here.
     */
    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }

    protected abstract void parseData(JSONObject dataJsonObject);
}
