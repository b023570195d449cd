package com.galmeto.base

import android.support.v4.app.FragmentActivity
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.toast.ToastUtil

/**
 * Tells the user when a page could not open because a permission it needs was refused.
 */
object InitRouterPermissionCallback : PermissionDispatcher.PermissionInterceptorCallback {
    override fun onPermissionDenied(context: FragmentActivity, permission: String) {
        ToastUtil.show(context, "缺少权限：$permission")
    }
}
