/*
 * Wraps another request body, passing its type and length straight through while reporting upload
 * progress. writeTo routes the inner body through a counting sink that calls the listener after
 * each chunk it forwards.
 */
package com.meltavel.loaddoc.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports, as it is written, the fraction of it sent so far (0 to 1).
 */
public class ProgressRequestBody extends RequestBody {
    public interface Listener {
        void onProgress(double progress);
    }

    private final RequestBody body;
    private final Listener listener;

    public ProgressRequestBody(RequestBody body, Listener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing starts. OkHttp reports -1 for an unknown length, and in that
        // case, or for 0, the check below never calls the listener.
        final long total = contentLength();
        // Counting sits under a buffer, so the inner body writes into Okio.buffer, which hands
        // chunks down to this ForwardingSink and from there on to the real sink.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Progress is counted only after the chunk has gone down to the real sink. For
                // example, with total 1000 and chunks of 400 and 600, the listener receives 0.4
                // and then 1.0, on the thread doing the write.
                super.write(source, byteCount);
                written += byteCount;
                if (total > 0) {
                    listener.onProgress((double) written / total);
                }
            }
        });
        body.writeTo(counting);
        // Without this flush, the last bytes would stay in the wrapper's buffer: they would never
        // reach the real sink and the final progress call would be missing.
        counting.flush();
    }
}
