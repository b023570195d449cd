package com.galmeto.base.dialog.lifecycledialog.cancelable

import android.arch.lifecycle.DefaultLifecycleObserver

/**
 * Decides, as the dialog is created, whether back and outside taps close it.
 */
interface ICancelableHandler : DefaultLifecycleObserver
