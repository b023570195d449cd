/*
 * RxJava error Consumer that prints the stack trace of each Throwable it receives.
 */
package com.galmeto.moudule.user.level

import io.reactivex.functions.Consumer

internal object MyLevelGetUserLevelErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) = logError(error)

    fun logError(error: Throwable): Unit = error.printStackTrace()
}
