/*
 * Wraps another RequestBody so that its bytes pass through a counting sink while OkHttp writes the
 * request, and reports the running count to an UploadListener; the content type and length come
 * straight from the wrapped body.
 */
package com.quararen.renovace2.request.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports to the listener how many of its bytes have been written.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final UploadListener listener;

    public ProgressRequestBody(RequestBody delegate, UploadListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing. When the wrapped length is -1, done never becomes true,
        // because written never equals -1.
        final long total = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count grows only after the bytes have been passed on, so a write that throws
                // is not reported.
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    // For example, with total 3000 and writes of 2048 and 952 bytes, this gives
                    // (2048, 3000, false) and then (3000, 3000, true).
                    listener.onProgress(written, total, written == total);
                }
            }
        });
        delegate.writeTo(countingSink);
        // The wrapping buffer may still hold bytes the delegate wrote; without this flush they
        // would not reach sink, and the last progress call would not fire.
        countingSink.flush();
    }
}
