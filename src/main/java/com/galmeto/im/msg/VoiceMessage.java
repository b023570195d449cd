package com.galmeto.im.msg;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quararen.ut.AppCache;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

/**
 * A voice message. A received one names its sound by uuid; the file is fetched into the cache on
 * demand (ensureLocalFile).
 */
public class VoiceMessage extends BaseFileMessage<TIMSoundElem> {
    /**
     * Length in seconds.
     */
    private long duration;

    public VoiceMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    /**
     * An outgoing voice message of a recorded file.
     */
    public VoiceMessage(String filePath, long duration) {
        super();
        this.filePath = filePath;
        this.duration = duration;
    }

    @Override
    protected void parseElem(TIMSoundElem txElem) {
        duration = txElem.getDuration();
        fileSize = txElem.getDataSize();
        fileUrl = txElem.getUuid();
        // The sender's own copy still has its recording path; a receiver has only the uuid.
        filePath = TextUtils.isEmpty(txElem.getPath()) ? txElem.getUuid() : txElem.getPath();
    }

    @Override
    protected String getLocalPath() {
        String ownPath = timElem.getPath();
        if (!TextUtils.isEmpty(ownPath) && new File(ownPath).exists()) {
            return ownPath;
        }
        return new File(AppCache.getContext().getCacheDir(), "im/voice/" + timElem.getUuid()).getPath();
    }

    @Override
    protected void downloadFile(String path, @Nullable FileDownloadCallback callback) {
        timElem.getSoundToFile(path, downloadTo(path, callback));
    }

    @Override
    public String getConvShowContent() {
        return "[语音]";
    }

    @Override
    public TIMMessage buildTimMsg() {
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        timElem = elem;
        timMessage.addElement(elem);
        return timMessage;
    }

    public long getDuration() {
        return duration;
    }
}
