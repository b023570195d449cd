/*
 * Chooses a message wrapper from the type of the first element alone. Group-system and custom
 * elements go to their default wrappers, and null or empty messages or any other type give null.
 */
package com.galmeto.im.parse;

import com.galmeto.im.msg.DefaultCustomMessage;
import com.galmeto.im.msg.DefaultGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class RoomMessageParser implements IMMessageParser {
    @Override
    public IMMessage parse(TIMMessage msg) {

        if (msg == null || msg.getElementCount() <= 0) {
            return null;
        }
        TIMElem elem = msg.getElement(0);
        TIMElemType elemType = elem.getType();

        if (elemType == TIMElemType.GroupSystem) {
            return new DefaultGroupSystemMessage(msg).parseFrom();
        } else if (elemType == TIMElemType.Custom) {
            return new DefaultCustomMessage(msg).parseFrom();
        }
        return null;
    }


}
