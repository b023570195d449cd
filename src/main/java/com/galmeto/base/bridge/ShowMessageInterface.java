package com.galmeto.base.bridge;

import android.view.View;

/**
 * Told by the conversation list whether there are unread private messages (the room shows a dot), and
 * asked for the view that dot belongs to.
 */
public interface ShowMessageInterface {
    void isShow(boolean isVisible);

    View getAnchorView();
}
