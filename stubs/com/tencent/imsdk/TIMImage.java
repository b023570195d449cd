/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import java.io.File;

/**
 * One size of a sent image. The replacement keeps one stored file for every size; getUrl is its
 * file: URI.
 */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;
    private final long width;
    private final long height;
    private final long size;
    private final File file;

    TIMImage(TIMImageType type, File file, long width, long height) {
        this.type = type;
        this.file = file;
        this.uuid = file.getName() + "_" + type.name();
        this.url = android.net.Uri.fromFile(file).toString();
        this.width = width;
        this.height = height;
        this.size = file.length();
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    /** Copies the image to path; the callback comes on the main thread. */
    public void getImage(String path, TIMCallBack callBack) {
        LocalIMServer.download(file, path, callBack);
    }
}
