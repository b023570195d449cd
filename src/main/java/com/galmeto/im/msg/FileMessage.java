package com.galmeto.im.msg;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quararen.ut.AppCache;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * A received file message: its name and size; the file is fetched into the cache on demand
 * (ensureLocalFile).
 */
public class FileMessage extends BaseFileMessage<TIMFileElem> {
    private String fileName;

    public FileMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseElem(TIMFileElem txElem) {
        fileName = txElem.getFileName();
        fileSize = txElem.getFileSize();
        fileUrl = txElem.getUuid();
        // The sender's own copy still has its local path; a receiver has only the uuid.
        filePath = TextUtils.isEmpty(txElem.getPath()) ? txElem.getUuid() : txElem.getPath();
    }

    @Override
    protected String getLocalPath() {
        String ownPath = timElem.getPath();
        if (!TextUtils.isEmpty(ownPath) && new File(ownPath).exists()) {
            return ownPath;
        }
        return new File(AppCache.getContext().getCacheDir(),
                "im/file/" + timElem.getUuid() + "_" + new File(String.valueOf(fileName)).getName()).getPath();
    }

    @Override
    protected void downloadFile(String path, @Nullable FileDownloadCallback callback) {
        timElem.getToFile(path, downloadTo(path, callback));
    }

    @Override
    public String getConvShowContent() {
        return "[文件]";
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }

    public String getFileName() {
        return fileName;
    }
}
