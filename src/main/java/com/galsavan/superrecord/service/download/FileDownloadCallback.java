/*
 * Retrofit callback that writes a downloaded body to a file and relays read progress to the main
 * thread. The constructor subscribes to DownloadProgress events on RxBus, and each event is
 * observed on the Android main thread and passed to onProgress. onResponse calls saveToFile, which
 * streams the body into fileName under destDir, calls onFileSaved, then drops the progress
 * subscription. On any exception the subscription is dropped and the Callback's onFailure gets the
 * same call and exception. Subclasses supply onProgress, onFileSaved and onFailure.
 */
package com.galsavan.superrecord.service.download;

import com.galsavan.superrecord.utils.RxBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class FileDownloadCallback implements Callback<ResponseBody> {

    private String destDir;
    private String fileName;
    /**
     * Holds the progress subscription, which is made once per instance in the constructor.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    public FileDownloadCallback(String destFileDir, String destFileName) {
        this.destDir = destFileDir;
        this.fileName = destFileName;
        // Subscribing here, before any response arrives, means events from the very first read of
        // the body are caught.
        subscribeProgress();
    }

    private void dispatchProgress(DownloadProgress downloadProgress) {
        onProgress(downloadProgress.getProgress(), downloadProgress.getTotal());
    }

    // Forwards the progress events posted on RxBus to onProgress
    private void subscribeProgress() {
        // onBackpressureBuffer queues events instead of failing when the main thread consumes them
        // more slowly than the reader posts them.
        Subscription subscription = RxBus.getInstance().toObservable(DownloadProgress.class).onBackpressureBuffer()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadProgress -> dispatchProgress(downloadProgress));

        this.subscription.add(subscription);
    }

    private void unsubscribeProgress() {
        // Reached from both the success path and the failure path, so the check keeps the
        // unsubscribe to one real call.
        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    public File saveToFile(Response<ResponseBody> response) throws Exception {
        InputStream is = null;
        // The buffer is 20480 bytes; each read copies at most that many bytes.
        byte[] buf = new byte[2048 * 10];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File fileDir = new File(destDir);
            if(!fileDir.exists()) {
                // The mkdirs result is not checked; if the directory can't be made, the
                // FileOutputStream constructor throws and onResponse reports the failure.
                fileDir.mkdirs();
            }
            is = response.body().byteStream();
            File file = new File(fileDir, fileName);
            // Opening a new stream truncates any existing file of the same name.
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream and may return fewer bytes than the buffer holds,
            // so only len bytes are written each pass.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // onFileSaved runs before the finally block closes the streams.
            onFileSaved(file);
            unsubscribeProgress();
            return file;
        }finally {
            // Both streams are closed whether the copy finished or threw; an exception from close
            // replaces any earlier one.
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // The returned file is discarded here; subclasses receive it through onFileSaved.
            saveToFile(response);
        } catch (Exception e) {
            e.printStackTrace();
            // Stops progress delivery before reporting, so later progress events are not passed to
            // onProgress.
            unsubscribeProgress();
            onFailure(call, e);
        }
    }

    /**
     * Called on the main thread with the bytes read so far and the body's content length, which
     * OkHttp gives as -1 when unknown.
     */
    public abstract void onProgress(long progress, long total);

    public abstract void onFileSaved(File file);

}
