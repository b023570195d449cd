package com.galmeto.im.msg;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quararen.ut.AppCache;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * An image message. A received one points at the original image's URL; when that is not a local
 * (file: or content:) URI, the image is fetched into the cache on demand (ensureLocalFile).
 */
public class PicMessage extends BaseFileMessage<TIMImageElem> {

    public PicMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    /**
     * An outgoing image message of a local file.
     */
    public PicMessage(String filePath) {
        super();
        this.filePath = filePath;
    }

    @Override
    protected void parseElem(TIMImageElem txElem) {
        TIMImage original = getOriginal(txElem);
        if (original != null) {
            fileUrl = original.getUrl();
            fileSize = original.getSize();
        } else {
            fileUrl = "";
        }
        // The sender's own copy still has its local path.
        filePath = TextUtils.isEmpty(txElem.getPath()) ? fileUrl : txElem.getPath();
    }

    /**
     * The Original image of the element, or its first image, or null when it has none.
     */
    private static TIMImage getOriginal(TIMImageElem elem) {
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                return image;
            }
        }
        return elem.getImageList().isEmpty() ? null : elem.getImageList().get(0);
    }

    @Override
    protected String getLocalPath() {
        String ownPath = timElem.getPath();
        if (!TextUtils.isEmpty(ownPath) && new File(ownPath).exists()) {
            return ownPath;
        }
        TIMImage original = getOriginal(timElem);
        String name = original == null ? "image_" + timMessage.getMsgId() : original.getUuid();
        return new File(AppCache.getContext().getCacheDir(), "im/image/" + name).getPath();
    }

    @Override
    protected void downloadFile(String path, @Nullable FileDownloadCallback callback) {
        TIMImage original = getOriginal(timElem);
        if (original == null) {
            if (callback != null) {
                callback.onError(-1, "no image");
            }
            return;
        }
        original.getImage(path, downloadTo(path, callback));
    }

    @Override
    public String getConvShowContent() {
        return "[图片]";
    }

    @Override
    public TIMMessage buildTimMsg() {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(filePath);
        timElem = elem;
        timMessage.addElement(elem);
        return timMessage;
    }
}
