package com.galmeto.im.msg;

/**
 * Passed to downloadFile. It may be null when the download is started automatically.
 */
public interface FileDownloadCallback {
    /**
     * 下载文件成功
     */
    void onSuccess(Object... params);

    /**
     * 下载失败
     * @param code：错误码
     * @param msg：错误信息
     */
    void onError(int code, String msg);
}
