package com.quararen.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

/**
 * Shows toasts through the ToastCreator the app sets at start; without one, a plain Toast is
 * shown.
 */
public class ToastFactory {

    private static ToastCreator toastCreator;

    private ToastFactory() {
    }

    public static void setToastCreator(ToastCreator creator) {
        toastCreator = creator;
    }

    /**
     * Shows a text toast and returns it.
     */
    public static Toast show(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        if (toastCreator != null) {
            return toastCreator.show(context, text, duration, gravity, xOffset, yOffset);
        }
        Toast toast = Toast.makeText(context, text, duration);
        if (gravity != 0) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
        return toast;
    }

    /**
     * Builds and shows the app's toasts; each method returns the Toast it showed, or, where it
     * cannot be built on the calling thread and shows later, may return null.
     */
    public interface ToastCreator {

        Toast show(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset);

        /**
         * A toast whose content is the given view.
         */
        Toast showView(Context context, View layout, int gravity, int xOffset, int yOffset, int duration);

        /**
         * A toast whose content is inflated from the layout.
         */
        Toast showLayout(Context context, int layoutId, int gravity, int xOffset, int yOffset, int duration);

        /**
         * A toast with an icon above the text.
         */
        Toast showIcon(Context context, CharSequence text, Drawable iconRes, int gravity, int duration);
    }
}
