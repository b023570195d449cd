package com.galmeto.base.dialog.lifecycledialog.outlifecycle

/**
 * An observer of host calls that the Lifecycle does not report (views, visibility).
 */
interface OutLifecycleObserver
