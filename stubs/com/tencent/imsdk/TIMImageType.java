/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/** Size of one image of an image element. */
public enum TIMImageType {
    Original,
    Thumb,
    Large
}
