/*
 * Picks a cancel-handling object for a DialogFragment: set cancelable, then call build(), which
 * returns a new CanCancelHandler or CanNotCancelHandler for the same fragment. The lifecycle
 * callbacks here only forward to the ICancelableHandler defaults.
 */
package com.galmeto.base.dialog.lifecycledialog.cancelable

import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.DialogFragment

open class BaseCancelableHandler(protected val dialogFragment: DialogFragment) : ICancelableHandler {

    /**
     * Only build() reads this, so set it before calling build(); it defaults to true.
     */
    var cancelable = true


    fun build(): BaseCancelableHandler {
        return if (cancelable)
            CanCancelHandler(dialogFragment)
        else
            CanNotCancelHandler(dialogFragment)

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

}
