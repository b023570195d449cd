package com.galmeto.base.ext

import android.content.Context
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceBean
import com.quararen.ut.AppCache
import io.reactivex.Observable

/**
 * Shows the view model's loading state from subscription until the request ends.
 */
fun <T> Observable<T>.withShowLoading(viewModel: BaseViewModel): Observable<T> =
    doOnSubscribe { viewModel.loadingLiveData.postValue(true) }
        .doFinally { viewModel.loadingLiveData.postValue(false) }

/**
 * The data of an envelope that the converter has already checked.
 */
fun <T> Observable<RenovaceBean<T>>.filterHttpCode(): Observable<T> = map { it.data!! }

/**
 * The list of a list envelope; no data is an empty list.
 */
fun <T> Observable<RenovaceBean<List<T>>>.listFilterHttpCode(): Observable<List<T>> = map { it.data ?: emptyList() }

fun appContext(): Context = AppCache.getContext()
