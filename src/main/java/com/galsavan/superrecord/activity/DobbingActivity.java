/*
 * Runs a dubbing screen. A video plays in a VideoView while a thumbnail timeline
 * (previewImageView) and an AudioPreviewCenter follow its position, and the microphone button
 * records voice clips that the timeline places where recording began. The start button's tag holds
 * a status constant that decides what the next click does, so every path that changes its icon
 * also rewrites the tag. Player state changes and control-view progress callbacks fan out to the
 * timeline and audio preview, and recorder results come back through onRecordFinished. When clips
 * exist, saving or backing out can hand them to VideoProcessor, and the new MP4's path is returned
 * to the caller. init runs initView, then setupPlayer, then initRecorder, because the later steps
 * use views found by the first.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ClipVodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseVideoActivity;
import com.galsavan.superrecord.bean.DubbingAudioModel;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.dialog.ConfirmDialog;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.media.recorder.DubbingRecorder;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.AudioPreviewCenter;
import com.galsavan.superrecord.view.VideoPreviewImageHelper;
import com.galsavan.superrecord.view.VideoPreviewImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import me.xfans.lib.voicewaveview.VoiceWaveView;
import me.xfans.lib.voicewaveview.WaveMode;

/**
 * Des 添加配音与视频预览
 */
public class DobbingActivity extends BaseVideoActivity implements View.OnClickListener, ClipVodControlView.VideoProgressUpdateListener {
    /**
     * Values stored as the start button's tag. The tag is read back by casting to int, so it must
     * hold one of these boxed Integers.
     */
    private final static int STATUS_START = 0;//开始录
    private final static int STATUS_STOP = 1;//录制中
    private final static int STATUS_DELETE = 3;//删除录音
    private VideoView videoView;
    private VideoPreviewImageView previewImageView;
    private TextView currentTimeView, totalTimeView;
    private ImageView startButton;
    private VoiceWaveView leftWave, rightWave;
    private TextView saveButton;
    private ImageView closeButton;
    private String videoPath;
    private DubbingRecorder recorder;
    private AudioPreviewCenter audioPreview;
    private boolean videoCompleted = false;//视频播放完成
    private boolean hasDubbing = false;//是否配过音

    //视频播放器状态变化监听器
    private VideoView.OnStateChangeListener onStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case 2://准备结束
                    previewImageView.scrollThumbnail2StartPos();
                    break;
                case 3://开始播放
                    audioPreview.onVideoStart();
                    previewImageView.onVideoStart((int) videoView.getCurrentPosition());

                    break;
                case 4: {//暂停
                    // A pause first ends any take in progress. stopRecording returns early when
                    // the recorder is idle, so an ordinary pause is unaffected.
                    stopRecording();
                    audioPreview.onVideoPause();
                    final long presentTimeUs = videoView.getCurrentPosition();
                    previewImageView.onVideoPause(presentTimeUs);
                    break;
                }
                case 5://播放完成
                    videoCompleted = true;
                    previewImageView.onVideoComplete();
                    audioPreview.onVideoComplete();
                    final long playTimeUs = videoView.getCurrentPosition();
                    previewImageView.onVideoPause(playTimeUs);
                    // Shows the full duration instead of the last reported position, so the clock
                    // ends on the total time.
                    currentTimeView.setText(Utils.stringForTime(videoView.getDuration()));
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {

        }
    };

    private void handleDubbingButton(int status) {
        switch (status) {
            case STATUS_START://点击开始录制
                // 预览缩略图处于按下状态时，忽略此次点击事件
                if (previewImageView.isTouchingThumbnails()) {
                    return;
                }
                // Permission is requested on every press. Only a granted result starts recording;
                // a refusal just shows a toast.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // A playing video starts recording at once and passes true to
                            // startDubbing. Otherwise false is passed and playback resumes right
                            // after.
                            if (isVideoPlaying()) {
                                startRecording(true);
                            } else {
                                // Marked first, so the timeline places the dubbing when resuming reports "playing".
                                startRecording(false);
                                resumeVideo();
                            }
                        } else {
                            ToastUtils.show("您已禁止录音权限，无法为您录音！");
                        }
                    }
                });
                break;
            case STATUS_STOP://正在录制
                stopRecording();
                break;
            case STATUS_DELETE://正在编辑
                showDeleteDialog();
                break;
        }
    }

    /**
     * Copies the timeline's clip list to the audio preview. Call it after any clip is added or
     * removed, so both views hold the same clips.
     */
    private void refreshDubbingState() {
        hasDubbing = previewImageView.hasDubbing();
        audioPreview.setDubbings(previewImageView.getDubbings());
    }

    /**
     * Shows a loading dialog, then hands source, dest, originVolume and the clips to
     * VideoProcessor.mixDubbingAudio. Either outcome leaves its message up for one second before
     * dismissing; on success the new path is then returned through returnComposedVideo.
     */
    private void composeVideo(final String source, String dest, float originVolume, List<DubbingAudioModel> dubbings) {
        showVideoLoadingDialog("视频合成中");
        //合成视频和音乐
        VideoProcessor.mixDubbingAudio(source, dest, originVolume, dubbings, new FfmpegCallback() {
            @Override
            public void onFail(String error) {
                updateVideoLoadingDialog("视频合成失败！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1000);
            }

            @Override
            public void onProgressUpdated(int percent, String msg) {
                showComposeProgress(percent, "视频合成中");
            }

            @Override
            public void onSuccess(final String path) {
                updateVideoLoadingDialog("视频合成成功！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        returnComposedVideo(path);
                    }
                }, 1000);
            }
        });
    }

    /**
     * AudioPreviewCenter wraps videoView, so this must run after initView. Each finished or failed
     * take is reported to onRecordFinished.
     */
    private void initRecorder() {
        audioPreview = new AudioPreviewCenter(videoView);
        recorder = new DubbingRecorder();
        recorder.setRecordResultListener(this::onRecordFinished);
    }

    private boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * A non-null error takes precedence; the result is read only when error is null.
     */
    private void onRecordFinished(Throwable error, DubbingRecorder.RecordResultListener.RecordResult result) {
        if (error != null) {
            onRecordFailed(error);
        } else {
            onRecordSucceeded(result);
        }
    }

    private void pauseVideo() {
        videoView.pause();
    }

    /**
     * Puts the button back in start state, removes the selected clip from the timeline and deletes
     * its file if it has one. The save button is hidden once no clips remain. Clip state is
     * refreshed only when the removed clip had a path, and the dialog closes in every case.
     */
    private void onDeleteConfirmed(ConfirmDialog dialog, View view) {
        startButton.setImageResource(R.mipmap.ic_micro_start);
        leftWave.setVisibility(View.GONE);
        rightWave.setVisibility(View.GONE);
        leftWave.stop();
        rightWave.stop();
        startButton.setTag(STATUS_START);
        final DubbingAudioModel info = previewImageView.deleteCurrentDubbing();
        if (info != null && !TextUtils.isEmpty(info.getPath())) {
            File file = new File(info.getPath());
            if (file.exists()) {
                file.delete();
            }
            if (previewImageView.getDubbings() == null || previewImageView.getDubbings().isEmpty()) {
                saveButton.setVisibility(View.GONE);
            }
            refreshDubbingState();
        }
        dialog.dismiss();
    }

    /**
     * Uses the same check and naming as the save button. An empty list shows a toast; otherwise a
     * dub-<millis>.mp4 file in the save directory is composed at origin volume 1.0.
     */
    private void onComposeConfirmed(DeleteDialog dialog, View view) {
        dialog.dismiss();
        if (previewImageView.getDubbings() == null || previewImageView.getDubbings().isEmpty()) {
            ToastUtils.show("请先为视频配音！");
        } else {
            final String out = FileUtils.getSaveRecordDirectory() + "dub-" + System.currentTimeMillis() + ".mp4";
            composeVideo(videoPath, out, 1.0f, previewImageView.getDubbings());
        }
    }

    /**
     * Declining leaves the screen without composing, and the recorded clips are not mixed.
     */
    private void onComposeCancelled(DeleteDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void showComposeProgress(int percent, String tips) {
        // For example, percent 42 with tips "视频合成中" shows "视频合成中 42%".
        updateVideoLoadingDialog(String.format("%s %d%%", tips, percent));
    }

    //初始化控件
    private void initView() {
        videoView = findViewById(R.id.exo_video);
        previewImageView = findViewById(R.id.video_preview);
        currentTimeView = findViewById(R.id.current_time);
        totalTimeView = findViewById(R.id.total_time);
        startButton = findViewById(R.id.btn_start_dubbing);
        saveButton = findViewById(R.id.save_video);
        closeButton = findViewById(R.id.close_btn);

        leftWave = findViewById(R.id.voice_left);
        rightWave = findViewById(R.id.voice_right);

        // The save button stays hidden until a take succeeds.
        saveButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        //初始化开始/停止、删除按钮
        startButton.setTag(STATUS_START);
        startButton.setImageResource(R.mipmap.ic_micro_start);
        startButton.setOnClickListener(this);


        // Both wave views get the same header, body and footer bar values, duration and line
        // width. They are shown and animated only while recording.
        leftWave.setDuration(200);
        leftWave.setLineWidth(6f);
        leftWave.addHeader(2);
        leftWave.addHeader(4);
        leftWave.addHeader(14);
        leftWave.addBody(27);
        leftWave.addBody(17);
        leftWave.addBody(38);
        leftWave.addBody(91);
        leftWave.addBody(38);
        leftWave.addBody(24);
        leftWave.addBody(8);
        leftWave.addBody(60);
        leftWave.addBody(38);
        leftWave.addBody(14);
        leftWave.addBody(8);
        leftWave.addFooter(4);
        leftWave.addFooter(2);
        leftWave.setWaveMode(WaveMode.LEFT_RIGHT);

        rightWave.setDuration(200);
        rightWave.setLineWidth(6f);
        rightWave.addHeader(2);
        rightWave.addHeader(4);
        rightWave.addHeader(14);
        rightWave.addBody(27);
        rightWave.addBody(17);
        rightWave.addBody(38);
        rightWave.addBody(91);
        rightWave.addBody(38);
        rightWave.addBody(24);
        rightWave.addBody(8);
        rightWave.addBody(60);
        rightWave.addBody(38);
        rightWave.addBody(14);
        rightWave.addBody(8);
        rightWave.addFooter(4);
        rightWave.addFooter(2);
        rightWave.setWaveMode(WaveMode.LEFT_RIGHT);
    }

    /**
     * Passes the composed file's path back under the "path" extra with result code 2134, then
     * closes the screen.
     */
    private void returnComposedVideo(final String path) {
        videoPath = path;
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(2134, intent);
        finish();
    }

    /**
     * Rolls a failed take back. The timeline is told the take failed (false, 0, null), the clips
     * are re-synced, and the button and audio preview return to idle. Full volume is restored and
     * playback pauses.
     */
    private void onRecordFailed(Throwable failure) {
        ToastUtils.show("无法为您录音，请重试");
        saveButton.setVisibility(View.GONE);
        previewImageView.stopDubbingIfNeed(false, 0, null);
        refreshDubbingState();
        startButton.setTag(STATUS_START);
        audioPreview.stopRecording();
        videoView.setVolume(1.0f, 1.0f);
        pauseVideoIfPlaying();
    }

    /**
     * Gives the timeline the take's duration and file path so it can finish the clip, then
     * re-syncs the audio preview.
     */
    private void onRecordSucceeded(DubbingRecorder.RecordResultListener.RecordResult result) {
        previewImageView.stopDubbingIfNeed(true, result.getDuration(), result.getPath());
        // 显示合成视频按钮
        saveButton.setVisibility(View.VISIBLE);
        refreshDubbingState();
    }

    //初始化播放器
    private void setupPlayer() {

        // Without a launching intent nothing is configured, and videoPath stays null.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        videoPath = intent.getStringExtra("path");
        StandardVideoController controller = new StandardVideoController(this);
        ClipVodControlView controlComponent = new ClipVodControlView(this);
        // Its bottom bar is hidden, but as the state listener it still delivers
        // onSeekBarProgressUpdate and onVideoProgressUpdate to this activity.
        controlComponent.hideBottomContainer(true);
        controlComponent.setVideoStateListener(this);
        controller.addControlComponent(controlComponent);
        videoView.setVideoController(controller);
        videoView.setUrl(videoPath);
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        //保持原始长宽比例
        videoView.setScreenScaleType(0);
        videoView.addOnStateChangeListener(onStateChangeListener);

        // Playback starts and is paused 500 ms later, so the screen opens paused near the start.
        videoView.start();
        new Handler().postDelayed(() -> pauseVideo(), 500);
        // The helper is reached through get(); its duration fills the total-time label at the end
        // of this method.
        VideoPreviewImageHelper.get().setVideoPath(videoPath);
        previewImageView.setVideoPreviewListener(new VideoPreviewImageView.OnVideoPreviewListener() {
            @Override
            public void needPauseVideo() {
                pauseVideoIfPlaying();
            }

            @Override
            public void needSeekVideo(long seekUs) {
                seekVideo((int) seekUs);
                currentTimeView.setText(Utils.stringForTime(seekUs));
                if (seekUs == 0) {
                    pauseVideoIfPlaying();
                }
            }

            @Override
            public void onSelectedCanceled() {
                // Nothing to undo if the button is already in start state. Otherwise it leaves
                // stop or delete mode and hides the waves.
                if ((int) startButton.getTag() == STATUS_START) {
                    return;
                }
                leftWave.setVisibility(View.GONE);
                rightWave.setVisibility(View.GONE);
                leftWave.stop();
                rightWave.stop();
                startButton.setImageResource(R.mipmap.ic_micro_start);
                startButton.setTag(STATUS_START);
            }

            @Override
            public void onSelectedDubbing(DubbingAudioModel info) {
                // Selecting a clip turns the button into delete. A repeat selection while already
                // in delete state does nothing.
                if ((int) startButton.getTag() == STATUS_DELETE) {
                    return;
                }
                //切换删除图标
                leftWave.setVisibility(View.GONE);
                rightWave.setVisibility(View.GONE);
                leftWave.stop();
                rightWave.stop();
                startButton.setImageResource(R.mipmap.ic_micro_delete);
                startButton.setTag(STATUS_DELETE);
            }

            @Override
            public void onStopDubbing() {
                stopRecording();
            }
        });
        currentTimeView.setText(Utils.stringForTime(0));
        totalTimeView.setText(Utils.stringForTime(VideoPreviewImageHelper.get().getDuration()));
    }

    /**
     * Unlike pauseVideo, this checks for a null view and pauses only while the video is playing.
     */
    private void pauseVideoIfPlaying() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * A seek is applied only while the player view is visible; otherwise the request is dropped.
     */
    private void seekVideo(int seekUs) {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.seekTo(seekUs);
        }
    }

    private void showDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(DobbingActivity.this);
        dialog.setDialogTitle("提示");
        dialog.setContent("确定需要删除该段录音文件？");
        // Only the right button deletes the clip; the left one just closes the dialog.
        dialog.setRightButton("删除", view -> onDeleteConfirmed(dialog, view));
        dialog.setLeftButton("取消", view -> dialog.dismiss());
        dialog.show();
    }

    private void showComposeDialog() {
        final DeleteDialog dialog = new DeleteDialog(DobbingActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setMessage("是否合成剪辑操作？");
        dialog.setRightButton("合成", view -> onComposeConfirmed(dialog, view));
        dialog.setLeftButton("不合成", view -> onComposeCancelled(dialog, view));
        dialog.show();
    }

    /**
     * The timeline location and player position are read first, so the clip is anchored where the
     * press happened. The position also names the temp WAV file: a position of 12000 gives
     * dubbing-12000.wav in TEMP_DIR. If startRecord returns false, none of the UI changes.
     */
    private void startRecording(boolean flag) {
        final float location = previewImageView.getCurrentLocation();
        final long time = videoView.getCurrentPosition();
        String out = FileUtils.TEMP_DIR + "dubbing-" + time + ".wav";
        if (recorder.startRecord(out)) {
            //高亮纵向语音图标
            previewImageView.enableThumbnailScroll(false);
            leftWave.setVisibility(View.VISIBLE);
            rightWave.setVisibility(View.VISIBLE);
            leftWave.start();
            rightWave.start();
            //切换停止图标
            startButton.setImageResource(R.mipmap.ic_micro_stop);
            startButton.setTag(STATUS_STOP);
            audioPreview.startRecording();
            // The video is muted during the take; stopRecording and onRecordFailed restore full
            // volume.
            videoView.setVolume(0.0f, 0.0f);
            previewImageView.startDubbing(flag, location, time);
        }
    }

    /**
     * Resumes only a visible player and reports whether resume was requested.
     */
    private boolean resumeVideo() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.resume();
            return true;
        }
        return false;
    }

    /**
     * Returns at once when the recorder is idle, so the pause callback and the timeline's
     * onStopDubbing can call it freely. When a take is in progress, the UI and volume are reset
     * and recorder.stopRecord runs last.
     */
    private void stopRecording() {
        if (!recorder.isRecording()) {
            return;
        }
        //切换开始图标
        startButton.setImageResource(R.mipmap.ic_micro_start);
        leftWave.setVisibility(View.GONE);
        rightWave.setVisibility(View.GONE);
        leftWave.stop();
        rightWave.stop();
        startButton.setTag(STATUS_START);
        audioPreview.stopRecording();
        videoView.setVolume(1.0f, 1.0f);
        pauseVideoIfPlaying();
        recorder.stopRecord();
    }

    @Override
    public void init() {
        initView();
        setupPlayer();
        initRecorder();
    }

    @Override
    public void onBackPressed() {
        // With no clips, back closes the screen at once; otherwise the user chooses between
        // composing and discarding.
        if (previewImageView.getDubbings() == null || previewImageView.getDubbings().isEmpty()) {
            finish();
        } else {
            showComposeDialog();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.btn_start_dubbing://开始录制或删除
                // The current tag decides whether this press starts recording, stops it or deletes
                // a clip.
                handleDubbingButton((Integer) startButton.getTag());
                break;
            case R.id.save_video://点击保存
                if (previewImageView.getDubbings() == null || previewImageView.getDubbings().isEmpty()) {
                    ToastUtils.show("请先为视频配音");
                } else {//如果配过音则合成视频
                    // Each save gets a new file name, because the name includes the current time
                    // in milliseconds.
                    final String out = FileUtils.getSaveRecordDirectory() + "dub-" + System.currentTimeMillis() + ".mp4";
                    composeVideo(videoPath, out, 1.0f, previewImageView.getDubbings());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        // audioPreview is created during init, so this release relies on init having run.
        audioPreview.release();
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback, and onResume resumes the player on return.
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onSeekBarProgressUpdate(long presentationTimeUs) {
        previewImageView.onVideoStart((int) presentationTimeUs);
        audioPreview.onVideoStart();
    }

    @Override
    public void onVideoProgressUpdate(long presentationTimeUs, long durationUs, int percent) {
        currentTimeView.setText(Utils.stringForTime(presentationTimeUs));
        previewImageView.onVideoProgressUpdate(presentationTimeUs, durationUs, percent);
        audioPreview.onVideoProgressUpdate(presentationTimeUs, durationUs, percent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_dubbing;
    }
}
