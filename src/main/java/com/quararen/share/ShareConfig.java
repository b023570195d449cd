/*
 * Holds the app keys for Umeng and the share platforms. The chained with methods fill them in,
 * each returning this, and the getters read them back.
 */
package com.quararen.share;

/**
 * The keys of the share platforms and of Umeng; a platform with no key stays unconfigured.
 */
public class ShareConfig {
    /**
     * Every field starts null, and the flag starts false, until the matching with method sets it.
     */
    private String umengAppKey;
    private String umengChannel;
    private String wechatAppId;
    private String wechatAppSecret;
    private String sinaAppKey;
    private String sinaAppSecret;
    private String sinaRedirectUrl;
    private String qqAppId;
    private String qqAppKey;
    private boolean needAuthOnGetUserInfo;

    /**
     * Overwrites any earlier key. Calls chain, as in new
     * ShareConfig().withUmeng(key).withWechat(id, secret).
     */
    public ShareConfig withUmeng(String appKey) {
        umengAppKey = appKey;
        return this;
    }

    public ShareConfig withChannel(String channel) {
        umengChannel = channel;
        return this;
    }

    /**
     * Sets both values in one call, so a second call replaces the id and the secret together.
     */
    public ShareConfig withWechat(String appId, String appSecret) {
        wechatAppId = appId;
        wechatAppSecret = appSecret;
        return this;
    }

    public ShareConfig withQQ(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
        return this;
    }

    /**
     * Stays false unless this is called; isNeedAuthOnGetUserInfo reads it back.
     */
    public ShareConfig withNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    /**
     * The QQ id and key are set only together, through withQQ.
     */
    public String getQQAppId() {
        return qqAppId;
    }

    public String getQQAppKey() {
        return qqAppKey;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }
}
