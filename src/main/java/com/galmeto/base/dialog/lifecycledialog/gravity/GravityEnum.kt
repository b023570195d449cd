/*
 * Maps each placement to a factory for its handler; BaseDialogFragment.applyGravityStyle calls
 * create.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.support.v4.app.DialogFragment

/**
 * Where a dialog sits, each with the handler that places it.
 */
enum class GravityEnum {
    Center {
        override fun create(dialogFragment: DialogFragment): BaseDialogGravityHandler =
            CenterDialogGravityHandler(dialogFragment)
    },
    HeightFullScreen {
        override fun create(dialogFragment: DialogFragment): BaseDialogGravityHandler =
            HeightFullScreenDialogGravityHandler(dialogFragment)
    };

    /**
     * Each call builds a new handler bound to the given fragment.
     */
    abstract fun create(dialogFragment: DialogFragment): BaseDialogGravityHandler
}
