/*
 * Shows a paged, auto-playing list of videos for one tag, whose id and title arrive as the "tag"
 * and "title" intent extras, loaded from ApiClient.getTagWorks in a chosen sort order.
 * Pull-to-refresh resets page to 0, while load-more and scrolling near the end raise it. The
 * shared loading flag stops overlapping requests and also stays true once the last page has
 * arrived. Row clicks lead to detail, profile, follow, like, delete, report and download flows,
 * and their network results update videoList and the adapter. RxBus subscriptions keep follow
 * state and commented items in step and start a deferred download; onDestroy releases them, and
 * playback starts when scrolling settles and stops on pause.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.VideoListFindAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.CommentEventBean;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollowUser;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.VideoDeleteDialog;
import com.galsavan.superrecord.dialog.VideoMoreDialog;
import com.galsavan.superrecord.dialog.VideoMoreDialog2;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.upload.ResultCallback;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.AutoPlayUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PayDownLoadUtil;
import com.galsavan.superrecord.utils.PicVideoLoadManger;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.EmteryView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every network call in this activity follows the same pattern: build a HashMap with a
 * requestTime, sign it with NetUtil.getRequestSign, then handle the result inside map() on the
 * main thread. An exception thrown while handling the result goes to the error lambda of that
 * call.
 */
public class TagListActivity extends BaseActivity {

    private VideoListFindAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter. It is reassigned to the server's first page, to
     * adapter.getData() or to a list returned by another screen, so a reference kept from earlier
     * may point at an old list.
     */
    private List<UserWorkListBean> videoList = new ArrayList<>();
    private TextView selectTypeView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Zero-based page sent as "page". Page 0 means the list is being replaced, and only then does
     * showEmptyState swap the list for the empty view.
     */
    int page = 0;
    /**
     * Sent as "limit". A response shorter than this marks the last page; for example 9 items < 15
     * stops further paging.
     */
    int pageSize = 15;
    /**
     * Falls back to -1 when the "tag" extra is missing, and is sent to the server as it is.
     */
    int tagId;
    String title;
    /**
     * True while a page request is running, and left true after the last page or an empty first
     * page, so both the scroll prefetch and onLoadMore stop. onRefresh, load errors and the
     * missing-network path clear it.
     */
    boolean loading = false;
    /**
     * Sort key sent as "order": either "upload_time" or "real_count", switched by onSortSelected.
     */
    String order = "upload_time";
    ShareConfigBean shareConfig = null;
    VideoMoreDialog2 shareDialog;
    private TextView titleView;
    private EmteryView emptyView;
    /**
     * Item remembered by a no-watermark download request, so that a later RxBus 1842 event can
     * download it in onDownloadEvent.
     */
    private UserWorkListBean pendingDownloadWork;
    LinearLayoutManager layoutManager;
    /**
     * Each of these three subscriptions is released in onDestroy.
     */
    private Subscription tagSubscription;
    private Subscription followSubscription;
    private Subscription eventSubscription;
    private User currentUser; // 当前登录用户
    @Override
    public int getLayout() {
        return R.layout.activity_tag_list;
    }




    /**
     * Order matters here: the views, the list and the refresh listeners are all set up before
     * autoRefresh near the end, because autoRefresh fires onRefresh, which loads page 0 into the
     * adapter.
     */
    @Override
    public void init() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();

        // Defaults to -1 when the extra is absent.
        tagId = getIntent().getIntExtra("tag", -1);
        title = getIntent().getStringExtra("title");
        currentUser = AppPrefs.getUser(this);

        titleView = findViewById(R.id.title_tv);
        // Receives every Integer posted on RxBus, but onDownloadEvent acts only on 1842.
        tagSubscription = RxBus.getInstance().toObservable(Integer.class).subscribe(this::onDownloadEvent);

        selectTypeView = this.findViewById(R.id.select_type_tv);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(com.quaritor.record.R.id.rv);
        emptyView = findViewById(R.id.show_empty);
        findViewById(R.id.back_img).setOnClickListener(this::onBackClick);
        initList();
        bindRefreshListeners();
        titleView.setText(title);
        selectTypeView.setOnClickListener(this::showSortDialog);
        // Follow changes posted on RxBus, including those from this activity's own follow and
        // unfollow results, are applied to every row by the same member.
        this.followSubscription = RxBus.getInstance()
                .toObservable(CurrentVideoBeanFollowUser.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(this::onFollowEvent);
        
        // A commented video posted elsewhere replaces the row that has the same id.
        this.eventSubscription = RxBus.getInstance()
                .toObservable(CommentEventBean.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(this::onCommentEvent);
            
        // Stops playback when the row holding the playing video scrolls out of the RecyclerView.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd videoPlayer = view.findViewById(R.id.big_thumg);
                if (videoPlayer != null) {
                    // Releases only when the detached row's player contains the URL of
                    // Jzvd.CURRENT_JZVD and that player's screen is not 1. Rows that are not
                    // playing can detach without touching the current video.
                    if (Jzvd.CURRENT_JZVD != null && videoPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                        if (Jzvd.CURRENT_JZVD != null) {
                            if (Jzvd.CURRENT_JZVD.screen != 1) {
                                Jzvd.releaseAllVideos();
                            }
                        }

                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Prefetch: on any scroll-state change, once the first visible position passes
                // size - 8, the next page is requested. For example, with 15 rows loaded, first
                // visible position 8 > 7 triggers page 1.
                if (layoutManager.findFirstVisibleItemPosition() > videoList.size() - 8) {
                    // Setting loading before the request means that repeated state changes during
                    // one fetch do not request the same page twice.
                    if (!loading) {
                        loading = true;
                        page++;
                        loadVideoList();
                    }
                }

                // Autoplay is chosen only once scrolling has stopped, using the visible range at
                // that moment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.big_thumg, layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition());
                }
            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On any vertical movement, AutoPlayUtils receives the visible range and 0.2f and
                // decides which players to release.
                if (dy != 0) {

                    AutoPlayUtils.onScrollReleaseAllVideos(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition(), 0.2f);
                }
            }
        });
        // Shows the refresh header and fires onRefresh, which loads the first page.
        refreshLayout.autoRefresh();
        shareConfig = AppPrefs.getShareConfigByType(this, 2);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showSortDialog(View v) {
        VideoMoreDialog dialog = new VideoMoreDialog(TagListActivity.this);
        dialog.setListener(index -> onSortSelected(index));
        dialog.show();

    }

    /**
     * Index 0 selects newest ("upload_time") and index 1 selects most played ("real_count").
     * Choosing the order already in use returns early without reloading, and any other index is
     * ignored.
     */
    private void onSortSelected(int index) {
        switch (index) {
            case 0:
                if (order.equals("upload_time")) return;
                selectTypeView.setText("最新发布");
                order = "upload_time";
                page = 0;
                // autoRefresh goes through onRefresh, which also resets page and loading and
                // enables load-more again.
                refreshLayout.autoRefresh();
                break;
            case 1:
                if (order.equals("real_count")) return;
                selectTypeView.setText("最多播放");
                order = "real_count";
                page = 0;
                refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Builds a new layout manager and adapter around the current videoList and attaches the click
     * handlers. onVideoListResult calls it again for page 0, so both the adapter and layoutManager
     * fields are replaced at that point.
     */
    private void initList() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListFindAdapter(videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * Opens the detail screen with type 5 and the video id widened to long.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, GameVideoDetailActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("video_id", (long) videoList.get(position).getId());
        startActivity(intent);
    }

    /**
     * Dispatches clicks on child views inside a row, using the row position to look up videoList.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.user_follow_tv:

                // Reads the user again because a login may have happened since init.
                currentUser = AppPrefs.getUser(this);
                // A missing user or an empty token sends the user to login instead of following.
                if (currentUser == null || TextUtils.isEmpty(currentUser.token)) {
                    toLoginByType(this);
                    break;
                }
                
                // Compares the logged-in id with the video's member id, so the user's own videos
                // cannot be followed.
                if (currentUser.getId() == videoList.get(position).getMember_id()) {
                    ToastUtils.show("不能关注自己");
                    break;
                }
                
                // 切换关注状态
                if (videoList.get(position).getIsFollow() == 2 || videoList.get(position).getIsFollow() == 3) {
                    unfollowUser("" + videoList.get(position).getMember_id(), position);
                } else {
                    followUser("" + videoList.get(position).getMember_id(), position);
                }
                break;
            case R.id.user_item_more:
                // Opens the more dialog with final argument 2; the share button below opens the
                // same dialog with 1 and the same callbacks.
                shareDialog = new VideoMoreDialog2(this, videoList.get(position), position, true, 2);
                shareDialog.setOnVideoMoreActionCallListener(new VideoMoreDialog2.OnVideoMoreActionCallListener() {
                    @Override
                    public void onDelete(UserWorkListBean item, int position) {
                        VideoDeleteDialog deleteDialog = new VideoDeleteDialog(TagListActivity.this, item, position);
                        deleteDialog.setOnVideoDeleteListener(new VideoDeleteDialog.VideoDeleteListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(UserWorkListBean item, int position) {
                                // Checks again that the position is still in range, because the
                                // list may have changed while the dialog was open.
                                if (videoList != null && videoList.size() > position) {
                                    deleteWork(item, position);
                                }
                            }
                        });
                        deleteDialog.show();
                    }

                    @Override
                    public void onReport(UserWorkListBean item, int position) {
                        openReport(item, position);
                    }

                    @Override
                    public void onDownload(UserWorkListBean item, int position) {
                        // Watermarked download uses getDown_link and saves the finished file to
                        // the album through AlbumNotifyUtil.
                        PicVideoLoadManger.getInstance().loadVideo(TagListActivity.this, item.getDown_link());
                        PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                            @Override
                            public void onSuccess(final String videoPath) {
                                AlbumNotifyUtil.saveUrlVideo(TagListActivity.this, new File(videoPath));
                            }

                            @Override
                            public void onFailure() {
                                ToastUtils.show("下载失败，请检查您的网络连接");
                            }
                        });
                    }

                    @Override
                    public void onDownloadNoMark(UserWorkListBean item, int position) {
                        // Login is checked before memberStatus is used, so a logged-out user goes
                        // to login even when a status is stored.
                        MemberStatus memberStatus = AppPrefs.getMemberStatus(TagListActivity.this);
                        if (!AppPrefs.isLoggedIn(TagListActivity.this)) {
                            toLoginByType(TagListActivity.this);
                            return;
                        }
                        // Stored before the branch so that, on the reward path, a later 1842 event
                        // can still download this item.
                        pendingDownloadWork = item;
                        // Member status 1 or 5 downloads getUrl directly; any other status, or no
                        // stored status, opens the reward dialog for that URL.
                        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {

                            PicVideoLoadManger.getInstance().loadVideo(TagListActivity.this, item.getUrl());
                            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                                @Override
                                public void onSuccess(final String videoPath) {
                                    AlbumNotifyUtil.saveUrlVideo(TagListActivity.this, new File(videoPath));
                                }

                                @Override
                                public void onFailure() {
                                    // Posts the failure toast through runOnUiThread so it shows on
                                    // the main thread whichever thread reports the failure.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("下载失败，请检查您的网络连接");
                                        }
                                    });
                                }
                            });
                        } else {
                            PayDownLoadUtil.showRewardDialog(TagListActivity.this, item.getUrl());
                        }
                    }

                    @Override
                    public void onShareWechat(UserWorkListBean item, int position) {

                    }

                    @Override
                    public void onShareCircle(UserWorkListBean item, int position) {

                    }

                    @Override
                    public void onShareQq(UserWorkListBean item, int position) {

                    }

                    @Override
                    public void onShareWeibo(UserWorkListBean item, int position) {

                    }
                });
                shareDialog.show();
                break;
            // Taps on the level icon, name, avatar or time all open the member's homepage, with
            // the member id passed as a String "uid".
            case R.id.level_iv:
            case R.id.user_name_tv:
            case R.id.iv_user_head:
            case R.id.time_tv:
                Intent intent = new Intent(this, OthersTabHomepageActivity.class);
                intent.putExtra("uid", String.valueOf(videoList.get(position).getMember_id()));
                startActivity(intent);
                break;
            case R.id.item_share_bt:
                shareDialog = new VideoMoreDialog2(this, videoList.get(position), position, true, 1);
                shareDialog.setOnVideoMoreActionCallListener(new VideoMoreDialog2.OnVideoMoreActionCallListener() {
                    @Override
                    public void onDelete(UserWorkListBean item, int position) {
                        VideoDeleteDialog deleteDialog = new VideoDeleteDialog(TagListActivity.this, item, position);
                        deleteDialog.setOnVideoDeleteListener(new VideoDeleteDialog.VideoDeleteListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(UserWorkListBean item, int position) {
                                if (videoList != null && videoList.size() > position) {
                                    deleteWork(item, position);
                                }
                            }
                        });
                        deleteDialog.show();
                    }

                    @Override
                    public void onReport(UserWorkListBean item, int position) {
                        openReport(item, position);
                    }

                    @Override
                    public void onDownload(UserWorkListBean item, int position) {
                        // Same download flow as the more dialog: the watermarked link is saved to
                        // the album on success.
                        PicVideoLoadManger.getInstance().loadVideo(TagListActivity.this, item.getDown_link());
                        PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                            @Override
                            public void onSuccess(final String videoPath) {
                                AlbumNotifyUtil.saveUrlVideo(TagListActivity.this, new File(videoPath));
                            }

                            @Override
                            public void onFailure() {
                                ToastUtils.show("下载失败，请检查您的网络连接");
                            }
                        });
                    }

                    @Override
                    public void onDownloadNoMark(UserWorkListBean item, int position) {
                        MemberStatus memberStatus = AppPrefs.getMemberStatus(TagListActivity.this);
                        if (!AppPrefs.isLoggedIn(TagListActivity.this)) {
                            toLoginByType(TagListActivity.this);
                            return;
                        }
                        // Kept for the 1842 download event, as in the more dialog.
                        pendingDownloadWork = item;
                        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {

                            PicVideoLoadManger.getInstance().loadVideo(TagListActivity.this, item.getUrl());
                            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                                @Override
                                public void onSuccess(final String videoPath) {
                                    AlbumNotifyUtil.saveUrlVideo(TagListActivity.this, new File(videoPath));
                                }

                                @Override
                                public void onFailure() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("下载失败，请检查您的网络连接");
                                        }
                                    });
                                }
                            });
                        } else {
                            PayDownLoadUtil.showRewardDialog(TagListActivity.this, item.getUrl());
                        }
                    }

                    @Override
                    public void onShareWechat(UserWorkListBean item, int position) {

                    }

                    @Override
                    public void onShareCircle(UserWorkListBean item, int position) {

                    }

                    @Override
                    public void onShareQq(UserWorkListBean item, int position) {

                    }

                    @Override
                    public void onShareWeibo(UserWorkListBean item, int position) {

                    }
                });

                shareDialog.show();
                break;
            // Like and unlike go through likeVideo, which picks the request type from the current
            // isPraise.
            case R.id.item_like_bt:
                likeVideo(position);

                break;

        }
    }

    /**
     * Opens reporting with the member id as "oid", is_user 1 and the video id as "mId". It does
     * nothing if the position is no longer in the list.
     */
    private void openReport(UserWorkListBean item, int position) {
        if (videoList != null && videoList.size() > position) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("oid", "" + item.getMember_id());
            intent.putExtra("is_user", 1);
            intent.putExtra("mId", item.getId());
            startActivity(intent);
        }
    }

    /**
     * Signs requestTime, oid and isRet "1", then passes the same map values to getFansByOidRet so
     * the signed and sent values match. onFollowResult updates the row, and any error, including
     * one thrown while handling the result, shows the follow-failed toast.
     */
    private void followUser(String uid, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", uid);
        params.put("isRet", "1");

        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().getFansByOidRet(sign,
                        params.get("requestTime"), params.get("oid"), params.get("isRet"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> onFollowResult(position, result))
                .subscribe(ResultBean -> {
                }, error -> {
                    error.printStackTrace();
                    ToastUtils.show("关注失败");
                });

    }

    /**
     * Same signing and handling as followUser, but calls the unfollow endpoint and routes the
     * result to onUnfollowResult.
     */
    private void unfollowUser(String uid, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", uid);
        params.put("isRet", "1");

        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().unfollow(sign,
                        params.get("requestTime"), params.get("oid"), params.get("isRet"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> onUnfollowResult(position, result))
                .subscribe(ResultBean -> {
                }, error -> {
                    error.printStackTrace();
                    ToastUtils.show("取关失败");
                });

    }

    /**
     * Signs requestTime and vId and sends the whole map. On success, onDeleteResult removes the
     * row; errors are only printed.
     */
    private void deleteWork(UserWorkListBean item, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("vId", String.valueOf(item.getId()));

        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().removeVideo(sign, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> onDeleteResult(position, result))
                .subscribe(ResultBean -> {
                }, error -> {
                    error.printStackTrace();
                });

    }

    private void bindRefreshListeners() {
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));

        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
    }

    /**
     * Clears loading, resets page and enables load-more again, so a refresh starts from page 0
     * even after the last page or an empty state has stopped paging.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.setEnableLoadMore(true);
        loading = false;
        page = 0;
        loadVideoList();
    }

    /**
     * While a request is running or the last page was reached, the load-more animation ends at
     * once instead of fetching.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (loading) {
            this.refreshLayout.finishLoadMore();
            return;
        }
        loading = true;
        page++;
        loadVideoList();
    }

    /**
     * Without network it only shows a toast and clears loading; page keeps the value the caller
     * set.
     */
    private void loadVideoList() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            loading = false;
            return;
        }
        // Every request field is part of the signed map, and the call below passes the same values
        // one by one.
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("page", String.valueOf(page));
        params.put("limit", pageSize + "");
        params.put("tag", tagId + "");
        params.put("order", order);

        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().getTagWorks(sign,
                        params.get("requestTime"), tagId + "", page + "", pageSize + "", order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> onVideoListResult(result))
                .subscribe(ResultBean -> {
                }, error -> {
                    onLoadError(error);

                });

    }

    /**
     * Shows the network-error empty state when this was the first page. A later page is rolled
     * back, so page 3 failing returns to 2 and the next load-more asks for 3 again.
     */
    private void onLoadError(Throwable error) {
        Log.i("DEVDEBUG", "DEVDEBUG:" + error.getMessage());
        showEmptyState(2);
        if (page > 0) {
            page--;
        }
        loading = false;
    }

    /**
     * index 1 shows the no-content state with retry, 2 the network-error state with retry, and any
     * other value the not-logged-in state with a login action. For a later page it only ends the
     * refresh and load-more animations and keeps the list as it is.
     */
    private void showEmptyState(int index) {

        //如果是第一页数据请求,则显示空状态
        if (page == 0) {
            // Setting loading and no-more-data stops paging until a retry or refresh runs
            // onRefresh.
            loading = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (index == 1) {
                emptyView.setTypeNone();
                emptyView.setDateListener(this::onRetryClick);
            } else if (index == 2) {
                emptyView.setNetErrorNone();
                emptyView.setDateListener(this::onRetryNetClick);
            } else {
                emptyView.setNetNotLogin();
                emptyView.setLoginListener(this::onLoginClick);
            }
        } else {
            finishRefresh();
        }

    }

    /**
     * Shows the list again and refreshes; onRefresh clears the loading flag set by showEmptyState.
     */
    private void onRetryNetClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    private void onLoginClick(View v) {
        toLoginByType(this);
    }

    private void onRetryClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    /**
     * Runs inside map() on the main thread. Page 0 replaces videoList and rebuilds the adapter;
     * later pages are appended with addData and videoList is re-read from the adapter. A failed
     * result only ends the animations and clears loading, and page keeps its value.
     */
    private Object onVideoListResult(Result<List<UserWorkListBean>> listResult) {
        boolean lastPage = false;

        if (listResult.isSuccessful()) {
            if (listResult.data != null && listResult.data.size() > 0) {
                if (page == 0) {
                    videoList = listResult.data;
                    for (int i = 0; i < videoList.size(); i++) {
                        // Flags indexes 0, 5, 10 of each batch with showAd. With pageSize 15, the
                        // second page therefore flags absolute positions 15, 20 and 25.
                        if (i % 5 == 0) {

                            videoList.get(i).setShowAd(true);
                        }
                    }
                    initList();
                } else {
                    for (int i = 0; i < listResult.data.size(); i++) {
                        if (i % 5 == 0) {

                            listResult.data.get(i).setShowAd(true);
                        }
                    }
                    adapter.addData(listResult.data);
                    videoList = adapter.getData();


                }

                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // A short batch, for example 9 < 15, marks the last page and shows the
                // no-more-data footer.
                if (listResult.data.size() < pageSize) {
                    lastPage = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // For the first page, playback starts 500 ms later, so the newly set adapter has
                // time to lay out its rows before the visible range is read.
                if (page == 0) {
                    new Handler().postDelayed(this::playVisibleVideos, 500);
                }
            } else {
                // A successful but empty result shows the no-content state (only on page 0) and
                // ends paging.
                showEmptyState(1);
                lastPage = true;
            }
        }


        finishRefresh();
        // Keeps loading true after the last page, so prefetch and load-more stop until a refresh.
        loading = lastPage;
        return listResult;
    }

    private void playVisibleVideos() {
        AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.big_thumg, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    /**
     * Ends both the refresh and the load-more animations, whichever one is active.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Acts only on the integer 1842, and only when a no-watermark download was requested before;
     * it then downloads pendingDownloadWork's URL to the album.
     */
    private void onDownloadEvent(Integer tag) {

        if (tag == 1842) {
            if (pendingDownloadWork == null)
                return;
            PicVideoLoadManger.getInstance().loadVideo(TagListActivity.this, pendingDownloadWork.getUrl());
            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {


                @Override
                public void onSuccess(final String videoPath) {

                    AlbumNotifyUtil.saveUrlVideo(TagListActivity.this, new File(videoPath));
                }

                @Override
                public void onFailure() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("下载失败，请检查您的网络连接");
                        }
                    });

                }
            });
        }
    }

    /**
     * Sends type "2" when the video is already praised (isPraise 1) and "1" otherwise; uid is
     * empty when no user is stored. An empty real_count is set to "0" first, so the row always has
     * a number.
     */
    private void likeVideo(int position) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        if (TextUtils.isEmpty(videoList.get(position).getReal_count())) {
            videoList.get(position).setReal_count(0 + "");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("uid", currentUser == null || TextUtils.isEmpty(currentUser.getId() + "") ? "" : String.valueOf(currentUser.getId()));
        params.put("type", videoList.get(position).getIsPraise() == 1 ? "2" : "1");
        params.put("vId", String.valueOf(videoList.get(position).getId()));
        params.put("memberId", String.valueOf(videoList.get(position).getMember_id()));

        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().praise(sign, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> onPraiseResult(position, result))
                .subscribe(ResultBean -> {
                }, error -> {
                    error.printStackTrace();
                    // Chooses the failure text from the state before the request, so a failed
                    // unlike and a failed like show different toasts.
                    ToastUtils.show(videoList.get(position).getIsPraise() == 1 ? "取消点赞失败!" : "点赞失败");
                });

    }


    /**
     * Replaces the row with the server's copy but first copies the old row's showAd flag to it, so
     * the ad position is kept. Then it posts 17476 on RxBus, reports task "7" only when the new
     * state is praised, and refreshes that row with a payload.
     */
    private Object onPraiseResult(int position, Result<UserWorkListBean> listResult) {
        if (listResult.isSuccessful()) {
            //保留原条目的广告标记
            listResult.data.setShowAd(videoList.get(position).isShowAd());
            videoList.set(position, listResult.data);
            RxBus.getInstance().post(17476);
            if (videoList.get(position).getIsPraise() == 1) {
                TaskReporter.report("7", 1);
            }

            adapter.notifyItemChanged(position, videoList.get(position));
            videoList = adapter.getData();
        } else {
            ToastUtils.show(videoList.get(position).getIsPraise() == 1 ? "取消点赞失败!" : "点赞失败");
        }
        return listResult;
    }

    /**
     * On success it removes the row from videoList, hands the list back to the adapter and posts 8
     * on RxBus; on failure it shows a retry toast.
     */
    private Object onDeleteResult(int position, Result<?> listResult) {
        if (listResult.isSuccessful()) {

            videoList.remove(position);
            adapter.replaceData(videoList);
            RxBus.getInstance().post(8);
        } else {
            ToastUtils.show("删除失败,请稍后重试!");

        }
        return listResult;
    }

    /**
     * Applies the server's isFollow to the row and posts a CurrentVideoBeanFollowUser, which also
     * reaches this activity's onFollowEvent so other rows by that member update. A failure shows
     * the server message.
     */
    private Object onUnfollowResult(int position, Result<FansBean> objectResult) {
        if (objectResult.isSuccessful()) {
            ToastUtils.show("取关成功!");
            videoList.get(position).setIsFollow(objectResult.data.getIsFollow());
            adapter.notifyItemChanged(position);
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser("" + videoList.get(position).getMember_id(), objectResult.data.getIsFollow()));

        } else {
            ToastUtils.show(objectResult.message);

        }
        return objectResult;
    }

    /**
     * Same as onUnfollowResult, except the row refresh carries a payload and task "8" is reported
     * on success.
     */
    private Object onFollowResult(int position, Result<FansBean> objectResult) {
        if (objectResult.isSuccessful()) {

            videoList.get(position).setIsFollow(objectResult.data.getIsFollow());
            adapter.notifyItemChanged(position, videoList.get(position));
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser("" + videoList.get(position).getMember_id(), objectResult.data.getIsFollow()));
            TaskReporter.report("8", 1);

        } else {
            ToastUtils.show(objectResult.message);

        }
        return objectResult;
    }

    private void onFollowEvent(CurrentVideoBeanFollowUser user) {
        // The follow value is passed as text and parsed back to int in updateFollowState.
        updateFollowState(user.getUserId(), user.isFollow() + "");
    }

    // 更新视频列表中的关注状态
    private void updateFollowState(String userId, String isFollow) {
        // Updates every row whose member id matches, not only the first, because one member can
        // have several videos in the list.
        for (int i = 0; i < videoList.size(); i++) {
            if (userId.equals(videoList.get(i).getMember_id() + "")) {
                videoList.get(i).setIsFollow(Integer.parseInt(isFollow));
                adapter.notifyItemChanged(i, videoList.get(i));
            }
        }
    }

    /**
     * Replaces only the first row whose video id matches, then stops, and re-reads videoList from
     * the adapter.
     */
    private void onCommentEvent(CommentEventBean bean) {

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getId() == bean.getUserWorkListBean().getId()) {
                videoList.set(i, bean.getUserWorkListBean());
                adapter.notifyItemChanged(i, videoList.get(i));
                videoList = adapter.getData();
                break;
            }
        }


    }

    /**
     * Each handled request code only acts on RESULT_OK. 0x104 posts 24661 on RxBus. The other
     * codes replace the list with the returned "list" extra and scroll to "position" (default 0)
     * when it is in range.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x104) {
            if (resultCode == RESULT_OK) {
                RxBus.getInstance().post(24661);
            }
        } else if (requestCode == 0x65) {
            if (resultCode == RESULT_OK) {

                ArrayList<UserWorkListBean> tempList = data.getParcelableArrayListExtra("list");
                int position = data.getIntExtra("position", 0);
                if (resultCode == RESULT_OK) {

                    videoList = tempList;
                    adapter.replaceData(tempList);
                    //滚动到此位置
                    if (position < videoList.size()) {
                        recyclerView.scrollToPosition(position);
                    }
                }
            }
        } else if (requestCode == 0x66) {
            if (resultCode == RESULT_OK) {

                ArrayList<UserWorkListBean> tempList = data.getParcelableArrayListExtra("list");
                int position = data.getIntExtra("position", 0);
                // This local page shadows the field. When a "page" extra is present, the field
                // this.page is lowered by exactly one, whatever value was returned.
                int page = data.getIntExtra("page", -1);
                if (page != -1) {
                    this.page--;
                }
                videoList = tempList;
                adapter.replaceData(tempList);
                //滚动到此位置
                if (position < videoList.size()) {
                    recyclerView.scrollToPosition(position);
                }

            }
        } else if (requestCode == 0x69) {
            if (resultCode == RESULT_OK) {

                ArrayList<UserWorkListBean> tempList = data.getParcelableArrayListExtra("list");
                int position = data.getIntExtra("position", 0);
                int page = data.getIntExtra("page", -1);
                if (page != -1) {
                    this.page--;
                }

                videoList = tempList;
                adapter.replaceData(tempList);
                //滚动到此位置
                if (position < videoList.size()) {
                    recyclerView.scrollToPosition(position);
                }

            }
        } else if (requestCode == 0x6a) {
            if (resultCode == RESULT_OK) {

                ArrayList<UserWorkListBean> tempList = data.getParcelableArrayListExtra("list");
                int position = data.getIntExtra("position", 0);
                int page = data.getIntExtra("page", -1);
                if (page != -1) {
                    this.page--;
                }

                videoList = tempList;
                adapter.replaceData(tempList);
                //滚动到此位置
                if (position < videoList.size()) {
                    recyclerView.scrollToPosition(position);
                }

            }
        } else if (requestCode == 0x6b) {
            if (resultCode == RESULT_OK) {

                ArrayList<UserWorkListBean> tempList = data.getParcelableArrayListExtra("list");
                int position = data.getIntExtra("position", 0);
                int page = data.getIntExtra("page", -1);
                if (page != -1) {
                    this.page--;
                }

                videoList = tempList;
                adapter.replaceData(tempList);
                //滚动到此位置
                if (position < videoList.size()) {
                    recyclerView.scrollToPosition(position);
                }

            }
        }

    }

    /**
     * Unsubscribes all three RxBus streams so their handlers no longer touch this activity's views
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        if (followSubscription != null && !followSubscription.isUnsubscribed()) {
            followSubscription.unsubscribe();
        }
        if (tagSubscription != null && !tagSubscription.isUnsubscribed()) {
            tagSubscription.unsubscribe();
        }
    }


    /**
     * Releases every Jzvd player when the screen goes to the background; any exception is caught
     * and printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Jzvd.releaseAllVideos();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Restarts autoplay for the rows visible when the screen returns; any exception from the
     * player utilities is caught and printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.big_thumg, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
