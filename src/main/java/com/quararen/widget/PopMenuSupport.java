package com.quararen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.MenuRes;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * A pop-up menu anchored to a view, from a menu resource: items can be hidden or retitled before it
 * shows, and it can show shifted from the anchor.
 */
@SuppressLint("RestrictedApi")
public class PopMenuSupport {
    private final Context context;
    private final MenuBuilder menu;
    private final MenuPopupHelper popupHelper;
    private PopupMenu.OnMenuItemClickListener listener;
    private int offsetX;
    private int offsetY;

    public PopMenuSupport(Context context, View anchor) {
        this.context = context;
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
                return listener != null && listener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {
            }
        });
        popupHelper = new MenuPopupHelper(context, menu, anchor);
    }

    public void inflate(@MenuRes int menuRes) {
        new SupportMenuInflater(context).inflate(menuRes, menu);
    }

    public void setItemVisible(int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void setItemTitle(int itemId, CharSequence title) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setTitle(title);
        }
    }

    public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The shift from the anchor that show() uses.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void show() {
        showAt(offsetX, offsetY);
    }

    /**
     * Shows the menu x, y pixels away from the anchor's lower left corner.
     */
    public void showAt(int x, int y) {
        popupHelper.show(x, y);
    }
}
