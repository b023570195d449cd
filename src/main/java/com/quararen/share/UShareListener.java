package com.quararen.share;

/**
 * The progress of a share.
 */
public interface UShareListener {
    void onStart(Platform platform);

    void onResult(Platform platform);

    void onError(Platform platform, Throwable throwable);

    void onCancel(Platform platform);
}
