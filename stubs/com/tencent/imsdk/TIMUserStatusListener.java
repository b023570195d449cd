/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/**
 * Login state changes the user did not ask for, on the main thread: the same identifier logged in
 * on another client (or LocalIMServer.kickOffline), or its user signature was expired
 * (LocalIMServer.expireUserSig). Either way this client is logged out first.
 */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
