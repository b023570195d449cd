/*
 * Collects key/value options and turns them into one JSON string that becomes the payload of a
 * text or custom IM element. setOption returns this, so calls chain before build. build returns
 * null when no option was set, and also for any element type other than Text or Custom.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMTextElem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ElemOption {

    private Map<String, Object> options;
    private TIMElemType elemType;

    public ElemOption(TIMElemType elemType) {
        this.options = new HashMap<String, Object>();
        this.elemType = TIMElemType.Text;
        this.elemType = elemType;
    }

    public ElemOption() {
        this(TIMElemType.Text);
    }

    public ElemOption setOption(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public TIMElem build() {
        return createElem();
    }

    private TIMElem createElem() {
        if (options.isEmpty()) {
            return null;
        }

        TIMElem timElem = null;
        // The map is serialized on each build, so options added after one build show up in the
        // next.
        JSONObject json = new JSONObject(options);
        String jsonStr = json.toString();
        switch (elemType) {
            case Text:
                timElem = new TIMTextElem();
                ((TIMTextElem) timElem).setText(jsonStr);
                break;
            case Custom:
                // A custom element carries the JSON as bytes in the platform default charset, plus
                // a fixed description.
                timElem = new TIMCustomElem();
                ((TIMCustomElem) timElem).setData(jsonStr .getBytes());
                ((TIMCustomElem) timElem).setDesc("this is one custom message");
                break;
            default:
                break;
        }
        return timElem;
    }
}
