/*
 * Dialog fragment offering three text options: take a photo, pick a photo or cancel. Its layout
 * comes from getViewLayoutId, and init wires the options to the onItemCkickListener. The listener
 * must be set before init runs, or no option gets a click handler.
 */
package com.galmeto.base.widget;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.galmeto.base.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;

public class PickPhotoDialog extends BaseDialogFragment {

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_pick_photo;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public void init() {
        TextView tvTakePhoto = getView().findViewById(R.id.tvTakePhoto);
        TextView tvPickPhoto = getView().findViewById(R.id.tvPickPhoto);
        TextView tvCancel = getView().findViewById(R.id.tvCancel);
        // The whole wiring depends on the listener, so when it is null even cancel does nothing.
        if (onItemCkickListener != null) {
            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Take and pick do not dismiss the dialog; closing it is left to the listener.
                    onItemCkickListener.onTakePhoto();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            tvPickPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    onItemCkickListener.onPickPhoto();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Cancel only dismisses and sends nothing to the listener.
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    public interface onItemCkickListener {
        void onTakePhoto();

        void onPickPhoto();
    }

    private onItemCkickListener onItemCkickListener;

    /**
     * The click handlers read the field at click time, so a listener replaced after init is the
     * one called. Setting one for the first time after init has no effect, because no handlers
     * were attached.
     */
    public void setonItemCkickListener(PickPhotoDialog.onItemCkickListener onItemCkickListener) {
        this.onItemCkickListener = onItemCkickListener;
    }
}
