/*
 * Builds a fresh AlertDialog from an inflated layout on each showDialog call, tinting the title
 * and confirm text with the given colour resource. Both buttons dismiss their dialog before
 * calling the callback. Back presses do not close the dialog, so in practice it ends through a
 * button. Only the latest dialog is kept, and isShowing reports on that one.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;

/**
 * A confirm dialog of the room: a title, a message, and confirm (in the given colour) with cancel,
 * or confirm alone.
 */
public class CommDialog {
    private AlertDialog dialog;

    /**
     * @param onlyConfirm true shows confirm alone
     * @param colorRes    the colour of the title and the confirm button
     * @param callback    may be null
     */
    public void showDialog(Activity activity, String title, String msg, boolean onlyConfirm, int colorRes,
                           String confirmText, String cancelText, final Callback callback) {
        // A finishing activity cannot host a dialog, so nothing is built and the callback is never
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_comm, null);
        TextView titleView = view.findViewById(R.id.tv_comm_title);
        TextView msgView = view.findViewById(R.id.tv_comm_msg);
        TextView cancelView = view.findViewById(R.id.btn_comm_cancel);
        TextView confirmView = view.findViewById(R.id.btn_comm_confirm);
        titleView.setText(title);
        titleView.setTextColor(ContextCompat.getColor(activity, colorRes));
        msgView.setText(msg);
        confirmView.setText(confirmText);
        confirmView.setTextColor(ContextCompat.getColor(activity, colorRes));
        cancelView.setText(cancelText);
        cancelView.setVisibility(onlyConfirm ? View.GONE : View.VISIBLE);
        // Because it is not cancellable, a close through the dialog's own controls always runs
        // exactly one of the callback's two methods.
        final AlertDialog current = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        // A later call replaces this field, so an earlier dialog that is still on screen is no
        // longer seen by isShowing.
        dialog = current;
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners capture current rather than the field, so each button closes its
                // own dialog even after a later call has replaced the field.
                current.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        current.show();
    }

    public boolean isShowing() {
        // Returns false before the first showDialog, and also when showDialog returned early for a
        // finishing activity.
        return dialog != null && dialog.isShowing();
    }

    public interface Callback {
        void onCancel();

        void onConfirm();
    }
}
