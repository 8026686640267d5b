/*
 * Lets the user place text and image stickers over a playing video and then burn them into a new
 * video file. init wires the views, tabs and keyboard observer, then sets up the player, an image
 * compressor and a thumbnail strip. Choosing the text tab puts an empty text sticker on the canvas
 * and opens the keyboard; typed text is copied live into the current sticker, and confirming opens
 * a color panel. Picked images, under request codes 18 (add) and 21 (replace), are compressed,
 * saved as PNG and decoded onto the canvas. Saving renders the canvas to a PNG, passes it to
 * VideoProcessor.addWatermark with a loading dialog that shows partly simulated progress, and
 * returns the output path.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ClipVodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseVideoActivity;
import com.galsavan.superrecord.bean.DubbingAudioModel;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.dialog.LoadingDialog;
import com.galsavan.superrecord.fragment.WaterColorFragment;
import com.galsavan.superrecord.imageloader.PictureSelectHelper;
import com.galsavan.superrecord.media.BitmapUtils;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.SoftKeyboardUtil;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.VideoPreviewImageHelper;
import com.galsavan.superrecord.view.VideoPreviewImageView;
import com.galsavan.superrecord.watermark.core.IMGText;
import com.galsavan.superrecord.watermark.view.BaseWatermarkView;
import com.galsavan.superrecord.watermark.view.IMGView;
import com.galsavan.superrecord.watermark.view.ImageSticker;
import com.galsavan.superrecord.watermark.view.StickerTextView;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * The player's control view, the tab bar, the color fragment and the sticker canvas all report
 * back to this activity, so their callbacks share and update the fields below.
 */
public class WaterVideoActivity extends BaseVideoActivity implements View.OnClickListener, ClipVodControlView.VideoProgressUpdateListener, TabLayout.BaseOnTabSelectedListener, WaterColorFragment.ColorChangeListener, IMGView.StickerListener {
    private VideoView videoView;
    private VideoPreviewImageView videoPreviewImage;
    private ImageView closeButton;
    private TextView saveButton;
    private TextView addWaterText;
    private TextView replaceWaterText;
    private ImageView inputSuccessButton;
    private ImageView addWaterOkButton;
    private TextView currentTimeText, totalTimeText;

    private String videoPath;
    private IMGView imageCanvas;
    private IMGText imageText;
    private StickerTextView currentSticker;
    /**
     * Index given to the latest text sticker; it holds -100 until the text tab is first selected,
     * which copies waterIndex into it.
     */
    private int stickerIndex = -100;

    /**
     * Decides whether back or close finishes at once or asks to compose first. Adding an image
     * sticker sets it true, and sticker changes reset it from whether the canvas is empty.
     */
    private boolean hasWatermark = false;

    private FrameLayout waterTextLayout;
    private View videoPreviewLayout;
    private View waterImageLayout;


    /**
     * Static, so it is one counter shared by every instance in the process. It starts at 1, goes
     * up by one for each image sticker added under request 18 and each text sticker created from
     * the tab, and goes back to 1 after a successful save.
     */
    public static int waterIndex = 1;
    /**
     * Set true when the text tab creates a sticker; set false once its text is confirmed or an
     * existing sticker is opened for editing.
     */
    public boolean isNewSticker = true;

    //fragment管理
    FragmentManager fragmentManager;
    /**
     * Begun once in initView and then used for every later show, hide and replace of the color
     * fragment.
     */
    FragmentTransaction fragmentTransaction;
    WaterColorFragment waterColorFragment;
    private RelativeLayout inputBackground;
    private EditText inputEditText;
    private TabLayout waterTabLayout;

    /**
     * Holds the most recent picker result; only its first entry is used.
     */
    private List<LocalMedia> selectedMedia;
    private String mediaPath;

    /**
     * Built in initPlayer, which returns before reaching that point when the launching intent is
     * null; in that case this stays null.
     */
    private CompressHelper compressHelper;

    //软键盘显示管理
    private SoftKeyboardUtil softKeyboardUtil;
    /**
     * Both values come from the SoftKeyboardUtil callback; keyboardHeight becomes the bottom
     * margin of the input bar so the bar sits just above the keyboard.
     */
    private boolean keyboardShown;
    private int keyboardHeight;

    @Override
    public int getLayout() {
        // The base activity inflates this layout; every findViewById in initView depends on it.
        return R.layout.activity_water_mark;
    }

    @Override
    public void init() {
        // The views must be looked up first, because initPlayer uses videoView, imageCanvas,
        // videoPreviewImage and the time labels straight away.
        initView();
        initPlayer();
    }

    /**
     * Gives the screen origin and size that layoutVideoOverlay measures against when it fits the
     * canvas over the video surface.
     */
    private RelativeLayout topContainer;

    /**
     * 初始化videoplayer
     */
    private void initPlayer() {
        Intent intent = getIntent();
        // Without an intent none of the player, compressor or preview setup below runs.
        if (intent == null) return;
        videoPath = intent.getStringExtra("path");

        StandardVideoController controller = new StandardVideoController(this);
        ClipVodControlView controlView = new ClipVodControlView(this);
        // The bottom bar is hidden, and this activity is registered so that seek-bar movement
        // reaches onSeekBarProgressUpdate.
        controlView.hideBottomContainer(true);
        controlView.setVideoStateListener(this);
        controller.addControlComponent(controlView);

        videoView.setVideoController(controller);
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        videoView.setUrl(videoPath);
        videoView.setScreenScaleType(0);

        // The listener is attached before start() so that the first STATE_PREPARED, which sizes
        // the canvas, is not missed.
        videoView.addOnStateChangeListener(stateListener);
        videoView.start();


        //初始化压缩工具
        CompressHelper.Builder builder = new CompressHelper.Builder(this);
        // Each picked image is scaled to fit within 500 by 500 and re-encoded as lossless PNG
        // before it becomes a sticker.
        builder.setCompressFormat(Bitmap.CompressFormat.PNG).setMaxHeight(500.0f).
                setMaxWidth(500.0f).
                setQuality(100);
        compressHelper = builder.build();

        //显示水印画布
        imageCanvas.setVisibility(View.VISIBLE);

        //初始化预览图控件
        VideoPreviewImageHelper.get().setVideoPath(videoPath);
        // The helper gets the path before this listener is set and before the duration is read, so
        // the thumbnails and total time refer to this video.
        videoPreviewImage.setVideoPreviewListener(new VideoPreviewImageView.OnVideoPreviewListener() {
            @Override
            public void onSelectedDubbing(DubbingAudioModel dubbingAudio) {
            }

            @Override
            public void onStopDubbing() {
            }

            @Override
            public void onSelectedCanceled() {
            }

            @Override
            public void needSeekVideo(long position) {
                // The thumbnail strip drives seeking; a position of 0 also pauses playback, so
                // scrolling back to the start stops the video there.
                seekVideo((int) position);
                currentTimeText.setText(Utils.stringForTime(position));
                if (position == 0) {
                    pausePlayer();
                }
            }

            @Override
            public void needPauseVideo() {
                pausePlayer();
            }
        });
        totalTimeText.setText(Utils.stringForTime(VideoPreviewImageHelper.get().getDuration()));

    }

    /**
     * 按视频尺寸设置水印画布
     */
    public void applyVideoSize(int[] wh) {
        // Gives the canvas a blank ARGB_8888 bitmap at the video's own pixel size, for example
        // 1920 by 1080 for a 1080p video. A size with a zero or negative side is ignored, and the
        // canvas bitmap stays as it was.
        if (imageCanvas != null && wh[0] > 0 && wh[1] > 0) {
            imageCanvas.setImageBitmap(Bitmap.createBitmap(wh[0], wh[1], Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * 是否正在播放
     */
    private boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        // Pauses only when playing, so calling it while paused or before the player exists does
        // nothing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * 进度跳转
     */
    private void seekVideo(int position) {
        // Seeks only while the player view is visible.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.seekTo(position);
        }
    }

    /**
     * 恢复播放
     */
    private boolean resumePlayer() {
        // Returns whether resume was attempted, which requires a visible player view.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.resume();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 结果回调
         */
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (!selectedMedia.isEmpty()) {
                    // Uses getRealPath on API 29 and above and getPath below, so that the File
                    // built next gets a path on the file system.
                    if (Build.VERSION.SDK_INT >= 29) {
                        mediaPath = selectedMedia.get(0).getRealPath();
                    } else {
                        mediaPath = selectedMedia.get(0).getPath();

                    }
                    if (!TextUtils.isEmpty(mediaPath)) {
                        File inputFile = new File(mediaPath);
                        if (inputFile.exists()) {
                            // The image is scaled to at most 500 by 500 before it is saved.
                            Bitmap image = compressHelper.compressToBitmap(inputFile);
                            // The sticker folder must exist before saveBitmap writes into it.
                            FileUtils.makeRootDirectory(BitmapUtils.picStickerDir);
                            if (image != null) {
                                // 文件名 加上时间戳 防止重复
                                String stickerSaveName = System.currentTimeMillis() + ".png";
                                // The compressed bitmap is written to disk and read back, so the
                                // sticker is decoded from the saved PNG rather than taken from the
                                // in-memory result.
                                BitmapUtils.saveBitmap(image, Bitmap.CompressFormat.PNG, 100,
                                        new File(BitmapUtils.picStickerDir + stickerSaveName));
                                try (FileInputStream stickerStream = new FileInputStream(BitmapUtils.picStickerDir + stickerSaveName)) {
                                    // The image panel replaces the preview strip, so the user can
                                    // confirm the new sticker with the OK button.
                                    videoPreviewLayout.setVisibility(View.GONE);
                                    waterImageLayout.setVisibility(View.VISIBLE);
                                    Bitmap resource = BitmapFactory.decodeStream(stickerStream);
                                    imageCanvas.replaceImageSticker(resource);
                                } catch (IOException e) {
                                    // If the saved file cannot be opened, the error is only
                                    // printed and the canvas is left as it was.
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("图片有问题，请重选！");
                            }
                        } else {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("图片文件不存在！");
                        }
                    }
                }
            }
        } else if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (!selectedMedia.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        mediaPath = selectedMedia.get(0).getRealPath();
                    } else {
                        mediaPath = selectedMedia.get(0).getPath();

                    }
                    if (!TextUtils.isEmpty(mediaPath)) {
                        File inputFile = new File(mediaPath);
                        if (inputFile.exists()) {
                            FileUtils.makeRootDirectory(BitmapUtils.picStickerDir);
                            Bitmap image = compressHelper.compressToBitmap(inputFile);
                            if (image != null) {
                                // 文件名 加上时间戳 防止重复
                                String stickerSaveName = System.currentTimeMillis() + ".png";
                                BitmapUtils.saveBitmap(image, Bitmap.CompressFormat.PNG, 100,
                                        new File(BitmapUtils.picStickerDir + stickerSaveName));
                                try (FileInputStream stickerStream = new FileInputStream(BitmapUtils.picStickerDir + stickerSaveName)) {
                                    Bitmap resource = BitmapFactory.decodeStream(stickerStream);
                                    // Post-increment: the first image sticker gets index 1 and the
                                    // counter moves to 2.
                                    imageCanvas.addImageSticker(waterIndex, resource);
                                    waterIndex++;
                                    // Marks that there is something to compose, which turns on the
                                    // exit dialog and shows the save button.
                                    hasWatermark=true;
                                    videoPreviewLayout.setVisibility(View.GONE);
                                    waterImageLayout.setVisibility(View.VISIBLE);
                                    saveButton.setVisibility(View.VISIBLE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("图片有问题，请重选！");
                            }
                        } else {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("图片文件不存在！");
                        }
                    }
                }
            }
        }

    }

    /**
     * 隐藏字体选择
     */
    private void hideWaterColorFragment() {
        // Hides the color panel only once it has been added, through the shared transaction.
        if (fragmentTransaction != null && waterColorFragment != null && waterColorFragment.isAdded()) {
            fragmentTransaction.hide(waterColorFragment);
        }
    }


    /**
     * 展示文字输入框
     */
    private void showInputBar() {
        // Lifts the input bar by the last reported keyboard height. For example, an 800 px
        // keyboard gives an 800 px bottom margin, so the bar rests on top of the keyboard.
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) inputBackground.getLayoutParams();
        bgLp.setMargins(0, 0, 0, keyboardHeight);
        inputBackground.setLayoutParams(bgLp);
        inputBackground.setVisibility(View.VISIBLE);

        // Makes the edit text focusable and focuses it, so typing goes into it as soon as the bar
        // appears.
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        inputEditText.findFocus();
    }

    /**
     * 展示输入框
     */
    private void showKeyboard() {
        // Goes through showSoftInput, which toggles the keyboard rather than forcing it open.
        showSoftInput();
    }

    /**
     * 隐藏输入框
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so the call does nothing when no view has
        // focus.
        if (getCurrentFocus() == null || imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    @Override
    public void dismissLoading() {
        // The null check must come first, because isLoadingShowing reads loadingDialog without
        // checking it.
        if (loadingDialog != null && isLoadingShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTextUpdated(StickerTextView waterColorOrStyle) {
        // Assumes currentSticker is set whenever a non-null sticker arrives. Text editing ends
        // here: save appears, the color panel and its layout close, and the current sticker is
        // dismissed.
        if (waterColorOrStyle != null) {
            //添加完毕，显示保存
            saveButton.setVisibility(View.VISIBLE);
            hideWaterColorFragment();
            waterTextLayout.setVisibility(View.GONE);
            currentSticker.dismiss();
        }
    }

    @Override
    public void onEditingChanged(boolean isToChange) {
        // The color panel always closes, and the keyboard opens only when the change asks for
        // editing.
        hideWaterColorFragment();
        if (isToChange) {
            showKeyboard();
        }
    }

    @Override
    public void onStickerMoved(BaseWatermarkView stickerPicView) {
        // Moving an image sticker shows the image panel, unless the canvas is now empty, in which
        // case the preview strip comes back.
        if (stickerPicView instanceof ImageSticker) {
            videoPreviewLayout.setVisibility(View.GONE);
            waterImageLayout.setVisibility(View.VISIBLE);
            if (imageCanvas.isStickerEmpty()){
                videoPreviewLayout.setVisibility(View.VISIBLE);
                waterImageLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStickerClick(BaseWatermarkView stickerPicView) {
        // Tapping an image sticker returns to the preview strip. Tapping a text sticker closes the
        // keyboard and the color panel.
        if (stickerPicView instanceof ImageSticker) {
            videoPreviewLayout.setVisibility(View.VISIBLE);
            waterImageLayout.setVisibility(View.GONE);
        } else if (stickerPicView instanceof StickerTextView) {
            hideKeyboard();
            hideWaterColorFragment();
            waterTextLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStickerChanged(BaseWatermarkView stickerPicView) {
        // After any sticker change, hasWatermark and the save button are both reset from whether
        // the canvas still holds a sticker. A text change also closes the keyboard, the color
        // panel and the input bar.
        if (stickerPicView instanceof ImageSticker) {
            videoPreviewLayout.setVisibility(View.VISIBLE);
            waterImageLayout.setVisibility(View.GONE);
            if (imageCanvas.isStickerEmpty()){
                hasWatermark=false;
                saveButton.setVisibility(View.GONE);
            }else {
                hasWatermark=true;
                saveButton.setVisibility(View.VISIBLE);
            }
        } else if (stickerPicView instanceof StickerTextView) {
            hideKeyboard();
            hideWaterColorFragment();
            waterTextLayout.setVisibility(View.GONE);
            inputBackground.setVisibility(View.GONE);
            if (imageCanvas.isStickerEmpty()){
                hasWatermark=false;
                saveButton.setVisibility(View.GONE);
            }else {
                hasWatermark=true;
                saveButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示软键盘
     */
    public void showSoftInput() {
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is already
        // up hides it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 播放器状态监听器
     */
    private VideoView.OnStateChangeListener stateListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        private void applyCurrentVideoSize() {
            // Reads the video's size from the player and resizes the canvas bitmap to match.
            applyVideoSize(videoView.getVideoSize());
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PREPARED:
                    // On prepare the thumbnail strip returns to its start, and the canvas is sized
                    // 500 ms later through a post on the canvas itself.
                    videoPreviewImage.scrollThumbnail2StartPos();
                    if (imageCanvas != null) {
                        imageCanvas.postDelayed(() -> applyCurrentVideoSize(), 500);
                    }
                    break;
                case VideoView.STATE_PLAYING:
                    // Each time playback starts, the canvas is refitted over the video surface and
                    // the thumbnail strip follows from the current position.
                    layoutVideoOverlay();
                    videoPreviewImage.onVideoStart((int) videoView.getCurrentPosition());
                    break;
                case VideoView.STATE_PAUSED:
                    // The strip is told where playback stopped, so it can show that position.
                    long currentPosition = videoView.getCurrentPosition();
                    videoPreviewImage.onVideoPause(currentPosition);
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    // At the end the strip stops, and the time label shows the full duration
                    // rather than the last position reported.
                    videoPreviewImage.onVideoComplete();
                    long currentPaused = videoView.getCurrentPosition();
                    videoPreviewImage.onVideoPause(currentPaused);
                    currentTimeText.setText(Utils.stringForTime(videoView.getDuration()));
                    break;
            }
        }
    };

    /**
     * Sets the canvas margins inside topContainer so the canvas covers only the video surface,
     * taking the surface rect as screen coordinates. For example, with the container at (0,200)
     * and 1080 by 1200, and the surface at left 0, top 350, right 1080, bottom 958, the margins
     * become left 0, top 150, right 0 and bottom 200+1200-958 = 442.
     */
    private void layoutVideoOverlay() {
        if (videoView == null) {
            return;
        }
        Rect rcVideo = videoView.getSurfaceViewLocation();
        int[] containerLoc = new int[2];
        topContainer.getLocationOnScreen(containerLoc);

        ViewGroup.LayoutParams params = imageCanvas != null ? imageCanvas.getLayoutParams() : null;
        if (params == null) {
            return;
        }

        // The cast requires the canvas's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        layoutParams.leftMargin = rcVideo.left - containerLoc[0];
        layoutParams.topMargin = rcVideo.top - containerLoc[1];
        layoutParams.rightMargin = containerLoc[0] + topContainer.getMeasuredWidth() - rcVideo.right;
        layoutParams.bottomMargin = containerLoc[1] + topContainer.getMeasuredHeight() - rcVideo.bottom;
        imageCanvas.setMyLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops any simulated progress timer, closes the loading dialog and
        // detaches the keyboard observer registered in initView.
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismissLoading();
        softKeyboardUtil.removeGlobalOnLayoutListener(this);
    }

    private void initView() {
        //初始化fragment管理对象
        fragmentManager = getSupportFragmentManager();
        // This single transaction is what hideWaterColorFragment and addWaterTextSticker use
        // later.
        fragmentTransaction = fragmentManager.beginTransaction();
        //顶层输入框及相关设置
        inputBackground = findViewById(R.id.input_bg);
        inputEditText = findViewById(R.id.input_txt_et);
        inputSuccessButton = findViewById(R.id.input_txt_succ);

        //底层tab栏初始化
        waterTabLayout = findViewById(R.id.water_tab_layout);

        videoView = findViewById(R.id.exo_video);
        videoPreviewImage = findViewById(R.id.video_preview);
        closeButton = findViewById(R.id.close_btn);
        saveButton = findViewById(R.id.save_btn);
        currentTimeText = findViewById(R.id.current_time);
        totalTimeText = findViewById(R.id.total_time);


        //水印画布
        imageCanvas = findViewById(R.id.image_canvas);

        topContainer = findViewById(R.id.top_container);

        //添加文字贴纸
        waterTextLayout = findViewById(R.id.water_text_layout);
        videoPreviewLayout = findViewById(R.id.video_preview_layout);
        waterImageLayout = findViewById(R.id.water_image_layout);
        addWaterOkButton = findViewById(R.id.add_water_ok);
        addWaterText = findViewById(R.id.add_water_text);
        replaceWaterText = findViewById(R.id.replace_water_text);

        //事件监听
        inputSuccessButton.setOnClickListener(view -> {
            if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("水印内容不能为空!");
            } else {
                hideKeyboard();
                addWaterTextSticker(inputEditText.getText().toString());
                inputBackground.setVisibility(View.GONE);
            }
        });

        addWaterText.setOnClickListener(this);
        replaceWaterText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addWaterOkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The canvas starts with no stickers, so the save button and hasWatermark start out
        // matching it.
        imageCanvas.clearStickers();

        //初始化水印模式
        addWaterTabs();

        waterTabLayout.addOnTabSelectedListener(this);

        //设置贴纸监听
        imageCanvas.setCallBack(this);

        //软键盘监听
        softKeyboardUtil = new SoftKeyboardUtil();
        // When the keyboard shows, the bar rises with the current sticker's text and the cursor at
        // the end. When it hides, the bar closes, an empty text sticker is removed and the save
        // button follows the canvas state.
        softKeyboardUtil.observeSoftKeyboard(this, (softKeybardHeight, isShow) -> {
            keyboardHeight = softKeybardHeight;
            keyboardShown = isShow;
            if (isShow) {
                Log.e("TAG", "isShow--平移高度：" + (-keyboardHeight));
                if (currentSticker != null) {
                    showInputBar();
                    inputEditText.setText(currentSticker.getmText().getText());
                    inputEditText.setSelection(currentSticker.getmText().getText().length());
                }
            } else {
                inputBackground.setVisibility(View.GONE);
                // For example, if the text tab is chosen and the keyboard is closed without
                // typing, the blank sticker created for it is removed here.
                if (currentSticker != null && TextUtils.isEmpty(currentSticker.getmText().getText())) {
                    currentSticker.remove();
                }
                if (imageCanvas.isStickerEmpty()){
                    saveButton.setVisibility(View.GONE);
                }else {
                    saveButton.setVisibility(View.VISIBLE);
                }
                Log.e("TAG", "isHide--平移高度：" + keyboardHeight);
            }
        });

        // 输入框文本变化
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke updates both the sticker's text model and its view, so the canvas
                // shows the text as it is typed.
                if (currentSticker != null) {
                    currentSticker.getmText().setText(charSequence.toString());
                    currentSticker.setTextView(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 添加水印模式tabs
     */
    private void addWaterTabs() {
        // onTabSelected tells the two tabs apart by comparing tab text with these same string
        // resources.
        waterTabLayout.addTab(waterTabLayout.newTab().setText(R.string.water_text).setIcon(R.drawable.selector_video_water_text), false);
        waterTabLayout.addTab(waterTabLayout.newTab().setText(R.string.water_image).setIcon(R.drawable.selector_video_water_image), false);
    }

    @Override
    public void onBackPressed() {
        // With nothing added, back closes the screen at once; otherwise the user chooses whether
        // to compose first.
        if (!hasWatermark) {
            finish();
            return;
        }
        showExitDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes whenever the activity returns, whether or not it was playing before.
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onSeekBarProgressUpdate(long position) {
        videoPreviewImage.onVideoStart((int) position);
    }

    /**
     * 弹出是否保存退出弹窗
     */
    private void showExitDialog() {
        // The right button starts composing; the left one closes without saving.
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.setTitleText("提示");
        deleteDialog.setMessage("是否合成剪辑操作？");
        deleteDialog.setRightButton("合成", view -> {
            deleteDialog.dismiss();
            saveWatermarkVideo();
        });
        deleteDialog.setLeftButton("不合成", view -> {
            deleteDialog.dismiss();
            finish();
        });
        deleteDialog.show();
    };

    /**
     * 保存水印视频到本地
     */
    private void saveWatermarkVideo() {
        // Returns silently when the canvas gives no bitmap, so no dialog appears.
        if (imageCanvas == null) {
            return;
        }
        Bitmap bitmap = imageCanvas.getWatermarkBitmap();
        if (bitmap == null) {
            return;
        }

        showLoading("视频添加水印中");
        // Timestamped PNG inside watermarkDir, which VideoProcessor reads as the overlay.
        String bitmapDir = BitmapUtils.watermarkDir + System.currentTimeMillis() + ".png";
        boolean isSaved = FileUtils.saveBitmap(bitmap, bitmapDir);

        // If the overlay cannot be written, the loading dialog closes and nothing is processed.
        if (!isSaved) {
            dismissLoading();
            return;
        }

        //开始进行合成视频
        String outPath = FileUtils.TEMP_DIR + System.currentTimeMillis() + ".mp4";
        VideoProcessor.addWatermark(videoPath, bitmapDir, outPath, new FfmpegCallback() {
            @Override
            public void onProgressUpdated(int progress, String msg) {
                // Reports of 54 or more are shown as they come and stop the timer. The first
                // report under 15 starts a 5000 ms timer ticking about every 100 ms that counts
                // progressTick up from 2 to about 50, then shows 53. Reports from 15 to 53 are not
                // shown.
                if (progress >= 54) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    showProgress(progress, "视频添加水印中");
                } else if (progress < 15) {
                    // progressStarted lets only one timer start per run; the cancel button in
                    // showLoading sets it true again.
                    if (progressStarted) {
                        progressStarted = false;
                        progressTick = 1;
                        showProgress(progress, "视频添加水印中");
                        countDownTimer = new CountDownTimer(5000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                progressTick++;
                                showProgress(progressTick, "视频添加水印中");
                            }

                            @Override
                            public void onFinish() {
                                showProgress(53, "视频添加水印中");
                            }
                        };
                        countDownTimer.start();
                    }
                }
            }

            @Override
            public void onSuccess(String tips) {
                // Stops the simulated count, resets the sticker counter and canvas, refits the
                // overlay, then waits one second so the success title can be read before the
                // result is returned.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                updateLoadingTitle("视频添加水印成功!");
                if (imageCanvas == null) {
                    return;
                }
                waterIndex = 1;
                imageCanvas.clearStickers();
                layoutVideoOverlay();
                new Handler().postDelayed(() -> {
                    dismissLoading();
                    returnResult(tips);
                }, 1000);
            }

            @Override
            public void onFail(String errorMsg) {
                // The failure title stays for one second before the dialog closes, and the user
                // stays on this screen.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                updateLoadingTitle("视频添加水印失败！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                }, 1000);
            }
        });
    }

    /**
     * progressTick is the simulated percentage and progressStarted gates one simulated run; both
     * are used only by the save progress logic.
     */
    private int progressTick = 1;
    private boolean progressStarted = true;
    private CountDownTimer countDownTimer;

    private void returnResult(final String tips) {
        // The processor's tips string is taken as the output video path and sent back under key
        // "path" with result code 2134.
        videoPath = tips;
        dismiss();
        Intent intent = new Intent();
        intent.putExtra("path", videoPath);
        setResult(2134, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both picker buttons open a single-image selector. Request 18 adds a new image sticker
        // and request 21 replaces the current one.
        switch (v.getId()) {
            case R.id.add_water_text:
                PictureSelectHelper.getInstance().openPictureSelector(WaterVideoActivity.this, 1, 1, 18);
                break;
            case R.id.replace_water_text:
                PictureSelectHelper.getInstance().openPictureSelector(WaterVideoActivity.this, 1, 1, 21);
                break;
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.save_btn:
                saveWatermarkVideo();
                break;
            case R.id.add_water_ok:
                // Confirms image editing: the preview strip returns and the canvas ends its edit
                // mode.
                videoPreviewLayout.setVisibility(View.VISIBLE);
                waterImageLayout.setVisibility(View.GONE);
                imageCanvas.finishEditing();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The text tab puts a new empty sticker on the canvas under the next waterIndex, with
        // water_color_2 as its color resource; tapping that sticker later calls editSticker. The
        // image tab opens the picker for request 18.
        if (TextUtils.equals(tab.getText(), getString(R.string.water_text))) {
            isNewSticker = true;
            stickerIndex = waterIndex;
            waterIndex++;
            imageText = new IMGText("", R.color.water_color_2, false);
            StickerTextView addedSticker = new StickerTextView(this, sticker -> editSticker(sticker)).renderText(imageText);
            imageCanvas.addTextSticker(addedSticker, stickerIndex);
            currentSticker = addedSticker;
            //恢复输入框状态
            showKeyboard();
        } else if (TextUtils.equals(tab.getText(), getString(R.string.water_image))) {
            PictureSelectHelper.getInstance().openPictureSelector(WaterVideoActivity.this, 1, 1, 18);
        }
    }

    /**
     * 修改字体、背景色
     */
    public void addWaterTextSticker(String content) {
        // The first call creates the color fragment and commits a replace into waterTextLayout;
        // later calls show the existing one. The confirmed text is then stored on the current
        // sticker.
        waterTextLayout.setVisibility(View.VISIBLE);

        hideKeyboard();
        hideWaterColorFragment();
        if (fragmentTransaction != null) {
            if (waterColorFragment == null) {
                waterColorFragment = new WaterColorFragment();
                fragmentTransaction.replace(waterTextLayout.getId(), waterColorFragment).commit();
            } else {
                fragmentTransaction.show(waterColorFragment);
            }
            waterColorFragment.setColorListener(this);
            if (currentSticker != null) {
                currentSticker.setmText(content);
            }
        }
        isNewSticker = false;
    }

    /**
     * 编辑已有的文字贴纸
     */
    private void editSticker(StickerTextView stickerTextView) {
        // Makes the tapped sticker current and loads its text, so later edits in the input bar go
        // to that sticker.
        isNewSticker = false;
        currentSticker = stickerTextView;
        showKeyboard();
        inputEditText.setText(currentSticker.getmText().getText());
    }

    /**
     * Returns the text sticker that typing and styling currently act on, or null before any
     * exists.
     */
    public StickerTextView getCurrentSticker() {
        return currentSticker;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab runs the same action again, adding another text sticker or reopening
        // the picker.
        onTabSelected(tab);
    }

    /**
     * loadingdialog start
     */
    private LoadingDialog loadingDialog;

    /**
     * The dialog cannot be dismissed with back. Its cancel button stops all VideoProcessor jobs
     * and the timer, and resets progressStarted so the next save simulates progress again.
     */
    protected void showLoading(String title) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(title);
        loadingDialog.setCancelable(false);
        loadingDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoProcessor.cancelAll();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                progressStarted = true;
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();
    }

    private void showProgress(int progress, String tips) {
        // For example, tips "X" and progress 37 give the title "X 37%".
        updateLoadingTitle(String.format("%s %d%%", tips, progress));
    }

    public void updateLoadingTitle(String title) {
        // Titles sent while the dialog is missing or closed are dropped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setTitle(title);
        }
    }

    public boolean isLoadingShowing() {
        // Throws if called before showLoading has created a dialog, which is why dismissLoading
        // checks for null first.
        return loadingDialog.isShowing();
    }

    /**
     * loadingdialog end
     */
}
