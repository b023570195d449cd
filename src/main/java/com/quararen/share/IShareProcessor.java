/*
 * Contract for a share and social-login backend, set up with a ShareConfig and a debug flag. It
 * authorizes, fetches profiles, shares and deletes authorization for a Platform, and reports
 * results through the listeners it is given.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A share and social-login backend behind UShare.
 */
public interface IShareProcessor {
    void init(Context context, ShareConfig config, boolean debug);

    boolean isInstalled(Activity activity, Platform platform);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release(Activity activity);

    void deleteAuth(Activity activity, Platform platform, UAuthListener listener);

    void authorize(Activity activity, Platform platform, UAuthListener listener);

    void getUserInfo(Activity activity, Platform platform, UAuthListener listener);

    void share(Activity activity, UShareEntity entity, UShareListener listener);
}
