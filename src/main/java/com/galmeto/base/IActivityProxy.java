/*
 * Declares what an activity proxy offers: registration on the default EventBus that tolerates
 * repeated calls, a theme change, a PermissionHelper, and a transformer that ends Rx streams at a
 * lifecycle event.
 */
package com.galmeto.base;

import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;

import com.quararen.permission.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * What an activity hands to its ActivityProxyImpl: event bus, theme, permissions and Rx lifecycle.
 */
public interface IActivityProxy {
    /**
     * The isRegistered check turns a second registration into a no-op instead of an EventBus
     * error.
     */
    default void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Only a registered subscriber is unregistered, so an early or repeated call does nothing.
     */
    default void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    void changeTheme();

    PermissionHelper getPermissionHelper();

    <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event);
}
