/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement whose state lives in LocalIMServer. Only the members the project calls.
 */
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Image element. The sender sets the local path; on sending, the file is stored on LocalIMServer
 * and getImageList then holds its original, large and thumb images (one stored file). A receiver
 * has no path, only the image list.
 */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    void upload() throws IOException {
        if (imageList.isEmpty()) {
            File stored = LocalIMServer.storeFile(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(stored.getAbsolutePath(), options);
            long width = Math.max(options.outWidth, 0);
            long height = Math.max(options.outHeight, 0);
            imageList.add(new TIMImage(TIMImageType.Original, stored, width, height));
            imageList.add(new TIMImage(TIMImageType.Large, stored, width, height));
            imageList.add(new TIMImage(TIMImageType.Thumb, stored, width, height));
        }
    }

    @Override
    TIMElem copyForReceiver() {
        TIMImageElem copy = new TIMImageElem();
        copy.imageList = new ArrayList<>(imageList);
        return copy;
    }
}
