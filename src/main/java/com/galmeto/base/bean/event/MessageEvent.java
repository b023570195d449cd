package com.galmeto.base.bean.event;

/**
 * An app-wide EventBus notice: what happened (e.g. "modify_guild_name") and its value (the new name).
 */
public class MessageEvent {
    public String message;
    public Object model;

    public MessageEvent(String message, Object model) {
        this.message = message;
        this.model = model;
    }
}
