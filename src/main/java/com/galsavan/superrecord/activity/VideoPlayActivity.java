/*
 * Plays one recorded video from a model passed in the launching intent, looping it and switching
 * orientation through the player's direction callback. start() puts the model under the "model"
 * extra, and init() reads it back before anything that uses it, so setFullScreen only runs once
 * the model is set. Playback follows the activity lifecycle: it pauses in onPause and starts in
 * onResume, and the immersion bar state is torn down in onDestroy.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.media.IjkVideoView;
import com.galsavan.superrecord.media.VideoStateListener;
import com.gyf.barlibrary.ImmersionBar;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {


    private RecordVideoModel model;
    IjkVideoView videoView;

    /**
     * 全屏
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            ImmersionBar.with(this).fitsSystemWindows(false).init();
        } else {
            ImmersionBar.with(this).fitsSystemWindows(false).init();
        }
        // Orientation is forced only for videos wider than tall. For example, a 1920x1080 video
        // turns landscape on full screen and back to portrait on exit, while a 1080x1920 video
        // keeps its current orientation.
        if (model.getWidth() > model.getHeight()) {
            setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void start(BaseActivity activity, RecordVideoModel model) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("model", model);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        videoView = findViewById(R.id.ivv_video);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //由系统绘制状态栏背景,这样才能填充颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        ImmersionBar.with(this).fullScreen(true).transparentNavigationBar().init();
        // Must come before the path and the direction listener below, both of which read the
        // model.
        model = getIntent().getParcelableExtra("model");
        videoView.setVideoPath(model.getFilePath());
        videoView.setVideoStateListener(new VideoStateListener() {
            @Override
            public void onStateChanged() {
                // Looping is applied again on every state change the view reports.
                videoView.setLooping(true);
            }
        });
        videoView.setDirectionListener(this::setFullScreen);
        videoView.start();
        //横屏视频默认全屏
        if (model.getWidth() > model.getHeight()) {
            videoView.startFullScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0x7B closes this screen; any other result or request is
        // ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 0x7B) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The video view gets the press first; the activity closes only when the view returns
        // false or none was found.
        if (videoView == null || !videoView.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        videoView.start();
        super.onResume();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_video_play;
    }
}
