/*
 * Receives a permission outcome; handling a denial is optional and does nothing by default.
 */
package com.quararen.permission;

public abstract class PermissionCallback {

    public abstract void onPermissionGranted();

    public void onPermissionDenied(final String permission, final String message) {
    }
}
