package com.galmeto.base.bridge;

import android.view.View;

/**
 * A screen that shows the unread private-message mark: the conversation list tells it whether there is
 * something unread, and it gives the view the list pops up from.
 */
public interface ShowMessageInterface {
    void isShow(boolean isShow);

    View getAnchorView();
}
