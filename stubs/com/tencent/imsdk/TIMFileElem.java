/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;

/**
 * File element. The sender sets the local path and a file name; on sending, the file is stored on
 * LocalIMServer and gets a uuid. A receiver has no path and fetches the file with getToFile.
 */
public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid = "";
    private long fileSize;
    private File serverFile;

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** Copies the file to path; the callback comes on the main thread. */
    public void getToFile(String path, TIMCallBack callBack) {
        LocalIMServer.download(serverFile, path, callBack);
    }

    @Override
    void upload() throws IOException {
        if (serverFile == null) {
            serverFile = LocalIMServer.storeFile(path);
            uuid = serverFile.getName();
            fileSize = serverFile.length();
            if (fileName.isEmpty()) {
                fileName = new File(path).getName();
            }
        }
    }

    @Override
    TIMElem copyForReceiver() {
        TIMFileElem copy = new TIMFileElem();
        copy.fileName = fileName;
        copy.uuid = uuid;
        copy.fileSize = fileSize;
        copy.serverFile = serverFile;
        return copy;
    }
}
