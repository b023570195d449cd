/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import java.io.IOException;

/** One part of a message; its subclass and getType() tell which kind. */
public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }

    /** The element as a receiver gets it (elements that hold nothing local are shared). */
    TIMElem copyForReceiver() {
        return this;
    }

    /** Called once when the message is sent: file elements put their file on the server here. */
    void upload() throws IOException {
    }
}
