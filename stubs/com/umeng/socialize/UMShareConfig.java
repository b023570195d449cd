/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), not served: share and sign-in settings.
 */
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo = false;

    /** Whether fetching a profile signs in first. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
