/*
 * Shows one user video full-screen with looping playback, a draggable seek bar and social actions
 * (like, follow, comment, share, report, delete, download). init reads the launch extras, builds
 * the player, binds the layout, and then either binds the work passed in the intent or fetches it
 * by id before binding. The activity registers itself as a control component of the player
 * controller, so play-state and progress callbacks drive the cover, loading bar, play icon and
 * seek bar. Each server call signs a map of parameters, runs on an IO thread and handles its
 * result on the main thread. Those results mutate the shared workBean and redraw counts through
 * refreshCounts.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galsavan.dkplayer.contriller.BaseVideoController;
import com.galsavan.dkplayer.contriller.ControlWrapper;
import com.galsavan.dkplayer.contriller.IControlComponent;
import com.galsavan.dkplayer.util.PlayerUtils;
import com.galsavan.dkplayer.widget.videoview.ExoVideoView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.TagBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserMessageBean;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.cache.VideoCacheManager;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.CommentDialog;
import com.galsavan.superrecord.dialog.VideoDeleteDialog;
import com.galsavan.superrecord.dialog.VideoMoreDialog2;
import com.galsavan.superrecord.l.PlayerController;
import com.galsavan.superrecord.render.WrappedTextureRenderViewFactory;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.upload.ResultCallback;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PayDownLoadUtil;
import com.galsavan.superrecord.utils.PicVideoLoadManger;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.DouyinLoadingBarView;
import com.galsavan.superrecord.view.LikeView;
import com.galsavan.superrecord.view.video.ControllerView;
import com.galsavan.superrecord.view.video.OnVideoControllerListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GameVideoDetailActivity extends BaseActivity implements IControlComponent {
    /**
     * Holds -1 when the launch intent carried no "video_id", which means workBean and messageBean
     * came parcelled in the intent; any other value is fetched from the server.
     */
    long videoId;
    private ExoVideoView videoView;
    private LikeView likeView;
    private ControllerView controllerView;
    private FrameLayout videoContainer;
    /**
     * True while the user drags the seek bar, so setProgress skips its updates and does not pull
     * the thumb back from the user's finger.
     */
    private boolean isSeeking;
    private AppCompatSeekBar seekBar;
    private ImageView coverView;
    private FrameLayout seekContainer;
    private ImageView playIcon;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private LinearLayout timeContainer;
    private DouyinLoadingBarView loadingView;
    /**
     * Set by attach once the controller adds this component; the seek and progress code reads
     * duration and buffering through it.
     */
    protected ControlWrapper controlWrapper;
    /**
     * The work being shown; like, follow and detail responses replace or mutate it, and
     * refreshCounts redraws from it.
     */
    private UserWorkListBean workBean;
    private UserMessageBean messageBean;
    private VideoMoreDialog2 shareDialog;
    private Subscription rxSubscription;
    private User currentUser;
    private RelativeLayout rootContainer;
    ShareConfigBean shareConfig = null;
    /**
     * Remembers the work the user asked to download without watermark, so a later 1842 bus event
     * can download it in onDownloadEvent.
     */
    private UserWorkListBean pendingDownloadWork;


    /**
     * Wires every controller button to an action on the current workBean; bindVideoData calls this
     * before data is shown, so the listener exists before playback starts.
     */
    private void setControllerListener(ControllerView controllerView) {
        controllerView.setListener(new OnVideoControllerListener() {
            @Override
            public void onShareClick() {

                // A new dialog is built on each share tap, so its callbacks always act on the
                // workBean current at that moment.
                shareDialog = new VideoMoreDialog2(GameVideoDetailActivity.this, workBean, 0, true);
                shareDialog.setOnVideoMoreActionCallListener(new VideoMoreDialog2.OnVideoMoreActionCallListener() {
                    @Override
                    public void onDelete(UserWorkListBean userWorkListBean, int position) {
                        VideoDeleteDialog deleteDialog = new VideoDeleteDialog(GameVideoDetailActivity.this, userWorkListBean, position);
                        deleteDialog.setOnVideoDeleteListener(new VideoDeleteDialog.VideoDeleteListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(UserWorkListBean userWorkListBean, int position) {
                                if (userWorkListBean != null) {
                                    // Deletion only goes to the server after the confirm dialog; a
                                    // null work is ignored.
                                    sendWorkRequest(userWorkListBean);
                                }
                            }
                        });
                        deleteDialog.show();
                    }

                    @Override
                    public void onReport(UserWorkListBean userWorkListBean, int position) {

                        reportWork(userWorkListBean);

                    }

                    @Override
                    public void onDownload(UserWorkListBean userWorkListBean, int position) {

                        // Downloads from the work's down_link, whereas the no-watermark path below
                        // downloads from getUrl.
                        PicVideoLoadManger.getInstance().loadVideo(GameVideoDetailActivity.this, userWorkListBean.getDown_link());
                        PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                AlbumNotifyUtil.saveUrlVideo(GameVideoDetailActivity.this, new File(result));
                            }

                            @Override
                            public void onFailure() {
                                // The toast is posted through runOnUiThread so it shows on the
                                // main thread whichever thread reports the failure.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.setStyle(new BlackToastStyle());
                                        ToastUtils.show("下载失败,请检查网络重试");
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onDownloadNoMark(UserWorkListBean userWorkListBean, int position) {
                        MemberStatus userStatus1 = AppPrefs.getMemberStatus(GameVideoDetailActivity.this);
                        // Login is checked before the work is recorded, so a logged-out tap leaves
                        // pendingDownloadWork unchanged.
                        if (AppPrefs.isLoggedIn(GameVideoDetailActivity.this) == false) {
                            toLoginByType(GameVideoDetailActivity.this);
                            return;
                        }
                        // Recorded before the member check, so the reward path can later resume
                        // the same download through the 1842 bus event.
                        pendingDownloadWork = userWorkListBean;
                        // Member status 1 or 5 downloads at once; a null status or any other value
                        // shows the reward dialog instead.
                        if (userStatus1 != null && (userStatus1.getStatus() == 1 || userStatus1.getStatus() == 5)) {
                            PicVideoLoadManger.getInstance().loadVideo(GameVideoDetailActivity.this, userWorkListBean.getUrl());
                            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    AlbumNotifyUtil.saveUrlVideo(GameVideoDetailActivity.this, new File(result));

                                }

                                @Override
                                public void onFailure() {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.setStyle(new BlackToastStyle());
                                            ToastUtils.show("下载失败,请检查网络重试");
                                        }
                                    });

                                }
                            });
                        } else {
                            PayDownLoadUtil.showRewardDialog(GameVideoDetailActivity.this, userWorkListBean.getUrl());
                        }
                    }

                    @Override
                    public void onShareWechat(UserWorkListBean userWorkListBean, int position) {

                    }

                    @Override
                    public void onShareQq(UserWorkListBean userWorkListBean, int position) {

                    }

                    @Override
                    public void onShareWeibo(UserWorkListBean userWorkListBean, int position) {

                    }

                    @Override
                    public void onShareCircle(UserWorkListBean userWorkListBean, int position) {

                    }
                });
                shareDialog.show();

            }


            @Override
            public void onHeadClick() {
                Intent intent = new Intent(GameVideoDetailActivity.this, OthersTabHomepageActivity.class);
                // With videoId -1 the author id is read from the parcelled message bean's other
                // user; otherwise it comes from the fetched work's member id.
                if (videoId == -1) {
                    intent.putExtra("uid", String.valueOf(messageBean.getOther_user().getId()));
                } else {
                    intent.putExtra("uid", String.valueOf(workBean.getMember_id()));
                }
                startActivity(intent);
            }

            @Override
            public void onCommentClick() {
                showCommentDialog(workBean);
            }

            @Override
            public void onLikeClick() {
                if (AppPrefs.isLoggedIn(GameVideoDetailActivity.this) == false) {
                    toLoginByType(GameVideoDetailActivity.this);
                    return;
                }
                // The user is reloaded from preferences only if it was not yet cached, and the
                // like request is sent only when a user exists, since the request needs its id.
                if (currentUser == null) {
                    currentUser = AppPrefs.getUser(GameVideoDetailActivity.this);
                }
                if (currentUser != null) {
                    sendLikeRequest();
                }
            }

            @Override
            public void onTagClick(@NotNull TagBean.ChildTagBean userBean) {
                Intent intent = new Intent(GameVideoDetailActivity.this, TagListActivity.class);
                intent.putExtra("tag", userBean.getId());
                intent.putExtra("title", userBean.getName());
                startActivity(intent);
            }

            @Override
            public void onFollowClick() {
                if (AppPrefs.isLoggedIn(GameVideoDetailActivity.this) == false) {
                    toLoginByType(GameVideoDetailActivity.this);

                    return;
                }
                // Same lazy lookup as for likes; follow is sent only with a known user.
                if (currentUser == null) {
                    currentUser = AppPrefs.getUser(GameVideoDetailActivity.this);

                }
                if (currentUser != null) {
                    followUser(workBean.getMember_id());
                }


            }
        });
    }

    /**
     * Pauses only when something is playing; a null or idle player is left alone.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Toggles the like: type "2" is sent when the work is already praised and "1" otherwise, and
     * handlePraiseResult applies the server's reply.
     */
    private void sendLikeRequest() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        // An empty like count is normalised to "0" before the request so later display shows a
        // number.
        if (TextUtils.isEmpty(workBean.getReal_count())) {
            workBean.setReal_count("0");
        }
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestBodyMap.put("uid", String.valueOf(currentUser.getId()));
        requestBodyMap.put("type", workBean.getIsPraise() == 1 ? "2" : "1");
        requestBodyMap.put("vId", String.valueOf(workBean.getId()));
        requestBodyMap.put("memberId", String.valueOf(workBean.getMember_id()));
        // The signature is computed over the whole map, so every parameter has to be in the map
        // before this call.
        String sign = NetUtil.getRequestSign(requestBodyMap);
        ApiClient.getInstance().getUserWorkDetail(sign, requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::mapPraiseResult)
                .subscribe(v7 -> {
                        }, throwable -> {
                        }
                );

    }

    /**
     * Opens the report screen for the work's author and the work id; a null work does nothing.
     */
    private void reportWork(UserWorkListBean userWorkListBean) {
        if (null != userWorkListBean) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("oid", "" + userWorkListBean.getMember_id());
            intent.putExtra("is_user", 1);
            intent.putExtra("mId", userWorkListBean.getId());
            startActivity(intent);
        }

    }


    /**
     * Fades the cover to transparent over 500 ms and resets scale and translation; the view stays
     * VISIBLE with alpha 0, so showCoverAnimated can fade it back.
     */
    private void hideCoverAnimated() {
        coverView.animate()
                .setDuration(500)
                .alpha(0)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .withEndAction(() -> {
                })
                .start();
    }

    /**
     * Fades the cover back to full opacity over 500 ms, the reverse of hideCoverAnimated.
     */
    private void showCoverAnimated() {
        coverView.animate()
                .setDuration(500)
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .withEndAction(() -> {
                })
                .start();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopAnimator();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimator();
    }

    /**
     * Removes any comment dialog already shown under the same tag, so only one exists, and adds
     * the transaction to the back stack.
     */
    private void showCommentDialog(UserWorkListBean workBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("commentDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The dialog gets the work and its comment count taken at the moment of opening.
        CommentDialog newFragment = CommentDialog.newInstance(workBean, workBean.getComment_count());
        newFragment.show(ft, "commentDialog");
    }

    /**
     * Resumes only when the player view is visible and reports whether it did; a null or hidden
     * player returns false.
     */
    private boolean resumeVideo() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.resume();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pushes like count, share count, follow state and praise state from workBean onto the
     * controller view; call it after any change to workBean.
     */
    private void refreshCounts() {
        controllerView.likeNumber(workBean.getReal_count());
        controllerView.shareNumber(workBean.getShare_count());
        controllerView.ivfocusStatus(workBean);
        controllerView.isPraiseStatus(workBean.getIsPraise());
    }

    private void sendShareCount(int video_id) {
        if (TextUtils.isEmpty(workBean.getShare_count())) {
            workBean.setShare_count("0");
        }
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestBodyMap.put("vId", String.valueOf(video_id));
        String sign = NetUtil.getRequestSign(requestBodyMap);
        ApiClient.getInstance().forwardVideo(sign, requestBodyMap.get("requestTime"), requestBodyMap.get("vId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::mapShareResult)
                .subscribe(v7 -> {
                        }, throwable ->
                        System.out.println("计次失败")
                );
    }

    /**
     * Follows the given member; the "isRet" flag is sent as "1", and handleFollowResult updates
     * the follow state from the reply.
     */
    private void followUser(long imember_id) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestBodyMap.put("oid", "" + imember_id);
        requestBodyMap.put("isRet", "1");
        String sign = NetUtil.getRequestSign(requestBodyMap);

        ApiClient.getInstance().getFansByOidRet(sign, requestBodyMap.get("requestTime")
                        , requestBodyMap.get("oid"), requestBodyMap.get("isRet"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::mapFollowResult)
                .subscribe(v7 -> {
                        }, throwable -> {
                            throwable.printStackTrace();
                        }
                );
    }


    /**
     * Releases any earlier playback, loads the cover, then plays the work through the cache proxy
     * URL.
     */
    private void startPlayback(ImageView coverImage) {
        videoView.release();
        // With no flag image, the cover is a frame taken 2000000 microseconds (two seconds) into
        // the video itself; otherwise the flag is loaded as an image over a transparent
        // placeholder.
        if (TextUtils.isEmpty(workBean.getFlag()) == true) {
            Glide.with(this).setDefaultRequestOptions(new RequestOptions().frame(2000000L)).load(workBean.getUrl()).into(coverImage);
        } else {
            Glide.with(this).load(workBean.getFlag()).placeholder(
                    R.color.transparent).into(coverImage);
        }
        // Playing the proxy URL from the cache manager rather than the raw URL lets repeated plays
        // come from the local cache.
        String proxyUrl = VideoCacheManager.getInstance(this).getProxyUrl(workBean.getUrl());
        videoView.setUrl(proxyUrl);
        videoView.start();
        playIcon.setVisibility(View.GONE);
    }

    /**
     * Asks the server to remove the work; handleDeleteResult closes the screen on success.
     */
    private void sendWorkRequest(UserWorkListBean bean) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestBodyMap.put("vId", String.valueOf(bean.getId()));
        String sign = NetUtil.getRequestSign(requestBodyMap);
        ApiClient.getInstance().removeVideo(sign, requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::mapDeleteResult)
                .subscribe(v7 -> {
                        }, throwable -> {

                            throwable.printStackTrace();
                        }
                );

    }


    /**
     * Moves the single player view into the given container; an Android view can have only one
     * parent, so it is detached first.
     */
    private void attachVideoView(FrameLayout container) {
        if (videoView == null) {
            return;
        }
        FrameLayout parent = (FrameLayout) videoView.getParent();
        // A view with no parent fails the instanceof test, so only an attached player is removed.
        if (parent instanceof ViewGroup) {
            parent.removeView(videoView);
        }
        // Index 0 puts the player beneath the container's other children, so overlays drawn later
        // stay on top.
        container.addView(videoView, 0);
    }


    /**
     * Fetches the work by id when it was not passed in the intent; handleDetailResult binds it on
     * success, and a network error hides the loading bar and shows a toast.
     */
    private void loadVideoById(long video_id) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestBodyMap.put("vid", String.valueOf(video_id));
        String sign = NetUtil.getRequestSign(requestBodyMap);
        ApiClient.getInstance().getUserWorkById(sign, requestBodyMap.get("requestTime"), "" + video_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::mapDetailResult)
                .subscribe(v7 -> {
                        }, throwable -> {
                            System.out.println("计次失败");
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("网络异常，请检查网络状态");
                            hideLoading();
                        }
                );
    }

    /**
     * Reads "video_id" with -1 as default; only in the -1 case must both parcelled beans be
     * present, and if either is missing the activity finishes.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        videoId = bundle.getLong("video_id", -1);
        if (videoId == -1) {
            workBean = bundle.getParcelable("userWorkListBean");
            messageBean = bundle.getParcelable("messageBeans");
            if (workBean == null || messageBean == null) {
                finish();
                return;
            }
        }


    }

    /**
     * Wires listeners, fills the controller view and starts playback for workBean; both launch
     * paths end here, directly or after the fetch.
     */
    private void bindVideoData() {
        setControllerListener(controllerView);
        Log.e("-main-", "dettachParentView(mVideoContainer);");
        if (currentUser == null) {
            currentUser = AppPrefs.getUser(GameVideoDetailActivity.this);
        }
        controllerView.setVideoData(workBean);
        // The viewer cannot follow their own work, so the follow button is hidden when the
        // viewer's id equals the author's.
        if (currentUser != null && currentUser.getId() == workBean.getMember_id()) {
            controllerView.ivfocusStatusGone();
        }
        attachVideoView(videoContainer);
        startPlayback(coverView);
    }

    /**
     * Builds the player with a texture render view, caching and looping, and adds this activity to
     * its controller so state and progress reach onPlayStateChanged and setProgress.
     */
    private void initVideoPlayer() {
        videoView = new ExoVideoView(GameVideoDetailActivity.this);
        videoView.setRenderViewFactory(WrappedTextureRenderViewFactory.create());
        videoView.setCacheEnabled(true);
        BaseVideoController controller = new PlayerController(GameVideoDetailActivity.this);
        videoView.setLooping(true);
        controller.addControlComponent(GameVideoDetailActivity.this);
        videoView.setVideoController(controller);


    }

    public Object mapShareResult(Result result) {
        return handleShareResult(result);
    }

    private Object handleShareResult(Result<UserWorkListBean> result) {
        if (result.isSuccessful()) {
            int count = Integer.parseInt(workBean.getShare_count());
            count += 1;
            workBean.setShare_count("" + count);
            refreshCounts();
        }
        return result;
    }

    public Object mapFollowResult(Result result) {
        return handleFollowResult(result);
    }

    /**
     * On success the follow flag comes from the response, the counts are redrawn and task "8" is
     * reported; failure only shows a toast.
     */
    private Object handleFollowResult(Result<FansBean> result) {
        if (result.isSuccessful()) {
            workBean.setIsFollow(result.data.getIsFollow());
            refreshCounts();
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("关注失败");
        }
        return result;
    }

    public Object mapDeleteResult(Result result) {
        return handleDeleteResult(result);
    }

    /**
     * On success the screen closes and 8 is posted on the bus; this activity's own subscriber also
     * receives it, and onDownloadEvent ignores it.
     */
    private Object handleDeleteResult(Result result) {
        if (result.isSuccessful()) {
            finish();
            RxBus.getInstance().post(8);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("删除失败,请稍后重试");
        }
        return result;
    }

    public Object mapDetailResult(Result result) {
        return handleDetailResult(result);
    }

    /**
     * On success the fetched work replaces workBean and is bound, which starts playback.
     */
    private Object handleDetailResult(Result<UserWorkListBean> result) {
        if (result.isSuccessful()) {
            workBean = result.data;
            bindVideoData();
        }
        return result;
    }

    /**
     * Receives every Integer posted on the bus, including this activity's own posts; only 1842
     * starts work, and only when a no-watermark download was recorded.
     */
    private void onDownloadEvent(Integer integer1) {
        if (integer1 == 1842) {
            if (pendingDownloadWork == null) {
                return;
            }
            PicVideoLoadManger.getInstance().loadVideo(GameVideoDetailActivity.this, pendingDownloadWork.getUrl());
            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    AlbumNotifyUtil.saveUrlVideo(GameVideoDetailActivity.this, new File(result));

                }

                @Override
                public void onFailure() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("下载失败,请检查网络重试");
                        }
                    });

                }
            });
        }
    }

    /**
     * Pausing shows the play icon and resuming hides it, so the icon marks a paused video.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            pauseVideo();
            playIcon.setVisibility(View.VISIBLE);
        } else {
            resumeVideo();
            playIcon.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_video_detail;
    }

    /**
     * Order matters: extras first, so a bad launch finishes before a player is built; the player
     * before binding, because bindVideoData and attachVideoView need videoView.
     */
    @Override
    public void init() {
        readIntentExtras();
        if (isFinishing()) {
            return;
        }
        initVideoPlayer();

        // Kept so onDestroy can unsubscribe; otherwise bus events would keep reaching a destroyed
        // activity.
        rxSubscription = RxBus.getInstance().toObservable(Integer.class).subscribe(integer -> {
            onDownloadEvent(integer);
        });
        currentUser = AppPrefs.getUser(GameVideoDetailActivity.this);
        rootContainer = findViewById(R.id.rl_container);
        videoContainer = findViewById(R.id.video_container);
        likeView = findViewById(R.id.likeview);
        controllerView = findViewById(R.id.controller);
        seekContainer = findViewById(R.id.seek_container);
        playIcon = findViewById(R.id.iv_play);
        coverView = findViewById(R.id.iv_cover);
        // The play icon is drawn at 40% opacity.
        playIcon.setAlpha(0.4f);
        seekBar = findViewById(R.id.seekBar);
        currentTimeView = findViewById(R.id.current_time);
        totalTimeView = findViewById(R.id.total_time);
        timeContainer = findViewById(R.id.time_container);
        loadingView = findViewById(R.id.video_loadingView);
        loadingView.startAnimator();
        {
            likeView.setOnLikeListener(new LikeView.OnLikeListener() {
                @Override
                public void onLikeListener() {
                    controllerView.onLikeViewClick();
                }
            });
        }
        {
            likeView.setOnPlayPauseListener(() -> togglePlayPause());
        }
        {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                private void applyNormalStyle(SeekBar seekBar) {
                    seekBar.setProgressDrawable(getDrawable(R.drawable.layer_seek_progress_bar_normal));
                    seekBar.setThumb(getDrawable(R.drawable.seek_bar_thumb));
                }


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }
                    // Only user drags update the preview time. For example, duration 60000,
                    // progress 500 and max 1000 give position 30000; duration is a long, so the
                    // product does not overflow int.
                    long duration = controlWrapper.getDuration();
                    long newPosition = (duration * progress) / seekBar.getMax();
                    if (currentTimeView != null)
                        currentTimeView.setText(PlayerUtils.stringForTime((int) newPosition));
                }


                // Stops progress updates and fade-out while dragging and switches the bar to its
                // dragging style; pending main-handler callbacks are cleared, so an earlier style
                // restore cannot fire mid-drag.
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //start dragging
                    isSeeking = true;
                    controlWrapper.stopProgress();
                    controlWrapper.stopFadeOut();
                    //显示时间预览
                    timeContainer.setVisibility(View.VISIBLE);
                    controllerView.setVisibility(View.GONE);
                    seekContainer.setBackgroundResource(R.color.transparent);
                    cancelPendingCallbacks();
                    seekBar.setProgressDrawable(getDrawable(R.drawable.layer_seek_progress_bar));
                    seekBar.setThumb(getDrawable(R.drawable.seek_bar_thumb_back_normal));
                }


                // Seeks to the same progress-to-position mapping used in onProgressChanged, then
                // restarts progress updates and restores the normal bar style 1600 ms later.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // hide time preview
                    timeContainer.setVisibility(View.GONE);
                    controllerView.setVisibility(View.VISIBLE);
                    seekContainer.setBackgroundResource(R.mipmap.seek_bar_back);
                    long duration = controlWrapper.getDuration();
                    long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();

                    controlWrapper.seekTo((int) newPosition);
                    // isSeeking is cleared after the seek, so setProgress does not redraw the old
                    // position first.
                    isSeeking = false;
                    controlWrapper.startProgress();
                    postMainRunnableDelay(() -> applyNormalStyle(seekBar), 1600);
                }
            });

        }
        // With -1 the parcelled work is bound at once; otherwise the server fetch binds it when it
        // returns.
        if (videoId == -1) {
            bindVideoData();
        } else {
            loadVideoById(videoId);
        }

        findViewById(R.id.back_img).setOnClickListener(view -> onBackClick(view));
        shareConfig = AppPrefs.getShareConfigByType(this, 2);
    }

    /**
     * Clears every pending callback and message on the main handler, if one exists.
     */
    public void cancelPendingCallbacks() {

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    @Nullable
    public View getView() {
        return null;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * Unsubscribes from the bus and releases the player so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Each state the player reports maps to a set of seek bar, loading, cover and play icon
     * changes; values not listed leave the screen as it is.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // Starts progress callbacks and clears the loading bar and play icon.
            case 3:
                controlWrapper.startProgress();
                seekBar.setVisibility(View.VISIBLE);
                hideLoading();
                playIcon.setVisibility(View.GONE);
                break;
            case -1:
                // The error toast shows only when the network is up; offline, just the loading bar
                // and cover appear.
                if (DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("视频出了点小问题，请稍后再试");
                }
                seekBar.setVisibility(View.GONE);
                showLoading();
                coverView.setVisibility(View.VISIBLE);
                showCoverAnimated();

                break;
            // These states show the seek bar, hide loading and fade the cover out.
            case 4:
            case 7:
            case 2:
                seekBar.setVisibility(View.VISIBLE);
                hideLoading();
                hideCoverAnimated();
                break;
            case 6:
                seekBar.setVisibility(View.GONE);
                showLoading();
                break;
            // These states reset both primary and buffered progress to 0.
            case 0:
            case 5:
                seekBar.setVisibility(View.VISIBLE);
                hideLoading();

                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case 1:
                seekBar.setVisibility(View.GONE);
                showLoading();
                showCoverAnimated();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Skipped while the user drags; otherwise maps position onto the bar, e.g. duration 20000,
     * position 5000 and max 1000 give 250.
     */
    @Override
    public void setProgress(int duration, int position) {
        if (isSeeking) return;
        if (seekBar != null) {
            // A duration of 0 or less cannot be mapped, so the bar is disabled rather than divided
            // by zero.
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            // At 95% or more buffered the secondary bar is filled to max; below that the
            // percentage is scaled by ten, e.g. 40 becomes 400.
            if (percent >= 95) {
                seekBar.setSecondaryProgress(seekBar.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
            }
        }

        if (totalTimeView != null)
            totalTimeView.setText(PlayerUtils.stringForTime(duration));
        if (currentTimeView != null)
            currentTimeView.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    public Object mapPraiseResult(Result result) {
        return handlePraiseResult(result);
    }

    /**
     * On success the server's work replaces workBean, counts are redrawn and 17476 is posted on
     * the bus; on failure the toast wording depends on whether the work was praised.
     */
    private Object handlePraiseResult(Result<UserWorkListBean> result) {
        if (result.isSuccessful()) {
            workBean = result.data;
            refreshCounts();
            RxBus.getInstance().post(17476);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(workBean.getIsPraise() == 1 ? "取消点赞失败" : "点赞失败");
        }
        return result;
    }
}
