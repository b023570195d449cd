package com.galmeto.chatinput.bean;

import android.content.Intent;
import android.support.annotation.DrawableRes;

/**
 * One action of the chat input's "+" panel: its name, its icon and an intent. The intent's action
 * tells the chat screen what to do ("action_pic", "action_camare", ...); an intent nobody handles is
 * started as it is.
 */
public class OperateAction {
    private final String name;
    @DrawableRes
    private final int icon;
    private final Intent intent;

    public OperateAction(String name, @DrawableRes int icon, Intent intent) {
        this.name = name;
        this.icon = icon;
        this.intent = intent;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
