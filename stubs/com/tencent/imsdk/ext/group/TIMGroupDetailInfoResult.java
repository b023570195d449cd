/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk.ext.group;

/** Group details for one asked-for id, with a result code: 0, or 10010 when there is no such group. */
public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    int resultCode;
    String resultInfo = "";

    TIMGroupDetailInfoResult() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
