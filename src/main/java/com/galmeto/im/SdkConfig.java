package com.galmeto.im;

/**
 * IM SDK settings read by IMManager.init; the app sets its own through IMManager.setSdkConfig.
 */
public interface SdkConfig {

    /**
     * App id 0, for a process that has not set its own.
     */
    SdkConfig DEFAULT = new SdkConfig() {
        @Override
        public int getAppId() {
            return 0;
        }
    };

    /**
     * IM SDK app id.
     */
    int getAppId();
}
