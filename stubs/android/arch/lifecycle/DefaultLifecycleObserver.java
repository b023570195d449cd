/*
 * Stand-in for android.arch.lifecycle:common-java8 1.1.1 (not served): the observer whose callbacks
 * default to nothing. The bodies live in the project's desugar companion DefaultLifecycleObserver$$CC.
 */
package android.arch.lifecycle;

public interface DefaultLifecycleObserver extends FullLifecycleObserver {
    @Override
    default void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver$$CC.onCreate$$dflt$$(this, owner);
    }

    @Override
    default void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver$$CC.onStart$$dflt$$(this, owner);
    }

    @Override
    default void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver$$CC.onResume$$dflt$$(this, owner);
    }

    @Override
    default void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver$$CC.onPause$$dflt$$(this, owner);
    }

    @Override
    default void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver$$CC.onStop$$dflt$$(this, owner);
    }

    @Override
    default void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver$$CC.onDestroy$$dflt$$(this, owner);
    }
}
