package com.quararen.datasource

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A request made on subscription, on an io thread, with its results on the main thread.
 */
class SimpleDataSource<T>(private val source: () -> Observable<T>) {

    fun createObservable(): Observable<T> =
        Observable.defer { source() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
