package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen popup over the room: the subclass makes its content in createContentView (called by
 * this constructor); show (or onShow, which a subclass extends to start its content) puts it over the
 * activity's window.
 */
public abstract class BasePopup {
    protected Context context;
    protected View contentView;
    private final PopupWindow popupWindow;

    public BasePopup(Context context) {
        this.context = context;
        contentView = createContentView();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::dismiss);
    }

    public abstract View createContentView();

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** The same as show. */
    public void showPop(Activity activity) {
        show(activity);
    }

    /** Shows the popup; a subclass starts its content here. */
    public void onShow(Activity activity) {
        show(activity);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
