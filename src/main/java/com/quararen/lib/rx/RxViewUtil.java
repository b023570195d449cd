package com.quararen.lib.rx;

import android.annotation.SuppressLint;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Clicks of a view as a stream handed to a consumer.
 */
public final class RxViewUtil {
    /** Clicks closer together than this count as one (a double tap). */
    public static final long NO_DOUBLE_MILLIS = 500L;

    private RxViewUtil() {
    }

    /** Every click of view goes to consumer. */
    @SuppressLint("CheckResult")
    public static void onClick(View view, Consumer<Object> consumer) {
        RxView.clicks(view).subscribe(consumer);
    }

    /** Clicks of view go to consumer, a second one within NO_DOUBLE_MILLIS of the first dropped. */
    @SuppressLint("CheckResult")
    public static void rxClickNoDouble(View view, Consumer<Object> consumer) {
        RxView.clicks(view).throttleFirst(NO_DOUBLE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
