package com.quararen.share;

/**
 * The platforms that the app can log in with or share to.
 */
public enum Platform {
    QQ, QZONE, Wechat, Wechat_Circle, Sina, Facebook, Twitter, Line
}
