/*
 * Plays one video and lets the user cut a time range from it, collect cut clips and join several
 * of them, or mirror or rotate it, then hands the final file path back to the caller through
 * setResult. Each edit works in two stages. The buttons and thumbnail handles only change a
 * preview on the player, and then the apply button (change_speed_btn) runs applyEdit, which
 * dispatches on selectedTab to a VideoProcessor job. A successful cut, merge, flip or rotate job
 * ends in onEditSuccess, which switches videoPath to the output, restarts playback and clears the
 * preview; the player state listener then reloads the thumbnail strip for the new file. The
 * strip's cut interval also serves as the playback window, which the seek and progress callbacks
 * keep playback inside.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ClipVodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.BaseAdapter;
import com.galsavan.superrecord.adapter.ClipVideoAdapter;
import com.galsavan.superrecord.adapter.ItemDragController;
import com.galsavan.superrecord.adapter.VideoItemDecoration;
import com.galsavan.superrecord.base.BaseVideoActivity;
import com.galsavan.superrecord.bean.ClipVideoModel;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.thumbnail.VideoThumbnailView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑页面（剪辑、旋转、镜像、拼接）
 */
public class ClipVideoActivity extends BaseVideoActivity implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener, ClipVodControlView.VideoProgressUpdateListener {
    private VideoView videoView;
    private ImageView closeButton;
    private ImageView changeSpeedButton;
    private VideoThumbnailView thumbnailView;
    private TabLayout tabLayout;
    private TextView countText;
    private TextView addVideoButton;
    private TextView saveButton;
    /**
     * The file being edited. It starts as the "path" extra and is replaced by each job's output,
     * so later edits build on the previous result and save or exit returns the latest file.
     */
    private String videoPath;
    /**
     * Set by the state listener and consumed by onSeekStop, which restarts a finished player with
     * replay instead of resuming it.
     */
    private boolean playCompleted = false;
    /**
     * The file the thumbnail strip was last loaded for. The state listener compares it with
     * videoPath so the strip reloads only when the file changes.
     */
    private String thumbnailPath;
    private View clipLayout;
    private RecyclerView recyclerView;
    /**
     * clipAdapter and menuHelper get the same clipList instance, so adds, clears and drag reorders
     * all act on one list and must be followed by an adapter notify.
     */
    private ClipVideoAdapter clipAdapter;
    private ItemDragController menuHelper;

    private View mirrorLayout;
    private View rotationLayout;
    private View clipMoreContainer;
    private ImageView horizontalMirrorButton;
    private ImageView verticalMirrorButton;  // 垂直翻转按钮
    private ImageView clockwiseButton;
    private ImageView anticlockwiseButton;

    /**
     * Clips cut by addClip, at most 10. Each starts selected, and the selected ones, in list
     * order, are what mergeClips joins.
     */
    private List<ClipVideoModel> clipList = new ArrayList<>();
    /**
     * Index of the tab whose panel is showing, in the order addTabs creates the tabs and
     * applyEdit's cases expect: 0 cut, 1 clips and merge, 2 mirror, 3 rotate.
     */
    private int selectedTab = 0;

    /**
     * Kept a multiple of 90 strictly between -360 and 360 by the rotate buttons; 0 means there is
     * nothing to apply.
     */
    private float rotation = 0; // 旋转角度
    /**
     * Clicks since the last reset. An even count means the next click turns that mirror on, and an
     * odd count means it turns it off.
     */
    private int horizontalMirrorCount = 0;  // 水平翻转计数
    private int verticalMirrorCount = 0;    // 垂直翻转计数
    private boolean merging = false;        // 是否正在合并
    /**
     * applyEdit flips only while mirrored is true, and passes verticalMirror to choose the axis.
     */
    private boolean verticalMirror = false; // 垂直翻转标志
    private boolean mirrored = false;       // 当前是否为镜像状态
    /**
     * Decides whether back asks before leaving and whether save or exit returns a result. Set by a
     * finished edit, and also as soon as add clip is pressed.
     */
    private boolean edited = false;         // 是否进行了编辑


    /**
     * Views and listeners are bound first, because initPlayer uses the found views.
     */
    @Override
    public void init() {
        initView();
        initPlayer();
    }

    /**
     * The first tab is added selected. The tab listener is already registered, but its call sees
     * position 0 equal to selectedTab and does nothing.
     */
    private void addTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(R.string.video_clip).setIcon(R.drawable.selector_video_clip), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.video_clip_more).setIcon(R.drawable.selector_video_image_clip), false);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.video_image_rotation).setIcon(R.drawable.selector_video_image_rotation), false);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.video_rotation).setIcon(R.drawable.selector_video_rotation), false);
    }

    private void initView() {
        videoView = findViewById(R.id.exo_video);
        closeButton = findViewById(R.id.close_btn);
        changeSpeedButton = findViewById(R.id.change_speed_btn);
        thumbnailView = findViewById(R.id.thumb_video_view);
        tabLayout = findViewById(R.id.clip_tab_layout);
        countText = findViewById(R.id.video_count);
        addVideoButton = findViewById(R.id.add_video);
        saveButton = findViewById(R.id.save_video);
        clipLayout = findViewById(R.id.video_clip_layout);
        recyclerView = findViewById(R.id.video_recycle);
        mirrorLayout = findViewById(R.id.video_mirror_layout);
        rotationLayout = findViewById(R.id.video_rotation_layout);
        clipMoreContainer = findViewById(R.id.clip_more_container);
        horizontalMirrorButton = findViewById(R.id.horizontal_mirror_video);
        verticalMirrorButton = findViewById(R.id.vertical_mirror_video);
        clockwiseButton = findViewById(R.id.clockwise_video);
        anticlockwiseButton = findViewById(R.id.anticlockwise_video);
        // Save stays hidden until onEditSuccess shows it after the first finished edit.
        saveButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        changeSpeedButton.setOnClickListener(this);
        horizontalMirrorButton.setOnClickListener(this);
        verticalMirrorButton.setOnClickListener(this);
        clockwiseButton.setOnClickListener(this);
        anticlockwiseButton.setOnClickListener(this);
        addVideoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void initPlayer() {
        Intent intent = getIntent();
        // Without an intent no tabs, player or clip list are set up.
        if (null == intent) {
            return;
        }

        addTabs();

        videoPath = intent.getStringExtra("path");
        StandardVideoController controller = new StandardVideoController(this);
        ClipVodControlView clipVodControlView = new ClipVodControlView(this);
        clipVodControlView.hideBottomContainer(true);
        clipVodControlView.setVideoStateListener(this);
        controller.addControlComponent(clipVodControlView);
        videoView.setVideoController(controller);
        videoView.setUrl(videoPath);
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        videoView.setScreenScaleType(0);
        videoView.addOnStateChangeListener(onStateChangeListener);
        videoView.start();

        // The strip's handles drive playback: a drag pauses, each update previews a position, and
        // release jumps to the interval start.
        thumbnailView.setOnVideoSeekListener(new VideoThumbnailView.OnVideoSeekListener() {
            @Override
            public void onSeekStart() {
                pauseVideo();
            }

            @Override
            public void onSeekStop() {
                long[] duration = thumbnailView.getCutInterval();
                // A finished player is restarted with replay before seeking to the interval start.
                // Otherwise it seeks first and then resumes.
                if (playCompleted) {
                    playCompleted = false;
                    videoView.replay(true);
                    seekVideo((int) duration[0]);
                } else {
                    seekVideo((int) duration[0]);
                    resumeVideo();
                }
                thumbnailView.onVideoStart((int) duration[0]);
            }

            @Override
            public void onSeekUpdate(int position) {
                // Seeks only while the start handle is before the end handle, so the interval is
                // not empty.
                if (thumbnailView.getCutInterval()[0] < thumbnailView.getCutInterval()[1]) {
                    seekVideo(position);
                }

            }
        });

        // A horizontal row of clip thumbnails spaced 20dp apart. Item animations are off, so a
        // selection toggle redraws in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new VideoItemDecoration(DeviceUtil.dip2px(20)));
        clipAdapter = new ClipVideoAdapter(this, clipList);
        recyclerView.setAdapter(clipAdapter);
        menuHelper = new ItemDragController(clipList, recyclerView, clipAdapter, 1, R.id.item_cover);

        clipAdapter.setItemClickListener(new BaseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // A tap toggles the clip's selection and refreshes the selected count. A long
                // press starts a drag that reorders the shared clipList.
                int position = recyclerView.getChildAdapterPosition(itemView);
                ClipVideoModel rvItem = clipList.get(position);
                rvItem.setSelected(!rvItem.isSelected());
                countText.setText(String.valueOf(clipAdapter.getSelectedCount()));
                clipAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(View view) {
                menuHelper.startDrag(ClipVideoActivity.this, view);
            }
        });
    }

    /**
     * The common end of the cut, merge, flip and rotate jobs. The output becomes the working file,
     * and the player is released and restarted on it. The preview rotation and mirrors are
     * cleared. The clip list is emptied because its clips came from the previous file. The strip
     * is reset here and reloaded for the new file by the state listener, since thumbnailPath no
     * longer matches.
     */
    private void onEditSuccess(String message, final String path) {
        saveButton.setVisibility(View.VISIBLE);
        edited = true;
        videoPath = path;
        videoView.release();
        videoView.setUrl(videoPath);
        videoView.start();
        mirrored = false;
        resetEditState();
        thumbnailView.reset();
        clipList.clear();
        clipAdapter.notifyDataSetChanged();
        countText.setText("0");
    }

    private boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Resumes only a visible player. The return value tells whether resume was issued.
     */
    private boolean resumeVideo() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.resume();
            return true;
        }
        return false;
    }

    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Like resumeVideo, this seeks only a visible player.
     */
    private void seekVideo(int seek) {
        if (null != videoView && videoView.getVisibility() == View.VISIBLE) {
            videoView.seekTo(seek);
        }
    }


    /**
     * Trims inPath to the range from startTime to endTime into a timestamp-named file in the temp
     * folder, behind a progress dialog. Either result's text stays up for one second before the
     * dialog closes, and on success onEditSuccess then switches to the trimmed file.
     */
    private void cutVideo(String inPath, long startTime, long endTime) {
        showVideoLoadingDialog("视频剪辑中");
        Log.e("-main-", "startTime" + startTime + ",endTime" + endTime);
        VideoProcessor.trimVideo(this, inPath, FileUtils.TEMP_DIR, System.currentTimeMillis() + ".mp4", startTime, endTime, new FfmpegCallback() {
            @Override
            public void onFail(final String message) {
                updateVideoLoadingDialog("视频剪辑失败！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },1000);
            }

            @Override
            public void onSuccess(final String outPath) {
                updateVideoLoadingDialog("视频剪辑成功！");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        onEditSuccess("视频剪辑成功！", outPath);
                    }
                }, 1000);
            }


            @Override
            public void onProgressUpdated(int progress, String tip) {
                showProgress(progress, "视频剪辑中");
            }
        });

    }

    /**
     * Cuts the current interval into a separate clip without replacing the working video, then
     * extracts a square thumbnail 100dp on each side from that clip and appends a selected clip
     * model. The two jobs run one after the other because the thumbnail is taken from the trimmed
     * file. Names come from the source name without extension or spaces plus the interval: "my
     * video.mp4" with interval [1000, 5000] gives "myvideo1000-5000.mp4" and
     * "myvideo1000-5000.jpg".
     */
    private void addClip() {
        // Ten clips is the limit; the eleventh attempt only shows a toast.
        if (clipList.size() >= 10) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("最多支持10个剪辑片段！");
            return;
        }

        long[] duration = thumbnailView.getCutInterval();

        final String videoName = new File(videoPath).getName();
        final String clipName = videoName.substring(0, videoName.lastIndexOf(".")).replaceAll(" ", "") + duration[0] + "-" + duration[1];
        VideoProcessor.trimVideo(this, videoPath, FileUtils.TEMP_DIR, clipName + ".mp4", duration[0], duration[1], new FfmpegCallback() {

            @Override
            public void onFail(String message) {
                dismiss();
            }

            @Override
            public void onSuccess(final String clipPath) {
                // The thumbnail shares the clip's base name in the same temp folder.
                final String thumbPath = FileUtils.TEMP_DIR + clipName + ".jpg";
                int size = DeviceUtil.dip2px(100);
                VideoProcessor.extractFrame(clipPath, thumbPath, 0, size, size, new FfmpegCallback() {

                    @Override
                    public void onFail(String message) {
                        dismiss();
                    }

                    @Override
                    public void onSuccess(String outPath) {
                        // The clip's own duration is read from the trimmed file. The count shows
                        // selected clips, which includes the new one because it is created
                        // selected.
                        long clipDuration = Utils.getMediaDuration(clipPath);
                        dismiss();
                        ClipVideoModel clipModel = new ClipVideoModel(clipPath, outPath, true, clipDuration);
                        clipList.add(clipModel);
                        clipAdapter.notifyItemInserted(clipList.size() - 1);
                        recyclerView.smoothScrollToPosition(Math.max(0, clipList.size() - 1));
                        countText.setText(String.valueOf(clipAdapter.getSelectedCount()));
                    }

                    @Override
                    public void onProgressUpdated(int progress, String tip) {

                    }
                });
            }

            @Override
            public void onProgressUpdated(int progress, String tip) {

            }
        });

    }

    /**
     * Runs the job for the showing tab, or shows a toast when that tab has nothing to apply.
     */
    private void applyEdit() {
        long[] duration;
        List<ClipVideoModel> selectClipModels;
        switch (selectedTab) {
            case 0: // 剪辑
                long videoDuration = videoView.getDuration();
                duration = thumbnailView.getCutInterval();
                // A full-length interval means the handles were not moved. For a 10000 ms video,
                // [0, 10000] gives 10000 >= 10000 and is refused, while [0, 9000] is cut.
                if ((duration[1] - duration[0]) >= videoDuration) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("您尚未选择视频剪辑区间！");
                    return;
                }
                cutVideo(videoPath, duration[0], duration[1]);
                break;
            case 1: // 合成
                if (clipList.size() == 0) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("您尚未视频片段！");
                    return;
                }
                // Only selected clips are kept, in list order, which after drags is the order the
                // user arranged. Merging needs at least two.
                selectClipModels = new ArrayList<>();
                for (ClipVideoModel clipModel : clipList) {
                    if (clipModel.isSelected()) {
                        selectClipModels.add(clipModel);
                    }
                }
                if (selectClipModels.isEmpty()) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("您尚未选择视频片段！");
                    return;
                } else if (selectClipModels.size() == 1) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("请您选择两个或两个以上视频片段！");
                    return;
                } else {
                    mergeClips(selectClipModels);
                }

                break;
            case 2: // 翻转
                // mirrored is true only when the last mirror click turned a mirror on, so two
                // clicks on the same button leave nothing to apply.
                if (!mirrored) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("您尚未翻转视频！");
                    return;
                } else {
                    // Each flip and rotate output gets a fresh timestamp name, so earlier results
                    // are not overwritten.
                    String outPath = FileUtils.TEMP_DIR + "turn-" + System.currentTimeMillis() + ".mp4";
                    flipVideo(videoPath, outPath, verticalMirror);
                }
                break;
            case 3: // 旋转
                // The angle is relative to the current file, and a full turn wraps back to 0, so
                // nothing is applied.
                if (rotation == 0) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("您尚未旋转视频！");
                    return;
                } else {
                    String outPath = FileUtils.TEMP_DIR + "rotation-" + System.currentTimeMillis() + ".mp4";
                    rotateVideo(videoPath, outPath, rotation);
                }
                break;
        }


    }

    /**
     * The merging flag blocks a second merge while one runs. It is cleared at once on failure, but
     * on success only after the one-second message, so no merge can start during that delay.
     */
    private void mergeClips(List<ClipVideoModel> clips) {
        if (merging) {
            return;
        }
        merging = true;
        showVideoLoadingDialog("视频合并中");
        final String outPath = FileUtils.TEMP_DIR + "merge-" + System.currentTimeMillis() + ".mp4";
        VideoProcessor.concatClips(clips, outPath, new FfmpegCallback() {
            @Override
            public void onFail(String message) {
                updateVideoLoadingDialog("视频合并失败！");
                merging = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },1000);
            }

            @Override
            public void onSuccess(String path) {
                updateVideoLoadingDialog("视频合并成功！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        merging = false;
                        onEditSuccess("视频合并成功！", path);
                    }
                },1000);
            }


            @Override
            public void onProgressUpdated(int progress, String tip) {
                // Progress above 100 is shown as 100.
                int p = progress >= 100 ? 100 : progress;
                showProgress(p, "视频合并中");
            }
        });
    }

    /**
     * Writes a copy of inPath flipped on the axis chosen by vertical, with the same progress
     * dialog and one-second result display as the other jobs.
     */
    private void flipVideo(String inPath, String outPath, boolean vertical) {
        showVideoLoadingDialog("视频翻转中");
        VideoProcessor.convertOrientation(inPath, outPath, vertical, new FfmpegCallback() {


            @Override
            public void onFail(String message) {
                updateVideoLoadingDialog("视频翻转失败！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },1000);
            }

            @Override
            public void onSuccess(String path) {
                updateVideoLoadingDialog("视频翻转成功！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        onEditSuccess("视频翻转成功！", path);
                    }
                },1000);
            }


            @Override
            public void onProgressUpdated(int progress, String detail) {
                showProgress(progress, "视频翻转中");
            }
        });
    }

    /**
     * Appends the percentage to the tip: tip "T" with progress 45 gives "T 45%".
     */
    private void showProgress(int progress, String tip) {
        String text = String.format("%s %d%%", tip, progress);
        updateVideoLoadingDialog(text);
    }

    /**
     * Applies the preview angle to the file. The angle may be negative, for example -90 after one
     * anticlockwise click.
     */
    private void rotateVideo(String inputPath, String outputPath, float rotation) {
        showVideoLoadingDialog("视频旋转中");
        VideoProcessor.rotateVideo(inputPath, outputPath, rotation, new FfmpegCallback() {

            @Override
            public void onFail(String message) {
                updateVideoLoadingDialog("视频旋转失败！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },1000);
            }

            @Override
            public void onSuccess(String path) {
                updateVideoLoadingDialog("视频旋转成功！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        onEditSuccess("视频旋转成功！", path);
                    }
                },1000);
            }

            @Override
            public void onProgressUpdated(int progress, String tip) {
                showProgress(progress, "视频旋转中");
            }
        });
    }

    /**
     * Returns the working path with result code 2134 only when something was edited, and closes
     * the page either way.
     */
    private void confirmMergeExit(final DeleteDialog dialog, View view) {
        //合成并退出
        dialog.dismiss();
        if (edited) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("path", videoPath);
            setResult(2134, resultIntent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.change_speed_btn:
                applyEdit();
                break;
            case R.id.horizontal_mirror_video: // 水平翻转
                // The two mirrors exclude each other: choosing horizontal clears any vertical
                // mirror and its count. From a fresh state, the first click (count 0) turns the
                // mirror on and sets mirrored, the second (count 1) turns it off and clears
                // mirrored, and the third turns it on again.
                if (verticalMirrorCount != 0) {
                    verticalMirrorCount = 0;
                    videoView.setVerticalMirrorRotation(false);
                }
                verticalMirror = false;
                videoView.setMirrorRotation(horizontalMirrorCount % 2 == 0);
                mirrored = horizontalMirrorCount % 2 == 0;
                horizontalMirrorCount++;
                break;
            case R.id.vertical_mirror_video:   // 垂直翻转
                // The same toggle for the vertical axis. verticalMirror records which axis
                // applyEdit should flip.
                if (horizontalMirrorCount != 0) {
                    horizontalMirrorCount = 0;
                    videoView.setMirrorRotation(false);
                }
                verticalMirror = true;
                videoView.setVerticalMirrorRotation(verticalMirrorCount % 2 == 0);
                mirrored = verticalMirrorCount % 2 == 0;
                verticalMirrorCount++;
                break;
            case R.id.clockwise_video: // 顺时针旋转
                // Clockwise steps by +90 and wraps 360 to 0: 0, 90, 180, 270, 0. From -270 it
                // gives -180, so mixed clicks stay inside (-360, 360).
                rotation = rotation + 90;
                if (rotation == 360f) {
                    rotation = 0f;
                }
                videoView.setRotation(rotation);
                break;
            case R.id.anticlockwise_video: // 逆时针旋转
                // Anticlockwise steps by -90 and wraps -360 to 0: 0, -90, -180, -270, 0.
                rotation = rotation - 90;
                if (rotation == -360f) {
                    rotation = 0f;
                }
                videoView.setRotation(rotation);
                break;
            case R.id.add_video:
                // edited is set before the clip job runs, so back asks for confirmation even if
                // cutting the clip fails.
                edited = true;
                addClip();
                break;
            case R.id.save_video:
                // Saving returns the working path with the same result code as the exit dialog.
                if (!edited) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("您尚未编辑视频，不能保存！");
                    return;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("path", videoPath);
                setResult(2134, resultIntent);
                finish();
                break;
        }

    }

    /**
     * The clip, mirror and rotation panels slide like pages in that left-to-right order. A panel
     * to the left of the current one enters from the left while the current one leaves to the
     * right, and the reverse happens when moving rightwards.
     */
    private void showClipPanel() {
        clipMoreContainer.setVisibility(View.GONE);
        if (clipMoreContainer.getVisibility() == View.VISIBLE) {
            hideToRight(clipMoreContainer);
        }
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            showFromLeft(clipLayout);
            hideToRight(rotationLayout);
        }
        if (mirrorLayout.getVisibility() == View.VISIBLE) {
            showFromLeft(clipLayout);
            hideToRight(mirrorLayout);
        }
    }

    /**
     * The more tab keeps the clip layout and adds clipMoreContainer, sliding it in from the right
     * when the clip layout is already showing. From the mirror or rotation panel, the clip layout
     * slides back in from the left.
     */
    private void showMorePanel() {
        clipMoreContainer.setVisibility(View.VISIBLE);
        if (clipLayout.getVisibility() == View.VISIBLE) {
            showFromRight(clipMoreContainer);
        }
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            showFromLeft(clipLayout);
            hideToRight(rotationLayout);
        }
        if (mirrorLayout.getVisibility() == View.VISIBLE) {
            showFromLeft(clipLayout);
            hideToRight(mirrorLayout);
        }

    }

    /**
     * From the clip panel, the mirror panel enters from the right. From the rotation panel, it
     * enters from the left.
     */
    private void showImageRotationPanel() {
        clipMoreContainer.setVisibility(View.GONE);
        if (clipLayout.getVisibility() == View.VISIBLE) {
            hideToLeft(clipLayout);
            showFromRight(mirrorLayout);
        }
        if (rotationLayout.getVisibility() == View.VISIBLE) {
            showFromLeft(mirrorLayout);
            hideToRight(rotationLayout);
        }
    }

    /**
     * Rotation is the rightmost panel, so it enters from the right from either neighbour.
     */
    private void showRotationPanel() {
        clipMoreContainer.setVisibility(View.GONE);
        if (clipLayout.getVisibility() == View.VISIBLE) {
            hideToLeft(clipLayout);
            showFromRight(rotationLayout);
        }
        if (mirrorLayout.getVisibility() == View.VISIBLE) {
            hideToLeft(mirrorLayout);
            showFromRight(rotationLayout);
        }
    }

    /**
     * Clears only the player preview and the counters; callers clear mirrored themselves.
     * Afterwards, the next mirror click turns its mirror on again.
     */
    private void resetEditState() {
        rotation = 0;
        videoView.setRotation(0f);
        horizontalMirrorCount = 0;
        verticalMirrorCount = 0;
        videoView.setMirrorRotation(false);
        videoView.setVerticalMirrorRotation(false);
    }

    /**
     * With no edits the page closes directly; otherwise the user chooses whether to return the
     * result.
     */
    @Override
    public void onBackPressed() {
        if (edited) { // 编辑过
            confirmExit();
        } else {
            finish();
        }
    }

    /**
     * The left button leaves without setting a result. The right one returns the working path
     * through confirmMergeExit.
     */
    private void confirmExit() {
        final DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessage("是否合成剪辑操作？");
        dialog.setRightButton("合成", view -> confirmMergeExit(dialog, view));
        dialog.setLeftButton("不合成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }


    /**
     * 动画效果处理
     */
    private void hideToLeft(final View view) {
        // Slides the view left by its own width over 250 ms and hides it only when the animation
        // ends, so it stays visible while it moves.
        TranslateAnimation hiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        hiddenAction.setDuration(250);
        view.startAnimation(hiddenAction);
        hiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Starts one width to the right and moves into place. Visibility is set at once so the view is
     * drawn during the slide.
     */
    private void showFromRight(View view) {
        TranslateAnimation hiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        hiddenAction.setDuration(250);
        view.startAnimation(hiddenAction);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The mirror of hideToLeft: it slides right by its own width and hides the view when the
     * animation ends.
     */
    private void hideToRight(final View view) {
        TranslateAnimation hiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        hiddenAction.setDuration(250);
        view.startAnimation(hiddenAction);
        hiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Starts one width to the left and moves into place, visible from the start.
     */
    private void showFromLeft(View view) {
        TranslateAnimation hiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        hiddenAction.setDuration(250);
        view.startAnimation(hiddenAction);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_cut_video;
    }


    /**
     * Pausing here and resuming in onResume keeps playback tied to the page being in front.
     */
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

    /**
     * The player is released and the clip list cleared when the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        clipList.clear();
    }

    /**
     * Keeps the strip's marker on the playback position. When the position passes the interval end
     * it seeks back to the start: with [2000, 6000], a position of 6500 jumps to 2000.
     */
    @Override
    public void onSeekBarProgressUpdate(long position) {
        long[] interval = thumbnailView.getCutInterval();
        if (position > interval[1]) {
            seekVideo((int) interval[0]);
            thumbnailView.onVideoStart((int) interval[0]);
            return;
        }
        thumbnailView.onVideoStart((int) position);
    }

    /**
     * Each branch checks the tab's text against one label and requires a position other than
     * selectedTab, so reselecting the showing tab does nothing. Switching tabs discards the
     * preview rotation and mirrors before the new panel slides in.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getText() == getString(R.string.video_clip) && tab.getPosition() != selectedTab) { // 剪辑
            mirrored = false;
            resetEditState();
            selectedTab = tab.getPosition();
            showClipPanel();
        } else if (tab.getText() == getString(R.string.video_clip_more) && tab.getPosition() != selectedTab) {
            mirrored = false;
            resetEditState();
            selectedTab = tab.getPosition();
            showMorePanel();
        } else if (tab.getText() == getString(R.string.video_image_rotation) && tab.getPosition() != selectedTab) { // 翻转
            resetEditState();
            selectedTab = tab.getPosition();
            showImageRotationPanel();
        } else if (tab.getText() == getString(R.string.video_rotation) && tab.getPosition() != selectedTab) { // 旋转
            mirrored = false;
            resetEditState();
            selectedTab = tab.getPosition();
            showRotationPanel();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Unlike onSeekBarProgressUpdate, passing the interval end here also pauses, so playing a
     * selection stops at its end instead of looping.
     */
    @Override
    public void onVideoProgressUpdate(long position, long duration, int playPercent) {
        if (thumbnailView != null) {
            thumbnailView.onVideoProgressUpdate(position, duration, playPercent);

            long[] interval = thumbnailView.getCutInterval();

            if (position > interval[1]) { // 播放超出剪辑区间时回到起点并暂停
                seekVideo((int) interval[0]);
                pauseVideo();
                thumbnailView.onVideoStart((int) interval[0]);
                thumbnailView.onVideoPause();
            }

        }
    }

    /**
     * Keeps the thumbnail strip in step with the player: it loads the strip for each new file and
     * mirrors start, pause and completion onto it.
     */
    private final VideoView.OnStateChangeListener onStateChangeListener = new VideoView.SimpleOnStateChangeListener() {

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case 2:
                    // A replay of the same file keeps the range that the handles show.
                    if (videoPath.equals(thumbnailPath)) {
                        break;
                    }
                    // The file is recorded first, so later reports for the same file skip the
                    // reload.
                    thumbnailPath = videoPath;
                    long duration = videoView.getDuration();
                    // Each new file resets the thumbnails to its full length. After onEditSuccess
                    // this is the new output.
                    thumbnailView.setVideoInfo(videoPath, 0, duration);
                    break;
                case 3:
                    // Moves the strip's marker to where playback currently is.
                    int position = (int) videoView.getCurrentPosition();
                    if (thumbnailView != null) {
                        thumbnailView.onVideoStart(position);
                    }
                    break;
                case 4:
                    if (thumbnailView != null) {
                        thumbnailView.onVideoPause();
                    }
                    break;
                case 5:
                    // Recorded so the next handle release restarts playback with replay.
                    playCompleted = true;
                    if (thumbnailView != null) {
                        thumbnailView.onVideoComplete();
                    }
                    break;
            }

        }
    };

}
