package com.quararen.toast.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * Builds a Toast whose content is a given view, or a view inflated from a layout id.
 */
public class ViewToastBuilder {
    private final Context context;
    private View view;
    private int layoutId;
    private int gravity;
    private int xOffset;
    private int yOffset;
    private int duration = Toast.LENGTH_SHORT;

    public ViewToastBuilder(Context context) {
        this.context = context;
    }

    public ViewToastBuilder setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Used when no view was set.
     */
    public ViewToastBuilder setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /**
     * A Gravity constant; 0 keeps the system's position and ignores the offsets.
     */
    public ViewToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ViewToastBuilder setXOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public ViewToastBuilder setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public ViewToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Returns the toast, not yet shown.
     */
    public Toast build() {
        View content = view;
        if (content == null) {
            content = LayoutInflater.from(context).inflate(layoutId, null);
        }
        Toast toast = new Toast(context);
        toast.setView(content);
        toast.setDuration(duration);
        if (gravity != 0) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }
}
