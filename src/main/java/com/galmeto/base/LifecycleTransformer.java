/*
 * Wraps takeUntil as an ObservableTransformer: used through compose, it completes the upstream and
 * disposes it once the lifecycle observable emits.
 */
package com.galmeto.base;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Ends a stream when the given lifecycle observable emits.
 */
public class LifecycleTransformer<T> implements ObservableTransformer<T, T> {
    private final Observable<?> lifecycle;

    public LifecycleTransformer(Observable<?> lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.takeUntil(lifecycle);
    }
}
