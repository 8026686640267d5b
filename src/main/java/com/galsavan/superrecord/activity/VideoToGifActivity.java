/*
 * Lets the user choose a window of at most 10 seconds from a video passed in the "path" intent
 * extra and converts that window to a GIF. init() binds the views, sets up the player, and starts
 * a background task that pulls thumbnails and posts them through FrameHandler into frames. When
 * the task finishes, the thumbnails go to the RecyclerView adapter. Scrolling the strip and
 * dragging the ThumbnailView borders both rewrite the shared startTime, endTime and
 * selectedSeconds. Playback is held inside that window, and saving runs the rename dialog, two
 * duplicate checks, and then VideoProcessor.extractSegment.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ClipVodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.adapter.ThumbAdapter;
import com.galsavan.superrecord.base.BaseVideoActivity;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.data.ScreenCaptureRepository;
import com.galsavan.superrecord.dialog.RenameDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.ThumbnailView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoToGifActivity extends BaseVideoActivity implements View.OnClickListener, ClipVodControlView.VideoProgressUpdateListener {

    /**
     * Filled from the file's metadata in extractFrames; videoDuration is in milliseconds and is
     * the scale for every start and end time computed from scroll positions.
     */
    public int videoHeight;
    public int videoWidth;
    public int videoDuration;
    private VideoView videoView;
    /**
     * Set when the play state becomes 5 and cleared by the play button, which then replays from
     * the beginning instead of resuming.
     */
    private boolean playbackEnded = false;
    private ImageView closeButton, saveButton, stateButton;
    /**
     * Built in a field initializer, so it runs on the thread that constructs the activity; the
     * background task posts to it so that frames and the adapter are only touched on that thread.
     */
    private Handler handler = new FrameHandler(this);
    private TextView selectTimeText;
    private RecyclerView recyclerView;
    public String outputPath;
    /**
     * Selection start in milliseconds, derived from the scroll and border position as a fraction
     * of the full thumbnail strip.
     */
    public float startTime = 0f;
    public float endTime;
    public AsyncTask<Void, Void, Boolean> frameTask;
    /**
     * Scroll metrics of the thumbnail RecyclerView, cached by the listeners; scrollOffset from the
     * last onScrolled is also reused by the border listener.
     */
    public int visibleScrollExtent;
    public int scrollRange;
    public int scrollOffset;
    public LinearLayoutManager layoutManager;
    /**
     * Length of the selection in whole seconds, never raised above 10 by any code path here.
     */
    public int selectedSeconds = 10;
    /**
     * Message codes for FrameHandler; the background task sends CLEAR first, then one ADD per
     * thumbnail, and onPostExecute sends FINISH.
     */
    private static final int MSG_ADD_FRAME = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_CLEAR_FRAMES = 3;
    public ThumbnailView thumbnailView;
    public ThumbAdapter thumbAdapter;
    private String videoPath;
    private VideoView.OnStateChangeListener stateListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            // States 6 and 7 mirror isPlaying(), 3 shows the button as playing, and 4 and 5 show
            // it as stopped; only state 5 also marks playback as ended.
            switch (playState) {
                case 6:
                case 7:
                    stateButton.setSelected(videoView.isPlaying());
                    break;
                case 5:
                    playbackEnded = true;
                    stateButton.setSelected(false);
                    break;
                case 4:
                    stateButton.setSelected(false);
                    break;
                case 3:
                    stateButton.setSelected(true);
                    break;
            }
        }
    };
    /**
     * Thumbnails in extraction order. add(arg1, ...) needs arg1 to be at most the current size,
     * which holds because the handler processes messages in send order after the clear.
     */
    private List<Bitmap> frames = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_video_gif;
    }

    /**
     * Rejects a name already known to ScreenCaptureRepository or already present as a .gif file in
     * the save directory. It pauses playback before converting so the player does not keep running
     * behind the progress dialog.
     */
    private void saveWithName(String filename) {
        if (ScreenCaptureRepository.findScreenCaptureByTitle(filename) != null) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("重复文件名，请重命名！");
            return;
        }
        String camName = filename + ".gif";
        String thumbPath = FileUtils.getSaveScreenDirectory();
        File file = new File(thumbPath, camName);
        if (file.exists()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("本地存在相同文件名，请重命名！");
            return;
        }
        pauseVideo();
        setResult(RESULT_OK);
        convertToGif(filename);
    }

    private void setupListeners() {
        // The start of the window is taken from how far the strip has scrolled plus the frame's
        // left edge. For example, leftInterval 50, offset 150, range 2000 and duration 20000 give
        // ratio 0.1 and startTime 2000. With 10 selected seconds, endTime is then 12000.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Seeks to the new start on every scroll state change, so the preview always shows
                // the first frame of the selection.
                seekVideo((int) startTime);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollRange = VideoToGifActivity.this.recyclerView.computeHorizontalScrollRange();
                scrollOffset = VideoToGifActivity.this.recyclerView.computeHorizontalScrollOffset();
                float leftInterval = thumbnailView.getLeftInterval();
                float startRadio = ((leftInterval + scrollOffset)) / scrollRange;
                startTime = (startRadio * videoDuration);
                endTime = (int) startTime + (selectedSeconds * 1000);
                // When the strip is scrolled fully to the right and the frame's right edge sits at
                // the full width, the window is pinned to the end of the video. With duration
                // 20000 and 10 seconds, this gives 10000 to 20000.
                if (recyclerView.computeHorizontalScrollExtent() + scrollOffset == scrollRange) {
                    if (thumbnailView.getRightInterval() == thumbnailView.getTotalWidth()) {
                        endTime = videoDuration;
                        startTime = endTime - (selectedSeconds * 1000);
                    }
                }
            }
        });
        thumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float left, float right) {
                scrollRange = VideoToGifActivity.this.recyclerView.computeHorizontalScrollRange();
                float leftInterval = thumbnailView.getLeftInterval();
                float startRadio = ((leftInterval + scrollOffset)) / scrollRange;
                startTime = (startRadio * videoDuration);
                float rightInterval = thumbnailView.getRightInterval();
                float diff = rightInterval - leftInterval;
                // A frame as wide as the screen minus 24dp stands for 10 seconds, and the result
                // is truncated. For example, on a 1080px screen at density 3 the track is 1008px,
                // so a 504px frame gives 5 seconds.
                selectedSeconds = (int) (diff * 10 / (DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(24f)));
                if (selectedSeconds >= 10) {
                    selectedSeconds = 10;
                }
                selectTimeText.setText("最多可生成10秒GIF，已选取" + selectedSeconds + "秒");
                endTime = startTime + (selectedSeconds * 1000);
            }

            @Override
            public void onScrollStateChange() {
                seekVideo((int) startTime);
                resumeVideo();
            }
        });
    }

    /**
     * Blocks the UI with a loading dialog, then reads size and duration. It pulls thumbnails on an
     * AsyncTask that owns the retriever until it releases it.
     */
    private void extractFrames() {
        showVideoLoadingDialog("加载中...");
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        videoWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoDuration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The selection starts as the whole video, capped at 10 seconds. For example, 7400 ms
        // gives 7 and 25000 ms gives 10.
        selectedSeconds = videoDuration / 1000 > 10 ? 10 : (videoDuration / 1000);
        // Integer arithmetic in whole seconds, used only for the label below. For example, 9950 ms
        // gives (9950 + 100) / 1000 = 10, so no label is set, while 6950 gives 7.
        endTime = (videoDuration + 100) / 1000;
        if (endTime < 10) {
            selectTimeText.setText("最多可生成10秒GIF，已选取" + endTime + "秒");
        }
        // Clips of about 10 seconds get 30 thumbnails, others one thumbnail per second (gap in microseconds)
        final int frameCvt = 1000;
        int frameCount;
        int frameGap;
        // For example, 10000 ms gives 30 frames spaced 333 ms apart, which is 333000 µs.
        if (videoDuration >= 9900 && videoDuration < 10300) {
            int targetFramCount = 30;
            frameCount = targetFramCount;
            frameGap = videoDuration / targetFramCount * frameCvt;
        } else {
            // The long cast keeps duration × 1000 from overflowing int for long videos. For
            // example, 25400 ms gives 25 frames one second apart.
            frameCount = (int) ((long) videoDuration * frameCvt / 1000000);
            frameGap = 1 * 1000 * frameCvt;
        }
        final int frameCountFin = frameCount;
        final int frameGapFin = frameGap;
        frameTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Sent before any frame, so a list left from an earlier run is emptied before new
                // thumbnails arrive.
                handler.sendEmptyMessage(MSG_CLEAR_FRAMES);
                for (int i = 0; i < frameCountFin; i++) {
                    // getFrameAtTime takes microseconds, and CLOSEST_SYNC returns the nearest sync
                    // frame. Adjacent thumbnails can therefore look alike.
                    Bitmap bitmap = retr.getFrameAtTime((long) i * frameGapFin, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_ADD_FRAME;
                    msg.obj = bitmap;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                }
                try {
                    // The retriever is released only after every frame has been read, because it
                    // is shared with the loop above.
                    retr.release();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Runs on the main thread after the loop, so FINISH always follows the last ADD
                // message.
                handler.sendEmptyMessage(MSG_FINISH);
            }
        };
        frameTask.execute();
    }

    private boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    private void updateProgressDialog(int progressPercent, String content) {
        // For example, 42 and "视频转GIF中" become "视频转GIF中 42%".
        updateVideoLoadingDialog(String.format("%s %d%%", content, progressPercent));
    }

    private void initPlayer() {
        Intent intent = getIntent();
        // Without an intent, nothing is configured and no frames are extracted.
        if (intent == null) {
            return;
        }
        videoPath = intent.getStringExtra("path");

        StandardVideoController controller = new StandardVideoController(this);
        ClipVodControlView clipVodControlView = new ClipVodControlView(this);
        clipVodControlView.hideBottomAllContainer(true);
        clipVodControlView.setVideoStateListener(this);
        controller.addControlComponent(clipVodControlView);

        videoView.setVideoController(controller);
        videoView.setUrl(videoPath);
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        videoView.setScreenScaleType(0);
        videoView.addOnStateChangeListener(stateListener);

        thumbAdapter = new ThumbAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(thumbAdapter);
        // A sixth of the screen width is the minimum frame width; the same value sets the lower
        // bound in FrameHandler's resizing.
        thumbnailView.setMinInterval(DeviceUtil.SCREEN_WIDTH / 6);
        extractFrames();
    }

    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * start, seek and resume only act while the video view is visible; the boolean results are not
     * used by the callers here.
     */
    private boolean startVideo() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
            return true;
        } else {
            return false;
        }
    }

    private void seekVideo(int position) {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.seekTo(position);
        }
    }

    private void showRenameDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("rename");
        // Removes any rename dialog still attached under the same tag, so a second tap on save
        // does not stack two dialogs.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        RenameDialog dialogFragment = RenameDialog.newInstance("");
        dialogFragment.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onNameConfirmed(String textValue) {
                saveWithName(textValue);
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
        dialogFragment.show(ft, "rename");
    }

    private boolean resumeVideo() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.resume();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The rounded difference sets the GIF length, and the start is rounded to whole seconds. For
     * example, 2000 to 12000 ms becomes start 2 and 10 seconds. Only whole-second windows reach
     * extractSegment.
     */
    private void convertToGif(String savePath) {
        File file = new File(FileUtils.getSaveScreenDirectory());
        if (!file.exists()) {
            file.mkdirs();
        }
        final String gifPath = FileUtils.getSaveScreenDirectory() + savePath + ".gif";
        float gifSeconds = (endTime - startTime) / 1000;
        final long seconds = Math.round(gifSeconds);
        showVideoLoadingDialog("视频转GIF中");
        VideoProcessor.extractSegment(videoPath, gifPath, Math.round(startTime / 1000), seconds, new FfmpegCallback() {

            @Override
            public void onProgressUpdated(int percentage, String message) {
                updateProgressDialog(percentage, "视频转GIF中");
            }

            @Override
            public void onFail(String message) {
                updateVideoLoadingDialog("视频转GIF失败！");
                // Leaves the failure text visible for 1000 ms before the dialog is closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1000);
            }

            @Override
            public void onSuccess(String output) {
                updateVideoLoadingDialog("视频转GIF成功!");
                // After a 1000 ms pause, the GIF is recorded in the repository and added to the
                // media store, and the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenCaptureRepository.createScreenCapture(gifPath);
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("转GIF成功，请前往手机图库查看！");
                        AlbumNotifyUtil.insertImageToMediaStore(SuperRecordApplication.getInstance(), gifPath, System.currentTimeMillis());
                        dismiss();
                        finish();
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        videoView = findViewById(R.id.exo_video);
        closeButton = findViewById(R.id.close_btn);
        saveButton = findViewById(R.id.save_btn);
        stateButton = findViewById(R.id.video_state);
        selectTimeText = findViewById(R.id.local_select_time);
        thumbnailView = findViewById(R.id.local_thumb_view);
        recyclerView = findViewById(R.id.local_recycler_view);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        stateButton.setOnClickListener(this);
    }

    @Override
    public void init() {
        // initView must run first, because initPlayer and setupListeners use the views it looks
        // up.
        initView();
        initPlayer();
        setupListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.save_btn:
                showRenameDialog();
                break;
            case R.id.video_state:
                // A selected button with playback still running pauses. After the end is reached,
                // the first tap replays. In every other case the player resumes.
                if (stateButton.isSelected() && !playbackEnded) {
                    pauseVideo();
                } else if (playbackEnded) {
                    playbackEnded = false;
                    if (videoView != null) {
                        videoView.replay(true);
                    }
                } else {
                    resumeVideo();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, then recycles the thumbnails. frames is set to null, so any ADD
        // message still queued is ignored by FrameHandler's null check.
        if (videoView != null) {
            videoView.release();
        }
        if (null != thumbnailView) {
            if (null != frames && frames.size() > 0) {
                for (int i = 0; i < frames.size(); i++) {
                    if (frames != null) {
                        frames.get(i).recycle();
                    }
                }
                frames = null;
            }
        }
        System.gc();
        // cancel(true) interrupts the extraction thread, so it stops producing frames for a
        // destroyed activity.
        frameTask.cancel(true);
        frameTask = null;
    }

    @Override
    protected void onPause() {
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
    public void onSeekBarProgressUpdate(long duration) {

    }

    /**
     * Playback stops at the window's end. When the formatted position equals the formatted
     * endTime, the player jumps back to startTime and pauses, so it loops only on the next play.
     */
    @Override
    public void onVideoProgressUpdate(long position, long duration, int percentage) {
        String current = Utils.stringForTime(position);
        String last = Utils.stringForTime((long) endTime);
        if (current.equals(last)) {
            seekVideo((int) startTime);
            pauseVideo();
        }
    }

    /**
     * Static and weakly referenced, so queued frame messages do not keep a finished activity in
     * memory; messages that arrive after it is collected are dropped.
     */
    private static class FrameHandler extends Handler {

        private WeakReference<VideoToGifActivity> activityRef;

        public FrameHandler(VideoToGifActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoToGifActivity videoToGifActivity = activityRef.get();
            if (videoToGifActivity != null) {
                switch (msg.what) {
                    case MSG_ADD_FRAME:
                        if (videoToGifActivity.frames != null) {
                            videoToGifActivity.frames.add(msg.arg1, (Bitmap) msg.obj);
                        }
                        break;
                    case MSG_CLEAR_FRAMES:
                        videoToGifActivity.frames.clear();
                        break;
                    case MSG_FINISH:
                        // Playback begins and the loading dialog closes only after every thumbnail
                        // has been extracted.
                        videoToGifActivity.startVideo();
                        videoToGifActivity.dismiss();
                        videoToGifActivity.thumbAdapter.addBitmaps(videoToGifActivity.frames);
                        // Strip sizes are measured only after the adapter reports its bitmaps
                        // loaded, because the range is not known before layout.
                        videoToGifActivity.thumbAdapter.setLoadSuccessCallback(() -> {
                            videoToGifActivity.visibleScrollExtent = videoToGifActivity.recyclerView.computeHorizontalScrollExtent();
                            videoToGifActivity.scrollRange = videoToGifActivity.recyclerView.computeHorizontalScrollRange();
                            int recyclerScrollWidth = videoToGifActivity.recyclerView.computeHorizontalScrollRange();
                            // Shrink the selection frame when the thumbnails do not fill the screen
                            if (recyclerScrollWidth < DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(24f)) {
                                // The frame matches the strip width plus 1dp. If the strip is
                                // narrower than a sixth of the screen minus 24dp, the frame falls
                                // back to a sixth of the screen minus 34dp.
                                if (recyclerScrollWidth > DeviceUtil.SCREEN_WIDTH / 6 - DeviceUtil.dip2px(24f)) {
                                    videoToGifActivity.thumbnailView.setWidth(recyclerScrollWidth + DeviceUtil.dip2px(1f));
                                } else {
                                    videoToGifActivity.thumbnailView.setWidth(DeviceUtil.SCREEN_WIDTH / 6 - DeviceUtil.dip2px(34f));
                                }
                            }
                        });
                        break;
                }
            }
        }
    }
}
