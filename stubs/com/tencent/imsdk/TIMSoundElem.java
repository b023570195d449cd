/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;

/**
 * Voice element. The sender sets the local path and the duration (seconds); on sending, the file is
 * stored on LocalIMServer and gets a uuid. A receiver has no path and fetches the file with
 * getSoundToFile.
 */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    private String uuid = "";
    private long dataSize;
    private File serverFile;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return dataSize;
    }

    /** Copies the voice file to path; the callback comes on the main thread. */
    public void getSoundToFile(String path, TIMCallBack callBack) {
        LocalIMServer.download(serverFile, path, callBack);
    }

    @Override
    void upload() throws IOException {
        if (serverFile == null) {
            serverFile = LocalIMServer.storeFile(path);
            uuid = serverFile.getName();
            dataSize = serverFile.length();
        }
    }

    @Override
    TIMElem copyForReceiver() {
        TIMSoundElem copy = new TIMSoundElem();
        copy.duration = duration;
        copy.uuid = uuid;
        copy.dataSize = dataSize;
        copy.serverFile = serverFile;
        return copy;
    }
}
