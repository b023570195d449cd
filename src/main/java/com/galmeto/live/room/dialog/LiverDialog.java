/*
 * Wraps a centered, non-cancellable rules dialog whose confirm button only forwards the tap to an
 * OnClickListener. The dialog is built once, reused by later show() calls, and closed through
 * dismiss().
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.galmeto.live.R;

public class LiverDialog {
    private AlertDialog dialog = null;

    TextView sureView;

    Context context;

    public LiverDialog(Context context) {
        this.context = context;
    }

    private void createDialog(Context context) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Shown before setContentView, so the custom layout replaces the one AlertDialog
            // installs on first show.
            dialog.show();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams mlayoutParams = window.getAttributes();
            window.setAttributes(mlayoutParams);
            window.setGravity(Gravity.CENTER);
            //设置当前View
            window.setContentView(R.layout.dialog_liver_rule);
            sureView = window.findViewById(R.id.tvSure);
            // The confirm tap does not dismiss the dialog; closing is left to the caller through
            // dismiss(). With no listener set, the tap does nothing.
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (clickListener != null) {
                        clickListener.onConfirm();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private LiverDialog.OnClickListener clickListener;

    public void setClickListener(LiverDialog.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A visible dialog is dismissed and shown again. createDialog does nothing once the dialog
     * exists, so the same view and listener wiring are reused.
     */
    public void show() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        createDialog(context);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false before the first show().
        return dialog != null ? dialog.isShowing() : false;
    }

    public interface OnClickListener {
        void onConfirm();
    }
}
