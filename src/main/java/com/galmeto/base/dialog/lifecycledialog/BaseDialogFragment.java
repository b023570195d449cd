/*
 * Gives subclasses one flow: their init blocks pick gravity and cancelability, onCreateView takes
 * the view from the gravity handler or inflates getViewLayoutId, onViewCreated calls
 * createViewModelAndObserveLiveData then init, and onStart places the window. The handlers join
 * the fragment's lifecycle as observers; the listener gets whatever each subclass reports, plus
 * every dismissal.
 */
package com.galmeto.base.dialog.lifecycledialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.base.dialog.lifecycledialog.cancelable.BaseCancelableHandler;
import com.galmeto.base.dialog.lifecycledialog.gravity.BaseDialogGravityHandler;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

/**
 * The base of the app's dialogs: the layout of getViewLayoutId, then createViewModelAndObserveLiveData
 * and init once the view exists. Gravity and cancelability are handlers that follow the dialog's
 * lifecycle; the listener hears the buttons and the dismissal.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected BaseDialogListener mDefaultListener;
    /**
     * Null until applyGravityStyle; once set, it supplies the view and places the window.
     */
    private BaseDialogGravityHandler gravityHandler;

    public abstract int getViewLayoutId();

    public abstract void createViewModelAndObserveLiveData();

    public abstract void init();

    public void applyCancelable(boolean cancelable) {
        // A fresh handler on each call; what it builds observes this fragment's lifecycle, which
        // replays missed events to it when it is added.
        BaseCancelableHandler handler = new BaseCancelableHandler(this);
        handler.setCancelable(cancelable);
        getLifecycle().addObserver(handler.build());
    }

    public void applyGravityStyle(GravityEnum gravity) {
        // A second call replaces the field, yet the first handler stays registered as an observer.
        gravityHandler = gravity.create(this);
        getLifecycle().addObserver(gravityHandler);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = gravityHandler == null ? null : gravityHandler.onCreateView(inflater, container, savedInstanceState);
        // A handler may return null, which falls back to the plain layout.
        return view != null ? view : inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are set up first so init can rely on them.
        createViewModelAndObserveLiveData();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists only once the dialog is built, so placing happens here, again on every
        // start; getDialog is null when the fragment is not shown as a dialog.
        if (gravityHandler != null && dialog != null && dialog.getWindow() != null) {
            gravityHandler.applyGravity(dialog.getWindow());
        }
    }

    public BaseDialogFragment show(FragmentManager manager) {
        // The tag is the simple class name, so instances of one class share a tag.
        show(manager, getClass().getSimpleName());
        return this;
    }

    public BaseDialogFragment setDefaultListener(BaseDialogListener listener) {
        mDefaultListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, by button, back or outside tap, arrives here with a new Object as
        // payload.
        if (mDefaultListener != null) {
            mDefaultListener.onDismiss(this, new Object());
        }
    }

    /**
     * What a dialog reports; each callback does nothing unless overridden.
     */
    public interface BaseDialogListener {
        default void onDialogPositiveClick(@NonNull DialogFragment dialog, @NonNull Object any) {
        }

        default void onDialogNegativeClick(@NonNull DialogFragment dialog, @NonNull Object any) {
        }

        default void onDismiss(@NonNull DialogFragment dialog, @NonNull Object any) {
        }
    }

    /**
     * A listener that overrides only what it needs.
     */
    public abstract static class SimpleDialogListener implements BaseDialogListener {
    }
}
