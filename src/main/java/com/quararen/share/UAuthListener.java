package com.quararen.share;

/**
 * The result of a platform authorization or profile request.
 */
public interface UAuthListener {
    void onComplete(ULoginBean bean);

    void onError(int code, String msg);
}
