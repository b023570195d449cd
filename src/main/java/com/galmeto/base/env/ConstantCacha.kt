package com.galmeto.base.env

/**
 * Values the app caches for the session.
 */
object ConstantCacha {
    // ---- share texts of the guild invite and the friend invite (two of each, picked at random) ----
    @JvmField
    var inviteTitle = arrayListOf("快来加入我的公会", "公会招募中，就等你了")
    @JvmField
    var inviteContent = arrayListOf("一起聊天、抢红包、冲榜单，公会的小伙伴都在等你！", "加入公会，每天领工资和奖金，还有专属群聊！")
    @JvmField
    var liveTitle = arrayListOf("我在这里看直播，快来一起玩", "好友邀请你一起看直播")
    @JvmField
    var liveContent = arrayListOf("精彩直播不停，主播多才多艺，点开就能看！", "注册即送金币，和我一起给喜欢的主播打榜吧！")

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
