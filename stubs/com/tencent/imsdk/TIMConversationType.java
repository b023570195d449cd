/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/** Kind of conversation: with one user, in a group, or the system conversation of group notices. */
public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
