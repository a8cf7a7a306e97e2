/*
 * Forwards a wrapped response body's type, length and bytes unchanged. It counts bytes as they are
 * read and passes each new whole percentage to the listener registered for the URL.
 */
package com.telbetia.android.holly.uc.view.imageProgress;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private static final String TAG = "ProgressResponseBody";
    private ProgressListener listener;
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // Looked up only once, so a listener registered after construction is never called for
        // this body.
        listener = ProgressInterceptor.listeners.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built only once, so every caller reads the same counting stream and the byte total
        // covers it all.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        long bytesRead = 0;
        int lastPercent;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            long contentLength = responseBody.contentLength();
            if (read == -1) {
                // End of stream counts as complete, so the final read reports 100 when the length
                // is known.
                bytesRead = contentLength;
            } else {
                bytesRead += read;
            }
            // For example, 3000 of 12000 bytes gives 25. With an unknown contentLength, 0 is
            // reported until the end of the stream, which reports 100.
            int percent = contentLength > 0 ? (int) (100f * bytesRead / contentLength) : (read == -1 ? 100 : 0);
            Log.d(TAG, "download progress is " + percent);

            // Reports only on a change. For example, 50-byte reads of a 12000-byte body report 1
            // once bytesRead reaches 120, not on every read. Because lastPercent starts at 0, a 0
            // is never reported.
            if (listener != null && percent != lastPercent)
                listener.onProgress(percent);
            // Dropping the listener after the final byte stops any later reads from reporting
            // again.
            if (listener != null && bytesRead == contentLength)
                listener = null;
            lastPercent = percent;
            return read;
        }
    }
}
