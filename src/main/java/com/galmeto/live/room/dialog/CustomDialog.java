/*
 * Keeps the title, the text, and the negative button's label and visibility in fields. The setters
 * change these at any time, and apply copies them into the views once onCreate has inflated the
 * layout. Because onCreate ends with apply, values set before the first show still appear.
 * showDialog calls show at most once while the dialog is up and then applies again. Either button
 * first dismisses the dialog and then calls the listener's matching method.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmeto.live.R;

/**
 * The rooms' notice dialog: a title, a text, a negative button that can be hidden and renamed, and a
 * positive one; the buttons close it and tell the listener.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView negativeView;
    private TextView positiveView;
    /**
     * The title and content start empty. The negative label starts as the string in this field,
     * and the negative button starts visible.
     */
    private String titleText = "";
    private String contentText = "";
    private String negativeText = "取消";
    private boolean negativeVisible = true;
    private OnClickListener listener;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        titleView = findViewById(R.id.tv_custom_title);
        contentView = findViewById(R.id.tv_custom_content);
        negativeView = findViewById(R.id.btn_custom_negative);
        positiveView = findViewById(R.id.btn_custom_positive);
        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
        // Only outside taps are blocked. Back still closes the dialog, and that path never reaches
        // onClick, so the listener is not told.
        setCanceledOnTouchOutside(false);
        apply();
    }

    private void apply() {
        // Before onCreate the views are still null, so the setters only store their values;
        // onCreate applies them later.
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        contentView.setText(contentText);
        negativeView.setText(negativeText);
        negativeView.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        titleText = text;
        apply();
    }

    public void setContentText(String text) {
        contentText = text;
        apply();
    }

    public void setNegativeText(String text) {
        negativeText = text;
        apply();
    }

    public void hideNegativeButton() {
        negativeVisible = false;
        apply();
    }

    public void showNegativeButton() {
        negativeVisible = true;
        apply();
    }

    public void setOnButtonClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // The guard skips a second show on a dialog that is already up. The first show runs
        // onCreate, which applies the fields itself.
        if (!isShowing()) {
            show();
        }
        apply();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first. With no listener set, a click only closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        // Identity checks on the two button views pick which listener method runs.
        if (v == negativeView) {
            listener.onNegativeClick();
        } else if (v == positiveView) {
            listener.onPositiveClick();
        }
    }

    public interface OnClickListener {
        void onNegativeClick();

        void onPositiveClick();
    }
}
