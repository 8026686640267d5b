/*
 * Downloads a file, by default an APK update, in a started service, and reports progress through a
 * notification and an optional static callback. startService puts the url and type into an intent.
 * onStartCommand splits the url into a Retrofit base url and a relative file name. startDownload
 * then posts a progress notification and enqueues the request, saving to update.apk in the update
 * directory. Progress, save and failure events update the notification, call the callback and
 * reset the static isDownloading flag, which blocks overlapping starts. On save,
 * createInstallIntent builds a view intent that is launched and also attached to the finished
 * notification.
 */
package com.galsavan.superrecord.service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.service.download.FileDownloadCallback;
import com.galsavan.superrecord.service.download.ProgressResponseBody;
import com.galsavan.superrecord.utils.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownLoadApkService extends Service {
    /**
     *  版本更新
     */
    public static final int TYPE_VERSION_UPDATE = 0;

    /**
     *  应用下载
     */
    public static final int TYPE_APP_DOWNLOAD = 1;

    /**
     *  通知通道
     */
    private static final String CHANNEL_ID="download";

    /**
     *  通知ID
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * 是否下载
     */
    public static boolean isDownloading = false;

    /**
     * 下载回调
     */
    private static DownloadCallback callback;

    /**
     * 通知管理
     */
    private NotificationManager notificationManager;

    /**
     * 通知构造器
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * 通知通道
     */
    private NotificationChannel notificationChannel;

    /**
     * Retrofit构造器
     */
    private Retrofit.Builder retrofitBuilder;

    /**
     * apk文件保存路径
     */
    private String saveDirectory = FileUtils.getSaveUpdateDirectory(SuperRecordApplication.getInstance().getApplicationContext());

    /**
     * apk文件名称
     */
    private String apkFileName = "update.apk";

    /**
     * 请求地址Url
     */
    private String baseUrl;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 下载类型
     */
    private int downloadType = TYPE_VERSION_UPDATE;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so clients drive the service only through startService and the
        // static callback.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a download runs, a new start request is ignored, and so is a restart with a null
        // intent; the url and type of such a request are dropped.
        if (isDownloading || intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String url = intent.getStringExtra("url");
        downloadType = intent.getIntExtra("type", TYPE_VERSION_UPDATE);
        if (url != null) {
            // For a url whose last segment is app.apk, baseUrl keeps everything up to and
            // including the last slash, which Retrofit requires as a base url, and fileName
            // becomes app.apk. A null url leaves both fields at their previous values.
            baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }

        // Resetting lastProgress to -1 makes the first reported percentage, even 0, count as a
        // change and reach the notification.
        lastProgress = -1;
        isDownloading = true;
        startDownload();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建通知通道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        notificationChannel = new NotificationChannel(CHANNEL_ID, "下载通知",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("主要用于通知用户应用更新的下载进度");
        // This guard lets the channel be created even if the manager has not been fetched yet.
        if (notificationManager==null){
            notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }

        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * 上一个下载进度
     */
    private int lastProgress = -1;

    /**
     * 下载文件
     */
    private void startDownload() {
        // The manager and builder are created here before the request is enqueued.
        // updateNotification returns early without a builder, and cancelNotification needs the
        // manager.
        showProgressNotification(getTypeName(downloadType), "下载中，请稍等");

        // The Retrofit builder is reused across downloads, but each start builds a new Retrofit
        // with the current baseUrl and a fresh client.
        if (retrofitBuilder == null) {
            retrofitBuilder = new Retrofit.Builder();
        }

        retrofitBuilder.baseUrl(baseUrl)
                .client(createHttpClient())
                .build()
                .create(DownloadApi.class)
                .downloadFile(fileName)
                .enqueue(new FileDownloadCallback(saveDirectory, apkFileName) {
                    @Override
                    public void onProgress(long progress, long total) {
                        isDownloading = true;
                        // Bytes become a whole percentage; for example, 512 of 2048 bytes gives
                        // (int)(25.0) = 25.
                        int currentProgress = (int) (progress * 100.0f / total);
                        // The notification and callback are touched only when the whole percentage
                        // changes, so many byte-level updates within one percent cause a single
                        // refresh.
                        if (lastProgress != currentProgress) {
                            updateNotification(currentProgress, null, null, null);
                            if (callback != null) {
                                callback.onProgress(currentProgress);
                            }
                        }
                        lastProgress = currentProgress;
                    }

                    @Override
                    public void onFileSaved(File file) {
                        isDownloading = false;
                        // This is null if the saved file is missing, in which case no install is
                        // launched and the notification gets no click action.
                        Intent installIntent = createInstallIntent(DownLoadApkService.this, file);
                        updateNotification(100, getTypeName(downloadType), "下载完成", installIntent);
                        if (callback != null) {
                            callback.onSuccess(file.getAbsolutePath());
                        }

                        // The intent carries FLAG_ACTIVITY_NEW_TASK, which a service context needs
                        // to start an activity. Any launch failure is caught so the callback is
                        // still cleared.
                        if (installIntent != null) {
                            try {
                                startActivity(installIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The static callback is cleared only after a successful save. After a
                        // failure it stays set and will be called again by a later start.
                        if (callback != null) {
                            callback = null;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();

                        if (callback != null) {
                            callback.onFailure("");
                        }
                        // The ongoing progress notification is removed, and the flag is reset so a
                        // new start request is accepted.
                        cancelNotification();
                        isDownloading = false;
                    }
                });
    }

    /**
     * 创建安装意图
     *
     * @param context 上下文
     * @param file    文件
     */
    public static Intent createInstallIntent(Context context, File file) {
        // A null return tells callers that there is nothing to install.
        if (file == null || !file.exists()) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data = null;
        // From Android N, a content Uri from the FileProvider with authority packageName +
        // ".fileprovider" is used, together with a read grant. If getUriForFile throws, data stays
        // null but the intent is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }

        String name = file.getName();
        // The type is the text after the last dot, compared case-insensitively. Update.APK gets
        // the package-archive type, and a name with no dot yields the whole name, which falls to
        // the wildcard type.
        String fileType = name.substring(name.lastIndexOf(".") + 1);
        if (!TextUtils.isEmpty(fileType) && TextUtils.equals(fileType.toLowerCase(), "apk")) {
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(data, "*/*");
        }

        return intent;
    }

    /**
     * 创建http请求客户端
     */
    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(100000, TimeUnit.SECONDS);
        // A network interceptor replaces each response's body with a ProgressResponseBody wrapping
        // the original response.
        builder.networkInterceptors().add(chain -> {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse)).build();
        });

        return builder.build();
    }

    /**
     * 显示进度通知
     *
     * @param title   标题
     * @param content 内容
     */
    private void showProgressNotification(String title, String content) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                createNotificationChannel();
            }
        }

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }

        // The notification starts ongoing, not auto-cancelled, with a determinate bar at 0 of 100.
        notificationBuilder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .setAutoCancel(false)
                .setProgress(100, 0, false);

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * 更新进度通知
     */
    private void updateNotification(int progress, String title, String content, Intent intent) {
        // Without a builder, no progress notification was ever shown, so there is nothing to
        // update.
        if (notificationBuilder == null) {
            return;
        }

        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentInfo(progress + "%");
        // At 100 the progress notification is cancelled and reposted as a finished one: the bar is
        // removed, title and text are replaced, it is no longer ongoing, and a tap dismisses it.
        if (progress >= 100) {
            notificationManager.cancel(NOTIFICATION_ID);

            notificationBuilder.setProgress(0, 0, false)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setOngoing(false)
                    .setAutoCancel(true);
            if (intent != null) {
                // Tapping the finished notification launches the install intent. The PendingIntent
                // uses request code 0 and is immutable.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pendingIntent);
            }
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * 启动服务
     *
     * @param context 上下文
     * @param url     文件地址
     * @param type    下载类型
     */
    public static void startService(Context context, String url, int type) {
        // The extra keys "url" and "type" must match those read in onStartCommand.
        Intent intent = new Intent(context, DownLoadApkService.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, DownLoadApkService.class);
        context.stopService(intent);
    }

    public static void startService(Context context, String url, int type, DownloadCallback callback) {
        // The callback is a single static slot: a later call replaces it, even while a download is
        // still running and its start request is being ignored.
        DownLoadApkService.callback = callback;
        Intent intent = new Intent(context, DownLoadApkService.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
        // This relies on showProgressNotification having already set notificationManager, which
        // startDownload does before enqueuing.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * 下载接口
     */
    public interface DownloadApi {
        @GET
        Call<ResponseBody> downloadFile(@Url String fileUrl);
    }

    /**
     * 下载回调
     */
    public interface DownloadCallback {
        /**
         * The progress value is a whole percentage from 0 to 100, reported only when it changes.
         */
        void onProgress(int progress);
        void onFailure(String errorInfo);
        void onSuccess(String path);
    }

    /**
     * Returns the notification title for the two known download types; any other type keeps the
     * initial name.
     */
    private String getTypeName(int type) {
        String name = "";
        switch (type) {
            case TYPE_VERSION_UPDATE:
                name = "版本更新";
                break;

            case TYPE_APP_DOWNLOAD:
                name = "应用下载";
                break;

            default:
                break;
        }

        return name;
    }
}
