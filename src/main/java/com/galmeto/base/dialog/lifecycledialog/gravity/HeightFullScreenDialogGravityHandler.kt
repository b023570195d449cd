/*
 * Pins a dialog window to the top of the screen and clears its background. applyGravity passes
 * Gravity.TOP and the base class's animation style to applyGravityStyle, and onCreateView makes
 * the window transparent.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.app.Dialog
import android.arch.lifecycle.LifecycleOwner
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

class HeightFullScreenDialogGravityHandler(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment) {

    override fun applyGravity(window: Window) {
        window.applyGravityStyle(Gravity.TOP, getAnimationStyleresId(), -1, -1)
    }

    /**
     * The empty body replaces the base class's onCreate, and super is not called.
     */
    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the fragment has no dialog or the dialog has no window.
        val dialog: Dialog = mDialogFragment.dialog!!
        // Color 0 is fully transparent ARGB. Returning null means this handler supplies no view.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        return null
    }

}
