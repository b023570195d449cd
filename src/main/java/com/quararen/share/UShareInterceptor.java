package com.quararen.share;

import com.umeng.socialize.ShareAction;

/**
 * Sees a share before it is sent; true stops it.
 */
public interface UShareInterceptor {
    boolean intercept(ShareAction shareAction);
}
