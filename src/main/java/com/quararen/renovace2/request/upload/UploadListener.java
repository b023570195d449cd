package com.quararen.renovace2.request.upload;

import java.io.IOException;

import okhttp3.Response;

/**
 * What an UploadRequest reports. Every method does nothing unless overridden.
 */
public abstract class UploadListener {

    /** Before the request is built. */
    public void onStart() {
    }

    /**
     * Bytes of the body written so far, of total (-1 when unknown); done once all are written.
     */
    public void onProgress(long progress, long total, boolean done) {
    }

    /** The request failed. */
    public void onError(Throwable e) {
    }

    /** The server's answer (enqueue only); the listener reads or closes its body. */
    public void onResponse(Response response) throws IOException {
    }
}
