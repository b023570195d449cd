package android.arch.lifecycle;

import android.support.annotation.NonNull;

/**
 * Static holders for the default method bodies of {@link DefaultLifecycleObserver}.
 */
public abstract class DefaultLifecycleObserver$$CC {
    /**
     * None of these six bodies reads its arguments, so a null owner passes through unnoticed; the
     * NonNull mark on the observer is only an annotation and is not checked at runtime.
     */
    public static void onCreate$$dflt$$(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void onStart$$dflt$$(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void onResume$$dflt$$(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void onPause$$dflt$$(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void onStop$$dflt$$(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void onDestroy$$dflt$$(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }
}
