/*
 * Collects text, an optional icon, a duration and a gravity through chained setters that only
 * store fields, then build() reads them. It lays out a vertical, centred LinearLayout on a
 * translucent black rounded background, adds an ImageView only when an icon is set, then a white
 * centred TextView. The panel becomes the custom view of a new Toast. Each build() call creates
 * fresh views and a separate Toast, so one builder can be reused.
 */
package com.quararen.toast.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds a Toast showing an icon above a line of text, on a dark rounded panel.
 */
public class IconToastBuilder {
    private final Context context;
    private CharSequence text;
    private Drawable icon;
    private int gravity;
    /**
     * Stays the short duration when setDuration is never called.
     */
    private int duration = Toast.LENGTH_SHORT;

    public IconToastBuilder(Context context) {
        this.context = context;
    }

    public IconToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public IconToastBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public IconToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * A Gravity constant; 0 keeps the system's position.
     */
    public IconToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Returns the toast, not yet shown. A null icon shows the text alone.
     */
    public Toast build() {
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp rounded to the nearest pixel: at density 2.75, 16 * 2.75 + 0.5 = 44.5, which
        // truncates to 44.
        int padding = (int) (16 * density + 0.5f);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB value: alpha 0xCC (about 80% opaque) over black.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            panel.addView(iconView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (icon != null) {
            // The 8 dp gap separates the text from the icon above it; text shown alone gets no
            // margin.
            textParams.topMargin = (int) (8 * density + 0.5f);
        }
        panel.addView(textView, textParams);

        Toast toast = new Toast(context);
        toast.setView(panel);
        toast.setDuration(duration);
        // Only a nonzero gravity overrides the toast's default placement, and then with no x or y
        // offset.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }
}
