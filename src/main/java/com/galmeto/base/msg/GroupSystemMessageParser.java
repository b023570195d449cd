/*
 * Maps group system notices from the IM SDK to typed messages. Only the custom-info subtype is
 * handled: its user data is read as JSON carrying the same action key as CustomMessageParser, and
 * codes 3000 and 4000 select a subclass. User data that is not JSON becomes a session system
 * message unless it contains the "openlogin|" marker; every other case returns null.
 */
package com.galmeto.base.msg;

import android.text.TextUtils;

import com.galmeto.base.msg.system.OpenRedEnvelopesMessage;
import com.galmeto.base.msg.system.SessionSystemMsg;
import com.galmeto.base.msg.system.UnBannedMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSystemMessageParser implements IMMessageParser {
    @Override
    public IMMessage parse(TIMMessage mTIMMessage) {
        if (mTIMMessage == null || mTIMMessage.getElementCount() <= 0) {
            return null;
        }


        TIMElem elem = mTIMMessage.getElement(0);
        if (elem.getType() == TIMElemType.GroupSystem) {
            TIMGroupSystemElem c = (TIMGroupSystemElem) elem;
            String data = new String(c.getUserData());
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            if (c.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Valid JSON with a missing or unknown code also returns null; only text that
                    // fails to parse reaches the session fallback.
                    switch (object.optInt(CustomMessageParser.KEY_TYPE)) {
                        case 3000://打开红包
                            return new OpenRedEnvelopesMessage(mTIMMessage).parseFrom();
                        case 4000://取消禁言
                            return new UnBannedMessage(mTIMMessage).parseFrom();
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // Non-JSON text is treated as a plain session notice, but text containing this
                    // marker is dropped and falls through to null.
                    if (!data.contains("openlogin|")) {
                        return new SessionSystemMsg(mTIMMessage).parseFrom();
                    }
                }
            }
        }

        return null;
    }
}
