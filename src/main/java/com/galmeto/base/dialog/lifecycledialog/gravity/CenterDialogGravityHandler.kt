/*
 * Centers a BaseDialogFragment's window at content size, keeping the default animation unless a
 * subclass overrides getAnimationStyleresId.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.applyGravityStyle

class CenterDialogGravityHandler(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment) {

    /**
     * Runs from BaseDialogFragment.onStart, after the window exists; WRAP_CONTENT both ways lets
     * the framed layout set the size, e.g. a 280dp-wide layout gives a 280dp-wide window.
     */
    override fun applyGravity(window: Window) {
        window.applyGravityStyle(Gravity.CENTER, getAnimationStyleresId(),
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /** The layout inside a frame keeps its own size, which the window wraps (the dialog's content view fills the window). */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(inflater.context).also { inflater.inflate((mDialogFragment as BaseDialogFragment).viewLayoutId, it) }
}
