package com.galmeto.update.callback;

/**
 * The screen side of an update: it shows the offer, starts the download through the callback it is
 * given, and hears the download's state and progress.
 */
public interface IupdateDialogCallBack {
    /**
     * @param isSystemDownload true when the download went to the system and the dialog may close
     */
    void onStateChanged(Boolean isSystemDownload);

    void onProgressChanged(Long downloaded, Long total);

    void setCallBack(NoticeStartCallBack callBack);

    void showDialog();
}
