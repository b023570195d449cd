/*
 * Builds the addresses of in-app web pages by joining a fixed path onto one of two base hosts from
 * EnvironmentConfig, either HOST_URL or HOST_WEB_URL. Each address is computed on its first read
 * and then cached, so it keeps whatever host was set at that moment.
 */
package com.galmeto.base.env

/**
 * Singleton, so every caller shares the same cached addresses.
 */
object WebUrlConfig {

    /** web域名的商城 */
    val WEB_MALL by lazy { "${EnvironmentConfig.HOST_WEB_URL}/mall/index" }

    /**官网底部联系我们 链接*/
    val WEB_LINK_US by lazy { "${EnvironmentConfig.HOST_URL}/q101/contactus" }

    /** 微信支付和aliPay */
    val PAY_PAL by lazy { "${EnvironmentConfig.HOST_URL}/wxpay" }
    /*VIP会员*/
    val VIP_MEMBER by lazy { "${EnvironmentConfig.HOST_WEB_URL}/small/memberpage" }

    /*贵族等级*/
    val NOBLE_MEMBER by lazy { "${EnvironmentConfig.HOST_WEB_URL}/small/vippage" }

    /**幸运币弹窗*/
    val LUCKY_TOAST by lazy { "${EnvironmentConfig.HOST_WEB_URL}/newuser/luckyToast" }

    /**幸运币 提现*/
    val CASH_OUT by lazy { "${EnvironmentConfig.HOST_WEB_URL}/func/changeCoin" }

    /*充值*/
    val CHARGE_MEMBER by lazy { "${EnvironmentConfig.HOST_URL}/qymember" }

    /**pk规则*/
    val PK_RULE by lazy { "${EnvironmentConfig.HOST_WEB_URL}/small/pkcode" }

    /** 分享URL*/
    val shareURL by lazy { "${EnvironmentConfig.HOST_URL}/share/" }

    /** 积心特web*/
    val jxt by lazy { "${EnvironmentConfig.HOST_WEB_URL}/gh/xjt" }

    /** 新人分享*/
    val newUserShare by lazy { "${EnvironmentConfig.HOST_WEB_URL}/inviteFriIndex" }

    /**邀请管家*/
    val inviteButlersIndex by lazy { "${EnvironmentConfig.HOST_WEB_URL}/inviteButlersIndex" }

    /**最新规则*/
    val getrulePic by lazy { "${EnvironmentConfig.HOST_URL}/webview/newsgrulers" }

    /**我的幸运币 使用声明*/
    val GET_COIN by lazy { "${EnvironmentConfig.HOST_WEB_URL}/mjt/gz" }

    /** 官方/公会 禁麦禁言 统一web页面*/
    val GuildSilentTalk by lazy { "${EnvironmentConfig.HOST_WEB_URL}/gh/forbiddenTalk" }
    /** 对方主播和自己的等级*/
    val GuildLevel by lazy { "${EnvironmentConfig.HOST_WEB_URL}/presentStep" }

    val userdiamond by lazy { "${EnvironmentConfig.HOST_URL}/webview/userdiamond" }

    /**
     * Unlike the other entries, this is a complete fixed address that does not depend on either
     * host. Callers outside the object can read it but cannot assign it.
     */
    var LIVE_COVER_RULE = "http://cdn.example/201904/1548317084c90855.jpg"
        private set

}
