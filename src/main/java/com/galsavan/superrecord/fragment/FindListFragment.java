/*
 * Shows a vertically scrolling, paged feed of video works with autoplay, pull-to-refresh,
 * load-more and empty-state views. The first visible load calls autoRefresh, which reaches
 * onRefresh; it resets page to 0 and calls loadList. loadList picks a source from viewPosition and
 * the login token, and the API result passes through a mapping object built with this fragment.
 * The apply methods then either replace the list and rebuild the adapter, or append to it. Row
 * taps open details or profiles, or follow, like, download, report or delete, and each result
 * updates its row and posts RxBus events. The state shared across these paths is videoList (kept
 * equal to the adapter's data), page, loading, and the bus subscriptions created in
 * initAllMemberViews and released in onDestroyView.
 */
package com.galsavan.superrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameVideoDetailActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.ReportActivity;
import com.galsavan.superrecord.adapter.VideoListFindAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.CommentEventBean;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollow;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollowUser;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.VideoDeleteDialog;
import com.galsavan.superrecord.dialog.VideoMoreDialog2;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.upload.ResultCallback;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.AutoPlayUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PayDownLoadUtil;
import com.galsavan.superrecord.utils.PicVideoLoadManger;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.EmteryView;
import com.galsavan.superrecord.view.RecyclerViewAtViewPager2;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
 * A simple {@link Fragment} subclass.
 */
@Deprecated
public class FindListFragment extends BaseLoadLazyFragment {
    /**
     * Argument keys that newInstance writes and initAllMemberViews reads back; both sides must use
     * these same constants or the category and position come back as null and 0.
     */
    private static final String POSITION_VIEW_KEY = "positionView";
    private static final String CATEGORY_NAME_KEY = "CATEGORYNAME";
    private RecyclerViewAtViewPager2 recyclerView;
    private VideoListFindAdapter adapter;
    /**
     * Replaced on every setupList call. The scroll listener, playVisibleVideo and onResume read
     * this field, so it must always be the manager currently attached to recyclerView.
     */
    LinearLayoutManager layoutManager;
    private User currentUser;
    /**
     * After appends and row edits this is re-pointed at adapter.getData(), so click positions
     * index the same rows the adapter shows. Page-0 loads, cache restores and onActivityResult
     * assign a new list instead and hand it to the adapter.
     */
    private List<UserWorkListBean> videoList = new ArrayList<>();
    /**
     * 0 means the next result replaces the list and rebuilds the adapter; any higher value
     * appends. onRefresh resets it, and load-more and the scroll prefetch increment it before
     * calling loadList.
     */
    int page = 0;
    /**
     * Sent as the request page size and compared with the returned count; a page with fewer than
     * 16 items marks the end of the feed.
     */
    int pageSize = 16;
    ShareConfigBean shareConfig = null;
    private String categoryName;
    private int viewPosition;
    private EmteryView emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set by the no-watermark download actions after the login check, so onDownloadEvent can later
     * download the same video when event 1842 arrives on the bus.
     */
    private UserWorkListBean pendingVideo;

    /**
     * Video more options dialog
     */
    VideoMoreDialog2 actionDialog;

    /**
     * Guards the scroll-triggered prefetch. It is true while a prefetch request is outstanding,
     * after a short final page, and while a first-page empty-state view is shown. Result handlers
     * and onRefresh clear it.
     */
    boolean loading = false;

    /**
     * Reassigned for each bus subscription below; after initAllMemberViews it holds the
     * comment-event subscription, the one not added to subscriptions, so onDestroyView and
     * onDestroy release that one through this field.
     */
    private Subscription busSubscription;

    private Subscription downloadSubscription;

    /**
     * Collects the login and follow-related subscriptions; onDestroyView unsubscribes each one
     * still active and then clears the list.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Puts the category name and view position into the arguments bundle so they survive fragment
     * recreation; a postion of 1 later makes loadList call loadPagedList.
     */
    public static FindListFragment newInstance(String categoryNames, int postion) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_NAME_KEY, categoryNames);
        bundle.putInt(POSITION_VIEW_KEY, postion);
        FindListFragment messageFragment = new FindListFragment();
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_look_list;
    }


    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // Cached user; loadList checks its token to decide whether the login-only feed may be
        // requested, and praiseVideo reads its id.
        currentUser = AppPrefs.getUser(getContext());
        categoryName = getArguments().getString(CATEGORY_NAME_KEY);
        viewPosition = getArguments().getInt(POSITION_VIEW_KEY);
        // This Integer subscription reacts only to 1842. onLoginEvent receives the same Integer
        // events through its own subscription and filters for other values.
        downloadSubscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribe(this::onDownloadEvent);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(com.quaritor.record.R.id.rv);
        emptyView = rootView.findViewById(R.id.show_empty);
        // setupList runs here with the still-empty list, so the RecyclerView has a layout manager
        // and adapter before the listeners below read layoutManager.
        setupList();
        setupRefresh();

        busSubscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribe(this::onLoginEvent);
        subscriptions.add(busSubscription);
        // Two subscriptions take CurrentVideoBeanFollowUser: this one refreshes an empty feed, and
        // the next one updates follow flags on matching rows. Each post therefore reaches both,
        // including the posts this fragment makes in applyFollowResult and applyUnfollowResult.
        busSubscription = RxBus.getInstance().toObservable(CurrentVideoBeanFollowUser.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(this::onFollowUserEvent);
        subscriptions.add(busSubscription);
        busSubscription = RxBus.getInstance().toObservable(CurrentVideoBeanFollow.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(this::onFollowEvent);
        subscriptions.add(busSubscription);
        busSubscription = RxBus.getInstance().toObservable(CurrentVideoBeanFollowUser.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(this::updateFollowState);
        subscriptions.add(busSubscription);

        busSubscription = RxBus.getInstance().toObservable(CommentEventBean.class)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(this::onCommentEvent);


        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only rows containing a Jzvd with id big_thumg count. The player is released when
                // the detached row's data source holds the URL now playing and the current
                // player's screen value is not 1, so scrolling the playing row off stops it while
                // a screen-1 player keeps going.
                Jzvd player = view.findViewById(R.id.big_thumg);
                if(player != null&&Jzvd.CURRENT_JZVD != null&&player.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())){
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Calls with dy equal to 0 are skipped. Vertical movement passes the visible range
                // and the 0.2f value to AutoPlayUtils, which decides which players to release.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition(), 0.2f);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Prefetch check. With 16 loaded rows, a first visible index of 9 is greater than
                // 16 - 8 = 8, so page 1 is requested. With an empty list the bound is -8 and even
                // NO_POSITION (-1) passes, so only the loading flag holds it back. Setting loading
                // before loadList stops further state changes from starting a second request.
                if (layoutManager.findFirstVisibleItemPosition() > videoList.size() - 8 && !loading) {
                    loading = true;
                    page++;
                    loadList();
                }
                // Autoplay is attempted only once scrolling has stopped, among the rows currently
                // in view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.big_thumg, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }
        });

        shareConfig = AppPrefs.getShareConfigByType(getActivity(), 2);
    }

    /**
     * Replaces the first row whose id matches the event's video with the event's bean, then
     * refreshes only that row with a payload. The isAdded check drops events that arrive after the
     * fragment is detached, since the adapter and views may be gone.
     */
    private void onCommentEvent(CommentEventBean bean) {
        if (!isAdded()) return;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getId() == bean.getUserWorkListBean().getId()) {
                videoList.set(i, bean.getUserWorkListBean());
                adapter.notifyItemChanged(i, videoList.get(i));
                // Re-points the field at the adapter's list so the two do not drift apart after
                // the replacement.
                videoList = adapter.getData();
                break;
            }
        }
    }

    /**
     * Turns the event's follow value into text for updateFollowStatus, which parses it back and
     * updates every row by that user.
     */
    private void updateFollowState(CurrentVideoBeanFollowUser bean) {
        if (!isAdded()) return;
        updateFollowStatus(bean.getUserId(), "" + bean.isFollow());
    }

    /**
     * Refreshes only when the feed has no rows, such as while an empty-state view is showing; a
     * populated list is left as it is.
     */
    private void onFollowEvent(CurrentVideoBeanFollow bean) {
        if (!isAdded()) return;
        if (videoList == null || videoList.size() == 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.autoRefresh();
        }
    }

    private void onFollowUserEvent(CurrentVideoBeanFollowUser bean) {
        if (!isAdded()) return;
        if (videoList == null || videoList.size() == 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Runs the deferred download for pendingVideo when event 1842 arrives. It does nothing if no
     * no-watermark download was requested before.
     */
    private void onDownloadEvent(Integer eventType) {
        if (eventType == 1842) {
            if (pendingVideo == null) return;
            PicVideoLoadManger.getInstance().loadVideo(getActivity(), pendingVideo.getUrl());
            /*
            Video download listener
             */
            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                @Override
                public void onSuccess(String url) {
                    AlbumNotifyUtil.saveUrlVideo(getActivity(), new File(url));
                }

                @Override
                public void onFailure() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("下载失败，请检查您的网络连接");
                        }
                    });
                }
            });
        }
    }

    private void onLoginEvent(Integer eventType) {
        // Events 67 and 10097 reload the cached user, swap the empty view for the list and
        // refresh, so a login switches the feed from the not-logged-in view. Other Integer values
        // are ignored here.
        if (eventType == 67 || eventType == 10097) {
            if (!isAdded()) return;
            currentUser = AppPrefs.getUser(getContext());
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Set up refresh
     */
    private void setupRefresh() {
        // Both gestures funnel into onRefresh and onLoadMore, which set page before calling
        // loadList.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });
    }

    @Override
    protected void lazyLoad() {
        // The first visible load goes through autoRefresh, which shows the refresh header and
        // fires the refresh listener, so it reaches onRefresh rather than calling loadList
        // directly.
        refreshLayout.autoRefresh();
    }

    private void onRefresh(RefreshLayout layout) {
        // Re-enables load-more, which showStateView or a short page may have turned off with
        // finishLoadMoreWithNoMoreData. It then clears loading and restarts at page 0.
        refreshLayout.setEnableLoadMore(true);
        loading = false;
        page = 0;
        loadList();
    }

    /**
     * Unlike the scroll prefetch, this path does not check or set loading.
     */
    private void onLoadMore(RefreshLayout layout) {
        page++;
        loadList();
    }

    /**
     * Stops both the refresh and load-more animations; called after each result and empty state so
     * no spinner is left running.
     */
    private void initListRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void loadList() {
        // Position 1 loads the paged list with or without login. Other positions need a stored
        // user with a non-empty token; otherwise spinners stop and flag 3 shows the not-logged-in
        // view.
        if (viewPosition == 1) {
           loadPagedList();
        } else if (currentUser != null && !TextUtils.isEmpty(currentUser.token)) {
          loadLatestList();
        } else {
            initListRefresh();
            showStateView(3);
        }
    }

    /**
     * Flag 1 shows the no-data view, 2 the network-error view, and any other value the login
     * prompt, each with its own click handler. Only page 0 switches to these views; on later pages
     * the loaded rows stay on screen and only the spinners stop.
     */
    private void showStateView(int flag) {
        if (page == 0) {
            // Blocks scroll prefetch and marks load-more finished while the empty view covers the
            // list; onRefresh clears both on retry.
            loading = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (flag == 1) {
                emptyView.setTypeNone();
                emptyView.setDateListener(this::onEmptyRetryClick);
            } else if (flag == 2) {
                emptyView.setNetErrorNone();
                emptyView.setDateListener(this::onNetErrorRetryClick);
            } else {
                emptyView.setNetNotLogin();
                emptyView.setLoginListener(this::onLoginClick);
            }
        } else {
            initListRefresh();
        }
    }

    private void onNetErrorRetryClick(View v) {
        // Both retry handlers swap the list back in and go through autoRefresh, so the reload
        // follows the normal onRefresh path with page 0.
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    private void onEmptyRetryClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    private void onLoginClick(View v) {
        // Casts the host to MainNewActivity, so this login prompt needs the fragment to be hosted
        // there.
        MainNewActivity activity = (MainNewActivity) this.getActivity();
        activity.toLoginByType(activity);
    }

    /**
     * Applies a feed page. It clears loading, then on success with rows either replaces the list
     * (page 0) or appends. It shows the list, checks for the end of data, and for page 0 schedules
     * autoplay. Success with no rows shows the empty view. Spinners always stop at the end.
     */
    private Object applyListResult(Result<List<UserWorkListBean>> result) {
        loading = false;
        if (result.isSuccessful()) {
            if (result.data != null && result.data.size() > 0) {
                if (page == 0) {
                    // The cast requires the response list to be an ArrayList at runtime; any other
                    // List type would throw here.
                    videoList = (ArrayList<UserWorkListBean>) result.data;
                    for (int i = 0; i < videoList.size(); i++) {
                        // Every fourth row starting at index 0 is flagged to show an ad: a 16-item
                        // page flags indices 0, 4, 8 and 12.
                        if (i % 4 == 0) {
                            videoList.get(i).setShowAd(true);
                        }
                    }
                    // A new adapter is built around the new list, so old row state and the old
                    // layout manager are dropped.
                    setupList();
                } else {
                    for (int i = 0; i < result.data.size(); i++) {
                        // Indices count from 0 within the new page, not the whole list; with
                        // 16-item pages, page 1 flags overall positions 16, 20, 24 and 28.
                        if (i % 4 == 0) {
                            result.data.get(i).setShowAd(true);
                        }
                    }
                    adapter.addData(result.data);
                    videoList = adapter.getData();
                }
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A short page ends paging: 10 items < 16 sets loading and marks load-more as
                // finished.
                if (result.data.size() < pageSize) {
                    loading = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                if (page == 0) {
                    // Autoplay is delayed 500 ms after a first-page load, giving the rebuilt list
                    // time to lay out before visible positions are read.
                    new Handler().postDelayed(() -> {
                        playVisibleVideo();
                    }, 500);
                }
            } else {
                showStateView(1);
            }
        }
        initListRefresh();
        return result;
    }

    /**
     * loading is cleared after showStateView, so on page 0 it ends false even though showStateView
     * had just set it to true.
     */
    private void onListError(Throwable e) {
        showStateView(2);
        loading = false;
    }

    private void playVisibleVideo() {
        AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.big_thumg, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    private void loadLatestList() {
        // Without a network it only shows a toast and clears loading; no request is made and the
        // refresh spinner is not finished here.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            loading = false;
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", requestTime);
        params.put("pageSize", pageSize + "");
        params.put("is_choiceness", "0");
        // The sign is computed from the same requestTime, pageSize and is_choiceness values passed
        // to the call, so a new request parameter has to go into both the map and the arguments.
        String sign = NetUtil.getRequestSign(params);
        // The subscriber's success callback is empty, so any list update happens in the mapping
        // object built with this fragment. Errors go to onListError.
        ApiClient.getInstance().getChoicenessWorkList(sign,
                requestTime, pageSize + "", "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FindListResultFunc(this))
                .subscribe(it -> {
                }, e -> {
                    onListError(e);
                });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen with type 5 and the row's id widened to long under video_id.
        Intent intent = new Intent(context, GameVideoDetailActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("video_id", (long) videoList.get(position).getId());
        startActivity(intent);
    }


    /**
     * Same request flow as loadLatestList without the is_choiceness parameter and without a login
     * requirement. Errors go to onCachedListError, which can fall back to the cached feed.
     */
    private void loadPagedList() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            loading = false;
            return;
        }
        String requestTime = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        params.put("pageSize", pageSize + "");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getUserWorks(sign,
                requestTime,
                pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new PagedListCallback(this))
                .subscribe(app -> {
                }, e -> {
                    onCachedListError(e);
                });
    }

    /**
     * Same as applyListResult except that each non-empty page is saved as JSON in preferences, an
     * empty first page falls back to that saved JSON, and no delayed autoplay is scheduled.
     */
    private Object applyListResultWithCache(Result<List<UserWorkListBean>> result) {
        loading = false;
        if (result.isSuccessful()) {
            if (result.data != null && result.data.size() > 0) {
                if (page == 0) {
                    videoList = (ArrayList<UserWorkListBean>) result.data;
                    for (int i = 0; i < videoList.size(); i++) {
                        if (i % 4 == 0) {
                            videoList.get(i).setShowAd(true);
                        }
                    }
                    // The first page is cached after its ad flags are set, so restored rows keep
                    // the same ad positions.
                    AppPrefs.setLookRecommend(getActivity(), GsonUtils.beanToJSONString(result.data));
                    setupList();
                } else {
                    for (int i = 0; i < result.data.size(); i++) {
                        if (i % 4 == 0) {
                            result.data.get(i).setShowAd(true);
                        }
                    }

                    // Later pages overwrite the cache with only that page's rows, so a restore
                    // after paging shows the most recent page rather than page 0.
                    AppPrefs.setLookRecommend(getActivity(), GsonUtils.beanToJSONString(result.data));
                    adapter.addData(result.data);
                    videoList = adapter.getData();
                }
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (result.data.size() < pageSize) {
                    loading = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // An empty first page shows the cached rows when any exist, and the no-data view
                // otherwise.
                if (page == 0 && !TextUtils.isEmpty(AppPrefs.getLookRecommend(getActivity()))) {
                    videoList = GsonUtils.getListFromJSON(AppPrefs.getLookRecommend(getActivity()), UserWorkListBean.class);
                    setupList();
                } else {
                   showStateView(1);
                }
            }
        }
        initListRefresh();
        return result;
    }

    private void onCachedListError(Throwable e) {
        // A failure on the first page also falls back to the cached rows; on later pages, or
        // without a cache, it shows the network-error handling of showStateView.
        if (page == 0 && !TextUtils.isEmpty(AppPrefs.getLookRecommend(getActivity()))) {
            videoList = GsonUtils.getListFromJSON(AppPrefs.getLookRecommend(getActivity()), UserWorkListBean.class);
            setupList();
        } else {
            showStateView(2);
        }
        loading = false;
    }

    /**
     * Builds a fresh layout manager and adapter around the current videoList and re-attaches both
     * click listeners. It is called at start, on each page-0 result and on cache restores.
     */
    private void setupList() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListFindAdapter(videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.user_follow_tv:
                // The user is re-read from preferences on each follow or like tap, so a login made
                // elsewhere takes effect without reloading the feed.
                currentUser = AppPrefs.getUser(getActivity());
                if (currentUser != null && !TextUtils.isEmpty(currentUser.token)) {
                    // Tapping follow on one's own video does nothing.
                    if (currentUser.getId() == videoList.get(position).getMember_id()) return;
                    // Follow states 2 and 3 are treated as already following and lead to
                    // unfollowUser; any other value leads to followUser.
                    if (videoList.get(position).getIsFollow() == 2 || videoList.get(position).getIsFollow() == 3) {
                        unfollowUser("" + videoList.get(position).getMember_id(), position);
                    } else {
                        followUser("" + videoList.get(position).getMember_id(), position);
                    }
                } else {
                    MainNewActivity activity = (MainNewActivity) this.getActivity();
                    activity.toLoginByType(activity);
                }
                break;
            case R.id.iv_user_head:
            case R.id.time_tv:
            case R.id.level_iv:
            case R.id.user_name_tv:
                // The avatar, time, level and name views all open the author's homepage, passing
                // the member id as a string under uid.
                Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
                intent.putExtra("uid", String.valueOf(videoList.get(position).getMember_id()));
                startActivity(intent);
                break;
            case R.id.item_like_bt://点赞
                currentUser = AppPrefs.getUser(getActivity());
                if (currentUser != null && !TextUtils.isEmpty(currentUser.token)) {
                    praiseVideo(position);
                } else {
                    MainNewActivity activity = (MainNewActivity) this.getActivity();
                    activity.toLoginByType(activity);
                }
                break;
            case R.id.item_share_bt:
                // The share button opens the options dialog with a final argument of 1, and the
                // more button uses 2; apart from that, both listeners handle the actions the same
                // way.
                actionDialog = new VideoMoreDialog2(getActivity(), videoList.get(position), position, true, 1);
                actionDialog.setOnVideoMoreActionCallListener(new VideoMoreDialog2.OnVideoMoreActionCallListener() {
                    @Override
                    public void onReport(UserWorkListBean bean, int curPosition) {
                        reportVideo(bean, curPosition);
                    }

                    @Override
                    public void onShareWechat(UserWorkListBean bean, int curPosition) {
                    }

                    @Override
                    public void onShareQq(UserWorkListBean bean, int curPosition) {
                    }

                    @Override
                    public void onShareWeibo(UserWorkListBean bean, int curPosition) {

                    }

                    @Override
                    public void onShareCircle(UserWorkListBean bean, int curPosition) {
                    }

                    @Override
                    public void onDownload(UserWorkListBean bean, int curPosition) {
                        // The plain download fetches down_link right away with no login or
                        // membership check; a successful file is passed to AlbumNotifyUtil.
                        PicVideoLoadManger.getInstance().loadVideo(getActivity(), bean.getDown_link());
                        PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                            @Override
                            public void onSuccess(String url) {
                                AlbumNotifyUtil.saveUrlVideo(getActivity(), new File(url));
                            }

                            @Override
                            public void onFailure() {
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("下载失败，请检查您的网络连接");
                            }
                        });
                    }

                    @Override
                    public void onDownloadNoMark(UserWorkListBean bean, int curPosition) {
                        // The no-watermark download requires login. Membership status 1 or 5
                        // downloads url directly; any other status, or no status, opens the reward
                        // dialog for the same url.
                        MemberStatus mb = AppPrefs.getMemberStatus(getActivity());
                        if (!AppPrefs.isLoggedIn(getActivity())) {
                            ((BaseActivity) getActivity()).toLoginByType(getActivity());
                            return;
                        }
                        // Kept before the branch so a later event 1842 in onDownloadEvent can
                        // download this video.
                        pendingVideo = bean;
                        if (mb != null && (mb.getStatus() == 1 || mb.getStatus() == 5)) {
                            PicVideoLoadManger.getInstance().loadVideo(getActivity(), bean.getUrl());
                            /*
                            Video download listener
                             */
                            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                                @Override
                                public void onSuccess(String url) {
                                    AlbumNotifyUtil.saveUrlVideo(getContext(), new File(url));
                                }

                                @Override
                                public void onFailure() {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.setStyle(new BlackToastStyle());
                                            ToastUtils.show("下载失败，请检查您的网络连接");
                                        }
                                    });
                                }
                            });
                        } else {
                            PayDownLoadUtil.showRewardDialog((BaseActivity) getActivity(), bean.getUrl());
                        }
                    }

                    @Override
                    public void onDelete(UserWorkListBean bean, int position) {
                        VideoDeleteDialog deleteDialog = new VideoDeleteDialog(getActivity(), bean, position);
                        deleteDialog.setOnVideoDeleteListener(new VideoDeleteDialog.VideoDeleteListener() {
                            @Override
                            public void onConfirm(UserWorkListBean bean, int position) {
                                // Checks the position is still within the list before deleting,
                                // since the list may have changed while the dialog was open.
                                if (videoList != null && videoList.size() > position) {
                                    deleteVideo(bean, position);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        deleteDialog.show();
                    }
                });
                actionDialog.show();
                break;
            case R.id.user_item_more:
                // Same dialog and callbacks as the share button, opened with 2 as the final
                // argument.
                actionDialog = new VideoMoreDialog2(getActivity(), videoList.get(position), position, true, 2);
                actionDialog.setOnVideoMoreActionCallListener(new VideoMoreDialog2.OnVideoMoreActionCallListener() {
                    @Override
                    public void onReport(UserWorkListBean bean, int curPosition) {
                        reportVideo(bean, curPosition);
                    }

                    @Override
                    public void onShareWechat(UserWorkListBean bean, int curPosition) {
                    }

                    @Override
                    public void onShareQq(UserWorkListBean bean, int curPosition) {
                    }

                    @Override
                    public void onShareWeibo(UserWorkListBean bean, int curPosition) {

                    }

                    @Override
                    public void onShareCircle(UserWorkListBean bean, int curPosition) {
                    }

                    @Override
                    public void onDownload(UserWorkListBean bean, int curPosition) {
                        PicVideoLoadManger.getInstance().loadVideo(getActivity(), bean.getDown_link());
                        PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                            @Override
                            public void onSuccess(String url) {
                                AlbumNotifyUtil.saveUrlVideo(getActivity(), new File(url));
                            }

                            @Override
                            public void onFailure() {
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("下载失败，请检查您的网络连接");
                            }
                        });
                    }

                    @Override
                    public void onDownloadNoMark(UserWorkListBean bean, int curPosition) {
                        MemberStatus mb = AppPrefs.getMemberStatus(getActivity());
                        if (!AppPrefs.isLoggedIn(getActivity())) {
                            ((BaseActivity) getActivity()).toLoginByType(getActivity());
                            return;
                        }
                        pendingVideo = bean;
                        if (mb != null && (mb.getStatus() == 1 || mb.getStatus() == 5)) {
                            PicVideoLoadManger.getInstance().loadVideo(getActivity(), bean.getUrl());
                            /*
                            Video download listener
                             */
                            PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                                @Override
                                public void onSuccess(String url) {
                                    AlbumNotifyUtil.saveUrlVideo(getContext(), new File(url));
                                }

                                @Override
                                public void onFailure() {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.setStyle(new BlackToastStyle());
                                            ToastUtils.show("下载失败，请检查您的网络连接");
                                        }
                                    });
                                }
                            });
                        } else {
                            PayDownLoadUtil.showRewardDialog((BaseActivity) getActivity(), bean.getUrl());
                        }
                    }

                    @Override
                    public void onDelete(UserWorkListBean bean, int position) {
                        VideoDeleteDialog deleteDialog = new VideoDeleteDialog(getActivity(), bean, position);
                        deleteDialog.setOnVideoDeleteListener(new VideoDeleteDialog.VideoDeleteListener() {
                            @Override
                            public void onConfirm(UserWorkListBean bean, int position) {
                                if (videoList != null && videoList.size() > position) {
                                    deleteVideo(bean, position);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        deleteDialog.show();
                    }
                });

                actionDialog.show();
                break;
        }
    }

    private Object applyPraiseResult(int position, Result result) {
        // The server returns the updated work. It keeps the old row's ad flag, since the flag is
        // set on this side, then replaces the row, posts 17476 and reports the task only when the
        // new state is praised (isPraise 1).
        if (result.isSuccessful()) {
            ((UserWorkListBean) result.data).setShowAd(videoList.get(position).isShowAd());
            videoList.set(position, (UserWorkListBean) result.data);
            RxBus.getInstance().post(17476);
            if (videoList.get(position).getIsPraise() == 1) {
                TaskReporter.report("7", 1);//点赞
            }
            // Refreshes the row with a payload and re-points videoList at the adapter's list.
            adapter.notifyItemChanged(position, videoList.get(position));
            videoList = adapter.getData();
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            // On failure the message depends on the row's current isPraise, which is still the
            // state from before the tap.
            ToastUtils.show(videoList.get(position).getIsPraise() == 1 ? "取消点赞失败!" : "点赞失败");
        }
        return result;
    }

    /**
     * Sends a like toggle for the row. Without a network it shows a toast and stops. currentUser
     * must be non-null, which onItemChildClick checks before calling.
     */
    private void praiseVideo(int position) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        // An empty real_count is set to "0" on the local row before the request.
        if (TextUtils.isEmpty(videoList.get(position).getReal_count())) {
            videoList.get(position).setReal_count("0");
        }


        String requestTime = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        params.put("uid", String.valueOf(currentUser.getId()));
        // Type 2 is sent when the row is already praised (isPraise 1), type 1 otherwise, so the
        // same button toggles the state.
        params.put("type", videoList.get(position).getIsPraise() == 1 ? "2" : "1");
        params.put("vId", String.valueOf(videoList.get(position).getId()));
        params.put("memberId", String.valueOf(videoList.get(position).getMember_id()));
        String sign = NetUtil.getRequestSign(params);
        // Here the whole signed map is passed to the request, so the signature and the sent values
        // come from one source.
        ApiClient.getInstance().getUserWorkDetail(sign,
                params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new PraiseCallback(this, position))
                .subscribe(it -> {
                }, e -> {
                });
    }

    /**
     * Copies the returned follow state onto the row, refreshes it and posts a
     * CurrentVideoBeanFollowUser event that updateFollowState uses to update every row by this
     * member. It also reports the follow task; on failure it shows the server's message.
     */
    private Object applyFollowResult(int position, Result result) {
        if (result.isSuccessful()) {
            videoList.get(position).setIsFollow(((FansBean) result.data).getIsFollow());
            adapter.notifyItemChanged(position, videoList.get(position));
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser("" + videoList.get(position).getMember_id(), ((FansBean) result.data).getIsFollow()));
            TaskReporter.report("8", 1);//关注
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(result.message);
        }
        return result;
    }

    /**
     * Same as applyFollowResult but shows a success toast first, refreshes the row without a
     * payload (a full rebind) and reports no task.
     */
    private Object applyUnfollowResult(int position, Result result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("取关成功!");
            videoList.get(position).setIsFollow(((FansBean) result.data).getIsFollow());
            adapter.notifyItemChanged(position);
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser("" + videoList.get(position).getMember_id(), ((FansBean) result.data).getIsFollow()));
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(result.message);
        }
        return result;
    }

    /**
     * Signs requestTime, oid and isRet "1", and sends the same values as separate arguments.
     * Network errors show a toast; results go through the mapping object with the row position.
     */
    private void followUser(String oid, int position) {


        HashMap<String, String> params = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", requestTime);
        params.put("oid", oid);
        params.put("isRet", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getFansByOidRet(sign,
                requestTime, oid, "1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FindListIntResultFunc(this, position))
                .subscribe(it -> {
                        }, e -> {
                            e.printStackTrace();
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("关注失败");
                        }
                );
    }

    /**
     * Mirrors followUser with the same signed parameters, calling unfollow instead.
     */
    private void unfollowUser(String oid, int position) {

        HashMap<String, String> params = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", requestTime);
        params.put("oid", oid);
        params.put("isRet", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().unfollow(sign,
                requestTime,
                oid,
                "1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FindListUnfollowResultFunc(this, position))
                .subscribe(it -> {
                        }, e -> {
                            e.printStackTrace();
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("取关失败");
                        }
                );
    }

    /**
     * On success it removes the row, hands the list to the adapter with replaceData and posts 8.
     * On failure it shows a toast and leaves the list unchanged.
     */
    private Object applyDeleteResult(int position, Result result) {
        if (result.isSuccessful()) {
            videoList.remove(position);
            adapter.replaceData(videoList);
            RxBus.getInstance().post(8);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("删除失败,请稍后重试!");
        }
        return result;
    }

    /**
     * Signs only requestTime and the video id, and passes that map to removeVideo. Errors are only
     * printed, so a network failure gives the user no message.
     */
    private void deleteVideo(UserWorkListBean bean, int position) {


        HashMap<String, String> params = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", requestTime);
        params.put("vId", String.valueOf(bean.getId()));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().removeVideo(sign, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FindListDeleteResultFunc(this, position))
                .subscribe(app -> {
                        }, e -> e.printStackTrace()
                );
    }

    /**
     * Updates every row whose member id as text equals userId, because one author can appear in
     * several rows. value must parse as a decimal integer, or Integer.parseInt throws.
     */
    private void updateFollowStatus(String userId, String value) {
        for (int i = 0; i < videoList.size(); i++) {
            if (userId.equals("" + videoList.get(i).getMember_id())) {
                videoList.get(i).setIsFollow(Integer.parseInt(value));
                adapter.notifyItemChanged(i, videoList.get(i));
            }
        }
    }

    private void reportVideo(UserWorkListBean bean, int position) {
        // Opens the report screen only while the position is still inside the list, passing the
        // author id as oid, is_user 1 and the video id as mId.
        if (videoList != null && videoList.size() > position) {
            Intent intent = new Intent(getActivity(), ReportActivity.class);
            intent.putExtra("oid", "" + bean.getMember_id());
            intent.putExtra("is_user", 1);
            intent.putExtra("mId", bean.getId());
            startActivity(intent);
        }
    }

    /**
     * Request code 260 with RESULT_OK posts 24661. Codes 101, 102 and 105 to 107 with RESULT_OK
     * replace the list with the returned "list" extra and scroll to the returned position. data
     * must be non-null in those branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 260) {
            if (resultCode == Activity.RESULT_OK) {
                RxBus.getInstance().post(24661);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<UserWorkListBean> tempLists = data.getParcelableArrayListExtra("list");
                int clickItem = data.getIntExtra("position", 0);
                if (resultCode == Activity.RESULT_OK) {
                    videoList = tempLists;
                    adapter.replaceData(videoList);
                    if (clickItem < videoList.size()) {
                        recyclerView.scrollToPosition(clickItem);
                    }
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<UserWorkListBean> tempLists = data.getParcelableArrayListExtra("list");
                int clickItem = data.getIntExtra("position", 0);
                int from = data.getIntExtra("page", -1);
                // When a "page" extra is present, page is stepped back by one: page 3 becomes 2,
                // so the next load-more increments it back to 3.
                if (from != -1) {
                    page--;
                }
                videoList = tempLists;
                adapter.replaceData(videoList);
                // Scrolls only to positions inside the new list; the default position 0 is used
                // when the extra is missing.
                if (clickItem < videoList.size()) {
                    recyclerView.scrollToPosition(clickItem);
                }
            }
        } else if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<UserWorkListBean> tempLists = data.getParcelableArrayListExtra("list");
                int clickItem = data.getIntExtra("position", 0);
                int from = data.getIntExtra("page", -1);
                if (from != -1) {
                    page--;
                }
                videoList = tempLists;
                adapter.replaceData(videoList);
                if (clickItem < videoList.size()) {
                    recyclerView.scrollToPosition(clickItem);
                }
            }
        } else if (requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<UserWorkListBean> tempLists = data.getParcelableArrayListExtra("list");
                int clickItem = data.getIntExtra("position", 0);
                int from = data.getIntExtra("page", -1);
                if (from != -1) {
                    page--;
                }
                videoList = tempLists;
                adapter.replaceData(videoList);
                if (clickItem < videoList.size()) {
                    recyclerView.scrollToPosition(clickItem);
                }
            }
        } else if (requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<UserWorkListBean> tempLists = data.getParcelableArrayListExtra("list");
                int clickItem = data.getIntExtra("position", 0);
                int from = data.getIntExtra("page", -1);
                if (from != -1) {
                    page--;
                }
                videoList = tempLists;
                adapter.replaceData(videoList);
                if (clickItem < videoList.size()) {
                    recyclerView.scrollToPosition(clickItem);
                }
            }
        }
    }

    /**
     * Releases the subscription held in busSubscription if the view teardown has not already done
     * so.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes each collected subscription still active and clears the list, so a
        // recreated view starts with a new set from initAllMemberViews.
        for (Subscription s : subscriptions) {
            if (!s.isUnsubscribed()) s.unsubscribe();
        }
        subscriptions.clear();
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses Jzvd playback while the fragment is not visible; exceptions are printed and
        // swallowed so the lifecycle call completes.
        try {
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resumes paused playback, then retries autoplay only when the list has more rows than
            // the last visible index. Exceptions are printed and swallowed.
            Jzvd.goOnPlayOnResume();
            if (videoList != null && videoList.size() > layoutManager.findLastVisibleItemPosition()) {
                AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.big_thumg, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry points that forward a result to the matching private apply method and return
     * the same Result, so they can serve as the return value of a mapping step.
     */
    public Object handleListResult(Result result) {
        applyListResult(result);
        return result;
    }

    public Object handleCachedListResult(Result result) {
        applyListResultWithCache(result);
        return result;
    }

    public Object handlePraiseResult(int position, Result result) {
        applyPraiseResult(position, result);
        return result;
    }

    public Object handleFollowResult(int position, Result result) {
        applyFollowResult(position, result);
        return result;
    }

    public Object handleUnfollowResult(int position, Result result) {
        applyUnfollowResult(position, result);
        return result;
    }

    public Object handleDeleteResult(int position, Result result) {
        applyDeleteResult(position, result);
        return result;
    }
}
