/*
 * Turns the first element of an IM SDK message into a typed message object and builds the JSON
 * payload for outgoing ones. packData writes an integer action code under "userAction" and an
 * optional object under "value". parse reads that code back from a custom element's bytes and
 * hands the whole message to the matching subclass, whose parseFrom extracts the fields. Messages
 * with no elements, a non-custom first element, unparseable JSON or an unknown code yield null.
 */
package com.galmeto.base.msg;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.galmeto.base.msg.custom.BannedMessage;
import com.galmeto.base.msg.custom.GuildApplyMessage;
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.msg.custom.GuildInviteRefuseMessage;
import com.galmeto.base.msg.custom.GuildJoinMessage;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 */
public class CustomMessageParser implements IMMessageParser {


    public static final String KEY_TYPE = "userAction";
    public static final String KEY_DATA = "value";

    /**
     * Returns an empty string if JSON building throws, so callers cannot rely on a non-empty
     * result. Example: packData(59, null) gives {"userAction":59} with no value key.
     */
    public static String packData(int type, JSONObject value) {
        String data = "";
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_TYPE, type);
            if (null != value) {
                json.put(KEY_DATA, value);
            }
            data = json.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }

    @Override
    public IMMessage parse(TIMMessage mTIMMessage) {
        // Only the first element is inspected; any further elements in the same message are
        // ignored.
        if (mTIMMessage == null || mTIMMessage.getElementCount() <= 0) {
            return null;
        }
        TIMElem elem = mTIMMessage.getElement(0);
        if (elem.getType() == TIMElemType.Custom) {
            TIMCustomElem c = (TIMCustomElem) elem;
            try {
                // The bytes are decoded with the platform default charset; malformed JSON lands in
                // the catch below and the method returns null.
                JSONObject object = new JSONObject(new String(c.getData()));
                // optInt returns 0 when the key is missing or not numeric, and 0 matches no case,
                // so such payloads fall through to null.
                switch (object.optInt(KEY_TYPE)) {
                    case 4001://被禁言
                        return new BannedMessage(mTIMMessage).parseFrom();
                    case 58://公会邀请
                        return new GuildInviteMessage(mTIMMessage).parseFrom();
                    case 59://接受公会邀请
                        return new GuildInviteAcceptMessage(mTIMMessage).parseFrom();
                    case 60://拒绝公会邀请
                        return new GuildInviteRefuseMessage(mTIMMessage).parseFrom();
                    case 61://开播提醒
                        return new LiveOpenBroadcastMessage(mTIMMessage).parseFrom();
                    case 62://公会成员加入
                        return new GuildJoinMessage(mTIMMessage).parseFrom();
                    case 63://公会成员申请
                        return new GuildApplyMessage(mTIMMessage).parseFrom();
                    case 64://公会成员离开
                        return new GuildLeaveMessage(mTIMMessage).parseFrom();
                    case 65://红包消息
                        return new RedEnvelopesMessage(mTIMMessage).parseFrom();
                    default:
                        break;
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }
}
