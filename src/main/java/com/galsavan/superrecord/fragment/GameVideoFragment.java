/*
 * Plays a vertically paged feed of short videos with one ExoVideoView that moves into whichever
 * page is selected. The arguments supply the starting list, the start index and a
 * VideoPlayerControllerBean. That bean's input type picks the endpoint used for refresh and
 * load-more, and its page counter drives paging. Page callbacks from the layout manager call
 * playVideoAt. It binds the page's seek bar, cover, loading bar and play icon, moves the player
 * there and starts the cached URL; player callbacks through IControlComponent then update those
 * views. Follow, like, delete and download actions send signed API requests whose results rewrite
 * videoList, the adapter and the visible controller. RxBus subscriptions made during init are
 * released in onDestroy.
 */
package com.galsavan.superrecord.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.dkplayer.contriller.BaseVideoController;
import com.galsavan.dkplayer.contriller.ControlWrapper;
import com.galsavan.dkplayer.contriller.IControlComponent;
import com.galsavan.dkplayer.util.PlayerUtils;
import com.galsavan.dkplayer.widget.videoview.ExoVideoView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameCircleActivity;
import com.galsavan.superrecord.activity.ReportActivity;
import com.galsavan.superrecord.activity.TagListActivity;
import com.galsavan.superrecord.activity.VipActivity;
import com.galsavan.superrecord.adapter.VideoAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseFragment;
import com.galsavan.superrecord.bean.CurrentVideoBean;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollow;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollowUser;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.MainPageChangeEvent;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.PauseVideoEvent;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.SearchResultModel;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.TagBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.bean.VideoPlayerControllerBean;
import com.galsavan.superrecord.cache.VideoCacheManager;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.CommentDialog;
import com.galsavan.superrecord.dialog.VideoDeleteDialog;
import com.galsavan.superrecord.dialog.VideoMoreDialog2;
import com.galsavan.superrecord.l.PlayerController;
import com.galsavan.superrecord.render.WrappedTextureRenderViewFactory;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.upload.ResultCallback;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PayDownLoadUtil;
import com.galsavan.superrecord.utils.PicVideoLoadManger;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.DouyinLoadingBarView;
import com.galsavan.superrecord.view.LikeView;
import com.galsavan.superrecord.view.video.ControllerView;
import com.galsavan.superrecord.view.video.OnVideoControllerListener;
import com.bytedance.tiktok.view.viewpagerlayoutmanager.ViewPagerLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.serenegiant.utils.UIThreadHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;

/**
 * Registered as a control component of the player's controller, so the player reports its play
 * state and progress straight to this fragment, which draws them on the currently bound page.
 */
public class GameVideoFragment extends BaseFragment implements IControlComponent {

    /**
     * Written by setUserVisibleHint; onResume restarts playback only while this is true, so a
     * hidden fragment stays paused after returning to the foreground.
     */
    protected boolean isVisibleToUser;
    /**
     * Backs the adapter; first-page results replace it, and after an append it is reassigned from
     * adapter.getData() so that indices used by click handlers match the adapter rows.
     */
    private List<UserWorkListBean> videoList;
    User currentUser;
    GameCircleActivity gameActivity;
    /**
     * Index from the arguments; played when the pager finishes its first layout, and also the item
     * whose share count recordPlayCount and onShareResult adjust.
     */
    private int startPosition;
    private ExoVideoView videoView;
    private VideoAdapter adapter;
    /**
     * Starts at -1 so the first playVideoAt call, at any index, is never skipped by its "same
     * position" guard; recordWatch also treats -1 as no current video.
     */
    private int currentPosition = -1;
    private SmartRefreshLayout refreshLayout;
    private ViewPagerLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Page size sent to most list endpoints and the threshold for ending paging: a page with fewer
     * than 15 items marks load-more as finished. The tag endpoint uses 10 instead.
     */
    private int pageLimit = 15;
    private ImageView thumbView;
    /**
     * This and the other per-page view fields are reassigned on every playVideoAt to the newly
     * selected item's views, so player callbacks always draw on the visible page; they are null
     * until the first page is bound.
     */
    private AppCompatSeekBar seekBar;
    private TextView currentTimeView;
    private LinearLayout timeContainer;
    private TextView totalTimeView;
    ImageView playIcon;
    private ImageView coverView;
    /**
     * True while the user drags the seek bar; setProgress returns early meanwhile so the player's
     * periodic updates do not pull the thumb away from the finger.
     */
    private boolean isSeeking;
    private DouyinLoadingBarView loadingBarView;
    VideoMoreDialog2 shareDialog;

    /**
     * Loaded with type 2 in initAllMemberViews.
     */
    ShareConfigBean shareConfig = null;
    /**
     * Comes from the arguments; its input type selects the loader and its page counter is
     * incremented by load-more, reset by refresh and rolled back on request failure.
     */
    private VideoPlayerControllerBean playerBean;
    LikeView likeView;
    /**
     * Supplied by attach once the controller adds this component; the seek and progress logic
     * reads duration and buffering from it and uses it for seekTo.
     */
    protected ControlWrapper controlWrapper;
    /**
     * Set by the watermark-free download action after the login check; when the integer 1842
     * arrives on the bus, onSaveEvent downloads this work's URL.
     */
    private UserWorkListBean pendingVideo;
    private Subscription subscription;
    private Subscription pauseSubscription;
    private Subscription followSubscription;

    /**
     * Play/pause toggle wired to the current page's LikeView; the play icon is shown only after a
     * pause.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            pausePlayer();
            playIcon.setVisibility(View.VISIBLE);
        } else {
            resumePlayback();
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Keys must match those written by newInstance; a fragment created without those arguments has
     * a null bundle here.
     */
    private void readArguments() {
        Bundle args = getArguments();
        videoList = args.getParcelableArrayList("list");
        startPosition = args.getInt("position");
        playerBean = (VideoPlayerControllerBean) args.getSerializable("typeBean");
    }

    /**
     * Builds the single player used for every page: texture rendering, caching and looping, with a
     * PlayerController carrying this fragment as a component. The adapter and pager are set up
     * before any page plays.
     */
    private void initViews() {
        currentUser = AppPrefs.getUser(getContext());
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        videoView = new ExoVideoView(getActivity());
        videoView.setRenderViewFactory(WrappedTextureRenderViewFactory.create());
        videoView.setCacheEnabled(true);
        BaseVideoController controller = new PlayerController(getActivity());
        videoView.setLooping(true);
        // Adding this component is what makes the controller call attach, onPlayStateChanged and
        // setProgress on this fragment.
        controller.addControlComponent(this);
        videoView.setVideoController(controller);
        // The adapter starts from the same list object that was read from the arguments.
        adapter = new VideoAdapter(context, R.layout.item_video, videoList);
        recyclerView.setAdapter(adapter);
        setupPager();
        setupRefresh();
        // Pause and resume requests from elsewhere in the app arrive as PauseVideoEvent; the
        // follow-change subscription below subscribes and unsubscribes on the io scheduler.
        pauseSubscription = RxBus.getInstance().toObservable(PauseVideoEvent.class) .subscribe(this::onPauseEvent);
        followSubscription = RxBus.getInstance() .toObservable(CurrentVideoBeanFollowUser.class)  .subscribeOn(rx.schedulers.Schedulers.io())  .unsubscribeOn(rx.schedulers.Schedulers.io()) .subscribe(this::onFollowEvent);
    }


    /**
     * Load-more starts disabled and is switched on by refreshData; with auto load-more enabled,
     * reaching the end then calls onLoadMore by itself.
     */
    private void setupRefresh() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * Scrolls to the start item before installing the listener. onInitComplete plays that item,
     * forcing the play through the guard only when it is index 0. onPageSelected passes false, so
     * selecting the page already playing does nothing.
     */
    private void setupPager() {
        layoutManager = new ViewPagerLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(startPosition);
        layoutManager.setOnViewPagerListener(new com.bytedance.tiktok.view.viewpagerlayoutmanager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                playVideoAt(startPosition, startPosition == 0);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                GameVideoFragment.this.playVideoAt(position, false);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }
        });
    }

    /**
     * Returns the playerBean page counter, which the loaders advance and roll back.
     */
    public int getPageSize() {
        return playerBean.getPageSize();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns the field itself, so callers see later replacements and appends only if they call
     * this again.
     */
    public List<UserWorkListBean> getVideoList() {
        return videoList;
    }

    /**
     * Called by the controller when this component is added; from then on controlWrapper is
     * non-null.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    /**
     * Detaches the shared player from the previous page's container and inserts it at index 0 of
     * the new one, so it draws beneath the cover, icons and controller stacked above it. The
     * likeView cleared here is already the new page's, because playVideoAt assigns it first.
     */
    private void attachPlayer(FrameLayout rootView) {
        if (videoView == null)
            return;
        // The cast assumes the previous parent, if any, is a FrameLayout; when the player has no
        // parent yet the instanceof check fails and nothing is removed.
        FrameLayout parent = (FrameLayout) videoView.getParent();
        if (parent instanceof ViewGroup) {
            parent.removeView(videoView);
            if (likeView != null)
                likeView.removeAllViews();
        }
        rootView.addView(videoView, 0);

    }


    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Fetches and decodes an image over HTTP with blocking I/O, so it must run off the main
     * thread. The buffer is sized to Content-Length when the server sends one, otherwise the
     * default size. It returns null on any exception, including a non-HTTP URL failing the cast,
     * or when the bytes do not decode.
     */
    public Bitmap downloadBitmap(String url) {
        URLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url1 = new URL(url);
            connection = url1.openConnection();
            int fileLength = ((HttpURLConnection) connection).getContentLength();
            connection.connect();
            inputStream = connection.getInputStream();
            BufferedInputStream input = fileLength > 0
                    ? new BufferedInputStream(inputStream, fileLength)
                    : new BufferedInputStream(inputStream);
            final Bitmap bitmap = BitmapFactory
                    .decodeStream(input);
            input.close();
            inputStream.close();
            if (bitmap != null) {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached on success as well; closing a stream a second time is harmless, and
            // disconnect releases the HTTP connection.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        return null;
    }

    /**
     * Initialization hook from BaseFragment. readArguments must run before initViews, because the
     * adapter and pager need videoList and startPosition.
     */
    @Override
    public void initAllMemberViews(Bundle _savedInstanceState) {
        gameActivity = (GameCircleActivity) getActivity();
        // Integer events from the bus; only the value 1842 has an effect, in onSaveEvent.
        subscription = RxBus.getInstance()
                .toObservable(Integer.class)
                .subscribe(this::onSaveEvent);

        readArguments();
        initViews();
        shareConfig = AppPrefs.getShareConfigByType(getActivity(), 2);
    }


    /**
     * Releases every bus subscription taken during init, then the player, so no callback reaches
     * this fragment after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (pauseSubscription != null) {
            pauseSubscription.unsubscribe();
        }
        if (followSubscription != null) {
            followSubscription.unsubscribe();
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Pauses when the host goes to the background; playback resumes in onResume only if the
     * fragment is still visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * Maps the player's numeric play states onto the bound page's seek bar, loading bar, cover and
     * play icon. This needs a page to have been bound first, because these view fields are null
     * until then.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // State -1: the toast appears only while the network is up, so offline errors show
            // just the loader and cover.
            case -1: {
                if (DeviceUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show("视频出了点小问题，请稍后再试！");
                }
                seekBar.setVisibility(View.GONE);
                showLoading();
                coverView.setVisibility(View.VISIBLE);
                showCover();
                break;
            }
            // States 0 and 5 clear both primary and secondary progress, so the next video does not
            // inherit the old bar.
            case 0:
            case 5: {
                seekBar.setVisibility(View.VISIBLE);
                hideLoading();
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            }
            case 1:
                seekBar.setVisibility(View.GONE);
                showLoading();
                showCover();
                break;
            // States 2, 4 and 7 fade the cover out over 500 ms, revealing the video under it.
            case 2:
            case 4:
            case 7:
                seekBar.setVisibility(View.VISIBLE);
                hideLoading();
                hideCover();
                break;
            // State 3 starts the controller's periodic setProgress calls and hides the play icon.
            case 3:
                controlWrapper.startProgress();
                seekBar.setVisibility(View.VISIBLE);
                hideLoading();
                playIcon.setVisibility(View.GONE);
                break;
            case 6:
                seekBar.setVisibility(View.GONE);
                showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            resumePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resumes only when the player view is visible and returns whether resume was issued.
     */
    private boolean resumePlayback() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.resume();
            return true;
        }
        return false;
    }

    /**
     * Checks isPlaying so pausing an idle or released player is a no-op.
     */
    private void pausePlayer() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    /**
     * Draws playback position and buffer on the seek bar. Example: duration 60000 ms, position
     * 15000 ms and max 1000 give 15000*1.0/60000*1000 = 250. The 1.0 keeps the division from
     * truncating to 0.
     */
    @Override
    public void setProgress(int duration, int position) {
        if (isSeeking) return;
        if (seekBar != null) {
            // A non-positive duration, which is unknown or not yet prepared, disables dragging
            // instead of dividing by zero.
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            // At 95% buffered or more the secondary bar is filled to max; otherwise the percent is
            // scaled by 10, so 40% gives 400.
            if (percent >= 95) {
                seekBar.setSecondaryProgress(seekBar.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
            }
        }
        if (totalTimeView != null) {
            totalTimeView.setText(PlayerUtils.stringForTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(PlayerUtils.stringForTime(position));
        }
    }

    /**
     * Drives playback from visibility in a pager, and records the flag that onResume consults.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            resumePlayback();
        } else {
            this.isVisibleToUser = false;
            pausePlayer();
        }
    }


    /**
     * A fresh listener is installed each time a page is bound. The handlers read currentPosition
     * when clicked, so they always act on the visible video.
     */
    private void setControllerListener(final ControllerView controllerView) {
        controllerView.setListener(new OnVideoControllerListener() {
            @Override
            public void onHeadClick() {
                RxBus.getInstance().post(new MainPageChangeEvent(1));
            }

            @Override
            public void onFollowClick() {
                // Follow and like need a login; the user is loaded lazily in case the login
                // happened after init, and otherwise the host activity routes to login.
                if (AppPrefs.isLoggedIn(getActivity())) {
                    if (currentUser == null) {
                        currentUser = AppPrefs.getUser(getActivity());
                    }
                    if (currentUser != null) {
                        followUser(videoList.get(currentPosition).getMember_id(), currentPosition);
                    }

                } else {
                    gameActivity.toLoginByType(gameActivity);
                }

            }

            @Override
            public void onLikeClick() {
                if (AppPrefs.isLoggedIn(getActivity())) {
                    if (currentUser == null) {
                        currentUser = AppPrefs.getUser(getActivity());
                    }
                    if (currentUser != null) {
                        likeVideo(currentPosition);
                    }

                } else {
                    gameActivity.toLoginByType(gameActivity);
                }
            }

            @Override
            public void onCommentClick() {
                showCommentDialog(videoList.get(currentPosition));
            }

            @Override
            public void onShareClick() {

                // The trailing true is passed through to VideoMoreDialog2; the four share
                // callbacks below are left empty.
                shareDialog = new VideoMoreDialog2(getActivity(), videoList.get(currentPosition), currentPosition, true);
                shareDialog.setOnVideoMoreActionCallListener(new VideoMoreDialog2.OnVideoMoreActionCallListener() {
                    @Override
                    public void onShareWechat(UserWorkListBean work, int position) {

                    }

                    @Override
                    public void onShareCircle(UserWorkListBean work, int position) {

                    }

                    @Override
                    public void onShareQq(UserWorkListBean work, int position) {

                    }

                    @Override
                    public void onShareWeibo(UserWorkListBean work, int position) {

                    }

                    @Override
                    public void onDelete(UserWorkListBean work, int position) {
                        VideoDeleteDialog deleteDialog = new VideoDeleteDialog(getActivity(), work, position);
                        deleteDialog.setOnVideoDeleteListener(new VideoDeleteDialog.VideoDeleteListener() {
                            @Override
                            public void onConfirm(UserWorkListBean beDeleted, int position) {
                                // Re-checks the index when the user confirms, since the list may
                                // have changed while the dialog was open.
                                if (videoList != null && videoList.size() > position) {
                                    deleteVideo(beDeleted, position);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        deleteDialog.show();
                    }

                    @Override
                    public void onReport(UserWorkListBean work, int position) {
                        showReport(work, position);
                    }

                    @Override
                    public void onDownload(final UserWorkListBean work, int position) {
                        // Downloads from the work's down_link. The listener is set right after the
                        // call; on success the file is registered in the album.
                        PicVideoLoadManger.getInstance().loadVideo(GameVideoFragment.this.getActivity(), work.getDown_link());
                        PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                            @Override
                            public void onFailure() {
                                // The failure callback can run off the main thread, so the toast
                                // is posted to the UI thread with a 300 ms delay.
                                UIThreadHelper.runOnUiThread ( () -> ToastUtils.show("下载失败,请检查网络重试"), 300L );
                            }

                            @Override
                            public void onSuccess(String videoPath) {
                                AlbumNotifyUtil.saveUrlVideo(GameVideoFragment.this.getContext(), new File(videoPath));

                            }
                        });
                    }

                    @Override
                    public void onDownloadNoMark(final UserWorkListBean work, int position) {
                        // The login check comes first. The work is then stored in pendingVideo,
                        // and the direct download runs only for member status 1 or 5; other
                        // statuses open VipActivity with 3.
                        MemberStatus memberStatus = AppPrefs.getMemberStatus(GameVideoFragment.this.getActivity());
                        if (!AppPrefs.isLoggedIn(getActivity())) {
                            (((BaseActivity) getActivity())).toLoginByType(GameVideoFragment.this.getActivity());
                            return;
                        }
                        pendingVideo = work;
                        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                            // Uses getUrl rather than the down_link used by the download action
                            // above.
                            PicVideoLoadManger.getInstance().loadVideo(GameVideoFragment.this.getActivity(), work.getUrl());
                            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                                @Override
                                public void onSuccess(String videoPath) {
                                    AlbumNotifyUtil.saveUrlVideo(GameVideoFragment.this.getContext(), new File(videoPath));
                                }

                                @Override
                                public void onFailure() {
                                    GameVideoFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("下载失败,请检查网络重试");
                                        }
                                    });

                                }
                            });
                        } else {
                            VipActivity.start(getActivity(), 3);
                        }
                    }

                });
                shareDialog.show();
            }

            // Opens the tag list for the tapped tag, passing its id and display name.
            @Override
            public void onTagClick(@NotNull TagBean.ChildTagBean userBean) {
                Intent intent = new Intent(getActivity(), TagListActivity.class);
                intent.putExtra("tag", userBean.getId());
                intent.putExtra("title", userBean.getName());
                startActivity(intent);
            }

        });
    }



    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Advances the page counter before requesting, so the request and the result handler see the
     * new page. If the request fails, revertPageOnError undoes the step: counter 2 becomes 3, then
     * returns to 2. Unknown input types still advance the counter but send nothing.
     */
    private void loadNextPage() {
        playerBean.setPageSize(playerBean.getPageSize() + 1);
        switch (playerBean.getInputType()) {
            case 101:
                loadRecommendVideos();
                break;
            case 102:
                loadPagedVideos();
                break;
            case 103:
                searchVideos();
                break;
            case 104:
                loadUserVideos();
                break;
            case 105:
                loadTagVideos("gl");
                break;
            case 106:
                loadTagVideos("wz");
                break;
            case 107:
                loadTagVideos("cj");
                break;
            default:
                break;
        }
    }

    /**
     * The request time is part of the signed parameters. The handler treats counter 0 as a fresh
     * first page and anything else as an append.
     */
    private void loadRecommendVideos() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("pageSize", "" + pageLimit);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance() .getUserWorks(sign, params.get("requestTime"), 15)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::handleRecommendResult)
                .subscribe(o -> {}, this::onRecommendError);
    }

    /**
     * This endpoint uses a 1-based page counter, which refreshData sets to 1, sent with pageLimit
     * as the page size.
     */
    private void loadPagedVideos() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("page", "" + playerBean.getPageSize());
        params.put("pageSize", "" + pageLimit);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance() .getUserWorkList(sign, params.get("requestTime"), playerBean.getPageSize(), pageLimit)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::handleVideoListResult)
                .subscribe(o -> {}, this::onVideoListError);
    }

    /**
     * The ident string selects the tag feed. The counter is sent as pageSize and the limit is 10,
     * which matches the threshold in handleTagListResult.
     */
    private void loadTagVideos(String gl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("ident", gl);
        params.put("pageSize", "" + playerBean.getPageSize());
        params.put("limit", "" + 10);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance()  .getWorksByIdent(sign, params.get("requestTime"), gl, playerBean.getPageSize(), 10)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::handleTagListResult)
                .subscribe(o -> {}, this::onTagListError);
    }

    /**
     * With no uid in playerBean, it returns before any request, so the result handler does not
     * run.
     */
    private void loadUserVideos() {
        if (TextUtils.isEmpty(playerBean.getUid())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", playerBean.getUid());
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("type", playerBean.getType());
        params.put("limit", String.valueOf(pageLimit));
        params.put("page", String.valueOf(playerBean.getPageSize()));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance()   .getUserWorkListByLimit(sign, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::handleUserWorksResult)
                .subscribe(o -> {}, this::onRefreshError);
    }


    /**
     * Converts the 0-based counter into an item offset: counter 2 with pageLimit 15 requests
     * offset 30. The query text comes from playerBean.
     */
    private void searchVideos() {
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", timestamp);
        params.put("limit", "" + pageLimit);
        params.put("offset", "" + (playerBean.getPageSize() * pageLimit));
        params.put("query", playerBean.getSearchText());
        params.put("type", "1");

        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance()   .searchResults(sign, timestamp, "" + pageLimit, playerBean.getPageSize() * pageLimit + "", playerBean.getSearchText(), "1")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::handleSearchResult)
                .subscribe(o -> {}, this::onSearchError);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    /**
     * Resets the counter to the first-page value each endpoint expects: 0 for 101, 103 and 105 to
     * 107, and 1 for 102 and 104. The handlers compare against these same values to decide between
     * replace and append. Load-more is enabled from here on.
     */
    private void refreshData() {
        refreshLayout.setEnableLoadMore(true);
        switch (playerBean.getInputType()) {
            case 101:
                playerBean.setPageSize(0);
                loadRecommendVideos();
                break;
            case 102:
                playerBean.setPageSize(1);
                loadPagedVideos();
                break;
            case 103:
                playerBean.setPageSize(0);
                searchVideos();
                break;
            case 104:
                playerBean.setPageSize(1);
                loadUserVideos();
                break;
            case 105:
                playerBean.setPageSize(0);
                loadTagVideos("gl");
                break;
            case 106:
                playerBean.setPageSize(0);
                loadTagVideos("wz");
                break;
            case 107:
                playerBean.setPageSize(0);
                loadTagVideos("cj");
                break;
            default:
                break;
        }
    }


    /**
     * Binds one page and starts its video. Unless isRefresh is set, reselecting the current index
     * is ignored; indices past the list end are ignored as well. The first attached child of the
     * RecyclerView is taken as the page to bind.
     */
    private void playVideoAt(int position, boolean isRefresh) {
        if (!isRefresh && position == currentPosition) return;
        if (position < videoList.size()) {
            View itemView = recyclerView.getChildAt(0);
            RelativeLayout mContainer = itemView.findViewById(R.id.rl_container);
            FrameLayout mVideoContainer = mContainer.findViewById(R.id.video_container);
            likeView = mContainer.findViewById(R.id.likeview);
            ControllerView mControllerView = mContainer.findViewById(R.id.controller);
            FrameLayout mControllerContainer = mContainer.findViewById(R.id.seek_container);
            playIcon = mContainer.findViewById(R.id.iv_play);
            coverView = mContainer.findViewById(R.id.iv_cover);

            // The play icon is dimmed to 40% opacity; it appears only after a pause.
            playIcon.setAlpha(0.4f);
            seekBar = mContainer.findViewById(R.id.seekBar);
            currentTimeView = mContainer.findViewById(R.id.current_time);
            totalTimeView = mContainer.findViewById(R.id.total_time);
            timeContainer = mContainer.findViewById(R.id.time_container);
            loadingBarView = mContainer.findViewById(R.id.video_loadingView);
            loadingBarView.startAnimator();
            likeView.setOnPlayPauseListener(this::togglePlayback);
            // Hides the follow control when the logged-in user owns this video.
            if (currentUser == null) {
                currentUser = AppPrefs.getUser(getContext());
            }
            if (currentUser != null && currentUser.getId() == videoList.get(position).getMember_id()) {
                mControllerView.ivfocusStatusGone();
            }
            // Seeking converts bar progress to milliseconds using long arithmetic: with duration
            // 60000, progress 500 and max 1000, the target is 30000. Only user drags update the
            // time label.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) return;
                    long duration = controlWrapper.getDuration();
                    long newPosition = (duration * progress) / seekBar.getMax();
                    if (currentTimeView != null) {
                        currentTimeView.setText(PlayerUtils.stringForTime((int) newPosition));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops progress polling and controller fade-out during the drag, and swaps in
                    // the dragging drawables and time overlay.
                    isSeeking = true;
                    controlWrapper.stopProgress();
                    controlWrapper.stopFadeOut();
                    timeContainer.setVisibility(View.VISIBLE);
                    mControllerView.setVisibility(View.GONE);
                    mControllerContainer.setBackgroundResource(R.color.transparent);
                    cancelDelay();
                    seekBar.setProgressDrawable(getActivity().getDrawable(R.drawable.layer_seek_progress_bar));
                    seekBar.setThumb(getActivity().getDrawable(R.drawable.seek_bar_thumb_back_normal));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    timeContainer.setVisibility(View.GONE);
                    mControllerView.setVisibility(View.VISIBLE);
                    mControllerContainer.setBackgroundResource(R.mipmap.seek_bar_back);
                    long duration = controlWrapper.getDuration();
                    // Seeks to the released position, then restores progress updates; the normal
                    // drawables return 1600 ms later.
                    long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();
                    controlWrapper.seekTo((int) newPosition);
                    isSeeking = false;
                    controlWrapper.startProgress();
                    postMainRunnableDelay(() -> {
                        seekBar.setProgressDrawable(getActivity().getDrawable(R.drawable.layer_seek_progress_bar_normal));
                        seekBar.setThumb(getActivity().getDrawable(R.drawable.seek_bar_thumb));
                    }, 1600L);
                }
            });

            setControllerListener(mControllerView);
            // Announces the newly current video on the bus before this fragment's own state
            // changes.
            RxBus.getInstance().post(new CurrentVideoBean(videoList.get(position)));
            // currentPosition must be updated before recordWatch, which reads it to choose the
            // request and its video id.
            currentPosition = position;
            Log.e("-main-", "dettachParentView(mVideoContainer);");
            attachPlayer(mVideoContainer);
            loadVideoAt(currentPosition, coverView);
            recordWatch();
        }
    }

    /**
     * The start item's share_count is defaulted to "0" so that onShareResult can parse and
     * increment it. The request reports the given video id as forwarded.
     */
    private void recordPlayCount(int id) {
        if (TextUtils.isEmpty(videoList.get(startPosition).getShare_count())) {
            videoList.get(startPosition).setShare_count("0");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("vId", String.valueOf(id));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance()   .forwardVideo(sign, params.get("requestTime"), params.get("vId"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::onShareResult)
                .subscribe(o -> {}, this::onRecordPlayError);
    }

    /**
     * With a valid currentPosition the watch report includes that video's id; otherwise, for
     * example while currentPosition is still -1, the request without a video id is sent.
     */
    private void recordWatch() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("watch", "1");
        if (videoList != null && videoList.size() > currentPosition && currentPosition >= 0) {
            params.put("vid", "" + videoList.get(currentPosition).getId());
            String sign = NetUtil.getRequestSign(params);
            ApiClient.getInstance()
                    .checkExpWatchVideo(sign, params.get("requestTime"), "1", "" + videoList.get(currentPosition).getId())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .map(GameVideoFragment::checkResult)
                    .subscribe(o -> {}, this::onWatchError);

        } else {
            String sign = NetUtil.getRequestSign(params);
            ApiClient.getInstance()
                    .checkExpWatch(sign, params.get("requestTime"), "1")
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .map(GameVideoFragment::checkResult)
                    .subscribe(o -> {}, this::onWatchError);
        }

    }

    /**
     * Fades the cover to full opacity over 500 ms and resets any scale or translation.
     */
    private void showCover() {
        coverView.animate()
                .setDuration(500)
                .alpha(1)
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0)
                .translationY(0)
                .withEndAction(() -> {

                })
                .start();
    }

    /**
     * Shows and animates the loading bar; hideLoading reverses both steps, so visibility and
     * animation stay in step.
     */
    private void showLoading() {
        loadingBarView.setVisibility(View.VISIBLE);
        loadingBarView.startAnimator();
    }

    private void hideLoading() {
        loadingBarView.setVisibility(View.GONE);
        loadingBarView.stopAnimator();
    }

    private void hideCover() {
        coverView.animate()
                .setDuration(500)
                .alpha(0)
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0)
                .translationY(0)
                .withEndAction(() -> {

                })
                .start();
    }

    /**
     * Releases the previous source before the shared player takes the new URL. With no flag, Glide
     * extracts the frame at 2,000,000 µs (2 s) from the video as the cover; otherwise it loads the
     * flag value as the cover image.
     */
    private void loadVideoAt(int position, ImageView coverView) {
        videoView.release();
        if (TextUtils.isEmpty(videoList.get(position).getFlag())) {
            com.bumptech.glide.Glide.with(context)
                    .setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().frame(2000000L))
                    .load(videoList.get(position).getUrl())
                    .into(coverView);
        } else {
            com.bumptech.glide.Glide.with(this)
                    .load(videoList.get(position).getFlag())
                    .placeholder(R.color.transparent)
                    .into(coverView);
        }
        String playurl = videoList.get(position).getUrl();
        // Playback goes through the cache manager's proxy URL, so viewed videos can be served from
        // the local cache.
        playurl = VideoCacheManager.get(getActivity()).getProxyUrl(playurl);
        videoView.setUrl(playurl);
        videoView.start();
        playIcon.setVisibility(View.GONE);
    }

    /**
     * Removes any existing "commentDialog" fragment in the same transaction before showing a new
     * one, so only one comment sheet exists; the back stack entry lets back dismiss it.
     */
    private void showCommentDialog(UserWorkListBean videoBean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("commentDialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        CommentDialog.newInstance(videoBean, videoBean.getComment_count())
                .show(transaction, "commentDialog");
    }

    /**
     * The index is captured when the request is made, and the handler updates that item.
     */
    private void followUser(long id, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", "" + id);
        params.put("isRet", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance()   .getFansByOidRet(sign, params.get("requestTime"), params.get("oid"), params.get("isRet"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(result -> handleFollowResult(position, result))
                .subscribe(o -> {}, this::onFollowError);
    }

    /**
     * Applies a follow flag to every loaded video by the same member, comparing ids as strings,
     * then pushes the list to the adapter. A non-numeric flag throws NumberFormatException.
     */
    private void updateFollowState(String memberId, String followed) {
        for (int i = 0; i < videoList.size(); i++) {
            if (memberId.equals("" + videoList.get(i).getMember_id())) {
                videoList.get(i).setIsFollow(Integer.parseInt(followed));
            }
        }
        adapter.setDatas(videoList);
    }

    private void deleteVideo(UserWorkListBean videoBean, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("vId", String.valueOf(videoBean.getId()));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance() .removeVideo(sign, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(result -> handleDeleteVideoResult(position, result))
                .subscribe(o -> {}, this::onDeleteVideoError);
    }

    /**
     * Returns the result unchanged so the watch-report chain completes.
     */
    private static Object checkResult(Result<?> result) {
        result.isSuccessful();
        return result;
    }

    /**
     * Counter 0 replaces the list and forces playback of item 0; otherwise the page is appended.
     * Every fifth item of the page (page indices 0, 5, 10) is marked to show an ad. Fewer than 10
     * items, or none, ends load-more. Both refresh indicators are stopped regardless of outcome.
     */
    private Object handleTagListResult(Result<List<UserWorkListBean>> result) {
        if (result.isSuccessful()) {
            if (result.data != null && result.data.size() > 0) {
                int pageSize = playerBean.getPageSize();
                if (pageSize == 0) {
                    videoList = result.data;
                    // The cast requires the response list to be an ArrayList at runtime.
                    videoList = (ArrayList<UserWorkListBean>) result.data;
                    for (int i = 0; i < videoList.size(); i++) {
                        if (i % 5 == 0) {
                            videoList.get(i).setShowAd(true);
                        }
                    }
                    adapter.replaceData(videoList);
                    playVideoAt(0, true);
                    Log.e("-main-", "adapter.replaceData(listBeanList);");
                } else {
                    for (int i = 0; i < result.data.size(); i++) {
                        if (i % 5 == 0) {
                            result.data.get(i).setShowAd(true);
                        }
                    }
                    adapter.addData(result.data);
                    videoList = adapter.getData();
                }


                if (result.data.size() < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        initListRefresh();
        return result;
    }


    /**
     * The first page of this endpoint is counter 1. Unlike the other list handlers, this one marks
     * no items for ads.
     */
    private Object handleUserWorksResult(Result<List<UserWorkListBean>> result) {
        if (result.isSuccessful()) {
            if (result.data != null && result.data.size() > 0) {
                int pageSize = playerBean.getPageSize();
                if (pageSize == 1) {
                    videoList = (ArrayList<UserWorkListBean>) result.data;
                    adapter.replaceData(videoList);
                    playVideoAt(0, true);
                } else {
                    adapter.addData(result.data);
                    videoList = adapter.getData();
                }

                if (result.data.size() < pageLimit) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        initListRefresh();
        return result;
    }


    /**
     * Stops both the refresh and the load-more indicators, since the handlers do not track which
     * gesture started the request.
     */
    private void initListRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Toggles the like: type "2" is sent when the video is already praised and "1" otherwise. The
     * response is the updated work, which replaces the local item. Offline, it shows a toast and
     * sends nothing.
     */
    private void likeVideo(int position) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        if (TextUtils.isEmpty(videoList.get(position).getReal_count())) {
            videoList.get(position).setReal_count("0");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("uid", String.valueOf(currentUser.getId()));
        params.put("type", videoList.get(position).getIsPraise() == 1 ? "2" : "1");
        params.put("vId", String.valueOf(videoList.get(position).getId()));
        params.put("memberId", String.valueOf(videoList.get(position).getMember_id()));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance() .getUserWorkDetail(sign, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(result -> handlePraiseResult(position, result))
                .subscribe(o -> {}, this::onPraiseError);

    }

    /**
     * Indices beyond the list are ignored. The report screen receives the author id, the is_user
     * flag 1 and the work id.
     */
    private void showReport(UserWorkListBean work, int position) {
        if (videoList == null || videoList.size() <= position) {
            return;
        }
        Intent intent = new Intent(getActivity(), ReportActivity.class);
        intent.putExtra("oid", "" + work.getMember_id());
        intent.putExtra("is_user", 1);
        intent.putExtra("mId", work.getId());
        startActivity(intent);
    }




    /**
     * On success, the returned follow flag is stored on the item and the visible controller is
     * redrawn. The flag then spreads to the member's other videos, a CurrentVideoBeanFollow is
     * posted and task "8" is reported. A failure shows a toast.
     */
    private Object handleFollowResult(int position, Result<FansBean> fansBeanResult) {
        if (fansBeanResult.isSuccessful()) {
            videoList.get(position).setIsFollow(fansBeanResult.data.getIsFollow());
            refreshControllerView();
            updateFollowState(fansBeanResult.data.getId(), "" + fansBeanResult.data.getIsFollow());
            RxBus.getInstance().post(new CurrentVideoBeanFollow(videoList.get(position)));
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.show("关注失败!");
        }
        return fansBeanResult;
    }

    /**
     * Same replace-or-append logic as the tag handler, but the first page is counter 1 and the
     * no-more-data threshold is pageLimit.
     */
    private Object handleVideoListResult(Result<List<UserWorkListBean>> result) {
        if (result.isSuccessful()) {
            if (result.data != null && result.data.size() > 0) {
                int pageSize = playerBean.getPageSize();
                if (pageSize == 1) {
                    videoList = (ArrayList<UserWorkListBean>) result.data;
                    for (int i = 0; i < videoList.size(); i++) {
                        if (i % 5 == 0) {
                            videoList.get(i).setShowAd(true);
                        }
                    }
                    adapter.replaceData(videoList);
                    playVideoAt(0, true);
                } else {
                    for (int i = 0; i < result.data.size(); i++) {
                        if (i % 5 == 0) {
                            result.data.get(i).setShowAd(true);
                        }
                    }
                    adapter.addData(result.data);
                    videoList = adapter.getData();
                }
                if (result.data.size() < pageLimit) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        initListRefresh();
        return result;
    }

    /**
     * The server's copy replaces the local item while keeping the locally computed ad mark. It
     * then redraws the controller, posts 17476 on the bus and reports task "7" only when the new
     * state is praised. On failure, the toast is chosen by the unchanged local praise state.
     */
    private Object handlePraiseResult(int position, Result<UserWorkListBean> result) {
        if (result.isSuccessful()) {

            result.data.setShowAd(videoList.get(position).isShowAd());
            videoList.set(position, result.data);
            refreshControllerView();
            RxBus.getInstance().post(17476);
            if (videoList.get(position).getIsPraise() == 1) {
                TaskReporter.report("7", 1);
            }
        } else {
            ToastUtils.show(videoList.get(position).getIsPraise() == 1 ? "取消点赞失败!" : "点赞失败");
        }
        return result;
    }

    /**
     * Redraws counts, follow and praise on the page at currentPosition and replaces that adapter
     * item. The page must be laid out, because findViewByPosition returns null otherwise.
     */
    private void refreshControllerView() {
        RelativeLayout itemView = (RelativeLayout) layoutManager.findViewByPosition(currentPosition);
        ControllerView mControllerView = itemView.findViewById(R.id.controller);
        mControllerView.likeNumber(videoList.get(currentPosition).getReal_count());
        mControllerView.shareNumber(videoList.get(currentPosition).getShare_count());
        mControllerView.ivfocusStatus(videoList.get(currentPosition));
        mControllerView.isPraiseStatus(videoList.get(currentPosition).getIsPraise());
        adapter.replaceItem(currentPosition, videoList.get(currentPosition));
    }

    /**
     * On success, removes the item and decides what plays next. Deleting index 4 of 5 leaves 4
     * items, so position equals size and index 3 plays; deleting index 2 plays the item that moved
     * into index 2. An emptied list closes the screen. Value 8 is posted on the bus after a
     * successful delete.
     */
    private Object handleDeleteVideoResult(int position, Result<?> result) {
        if (result.isSuccessful()) {
            Log.i("XHXDEBUG", "XHXDEBUG移除的是第几个：" + position);
            videoList.remove(position);
            adapter.replaceData(videoList);
            Log.i("XHXDEBUG", "XHXDEBUG移除的是第几个1：" + position);
            Log.i("XHXDEBUG", "XHXDEBUG移除的是第几个2：" + position);
            if (videoList == null || videoList.size() == 0) {
                Log.i("XHXDEBUG", "XHXDEBUG移除的是第几个没有数据了：" + GsonUtils.beanToJSONString(videoList));
                ((GameCircleActivity) getActivity()).onBackPressed();
            } else {
                if (position == videoList.size()) {
                    Log.i("XHXDEBUG", "XHXDEBUG移除的最后一条数据：" + GsonUtils.beanToJSONString(videoList));
                    playVideoAt(position - 1, true);
                } else {
                    Log.i("XHXDEBUG", "XHXDEBUG移除的数据：" + GsonUtils.beanToJSONString(videoList));
                    playVideoAt(position, true);
                }

            }
            RxBus.getInstance().post(8);
        } else {
            ToastUtils.show("删除失败,请稍后重试!");
        }
        return result;
    }

    /**
     * Same replace-or-append logic as the tag handler, with counter 0 as the first page and
     * pageLimit as the no-more-data threshold.
     */
    private Object handleRecommendResult(Result<List<UserWorkListBean>> result) {
        if (result.isSuccessful()) {
            if (result.data != null && result.data.size() > 0) {
                int pageSize = playerBean.getPageSize();
                if (pageSize == 0) {
                    videoList = result.data;
                    videoList = (ArrayList<UserWorkListBean>) result.data;
                    for (int i = 0; i < videoList.size(); i++) {
                        if (i % 5 == 0) {
                            videoList.get(i).setShowAd(true);
                        }
                    }
                    adapter.replaceData(videoList);
                    playVideoAt(0, true);
                    Log.e("-main-", "adapter.replaceData(listBeanList);");
                } else {
                    for (int i = 0; i < result.data.size(); i++) {
                        if (i % 5 == 0) {
                            result.data.get(i).setShowAd(true);
                        }
                    }
                    adapter.addData(result.data);
                    videoList = adapter.getData();
                }


                if (result.data.size() < pageLimit) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        initListRefresh();
        return result;
    }

    /**
     * The videos are nested in a SearchResultModel. An unsuccessful or empty response also ends
     * load-more, so a failed search stops further paging.
     */
    private Object handleSearchResult(Result<SearchResultModel> result) {
        SearchResultModel sub = result.data;
        if (result.isSuccessful() && sub != null) {
            if (sub.getVideo() != null && sub.getVideo().size() > 0) {
                int pageSize = playerBean.getPageSize();
                if (pageSize == 0) {
                    videoList = sub.getVideo();
                    for (int i = 0; i < videoList.size(); i++) {
                        if (i % 5 == 0) {
                            videoList.get(i).setShowAd(true);
                        }
                    }
                    adapter.replaceData(videoList);
                    playVideoAt(0, true);
                } else {
                    for (int i = 0; i < result.data.getVideo().size(); i++) {
                        if (i % 5 == 0) {
                            result.data.getVideo().get(i).setShowAd(true);
                        }
                    }
                    adapter.addData(result.data.getVideo());
                    videoList = adapter.getData();
                }
                if (sub.getVideo().size() < pageLimit) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        initListRefresh();
        return result;
    }


    /**
     * Undoes the counter advance after a failed request without going below the endpoint's first
     * page: with base 1, counter 3 becomes 2, while counter 1 stays 1.
     */
    private void revertPageOnError(int resetValue) {
        if (playerBean.getPageSize() > resetValue) {
            playerBean.setPageSize(playerBean.getPageSize() - 1);
        }
    }

    /**
     * The recommend, tag and search error handlers use base 0 and the paged and user handlers use
     * base 1, matching the first-page values set in refreshData.
     */
    private void onRecommendError(Throwable t) {
        revertPageOnError(0);
        initListRefresh();
    }

    private void onRefreshError(Throwable t) {
        revertPageOnError(1);
        initListRefresh();
    }

    private void onVideoListError(Throwable t) {
        revertPageOnError(1);
        initListRefresh();
    }

    private void onPraiseError(Throwable t) {

    }

    private void onTagListError(Throwable t) {
        revertPageOnError(0);
        initListRefresh();
    }

    private void onWatchError(Throwable t) {
        t.printStackTrace();
    }

    private void onFollowError(Throwable t) {

        t.printStackTrace();
    }

    private void onRecordPlayError(Throwable t) {
        System.out.println("计次失败");

    }

    private void onDeleteVideoError(Throwable t) {
        t.printStackTrace();
    }

    private void onSearchError(Throwable t) {
        revertPageOnError(0);
        initListRefresh();
    }

    private void onPositionChanged(int position) {
    }

    /**
     * Syncs a follow change made elsewhere: the visible video's controller is redrawn if its
     * author matches, and every loaded video by that author gets the new flag.
     */
    private void onFollowEvent(CurrentVideoBeanFollowUser currentVideoBeanFollowUser) {
        if (currentPosition < 0 || currentPosition >= videoList.size()) {
            return;
        }
        if (("" + videoList.get(currentPosition).getMember_id()).equals(currentVideoBeanFollowUser.getUserId())) {
            videoList.get(currentPosition).setIsFollow(currentVideoBeanFollowUser.isFollow());
            refreshControllerView();
        }
        updateFollowState(currentVideoBeanFollowUser.getUserId(), "" + currentVideoBeanFollowUser.isFollow());
    }

    /**
     * Lets other screens pause or resume this player through the bus.
     */
    private void onPauseEvent(PauseVideoEvent pauseVideoEvent) {
        if (pauseVideoEvent.isPlayOrPause()) {
            resumePlayback();
        } else {
            pausePlayer();
        }
    }

    /**
     * Acts only on the value 1842, and only when a work was stored by the watermark-free download
     * action; it then downloads that work's URL and saves it to the album.
     */
    private void onSaveEvent(Integer integer) {
        if (integer == 1842) {
            if (pendingVideo == null) {
                return;
            }
            PicVideoLoadManger.getInstance().loadVideo(GameVideoFragment.this.getActivity(), pendingVideo.getUrl());
            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                @Override
                public void onSuccess(String videoPath) {
                    AlbumNotifyUtil.saveUrlVideo(GameVideoFragment.this.getActivity(), new File(videoPath));
                }

                @Override
                public void onFailure() {
                    GameVideoFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("下载失败,请检查网络重试");
                        }
                    });

                }
            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_game_video;
    }

    /**
     * Argument keys must match readArguments; the position becomes startPosition.
     */
    public static GameVideoFragment newInstance(VideoPlayerControllerBean type, ArrayList<UserWorkListBean> list, int position) {
        GameVideoFragment pitFragment = new GameVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        bundle.putInt("position", position);
        bundle.putSerializable("typeBean", type);
        pitFragment.setArguments(bundle);
        return pitFragment;
    }

    /**
     * On success, increments the share count of the start item, which must parse as an integer and
     * is defaulted by recordPlayCount, then redraws the controller for currentPosition.
     */
    private Object onShareResult(Result<?> result) {
        if (result.isSuccessful()) {
            int num = Integer.parseInt(videoList.get(startPosition).getShare_count());
            num++;
            videoList.get(startPosition).setShare_count("" + num);
            refreshControllerView();
        }
        return result;
    }
}
