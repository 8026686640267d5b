/*
 * OkHttp response body that reports download progress. It delegates length and media type to the
 * wrapped response's body and wraps that body's source so that every read posts a DownloadProgress
 * on RxBus, which FileDownloadCallback listens for.
 */
package com.galsavan.superrecord.service.download;

import com.galsavan.superrecord.utils.RxBus;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    Response response;

    public ProgressResponseBody(Response response) {
        this.response = response;
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public BufferedSource source() {
        // Posts the number of bytes read so far on RxBus after every read
        return Okio.buffer(new ForwardingSource(response.body().source()) {
            // The count covers reads of this one wrapper; each source() call builds a new wrapper
            // whose count starts at zero.
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // A -1 at end of stream adds nothing, so the last post repeats the full count,
                // e.g. reads of 8192, 8192, then -1 post 8192, 16384, 16384.
                totalRead += read == -1 ? 0 : read;
                // contentLength() is passed as the total and may be -1.
                RxBus.getInstance().post(new DownloadProgress(contentLength(), totalRead));
                return read;
            }
        });
    }
}
