package com.galmeto.base.service.provide

import com.galmeto.base.bean.GiftModel

/**
 * The gift list, loaded once and kept; what is offered depends on the user's VIP level, so a page
 * that can change the level drops it with reset() and the next reader loads it again.
 */
object GiftModelProvide {
    @Volatile
    var giftModel: GiftModel? = null

    fun reset() {
        giftModel = null
    }
}
