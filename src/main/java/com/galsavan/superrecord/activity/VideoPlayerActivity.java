/*
 * Shows a recorded video in a looping player with title, error, gesture and playback controls, and
 * lets the user export it to the photo album. init() builds the controller from the intent's model
 * and type, and type chooses the media player and whether the title bar's clip button shows. The
 * title bar's lead-out callback drives exportVideo. That method exports directly for members or
 * short recordings; otherwise it opens a rights dialog whose buttons lead to a network check or
 * the VIP screen. Back presses go through the player before the activity finishes with RESULT_OK.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.export.VideoExporter;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ErrorView;
import com.galsavan.dkplayer.contriller.component.GestureView;
import com.galsavan.dkplayer.contriller.component.VodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.l.TitleView;
import com.galsavan.superrecord.render.WrappedTextureRenderViewFactory;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.MediaScannerConnectionUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerActivity extends BaseActivity {
    /**
     * Created only on the non-member, long-recording path of exportVideo; onExportClick is reached
     * only from this dialog's button, so the dialog exists when it is dismissed there.
     */
    private InterestsDialog dialog;
    private String type = "";

    /**
     * 检测有没网络
     */
    private void checkNetwork(View v) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接！");
        }
    }

    /**
     * 导出
     */
    private void onExportClick(View v) {
        // If the user is not logged in, they are sent to login. If they are logged in but offline,
        // a toast is shown and nothing else happens. Otherwise the VIP screen starts for result
        // 272, with type 1926 and the video path under modePath, and the rights dialog closes.
        boolean isLogin = AppPrefs.isLoggedIn(this);
        //如果没有登录，提示用户登录
        if (!isLogin) {
            toLoginByType(this);
        } else {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.show("当前网络不可用，请检查您的网络连接！");
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("type", "lead_out");
            Intent intent = new Intent(this, RecordVipActivity.class);
            intent.putExtra("type", 1926);
            intent.putExtra("modePath", model.getFilePath());
            startActivityForResult(intent, 272);
            dialog.dismiss();
        }
    }

    //导出视频
    private void exportVideo() {
        MemberStatus memberStatus = AppPrefs.getMemberStatus(this);
        // Status 1 or 5 exports directly: the file is handed to the media scanner so it appears in
        // the album, and a centered custom toast confirms it. A null status falls through to the
        // else branch.
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            //刷新媒体库，导出相册
            MediaScannerConnectionUtils.refreshNew(VideoPlayerActivity.this, new File(model.getFilePath()));
            ToastUtils.setView(R.layout.toast_custom_view);
            ToastUtils.setGravity(Gravity.CENTER);
            ToastUtils.show("导出成功，视频已导出至你的手机相册");
        } else {
            //短视频直接导出，否则弹出权益弹窗
            if (VideoExporter.INSTANCE.isShortRecord(model)) {
                // Without such a status, recordings that VideoExporter judges short are exported
                // through its callback behind a loading dialog, which closes on success or
                // failure; longer ones open the rights dialog instead.
                showLoadingDialog();
                VideoExporter.INSTANCE.exportVideo(VideoPlayerActivity.this, model, new FfmpegCallback() {
                    @Override
                    public void onSuccess(String outPath) {
                        dismissLoading();
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();

                    }

                    @Override
                    public void onProgressUpdated(int progress, String file) {

                    }
                });
            } else {
                // Type 1926 is the same value onExportClick passes on to the VIP screen.
                dialog = new InterestsDialog(VideoPlayerActivity.this, 1926);
                dialog.setWatchVideoListener(v -> checkNetwork(v));
                dialog.setGoToVipListener(v -> onExportClick(v));
                dialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    private RecordVideoModel model;
    private VideoView videoView;
    private TextView titleView;
    private MemberStatus memberStatus;
    /**
     * Starts true so the first back press takes the one-time branch in onBackPressed.
     */
    boolean exitPending = true;
    private boolean isFullScreen = false;
    private long lastClickTime = 0L;
    private boolean isExported = false;

    private VideoView.OnStateChangeListener stateListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PLAYING:
                    videoView.getVideoSize();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    };

    public static void start(Activity activity, RecordVideoModel model, String type) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).fitsSystemWindows(false).statusBarDarkFont(false).init();
        videoView = findViewById(R.id.exo_video);
        model = getIntent().getParcelableExtra("model");
        type = getIntent().getStringExtra("type");
        StandardVideoController controller = new StandardVideoController(this);
        controller.addControlComponent(new ErrorView(this));
        VodControlView vodControlView = new VodControlView(this);
        controller.addControlComponent(vodControlView);
        ImageView fullScreen = vodControlView.findViewById(R.id.fullscreen);
        if (model.isShuping()) {
            fullScreen.setVisibility(View.GONE);
        } else {
            fullScreen.setVisibility(View.VISIBLE);
        }
        TitleView titleView = new TitleView(this);

        controller.addControlComponent(titleView);
        controller.addControlComponent(new GestureView(this));
        titleView.setTitle(model.getTitle());
        titleView.setModel(model);
        videoView.setVideoController(controller);
        controller.show();
        videoView.setLooping(true);
        videoView.setUrl(model.getFilePath());
        videoView.setRenderViewFactory(WrappedTextureRenderViewFactory.create());
        // Only the videoFragment type switches to the Android MediaPlayer backend; any other type
        // keeps the view's default player factory.
        if (type.equals("videoFragment")) {
            videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        }
        videoView.addOnStateChangeListener(stateListener);
        videoView.start();
        //publish是发布不需要导出
        if (type.equals("publish")) {
            titleView.findViewById(R.id.video_clip).setVisibility(View.GONE);
        } else {
            titleView.findViewById(R.id.video_clip).setVisibility(View.VISIBLE);
        }
        memberStatus = AppPrefs.getMemberStatus(this);
        // Export is requested from the title bar, and exportVideo reads the member status afresh
        // on each click.
        titleView.setOnLeadOutListener(() -> exportVideo());
    }


    @Override
    public void onBackPressed() {
        // The first press clears the flag and calls onBackPressed again, which runs the else
        // branch within the same press. Both ad-state cases re-enter the same way.
        if (exitPending) {
            exitPending = false;
            int adState = AppPrefs.getAdState(this);
            if (adState == 0) {
                onBackPressed();
            } else {
                onBackPressed();
            }
        } else {
            // A true return means the player consumed the press, and the activity stays open.
            if (videoView != null && videoView.onBackPressed()) {
                return;
            } else {
                // When the screen was entered with the window flag set, the flag is reset and the
                // home screen is launched before finishing, so the launcher comes to the front.
                if (Constants.enterWithWindow) {
                    Constants.enterWithWindow = false;
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                }
                // A caller that started this screen for a result receives RESULT_OK on every exit
                // through this path.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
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
    public int getLayout() {
        return R.layout.activity_video_player;
    }
}
