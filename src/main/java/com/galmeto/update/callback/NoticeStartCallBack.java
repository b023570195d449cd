package com.galmeto.update.callback;

/**
 * The user asked for the download to start.
 */
public interface NoticeStartCallBack {
    void onStart();
}
