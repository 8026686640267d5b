/*
 * Lets the user pick a background track for a video, preview the two together and mix them into a
 * new file. The video plays in a VideoView with a thumbnail strip that both follows and drives its
 * position. A separate MediaPlayer plays the chosen track; it loops on completion and is seeked,
 * started and paused from the video's play-state callbacks so the two stay aligned. A slide-in
 * panel hosts the music-picking fragment, and the choice comes in through onMusicSelected and
 * loadMusic. Saving, or confirming the dialog shown on back when music is set, passes both slider
 * levels to VideoProcessor, and a successful mix returns the new path to the caller as the
 * activity result.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.BaseVideoController;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ClipVodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseVideoActivity;
import com.galsavan.superrecord.bean.DubbingAudioModel;
import com.galsavan.superrecord.bean.MusicModel;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.fragment.MusicFragment;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.VideoPreviewImageHelper;
import com.galsavan.superrecord.view.VideoPreviewImageView;

import java.io.File;
import java.io.IOException;

public class MusicVideoActivity extends BaseVideoActivity implements View.OnClickListener, ClipVodControlView.VideoProgressUpdateListener {

    /**
     * Fragment tag used to find the music fragment, so it is added only once.
     */
    private static String MUSIC_TAG = "music";

    private VideoView videoView;
    private VideoPreviewImageView previewImage;
    private TextView previewButton;

    private ImageView closeButton;

    private TextView musicNameText;
    private TextView musicDurationText;
    private TextView replaceText;

    private View previewLayout;
    private View musicContainer;
    private View frameContainer;

    private TextView currentTimeText;
    private TextView totalTimeText;

    private SeekBar originSeekBar;
    private SeekBar musicSeekBar;

    private TextView originVolumeText;
    private TextView musicVolumeText;

    private TextView saveVideoText;

    /**
     * Plays the chosen track alongside the video; it is created in initView and released in
     * onDestroy.
     */
    private MediaPlayer bgmPlayer;
    private String videoPath;
    /**
     * Path of the chosen track; it stays empty until a track is picked, and the state callbacks
     * touch bgmPlayer only when it is set.
     */
    private String musicPath;

    /**
     * Set once a track is picked; it gates saving and decides whether leaving asks to compose
     * first.
     */
    private boolean hasMusic = false;

    /**
     * Shows the loading dialog, then runs the mix with the two volume ratios, and each progress
     * callback rewrites the dialog text. On failure a message shows for one second before the
     * dialog closes; on success the same happens and then the activity finishes with the new path.
     */
    private void composeVideo(String mVideoPath, String musicPath, String targetPath, float videoRatio, float bgmRatio) {

        showVideoLoadingDialog("视频合成中");

        VideoProcessor.mixBackgroundMusic(mVideoPath, musicPath, targetPath, videoRatio, bgmRatio, new FfmpegCallback() {
            @Override
            public void onProgressUpdated(int progress, String msg) {
                updateComposeProgress(progress, "视频合成中");
            }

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
            public void onSuccess(String path) {
                updateVideoLoadingDialog("视频合成成功！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        finishWithResult(path);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Maps a video position onto a looping track: 75000 ms into the video with a 30000 ms track
     * gives 15000 ms. audioDuration must be above zero, which seekBgm checks.
     */
    private long getLoopedPosition(long videoPosition, long audioDuration) {
        return videoPosition % audioDuration;
    }

    private boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    private void pauseVideo() {
        videoView.pause();
    }

    /**
     * Without a track this only warns. Otherwise it builds a time-stamped target file in the temp
     * folder and mixes at the current slider levels, where a progress of 80 gives a ratio of 0.8.
     */
    private void onComposeConfirm(DeleteDialog dialog, View v) {
        dialog.dismiss();

        if (!hasMusic) {
            ToastUtils.show("您尚未添加背景音乐,不能保存");
            return;
        }

        String targetPath = FileUtils.TEMP_DIR + "bgm-" + System.currentTimeMillis() + ".mp4";
        float videoRatio = originSeekBar.getProgress() / 100.0f;
        float bgmRatio = musicSeekBar.getProgress() / 100.0f;

        composeVideo(videoPath, musicPath, targetPath, videoRatio, bgmRatio);
    }

    /**
     * Declining the mix leaves without saving anything.
     */
    private void onComposeCancel(DeleteDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Formats the text, a space and the percent, so 42 yields the text followed by " 42%".
     */
    private void updateComposeProgress(int percentage, String text) {
        updateVideoLoadingDialog(String.format("%s %d%%", text, percentage));
    }

    /**
     * Returns the mixed file's path to the caller under the "path" extra and closes the screen.
     */
    private void finishWithResult(final String path) {
        videoPath = path;

        dismiss();
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(2134, intent);
        finish();
    }

    private VideoView.OnStateChangeListener stateListener = new VideoView.SimpleOnStateChangeListener() {

        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        // Keeps the thumbnail strip and the track in step with the video's play state.
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                // prepared
                case 2:
                    previewImage.scrollThumbnail2StartPos();
                    break;
                // playing
                case 3:
                    previewImage.onVideoStart((int) videoView.getCurrentPosition());
                    // On play, the track is seeked to the video's position, wrapped by the track
                    // length, and then started, so resuming at 75 s over a 30 s track plays it
                    // from 15 s.
                    if (!TextUtils.isEmpty(musicPath)) {
                        long videoPos = videoView.getCurrentPosition();
                        long musicDuration = Utils.getMediaDuration(musicPath);
                        seekBgm(videoPos, musicDuration);
                    }
                    break;
                // paused
                case 4:
                    long position = videoView.getCurrentPosition();
                    previewImage.onVideoPause(position);

                    if (!TextUtils.isEmpty(musicPath)) {
                        pauseBgmOnPause();
                    }
                    break;
                // playback completed
                case 5:
                    previewImage.onVideoComplete();

                    if (!TextUtils.isEmpty(musicPath)) {
                        pauseBgmOnComplete();
                    }

                    long position2 = videoView.getCurrentPosition();
                    previewImage.onVideoPause(position2);
                    // At completion the clock shows the full duration rather than the last
                    // reported position.
                    currentTimeText.setText(Utils.stringForTime(videoView.getDuration()));
                    break;

            }
        }
    };

    /**
     * Reads the video path from the launching intent and stops if there is no intent. It builds a
     * controller with its bottom bar hidden and its progress reports routed to this activity. It
     * then wires the thumbnail strip and both volume sliders, and shows 0 against the strip's
     * duration.
     */
    private void setupPlayer() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        videoPath = intent.getStringExtra("path");
        // 播放
        BaseVideoController controller = new StandardVideoController(this);
        ClipVodControlView controlView = new ClipVodControlView(this);
        controlView.hideBottomContainer(true);
        controlView.setVideoStateListener(this);
        controller.addControlComponent(controlView);
        videoView.setVideoController(controller);
        videoView.setUrl(videoPath);
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        videoView.setScreenScaleType(0);
        videoView.addOnStateChangeListener(stateListener);

        // Playback starts and is paused 500 ms later, so the screen settles paused once the player
        // is running.
        videoView.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseVideo();
            }
        }, 500);

        // The thumbnail helper is pointed at the same video; its duration fills the total-time
        // label below.
        VideoPreviewImageHelper.get().setVideoPath(videoPath);
        previewImage.setVideoPreviewListener(new VideoPreviewImageView.OnVideoPreviewListener() {
            @Override
            public void needPauseVideo() {
                pauseVideoIfPlaying();
            }

            @Override
            public void needSeekVideo(long nextMs) {
                // Dragging the strip seeks the video and updates the clock; reaching 0 also pauses
                // playback.
                seekVideo((int) nextMs);
                currentTimeText.setText(Utils.stringForTime(nextMs));

                if (nextMs == 0) {
                    pauseVideoIfPlaying();
                }
            }

            @Override
            public void onSelectedCanceled() {

            }

            @Override
            public void onSelectedDubbing(DubbingAudioModel audioInfo) {

            }

            @Override
            public void onStopDubbing() {

            }
        });

        // The origin slider sets the video volume to progress/100 on both channels, so 35 gives
        // 0.35.
        originSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                originVolumeText.setText(i + "%");

                if (videoView != null) {
                    videoView.setVolume(i / 100.0f, i / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The music slider sets the track volume the same way, applied only while bgmPlayer
        // exists.
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                musicVolumeText.setText(i + "%");
                if (bgmPlayer != null) {
                    bgmPlayer.setVolume(i / 100.0f, i / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 刷新界面
        currentTimeText.setText(Utils.stringForTime(0));
        totalTimeText.setText(Utils.stringForTime(VideoPreviewImageHelper.get().getDuration()));
    }

    private void pauseVideoIfPlaying() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    private void seekVideo(int posMs) {
        // Seeks only while the video view is visible.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.seekTo(posMs);
        }
    }

    /**
     * Finds the views and hides the save button until a track is chosen. bgmPlayer restarts itself
     * on completion, so a short track loops under a longer video.
     */
    private void initView() {
        videoView = findViewById(R.id.exo_video);
        previewImage = findViewById(R.id.video_preview);
        previewButton = findViewById(R.id.preview_btn);

        musicNameText = findViewById(R.id.music_name);
        musicDurationText = findViewById(R.id.music_duration);
        replaceText = findViewById(R.id.music_replace);

        currentTimeText = findViewById(R.id.current_time);
        totalTimeText = findViewById(R.id.total_time);

        originSeekBar = findViewById(R.id.former_seek_bar);
        musicSeekBar = findViewById(R.id.music_seek_bar);

        originVolumeText = findViewById(R.id.origin_volume);
        musicVolumeText = findViewById(R.id.music_volume);

        saveVideoText = findViewById(R.id.save_video);

        musicContainer = findViewById(R.id.music_container);
        previewLayout = findViewById(R.id.preview_layout);
        frameContainer = findViewById(R.id.frame_container);
        closeButton = findViewById(R.id.close_btn);

        saveVideoText.setVisibility(View.GONE);

        replaceText.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveVideoText.setOnClickListener(this);

        bgmPlayer = new MediaPlayer();
        bgmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * Asks whether to mix: the right button mixes, and the left one leaves without saving.
     */
    private void showComposeDialog() {
        DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessage("是否合成剪辑操作？");
        dialog.setRightButton("合成", view -> {
            onComposeConfirm(dialog, view);
        });
        dialog.setLeftButton("不合成", view -> {
            onComposeCancel(dialog, view);
        });
        dialog.show();
    }

    private void showMusicPanel() {
        slideInPanel(frameContainer);
    }

    /**
     * Slides the panel up over 300 ms, from one own-height below into place, and makes the music
     * container visible. The music fragment is created only on the first slide-in; later slides
     * find it by tag and reuse it.
     */
    private void slideInPanel(final View panel) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        panel.startAnimation(animation);

        frameContainer.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //首次弹出时才加载界面
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(MUSIC_TAG);
                if (fragment == null) {
                    MusicFragment videoMusicDialogFragment = MusicFragment.Companion.newInstance();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.frame_container, videoMusicDialogFragment, MUSIC_TAG);
                    ft.commit();
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the panel down by its own height over 300 ms and hides it only when the animation
     * ends, so it stays visible while it moves.
     */
    private void slideOutPanel(final View panel) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(300);
        panel.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Resumes the video only when its view is visible, and returns whether it did.
     */
    private boolean resumeVideoIfShown() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.resume();
            return true;
        }
        return false;
    }

    public void hideMusicPanel() {
        slideOutPanel(frameContainer);
    }

    public void pauseBgmOnComplete() {
        bgmPlayer.pause();
    }

    public void pauseBgmOnPause() {
        bgmPlayer.pause();
    }

    /**
     * Seeks the track to the video position whenever the track's position is past the video's
     * duration; an IllegalStateException from the player is printed and ignored.
     */
    public void syncBgm(long videoCurrentMs, long videoDuration, int percentage) {
        try {
            if (bgmPlayer != null && bgmPlayer.getCurrentPosition() > videoDuration) {
                bgmPlayer.seekTo((int) videoCurrentMs);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void seekBgm(long videoPos, long musicDuration) {
        // A zero or negative track length does nothing, which also keeps the modulo in
        // getLoopedPosition from dividing by zero.
        if (musicDuration > 0) {
            long pos = getLoopedPosition(videoPos, musicDuration);
            bgmPlayer.seekTo((int) pos);
            bgmPlayer.start();
        }
    }

    @Override
    public void init() {
        initView();
        setupPlayer();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_video_music;
    }

    /**
     * Resets bgmPlayer before any new source, since a MediaPlayer accepts a data source only from
     * its idle state. An empty path shows the preview layout instead of the music controls.
     * Otherwise both sliders and labels go back to 100 and the track is prepared asynchronously.
     * Once prepared, the track starts only if the video is already playing, and its length fills
     * the duration label.
     */
    public void loadMusic(String name, String path) {
        if (bgmPlayer != null) {
            bgmPlayer.reset();
        }

        if (TextUtils.isEmpty(path)) {
            previewLayout.setVisibility(View.VISIBLE);
            musicContainer.setVisibility(View.GONE);
        } else {
            previewLayout.setVisibility(View.GONE);
            musicContainer.setVisibility(View.VISIBLE);

            originVolumeText.setText("100%");
            musicVolumeText.setText("100%");

            File musicFile = new File(path);
            musicNameText.setText(TextUtils.isEmpty(name) ? FileUtils.getFileNameNoEx(musicFile.getName()) : name);

            // When the value changes, setting progress fires the slider listeners, which also
            // apply the volumes to the players.
            originSeekBar.setProgress(100);
            musicSeekBar.setProgress(100);

            try {
                bgmPlayer.setDataSource(path);
                bgmPlayer.setVolume(1.0f, 1.0f);
                bgmPlayer.prepareAsync();

                bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (isVideoPlaying()) {
                            bgmPlayer.start();
                        }

                        musicDurationText.setText(Utils.stringForTime(bgmPlayer.getDuration()));
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // With music loaded the video follows the origin slider, and plays at full volume without it.
        float leftVolume = 1.0f;
        float rightVolume = 1.0f;
        if (TextUtils.isEmpty(path)) {
            leftVolume = 1.0f;
            rightVolume = 1.0f;
        } else {
            leftVolume = originSeekBar.getProgress() / 100.0f;
            rightVolume = originSeekBar.getProgress() / 100.0f;
        }

        if (videoView != null) {
            videoView.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Handles a pick from the music fragment: it closes the panel, reveals the save button,
     * records the track and loads it.
     */
    public void onMusicSelected(MusicModel item) {
        hideMusicPanel();

        saveVideoText.setVisibility(View.VISIBLE);
        musicPath = item.getPath();
        hasMusic = true;
        loadMusic(item.getName(), item.getPath());
    }

    @Override
    public void onBackPressed() {
        // Without a track the screen closes at once; with one it asks whether to mix first.
        if (!hasMusic) {
            finish();
        } else {
            showComposeDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.preview_btn:
                showMusicPanel();
                break;
            case R.id.music_replace:
                showMusicPanel();
                break;
            case R.id.save_video:
                // Takes the same path as confirming the compose dialog, minus the dialog.
                if (!hasMusic) {
                    ToastUtils.show("您尚未添加背景音乐,不能保存");
                    return;
                }

                String targetPath = FileUtils.TEMP_DIR + "bgm-" + System.currentTimeMillis() + ".mp4";
                float videoRatio = originSeekBar.getProgress() / 100.0f;
                float bgmRatio = musicSeekBar.getProgress() / 100.0f;

                composeVideo(videoPath, musicPath, targetPath, videoRatio, bgmRatio);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both players; neither is usable afterwards.
        super.onDestroy();

        if (videoView != null) {
            videoView.release();
        }

        if (bgmPlayer != null) {
            bgmPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the video is paused and resumed with the activity; bgmPlayer is left to the
        // play-state listener.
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
    public void onSeekBarProgressUpdate(long position) {
        // Progress reports from the controller's seek bar move the thumbnail strip to the same
        // position.
        previewImage.onVideoStart((int) position);
    }

    @Override
    public void onVideoProgressUpdate(long position, long duration, int percent) {
        // Each progress tick updates the clock and the strip, and checks the track against the
        // video when a track is set.
        currentTimeText.setText(Utils.stringForTime(position));
        previewImage.onVideoProgressUpdate(position, duration, percent);

        if (!TextUtils.isEmpty(musicPath)) {
            syncBgm(position, duration, percent);
        }
    }

}
