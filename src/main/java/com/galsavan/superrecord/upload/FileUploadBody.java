/*
 * Streams a file into an OkHttp request body in fixed-size chunks and reports upload percentage to
 * a listener on the Android main thread. writeTo reads the file one buffer at a time, posts a
 * ProgressRunnable for each chunk to a main-looper Handler, then writes the chunk to the sink. The
 * content type is parsed from the stored media type string.
 */
package com.galsavan.superrecord.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class FileUploadBody extends RequestBody {
    //需要上传的文件
    private File file;
    //文件类型
    private String mediaType;
    private String tag;
    //每次上传文件的缓冲区大小
    private int bufferSize = 1024;

    private UploadListener listener;

    //默认缓冲区大小
    public FileUploadBody(final File file, String mediaType, final UploadListener listener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    //自定义缓冲区大小
    public FileUploadBody(final File file, String mediaType, int eachBufferSize, final UploadListener listener) {
        this.file = file;
        this.mediaType = mediaType;
        bufferSize = eachBufferSize;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse gives null when the string is not a valid media type.
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[bufferSize];
        FileInputStream inputStream = new FileInputStream(file);
        long uploaded = 0;

        try {
            // Bound to the main looper, so the listener runs on the UI thread whatever thread
            // OkHttp calls writeTo on.
            Handler handler = new Handler(Looper.getMainLooper());
            int read;
            while ((read = inputStream.read(buffer)) != -1) {

                // update progress on UI thread
                handler.post(new ProgressRunnable(uploaded, fileLength));

                // The progress posted above used the count from before this chunk was added: for a
                // 3000-byte file read 1024 bytes at a time, the posts are 0, 34 and 68. An empty
                // file gives no reads, so nothing is posted.
                uploaded += read;
                //将缓冲区数据写入OutputStream
                sink.write(buffer, 0, read);
            }

        } finally {
            // Runs even when the sink write throws, so the file handle is released.
            inputStream.close();

        }
    }

    /**
     * Holds its own copy of the counts, because the loop keeps changing uploaded after the
     * runnable is posted.
     */
    private class ProgressRunnable implements Runnable {
        private long uploadedBytes;
        private long totalBytes;

        public ProgressRunnable(long bytes, long total) {
            this.uploadedBytes = bytes;
            this.totalBytes = total;
        }

        @Override
        public void run() {
            // Multiplies before dividing so integer division keeps precision: 2048 of 3000 gives
            // 204800 / 3000 = 68.
            listener.onProgress((int) (uploadedBytes * 100 / totalBytes));

        }
    }

    public interface UploadListener {
        void onProgress(int progress);

        void onFinish();

        void onError();
    }
}
