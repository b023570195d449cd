/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

/** Kind of a group notice (TIMGroupSystemElem). */
public enum TIMGroupSystemElemType {
    INVALID,
    /** The group was deleted; getOpUser names who deleted it. */
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    /** A custom notice posted by the server (LocalIMServer.postGroupSystemMessage); data in getUserData. */
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
