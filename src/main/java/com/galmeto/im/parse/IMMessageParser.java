package com.galmeto.im.parse;

import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMMessage;

/**
 * Turns an SDK message into the app's message object. MessageReceiver tries its parsers in turn
 * and keeps the first non-null result.
 */
public interface IMMessageParser {

    /**
     * Returns null when this parser does not handle the message.
     */
    IMMessage parse(TIMMessage timMessage);
}
