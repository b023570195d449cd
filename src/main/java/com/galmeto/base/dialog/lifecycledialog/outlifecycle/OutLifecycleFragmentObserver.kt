/*
 * Adds Fragment callbacks to OutLifecycleObserver. Every method has an empty default, so an
 * implementer overrides only the callbacks it needs.
 */
package com.galmeto.base.dialog.lifecycledialog.outlifecycle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface OutLifecycleFragmentObserver : OutLifecycleObserver {

    fun onHiddenChanged(hidden: Boolean) {}

    /**
     * 得到焦点，不可见 -> 可见，isVisibleToUser == true
     * 失去焦点，可见 -> 不可见，isVisibleToUser == false
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {}

    /**
     * The default returns null, meaning the observer provides no view.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {}

    fun onDestroyView() {}

}
