/*
 * Base for messages carried in a custom element as JSON. Outgoing, buildTimMsg writes
 * {"userAction": n, subclass fields from packData, "value": packValueJson} as bytes. Incoming,
 * parseIMMessage turns the bytes into text, keeps it in dataJson, and fromJson reads userAction
 * and the nested value, which subclasses receive through parseData.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseCustomMessage extends IMMessage<TIMCustomElem> implements TipsMessageAdapter {

    private int userAction;
    private String dataJson;
    private String valueJson;

    public BaseCustomMessage(int userAction) {
        super();
        this.userAction = 0;
        this.userAction = userAction;
    }

    /**
     * userAction starts at 0 and is filled by fromJson while the element is parsed.
     */
    public BaseCustomMessage(TIMMessage timMessage) {
        super(timMessage);
        this.userAction = 0;
    }

    @Override
    protected final void parseIMMessage(TIMCustomElem timElem) {
        try {
            byte[] data = timElem.getData();
            // Uses the platform default charset, as does getBytes in buildTimMsg.
            dataJson = new String(data);
            JSONObject dataJsonObject = NBSJSONObjectInstrumentation.init(dataJson);
            // If the data is not JSON, userAction stays 0 and valueJson stays null, while dataJson
            // still holds the raw text.
            fromJson(dataJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void save() {

    }

    @Override
    public CharSequence getShowTips() {
        return null;
    }

    public int getUserAction() {
        return userAction;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getValueJson() {
        return valueJson;
    }

    public void fromJson(JSONObject dataJsonObject) {
        userAction = dataJsonObject.optInt("userAction");
        // buildTimMsg stores value as a nested object; optString returns its JSON text, which is
        // parsed again below. A missing key gives "" and skips parseData.
        valueJson = dataJsonObject.optString("value");
        if (!TextUtils.isEmpty(valueJson)) {
            try {
                JSONObject valueJsonObject = NBSJSONObjectInstrumentation.init(valueJson);
                parseData(valueJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hook for subclasses to add top-level fields beside userAction; by default none.
     */
    protected void packData(JSONObject dataJsonObject) throws JSONException {

    }

    @Override
    public TIMMessage buildTimMsg() {
        JSONObject dataJsonObject = new JSONObject();
        try {
            dataJsonObject.put("userAction", getUserAction());
            packData(dataJsonObject);
            // If packValueJson returns null, put with a null value leaves the key "value" out.
            dataJsonObject.put("value", packValueJson(new JSONObject()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call creates a new element and appends it to timMessage.
        timElem = new TIMCustomElem();
        timElem.setData(dataJsonObject.toString().getBytes());
        timMessage.addElement(timElem);
        return timMessage;
    }

    protected abstract JSONObject packValueJson(JSONObject json) throws JSONException;

    protected abstract void parseData(JSONObject dataJsonObject);
}
