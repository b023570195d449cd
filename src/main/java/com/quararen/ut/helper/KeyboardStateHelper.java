package com.quararen.ut.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the window of a view for the soft keyboard: when the visible part of the window shrinks by
 * more than a quarter of the root's height the keyboard is taken as open, when it grows back as closed.
 * The listeners are shared by every helper (the keyboard is one for the whole app).
 */
public class KeyboardStateHelper {
    private static final List<SoftKeyboardStateListener> listeners = new CopyOnWriteArrayList<>();

    private final View view;
    private boolean keyboardOpened;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = view.getRootView();
            Rect visible = new Rect();
            view.getWindowVisibleDisplayFrame(visible);
            int rootHeight = root.getHeight();
            int keyboardHeight = rootHeight - visible.bottom;
            if (!keyboardOpened && rootHeight > 0 && keyboardHeight > rootHeight / 4) {
                keyboardOpened = true;
                for (SoftKeyboardStateListener l : listeners) {
                    l.onSoftKeyboardOpened(keyboardHeight);
                }
            } else if (keyboardOpened && keyboardHeight <= rootHeight / 4) {
                keyboardOpened = false;
                for (SoftKeyboardStateListener l : listeners) {
                    l.onSoftKeyboardClosed();
                }
            }
        }
    };

    public KeyboardStateHelper(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Stops watching.
     */
    public void release() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public static void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
