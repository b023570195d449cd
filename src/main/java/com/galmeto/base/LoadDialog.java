package com.galmeto.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An activity's loading dialog: a spinner and an optional message.
 */
public class LoadDialog extends Dialog {
    private final TextView messageView;

    public LoadDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        layout.addView(messageView);
        setContentView(layout);
        setCancelable(false);
    }

    /**
     * Shows the dialog with the message, unless it is showing already.
     */
    public void showOnce(String message) {
        messageView.setText(message);
        if (!isShowing()) {
            show();
        }
    }
}
