package com.galmeto.base.dialog.lifecycledialog

import android.view.Window

/**
 * Places a dialog's window: its gravity, its animation (0 keeps the default) and its size in pixels or
 * as MATCH_PARENT (-1) / WRAP_CONTENT (-2).
 */
fun Window.applyGravityStyle(gravity: Int, animStyle: Int, width: Int, height: Int) {
    setGravity(gravity)
    if (animStyle != 0) {
        setWindowAnimations(animStyle)
    }
    setLayout(width, height)
}
