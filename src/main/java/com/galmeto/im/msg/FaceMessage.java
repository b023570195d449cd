/*
 * Wraps a received face element: parseFrom hands element 0 to parseIMMessage, which copies its
 * index and data into fields for the getters; save does nothing and buildTimMsg returns the
 * wrapped message unchanged.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A received face (emoji) element: its index and the bytes that name the face.
 */
public class FaceMessage extends IMMessage<TIMFaceElem> {
    private int index;
    private byte[] data;

    public FaceMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    /**
     * Runs only through parseFrom, so the getters give 0 and null before it.
     */
    @Override
    protected void parseIMMessage(TIMFaceElem timElem) {
        index = timElem.getIndex();
        data = timElem.getData();
    }

    @Override
    public void save() {
    }

    @Override
    public String getConvShowContent() {
        return "[表情]";
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
