package com.galmeto.base.event;

import com.galmeto.im.msg.IMMessage;

/**
 * EventBus: a message was sent to the guild group from another screen; the open chat shows it.
 */
public class EventMessageSend {
    public IMMessage imMessage;

    public EventMessageSend(IMMessage imMessage) {
        this.imMessage = imMessage;
    }
}
