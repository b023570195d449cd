/*
 * Base for messages that carry a file. Subclasses read the element into filePath, fileUrl and
 * fileSize, name a local cache path and start downloads. ensureLocalFile decides whether a
 * download is needed. Parsing triggers it automatically only while the app is in the foreground.
 */
package com.galmeto.im.msg;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.File;

import com.quararen.ut.FileUtil;
import com.galmeto.im.IMUIKit;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

public abstract class BaseFileMessage<T extends TIMElem> extends IMMessage<T> {
    protected String filePath;
    protected String fileUrl;
    protected long fileSize;

    public BaseFileMessage() {
        super();
    }

    public BaseFileMessage(TIMMessage txMessage) {
        super(txMessage);
    }

    @Override
    protected final void parseIMMessage(T txElem) {
        parseElem(txElem);
        // In the background no download starts; a later ensureLocalFile call is needed to fetch
        // the file.
        if (IMUIKit.isApplicationForeground()) {
            ensureLocalFile((FileDownloadCallback) null);
        }
    }

    @Override
    public void save() {
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Returns true when the file can be used now: either filePath is a content or file URI, or the
     * cached copy exists and filePath is switched to it. Otherwise it deletes any leftover, starts
     * downloadFile and returns false; downloadTo then updates filePath on success. A plain path
     * such as "/sdcard/a.jpg" has no scheme, so it goes through the cache check.
     */
    public final boolean ensureLocalFile(@Nullable FileDownloadCallback callback) {
        boolean exist = true;
        Uri fileUri = Uri.parse(filePath);
        if (!"content".equalsIgnoreCase(fileUri.getScheme()) &&
                !"file".equalsIgnoreCase(fileUri.getScheme())) {
            String localFilePath = getLocalPath();
            if (FileUtil.isFileExists(localFilePath)) {
                //the file is already downloaded, use its local path
                filePath = localFilePath;
            } else {
                //delete the local file before downloading it again
                FileUtil.deleteFile(localFilePath);
                exist = false;
                downloadFile(localFilePath, callback);
            }
        }
        return exist;
    }

    protected abstract void parseElem(T txElem);

    /**
     * Path where the downloaded copy is kept; ensureLocalFile checks it and passes it to
     * downloadFile.
     */
    protected abstract String getLocalPath();

    /**
     * Receives the cache path from ensureLocalFile; callback may be null, for example when parsing
     * triggers the download.
     */
    protected abstract void downloadFile(String path, @Nullable
            FileDownloadCallback callback);

    /**
     * Makes path's folder and returns the IM callback of a download to path: on success filePath
     * becomes path; callback, when there is one, hears the outcome.
     */
    protected TIMCallBack downloadTo(final String path, @Nullable final FileDownloadCallback callback) {
        // The folder is created before the callback is returned so the download has somewhere to
        // write; the result of mkdirs is ignored.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                filePath = path;
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }
        };
    }
}
