/*
 * Sends toasts that have a message to MyToastImpl along with their position. An empty or null
 * message falls back to a plain system toast that ignores gravity and offsets.
 */
package com.galmeto.base

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

class InitToastCreator() : MyToastImpl() {

    override fun show(context: Context?, msgStr: CharSequence?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int): Toast? {
        return if (TextUtils.isEmpty(msgStr)) {
            Toast.makeText(context, msgStr, duration)
        } else {
            super.show(context, msgStr, duration, gravity, xOffset, yOffset)
        }
    }
}
