/*
 * Makes the dialog non-cancelable once its lifecycle reaches onCreate, so back and outside taps
 * leave it open.
 */
package com.galmeto.base.dialog.lifecycledialog.cancelable

import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.DialogFragment

class CanNotCancelHandler(dialogFragment: DialogFragment) : BaseCancelableHandler(dialogFragment) {
    override fun onCreate(owner: LifecycleOwner) {
        dialogFragment.isCancelable = false
    }
}
