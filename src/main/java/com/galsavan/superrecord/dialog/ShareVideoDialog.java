/*
 * Non-cancelable progress dialog that appends an ending clip to a recorded video for sharing. It
 * first converts the recording to a .ts file, then picks a landscape or portrait ending by
 * comparing the video's width and height. If that ending's .ts file is missing, it converts the
 * ending from .mp4 first, then concatenates both into share_<id>.mp4 and reports that path. A
 * CountDownTimer advances simulated progress to at most 95 while the first conversion runs, and
 * later steps set fixed values from 96 to 100. A failed step reports the original recording path
 * after one second, and the cancel button stops all processing.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.MediaStoreUtils;
import com.galsavan.superrecord.view.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareVideoDialog extends Dialog implements View.OnClickListener {


    private Context context;
    private boolean enabled = true;

    RecordVideoModel video;
    MediaMetadataRetriever retriever;

    private ImageView loadingGif;
    private RelativeLayout bigBg, bigBg1;
    private TextView noShareTv;
    private CircleProgressBar progressBar;
    private RelativeLayout bigBg2;
    private TextView noWaitingTv;
    private TextView waitingTv;
    private CountDownTimer countDownTimer;
    /**
     * Starts at 1; the timer adds 1 per tick up to the cap of 95.
     */
    private int progress = 1;
    /**
     * Filled from MediaStoreUtils in initViews and compared later to choose which ending clip to
     * append.
     */
    int videoWidth, videoHeight;
    String path;

    public ShareVideoDialog(Context context, RecordVideoModel video) {
        super(context, R.style.MaterialDesignDialog);
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.video = video;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏的颜色
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.dialog_share_video);
        initViews();
        setupWindow();

    }

    private void initViews() {

        loadingGif = findViewById(R.id.loading_gif);
        bigBg = findViewById(R.id.big_bg);
        bigBg1 = findViewById(R.id.big_bg1);
        noShareTv = findViewById(R.id.no_share_tv);
        progressBar = findViewById(R.id.progress_bar);
        bigBg2 = findViewById(R.id.big_bg2);
        noWaitingTv = findViewById(R.id.no_watting_tv);
        waitingTv = findViewById(R.id.watting_tv);

        // The two panels swap with each other; only the cancel view in the second panel stops the
        // work.
        noShareTv.setOnClickListener(this::showPanelTwo);
        waitingTv.setOnClickListener(this::showPanelOne);
        noWaitingTv.setOnClickListener(this::cancelShare);

        boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        long videoDuration = MediaStoreUtils.getVideoDuration(context, video.getFilePath(), isAndroid10OrLater);
        int[] size = MediaStoreUtils.getVideoSize(context, video.getFilePath(), isAndroid10OrLater);
        videoWidth = size[0];
        videoHeight = size[1];
        // The timer's length is 1/100 of the video duration, spread over about 95 ticks. A
        // duration of 60000 gives 600 and a tick of 6; a duration under 100 gives 0 and a tick of
        // 1, so onFinish sets 95 at once. Math.max keeps the interval from being 0.
        long finishMillis = videoDuration / 100;
        long tick = Math.max(1, finishMillis / 95);
        progressBar.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(finishMillis, tick) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress = progress + 1;
                // The cap keeps simulated progress below 96, which the conversion callbacks set.
                if (progress > 95) {
                    progress = 95;
                }
                progressBar.setProgress(progress);
            }
            @Override
            public void onFinish() {
                progressBar.setProgress(95);
            }
        };
        countDownTimer.start();
        convertToTs();

    }


    private void showPanelTwo(View view) {
        bigBg2.setVisibility(View.VISIBLE);
        bigBg1.setVisibility(View.GONE);
    }

    private void showPanelOne(View view) {
        bigBg1.setVisibility(View.VISIBLE);
        bigBg2.setVisibility(View.GONE);
    }

    /**
     * cancelAll stops running VideoProcessor jobs, and the listener receives an empty path.
     * dismiss also stops the timer.
     */
    private void cancelShare(View view) {
        VideoProcessor.cancelAll();
        if (shareListener != null) {
            shareListener.onShareCancelled("");
        }
        dismiss();
    }

    private void convertToTs() {
        // VIDEO_DIR_HIDE is joined to the name without a separator, and the intermediate file is
        // named by the video id.
        String tsPath = FileUtils.VIDEO_DIR_HIDE + "share_" + video.getId() + ".ts";
        VideoProcessor.convertVideo(video.getFilePath(), tsPath, new FfmpegCallback() {
            @Override
            public void onSuccess(String message) {
                progressBar.setProgress(96);
                // Stopping the timer keeps later ticks from overwriting the progress set by the
                // callbacks.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                String hendPath = "hend1";
                // Only a width strictly greater than the height picks hend1; equal sides, as in a
                // square video, pick vend1.
                if (videoWidth > videoHeight) {
                    // 横屏
                    hendPath = "hend1";
                } else {
                    // 竖屏
                    hendPath = "vend1";
                }
                File filePath = new File(FileUtils.VIDEO_DIR_HIDE + hendPath + ".ts");
                // Once converted, the ending .ts file stays in the hidden directory, so later
                // shares skip this conversion.
                if (!filePath.exists()) {
                    convertMp4ToTs(tsPath, FileUtils.VIDEO_DIR_HIDE + hendPath + ".mp4", FileUtils.VIDEO_DIR_HIDE + hendPath + ".ts");
                } else {
                    shareVideo(tsPath, FileUtils.VIDEO_DIR_HIDE + hendPath + ".ts");
                }
            }

            @Override
            public void onFail(String message) {
                // On failure the bar jumps to 100, and after one second the listener receives the
                // unprocessed recording's path.
                progressBar.setProgress(100);
                // 转码失败了
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithVideo();
                    }
                }, 1000);
            }

            @Override
            public void onProgressUpdated(int progress, String msg) {
            }

            private void finishWithVideo() {
                dismiss();
                if (shareListener != null) {
                    shareListener.onShared(video.getFilePath());
                }
            }
        });
    }

    /**
     * path is the recording's .ts file, passed through unchanged to shareVideo; hendPath is where
     * the converted ending is written for reuse.
     */
    private void convertMp4ToTs(String path, String hendPathMp4, String hendPath) {
        progressBar.setProgress(97);
        VideoProcessor.convertVideo(hendPathMp4, hendPath, new FfmpegCallback() {
            @Override
            public void onSuccess(String message) {
                progressBar.setProgress(98);
                shareVideo(path, hendPath);
            }

            @Override
            public void onFail(String message) {
                progressBar.setProgress(100);
                // 转码失败了
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithVideo();
                    }
                }, 1000);
            }

            @Override
            public void onProgressUpdated(int progress, String msg) {
            }

            private void finishWithVideo() {
                dismiss();
                if (shareListener != null) {
                    shareListener.onShared(video.getFilePath());
                }
            }
        });
    }

    /**
     * The list order puts the recording first and the ending second, so the output plays the
     * ending after the recording. On success only the recording's intermediate .ts file is
     * deleted; the ending .ts file is kept for reuse.
     */
    private void shareVideo(String path, String hendPath) {
        progressBar.setProgress(99);
        List<String> videos = new ArrayList<>();
        videos.add(path);
        videos.add(hendPath);
        String fileName = "share_" + video.getId();
        String shareFilePath = FileUtils.VIDEO_DIR_HIDE + fileName + ".mp4";
        VideoProcessor.concatVideoFiles(videos, shareFilePath, new FfmpegCallback() {
            @Override
            public void onSuccess(String message) {
                progressBar.setProgress(100);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (shareListener != null) {
                            shareListener.onShared(shareFilePath);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onFail(String message) {
                progressBar.setProgress(100);
                // 拼接失败了
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithVideo();
                    }
                }, 1000);
            }

            @Override
            public void onProgressUpdated(int progress, String msg) {
            }

            private void finishWithVideo() {
                dismiss();
                if (shareListener != null) {
                    shareListener.onShared(video.getFilePath());
                }
            }
        });
    }

    private void setupWindow() {
        //设置dialog显示的位置为居中
        getWindow().setGravity(Gravity.CENTER);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //触控dialog外的地方是否dialog消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(wl);
    }

    //回调接口，在调用处实现接口，根据用户的选择进行相应的操作
    public interface ShareListener {
        void onShared(String path);

        void onShareCancelled(String path);
    }

    ShareListener shareListener;

    public void setShareListener(ShareListener onNextCallListener) {
        this.shareListener = onNextCallListener;
    }

    /**
     * Stopping the timer here keeps ticks from updating the progress bar after the dialog closes,
     * whichever path called dismiss.
     */
    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
