package com.galmeto.base

import com.quararen.logger.LogUtil
import io.reactivex.functions.Consumer

/**
 * Takes the answer of a recharge statistics call, which nothing waits for.
 */
object RechargeStatisticsConsumer : Consumer<Any> {
    override fun accept(result: Any) {
        LogUtil.log("recharge statistics counted")
    }
}
