/*
 * Stand-in for the carrier one-key login module (com.phone.live.phonelogin), not served: the page
 * settings of the one-key login, of which the project uses only the "other login" callback.
 */
package com.phone.live.phonelogin;

public class ConfigUtils {

    /** Told when the user leaves the one-key page for another way of logging in. */
    public interface OtherLoginCallBack {
        void onOtherLogin();
    }
}
