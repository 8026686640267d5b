/*
 * Decorates another RequestBody, passing its length and type through and counting the bytes it
 * writes so a ProgressListener can follow the upload. writeTo wraps the real sink in a
 * CountingSink, buffers it, lets the delegate write into the buffer, then flushes.
 */
package com.galsavan.superrecord.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    //实际请求体
    private RequestBody delegate;
    //进度监听
    private ProgressListener progressListener;

    private CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.delegate = requestBody;
        this.progressListener = listener;

    }


    @Override
    public long contentLength() throws IOException {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 tells OkHttp the length is unknown when the delegate throws.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        countingSink = new CountingSink(sink);

        BufferedSink bufferedSink = Okio.buffer(countingSink);

        delegate.writeTo(bufferedSink);

        // Without this flush, bytes still in the buffer would reach neither the counter nor the
        // real sink.
        bufferedSink.flush();

    }


    class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;

            // contentLength is asked again on every write. With a 2048-byte body, the first 512
            // bytes report 0.25. A length of -1 makes the fraction negative.
            progressListener.onProgress(1.0f * bytesWritten / contentLength(), bytesWritten, contentLength());

        }
    }

}
