package com.galmeto.base.env

/**
 * Values the app caches for the session.
 */
object ConstantCacha {
    /** the config hosts, in the order they are tried */
    @JvmField
    var domain = ArrayList<String>()

    /** whether the first-charge gate is on */
    @JvmField
    var isXBCharge = false

    /** whether the user has recharged */
    @JvmField
    var isReCharge = false

    // ---- live room ----
    /** the reasons a viewer can report an anchor for */
    @JvmField
    var repostList = arrayListOf("色情低俗", "政治敏感", "违法违规", "广告骚扰", "其他")
}
