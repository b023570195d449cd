/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), not served: the platforms the project
 * shares to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE,
    QQ,
    SINA,
    FACEBOOK,
    TWITTER,
    LINE
}
