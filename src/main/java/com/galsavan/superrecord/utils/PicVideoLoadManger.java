/*
 * Downloads an image or video from a URL into a per-app folder on external storage, then reports
 * the saved path through a shared ResultCallback. A single shared instance holds the listener, the
 * progress dialog and the current download's Disposable, so starting a new download cancels the
 * previous one. The flow is: downloadUrl requests write permission, then streams the body on an IO
 * thread into a working file. For an image, it renames that file to a "download_" name. For a
 * video, it concatenates the download with a stored ending clip into that name. notifyToGallery
 * and its two helpers register a finished file with the media store.
 */
package com.galsavan.superrecord.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.adapter.base.RxSchedulerTransformers;
import com.galsavan.superrecord.adapter.base.RxSimpleObserver;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.dialog.DownloadProgressDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.upload.ResultCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存图片、视频
 */

public class PicVideoLoadManger {

    /**
     * Receives onSuccess with a final path or onFailure; every call to it is skipped once the
     * activity is destroyed.
     */
    ResultCallback mDownloadVideoListener = null;
    String downUrl = "";
    /**
     * Replaced for each new download; if an earlier one is still showing, downloadUrl dismisses it
     * first.
     */
    DownloadProgressDialog progressDialog;
    /**
     * The stream for the download in progress; it is disposed before a new download starts, on
     * cancel, and on a failure caught inside the stream.
     */
    Disposable disposable;

    /**
     * Holder idiom: the single instance is created lazily, the first time getInstance touches this
     * class.
     */
    private static class LazyHolder {
        private static final PicVideoLoadManger INSTANCE = new PicVideoLoadManger();
    }

    private PicVideoLoadManger() {

    }

    public static PicVideoLoadManger getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns false when external storage is unavailable or mkdirs fails, and true when the folder
     * already exists or was created.
     */
    final boolean createDirectoryFile(boolean isVideo) {
        if (FileUtils.isExternalStorageEnable()) {
            String path = getDirectoryPath(isVideo);
            File directory = new File(path);
            if (!directory.exists()) {
                return directory.mkdirs();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns silently if the activity is destroyed, and shows a toast if the URL is empty. The
     * cast requires the activity to be a FragmentActivity for RxPermissions.
     */
    private void downloadUrl(final Activity activity, final String url, final boolean isVideo) {
        if (activity.isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前视频不支持下载！");
            return;
        }
        new RxPermissions((FragmentActivity) activity)

                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)

                .subscribe(new RxSimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // The folder must exist before the FileOutputStream below can create
                            // the working file inside it.
                            if (!createDirectoryFile(isVideo)) {
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("创建文件目录失败");
                                return;
                            }
                            // Names come from the URL's md5 hash, so the same URL always maps to
                            // the same pair of files. That is what lets the existence check skip
                            // repeat downloads.
                            final String fileName = getFileName(url, isVideo);
                            final File file = new File(getDirectoryPath(isVideo), fileName);
                            // The "download_" file appears only after a finished image rename or a
                            // finished video concatenation, so its presence marks a completed
                            // earlier download. A partial working file is not checked and is
                            // simply overwritten.
                            final File tempFile = new File(getDirectoryPath(isVideo), "download_" + fileName);
                            // On a repeat, the existing file is re-registered with the gallery and
                            // no network request is made.
                            if (tempFile.exists()) {//文件已存在
                                notifyToGallery(activity, tempFile, isVideo);
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("该视频已存在，请前往图库查看！");
                                return;
                            }
                            // Stops any running download before its dialog is replaced, so two
                            // streams never write at once.
                            DisposeUtils.dispose(disposable);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = new DownloadProgressDialog(activity);
                            // Cancelling the dialog deletes the partial working file and disposes
                            // the stream, which stops progress updates.
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    file.delete();
                                    DisposeUtils.dispose(disposable);
                                }
                            });
                            disposable =

                                    Observable.<Integer>create(b -> {
                                        HttpURLConnection connection = null;
                                        InputStream is = null;
                                        FileOutputStream os = null;
                                        try {
                                            URL mURL = new URL(url);
                                            connection = (HttpURLConnection)

                                                    mURL.openConnection();

                                            int connectionTimeout = 5000;

                                            connection.setConnectTimeout(connectionTimeout);
                                            connection.connect();
                                            // getContentLength is -1 when the server sends no
                                            // length; progress is then never emitted, and the
                                            // dialog stays where it was.
                                            long totalLength = connection.getContentLength();

                                            long progress = 0;
                                            is = connection.getInputStream();
                                            os = new FileOutputStream(file);
                                            int count = 0;
                                            // Copies in 4 KB chunks. For example, with a length of
                                            // 8000 bytes, the first chunk gives 4096 × 100 / 8000
                                            // = 51.2, which is emitted as 51.
                                            byte[] buffer = new byte[1024 * 4];
                                            while ((count = is.read(buffer)) != -1) {

                                                os.write(buffer, 0, count);
                                                os.flush();
                                                progress += count;
                                                if (totalLength > 0) {
                                                    b.onNext((int) (progress * 100.0f / totalLength));
                                                }
                                            }

                                            os.flush();
                                            connection.disconnect();
                                            b.onComplete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            file.delete();
                                            DisposeUtils.dispose(disposable);
                                            if (!activity.isDestroyed()) {
                                                if (mDownloadVideoListener != null) {
                                                    mDownloadVideoListener.onFailure();
                                                }
                                                progressDialog.dismiss();
                                            }
                                        } finally {
                                            // Each resource is closed separately, so a failing
                                            // close does not prevent closing the others.
                                            if (is != null) {
                                                try {
                                                    is.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (os != null) {
                                                try {
                                                    os.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                    })
                                            .compose(RxSchedulerTransformers.<Integer>ioToMainSingle())
                                            .subscribeWith(new RxSimpleObserver<Integer>() {
                                                @Override
                                                protected boolean _onError(Throwable e) {
                                                    file.delete();
                                                    if (!activity.isDestroyed()) {
                                                        if (mDownloadVideoListener != null) {
                                                            mDownloadVideoListener.onFailure();
                                                        }
                                                        progressDialog.dismiss();
                                                    }
                                                    return true;
                                                }


                                                @Override
                                                public void onComplete() {
                                                    super.onComplete();
                                                    // An image needs no processing: the working file is
                                                    // renamed to the "download_" name, and the original
                                                    // path is reported if the rename fails.
                                                    if (!isVideo) {
                                                        progressDialog.setProgress(100);
                                                        String path = file.renameTo(tempFile) ? tempFile.getPath() : file.toString();
                                                        if (!activity.isDestroyed()) {
                                                            if (mDownloadVideoListener != null) {
                                                                mDownloadVideoListener.onSuccess(path);
                                                            }
                                                            progressDialog.dismiss();
                                                        }
                                                        return;
                                                    }
                                                    // For videos, download progress stops at 98 (see
                                                    // onNext) and the remaining steps cover
                                                    // concatenation.
                                                    progressDialog.setProgress(98);
                                                    List<String> L = new ArrayList<>();
                                                    MediaStoreUtils.getVideoDuration(SuperRecordApplication.getInstance(), file.getPath(), Build.VERSION.SDK_INT >= 29);
                                                    // Reads the first two values of getVideoSize as
                                                    // width and height to decide the clip's orientation.
                                                    int videoSize[] = MediaStoreUtils.getVideoSize(SuperRecordApplication.getInstance(), file.getPath(), Build.VERSION.SDK_INT >= 29);
                                                    int videoWidth = videoSize[0];
                                                    int videoHeight = videoSize[1];

                                                    L.add(file.getPath());
                                                    // A wider-than-tall video gets the "hend1.mp4"
                                                    // ending clip and any other video gets "vend1.mp4",
                                                    // both from FileUtils.VIDEO_DIR_HIDE. The list order
                                                    // puts the download first.
                                                    if (videoWidth > videoHeight) {
                                                        L.add(FileUtils.VIDEO_DIR_HIDE + "hend1.mp4");
                                                    } else {
                                                        L.add(FileUtils.VIDEO_DIR_HIDE + "vend1.mp4");
                                                    }
                                                    // The concatenated output is written to the
                                                    // "download_" path, so a successful video run
                                                    // creates the marker file checked at the start.
                                                    VideoProcessor.concatVideos(
                                                            L, tempFile.getPath(),
                                                            new FfmpegCallback() {
                                                                @Override
                                                                public void onSuccess(String outputPath) {
                                                                    Log.i("XHXDEBUG", "XHXDEBUG文件地址合成成功：");
                                                                    progressDialog.setProgress(100);
                                                                    // The listener adds the concatenated file, not the
                                                                    // raw download, to the gallery.
                                                                    if (!activity.isDestroyed()) {
                                                                        if (mDownloadVideoListener != null) {
                                                                            mDownloadVideoListener.onSuccess(outputPath);
                                                                        }
                                                                        progressDialog.dismiss();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onProgressUpdated(int progress, String remainingTime) {
                                                                    progressDialog.setProgress(99);
                                                                }

                                                                @Override
                                                                public void onFail(String errorReason) {
                                                                    Log.i("XHXDEBUG", "XHXDEBUG文件地址合成失败：");
                                                                    progressDialog.setProgress(100);
                                                                    if (!activity.isDestroyed()) {
                                                                        if (mDownloadVideoListener != null) {
                                                                            mDownloadVideoListener.onSuccess(file.toString());
                                                                        }
                                                                        progressDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                }

                                                @Override
                                                protected void onStart() {
                                                    super.onStart();
                                                    if (!activity.isDestroyed()) {
                                                        progressDialog.show();
                                                    }
                                                }

                                                @Override
                                                public void onNext(Integer integer) {
                                                    if (integer >= 74 && integer < 76) {
                                                        progressDialog.setProgress(74);
                                                    } else if (integer >= 76) {
                                                        progressDialog.setProgress(integer - 2);
                                                    } else {
                                                        progressDialog.setProgress(integer);
                                                    }
                                                }
                                            });


                        } else {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("请打开文件存储权限！");
                        }

                    }

                });


    }

    /**
     * Builds <external storage>/<app name>/video or /image; returns null when external storage is
     * unavailable.
     */
    final String getDirectoryPath(boolean isVideo) {
        if (FileUtils.isExternalStorageEnable()) {
            return new StringBuilder().append(FileUtils.getExternalStoragePath()).append(File.separator).append(SuperRecordApplication.getInstance().getString(R.string.app_name)).append(File.separator).append(isVideo ? "video" : "image").toString();
        }
        return null;
    }

    /**
     * The extension is ".mp4" for any video, ".gif" for a URL ending in .gif, and ".jpg"
     * otherwise.
     */
    final String getFileName(String url, boolean isVideo) {
        if (isVideo) {
            return FileUtils.md5(url) + ".mp4";
        } else if (isGif(url)) {
            return FileUtils.md5(url) + ".gif";
        } else {
            return FileUtils.md5(url) + ".jpg";
        }
    }

    private boolean isGif(String url) {
        // Lower-cases the whole URL first, so ".GIF" also matches; a query string after the
        // extension defeats the match.
        return url.toLowerCase().endsWith(".gif");
    }

    public void loadImage(Activity activity, String url) {
        downloadUrl(activity, url, false);

    }

    public void loadVideo(Activity activity, String url) {
        // Stores the URL in downUrl before starting the download.
        downUrl = url;
        downloadUrl(activity, url, true);
    }

    /**
     * Empty or null paths count as missing without touching the file system.
     */
    private boolean isFileExist(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        File f = new File(fileUrl);
        return f.exists();
    }

    /**
     * Deletes only when the path is non-empty and the file exists, so missing files are ignored.
     */
    private void removeFile(String fileUrl) {
        if (isFileExist(fileUrl)) {
            File f = new File(fileUrl);
            f.delete();
        }
    }

    /**
     * Chooses how to register the file by the isVideo flag, not by the file's contents.
     */
    final void notifyToGallery(Activity activity, File file, boolean isVideo) {
        if (isVideo) {
            saveVideoToGallery(activity, file);
        } else {
            savePicToGallery(activity, file);
        }
    }

    /**
     * Inserts a media-store row built from the file's name, size and path, then broadcasts a scan
     * request for the same file URI.
     */
    private void savePicToGallery(Context paramContext, File paramFile) {
        ContentResolver localContentResolver = paramContext.getContentResolver();
        long l = System.currentTimeMillis();
        ContentValues localContentValues = getImageContentValues(paramFile, l);
        localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(paramFile);
        localIntent.setData(uri);
        paramContext.sendBroadcast(localIntent);
    }

    /**
     * Builds the row with the current time supplied by the caller.
     */
    private ContentValues getImageContentValues(File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Images.Media.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, paramFile.getName());
        // The MIME check looks at the path suffix: "gif" and "jpg" get their own types; every
        // other file is labelled image/png.
        localContentValues.put(MediaStore.Images.Media.MIME_TYPE, paramFile.getAbsolutePath().endsWith("gif") ? "image/gif" : paramFile.getAbsolutePath().endsWith("jpg") ? "image/jpeg" : "image/png");
        // DATE_TAKEN takes the millisecond timestamp passed in; the other two take it in seconds.
        localContentValues.put(MediaStore.Images.Media.DATE_TAKEN, paramLong);
        // For example, 5500 ms is stored as 5 seconds, because integer division drops the
        // remainder.
        localContentValues.put(MediaStore.Images.Media.DATE_MODIFIED, paramLong / 1000);
        localContentValues.put(MediaStore.Images.Media.DATE_ADDED, paramLong / 1000);
        // Orientation is always stored as 0.
        localContentValues.put(MediaStore.Images.Media.ORIENTATION, 0);
        localContentValues.put(MediaStore.Images.Media.DATA, paramFile.getAbsolutePath());
        localContentValues.put(MediaStore.Images.Media.SIZE, paramFile.length());
        return localContentValues;
    }

    /**
     * All video registration is delegated to MediaScannerConnectionUtils.refreshNew.
     */
    private void saveVideoToGallery(Context paramContext, File paramFile) {
        // MediaStore refuses a caller's _data on Android 10+; there the file is copied into a new row.
        MediaScannerConnectionUtils.refreshNew(paramContext, paramFile);
    }

    /**
     * Replaces any earlier listener; every later download, including one already running, reports
     * to the new listener.
     */
    public void setDownloadVideoListener(ResultCallback mDownloadVideoListener) {
        this.mDownloadVideoListener = mDownloadVideoListener;
    }


}
