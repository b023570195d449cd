package com.galmeto.moudule.user.vip

import io.reactivex.functions.Consumer

/**
 * Prints the stack trace and nothing else, so the failure is neither rethrown nor retried.
 */
internal object UpdateQyWeiXinErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
