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
    public static void a(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void b(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void c(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void d(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void e(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }

    public static void f(@NonNull DefaultLifecycleObserver defaultLifecycleObserver, LifecycleOwner owner) {
        // by default, do nothing
    }
}
