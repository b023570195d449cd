package com.galmeto.base.dialog.lifecycledialog.gravity

import android.arch.lifecycle.DefaultLifecycleObserver
import android.support.v4.app.DialogFragment
import android.view.Window
import com.galmeto.base.dialog.lifecycledialog.outlifecycle.OutLifecycleFragmentObserver

/**
 * Places a dialog's window once it shows; it may also supply the dialog's view (onCreateView).
 */
abstract class BaseDialogGravityHandler(protected val mDialogFragment: DialogFragment) :
    DefaultLifecycleObserver, OutLifecycleFragmentObserver {

    abstract fun applyGravity(window: Window)

    /** the window animation, 0 for the default */
    open fun getAnimationStyleresId(): Int = 0
}
