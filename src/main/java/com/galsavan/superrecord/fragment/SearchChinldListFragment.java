/*
 * Shows a paged list of users matching the host search screen's keyword, and lets the user follow
 * or unfollow each one from the list. initAllMemberViews reads the arguments, subscribes to
 * several RxBus events, builds the adapter and starts the first request. requestUserList signs the
 * query and calls searchResults; onSearchResult and bindUsers then either replace the list (page
 * 0) or append to it. The shared fields page, isLoading and fansItemList drive paging:
 * pull-to-refresh resets page to 0, while load-more and the scroll listener increment it. Follow
 * taps go through followUser or unfollowUser, whose results replace the row and post a follow
 * event, and onDestroyView releases every RxBus subscription.
 */
package com.galsavan.superrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.SearchActivity;
import com.galsavan.superrecord.adapter.FansListAdapter;
import com.galsavan.superrecord.adapter.VideoListFindAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseFragment;
import com.galsavan.superrecord.bean.CommentEventBean;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollowUser;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.SearchResultModel;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.VideoMoreDialog2;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.upload.ResultCallback;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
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
 * Instances are meant to be built with newInstance so the arguments bundle exists, and the host
 * activity must be a SearchActivity.
 */
public class SearchChinldListFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in initAllMemberViews.
     */
    private static final String CATEGORY_NAME_KEY = "CATEGORYNAME";
    private static final String POSITION_VIEW_KEY = "positionView";
    private String categoryName;
    /**
     * Sent as the "type" search parameter, and also selects the branch taken in onActivityResult.
     */
    private int positionView;

    private RecyclerView recyclerView;

    SearchActivity searchActivity;
    int pageSize = 15;
    /**
     * Zero-based page index; the request offset is page * pageSize, so page 2 asks for offset 30
     * with limit 15.
     */
    int page = 0;
    /**
     * Latest successful search payload, read by bindUsers right after onSearchResult stores it.
     */
    SearchResultModel searchResult = null;

    private VideoListFindAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;



    private List<UserWorkListBean> workList = new ArrayList<>();

    private FansListAdapter mFansAdapter;
    /**
     * Backing list of the fans adapter; after an append it is re-pointed at the adapter's data so
     * list indices match adapter positions.
     */
    private List<FansBean> fansItemList = new ArrayList<>();


    private Subscription downloadSubscription;
    private EmteryView emptyView;

    /**
     * Blocks overlapping page requests; it is also left true once the last page or an empty result
     * is seen, until onRefreshData clears it.
     */
    boolean isLoading = false;
    User user;
    /**
     * Replaced on every setupAdapter call; the scroll listener reads whichever instance is
     * current.
     */
    LinearLayoutManager linerl;
    VideoMoreDialog2 listDialog;


    ShareConfigBean shareDate = null;
    private UserWorkListBean currentWork;

    private Subscription ctrSubscription;
    private Subscription commentSubscription;
    private Subscription followSubscription;

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so the fragment relies on newInstance having
        // set them.
        categoryName = getArguments().getString(CATEGORY_NAME_KEY);
        positionView = getArguments().getInt(POSITION_VIEW_KEY);
        // The host must be a SearchActivity; its field keyword is read as the query on every request.
        searchActivity = (SearchActivity) getActivity();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(com.quaritor.record.R.id.rv);
        emptyView = rootView.findViewById(R.id.show_empty);
        // On the integer event 1842 this starts a video download of currentWork's URL; it does
        // nothing while currentWork is null.
        downloadSubscription = RxBus.getInstance().toObservable(Integer.class).subscribe(v -> {
            if (v == 1842) {

                if (currentWork == null) {
                    return;
                }
                PicVideoLoadManger.getInstance().loadVideo(getActivity(), currentWork.getUrl());
                PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                    @Override
                    public void onFailure() {
                        // The failure toast is posted through runOnUiThread instead of being shown
                        // directly from the callback.
                        SearchChinldListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("下载失败,请检查网络重试");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String path) {
                        // On success the downloaded file at the given path is handed to
                        // AlbumNotifyUtil to be saved as a video.
                        AlbumNotifyUtil.saveUrlVideo(SearchChinldListFragment.this.getActivity(), new File(path));
                    }
                });
            }
        });
        // The response is delivered later on the main thread, so setupAdapter below has already
        // attached the adapter by the time onSearchResult runs.
        requestUserList();
        // Attaches an adapter over the still-empty fansItemList so the list has a layout manager
        // and click handlers before data arrives.
        setupAdapter();
        bindRefreshListeners();
        // Reacts only to 24661, doing the same as onRetryClick: show the list, hide the empty
        // view, then call refreshLayout.autoRefresh().
        ctrSubscription = RxBus.getInstance().toObservable(Integer.class).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(v -> {
            if (v == 24661) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
            }
        });
        commentSubscription = RxBus.getInstance().toObservable(CommentEventBean.class).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(b -> {
                    // Only while attached: replaces the first work whose id matches the event's
                    // work, refreshes that row with a payload, then re-points workList at the
                    // adapter data.
                    if (isAdded()) {
                        /**************更新评论*****************/
                        for (int i = 0; i < workList.size(); i++) {
                            if (workList.get(i).getId() == b.getUserWorkListBean().getId()) {
                                workList.set(i, b.getUserWorkListBean());
                                mAdapter.notifyItemChanged(i, workList.get(i));
                                workList = mAdapter.getData();
                                break;
                            }
                        }

                    }
                }
        );
        //更新关注列表
        followSubscription = RxBus.getInstance().toObservable(CurrentVideoBeanFollowUser.class).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(b -> {
                    // The follow value is passed as text, and updateFollowState parses it back
                    // with Integer.parseInt.
                    if (isAdded()) {
                        updateFollowState(b.getUserId(), "" + b.isFollow());
                    }
                }
        );


        // On every scroll-state change, fetches the next page once the first visible row passes
        // size - 8; with 15 rows, reaching row 8 (8 > 7) requests page 1.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int lastPosition = linerl.findFirstVisibleItemPosition();
                Log.e("TAG", " PersonalHomepageActivity " + lastPosition);
                if (lastPosition > fansItemList.size() - 8 && !isLoading) {
                    isLoading = true;
                    page++;
                    requestUserList();
                }
            }
        });
        // Share settings of type 2 are read from preferences when the views are set up.
        shareDate = AppPrefs.getShareConfigByType(getActivity(), 2);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing all four subscriptions stops RxBus callbacks from touching this fragment's
        // views after they are gone.
        releaseSubscription(downloadSubscription);
        releaseSubscription(ctrSubscription);
        releaseSubscription(commentSubscription);
        releaseSubscription(followSubscription);
    }

    /**
     * Null-tolerant, and skips subscriptions that are already unsubscribed.
     */
    private void releaseSubscription(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_chinld_look_list;
    }

    private void requestUserList() {
        // Without a network there is no request: the fragment toasts, clears isLoading and stops
        // both refresh indicators.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            isLoading = false;
            initListRefresh();
            return;
        }
        // The signature is computed over exactly these five values, and the same values are passed
        // separately to searchResults, so the two must stay in step.
        HashMap map = new HashMap();

        String requestTime = String.valueOf(System.currentTimeMillis());
        map.put("requestTime", requestTime);
        map.put("limit", "" + pageSize);
        map.put("offset", "" + page * pageSize);
        map.put("query", searchActivity.keyword);
        map.put("type", "" + positionView);
        String sign = NetUtil.getRequestSign(map);
        Log.e("-main-", sign);

        // Success is handled inside map on the main thread, so onNext is empty. On error the
        // network-error state is shown (page 0 only), loading is cleared and the indicators stop.
        ApiClient.getInstance().searchResults(sign, requestTime, "" + pageSize, "" + page * pageSize,
                searchActivity.keyword, "" + positionView)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> onSearchResult(response))

                .subscribe(response -> {
                }, throwable -> {
                    Log.e("-main-", "" + throwable.getMessage());
                    throwable.getStackTrace();
                    showEmptyState(2);
                    isLoading = false;
                    initListRefresh();
                });
    }

    /**
     * Packs the category name and tab position into the arguments that initAllMemberViews reads.
     */
    public static SearchChinldListFragment newInstance(String categoryName, int position) {

        Bundle args = new Bundle();
        args.putString(CATEGORY_NAME_KEY, categoryName);
        args.putInt(POSITION_VIEW_KEY, position);
        SearchChinldListFragment fragment = new SearchChinldListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Acts only on page 0. It marks the list as finished and sets isLoading so no further pages
     * load, then swaps the list for the empty view: mode 1 shows the no-data look, and mode 2
     * shows the network-error look with a retry handler.
     */
    private void showEmptyState(int mode) {

        if (page == 0) {
            isLoading = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (mode == 1) {
                emptyView.setTypeNone();
            } else if (mode == 2) {
                emptyView.setNetErrorNone();
                emptyView.setDateListener(v -> onRetryClick(v));
            }

        }
    }


    /**
     * 更新关注状态
     */
    private void updateFollowState(String memibids, String followType) {
        // Compares the id as text and does not stop at the first match, so every row with that id
        // gets the new follow value and a payload refresh.
        for (int j = 0; j < fansItemList.size(); j++) {
            if (memibids.equals("" + fansItemList.get(j).getId())) {
                fansItemList.get(j).setIsFollow(Integer.parseInt(followType));
                mFansAdapter.notifyItemChanged(j, fansItemList.get(j));
            }
        }
    }


    /**
     * 关注用户
     */
    private void followUser(String uid, int position) {

        // Builds the signed parameters (time, target id, isRet "1") and reads them back from the
        // map, so the request carries exactly the values that were signed.
        HashMap map = new HashMap();

        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("oid", uid);
        map.put("isRet", "1");
        String sign = NetUtil.getRequestSign(map);

        // A success or failure response goes to onFollowResult; only a thrown error shows the
        // generic follow-failed toast.
        ApiClient.getInstance().getFansByOidRet(sign, (String) map.get("requestTime"), (String) map.get("oid"), (String) map.get("isRet"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> onFollowResult(position, response))

                .subscribe(response -> {
                }, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("关注失败");
                    throwable.printStackTrace();
                });
    }

    /**
     * 取消关注
     */
    private void unfollowUser(String uid, int position) {
        // Same signing pattern as followUser, but calls unfollow and hands the response to
        // onUnfollowResult.
        HashMap map = new HashMap();

        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("oid", uid);
        map.put("isRet", "1");
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().unfollow(sign, (String) map.get("requestTime"), (String) map.get("oid"), (String) map.get("isRet"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> onUnfollowResult(position, response))
                .subscribe(response -> {
                }, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("取关失败");
                    throwable.printStackTrace();
                });
    }


    /**
     * Page 0 replaces the list and rebuilds the adapter, and later pages append. A page shorter
     * than pageSize marks the end, so 9 results stop further loading. A null or empty user list
     * also sets isLoading, but it only shows the no-data view on page 0.
     */
    private void bindUsers() {
        if (searchResult != null && searchResult.getUser() != null && searchResult.getUser().size() > 0) {
            if (page == 0) {
                fansItemList = searchResult.getUser();
                setupAdapter();
            } else {
                mFansAdapter.addData(searchResult.getUser());
                fansItemList = mFansAdapter.getData();

            }
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (searchResult.getUser().size() < pageSize) {
                isLoading = true;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            isLoading = true;
            showEmptyState(1);

        }


    }


    /**
     * Creates a new layout manager and adapter on each call. Row taps open the user's homepage and
     * child-view taps go to the follow handler.
     */
    private void setupAdapter() {

        linerl = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linerl);
        mFansAdapter = new FansListAdapter(R.layout.item_list_fans, fansItemList);
        recyclerView.setAdapter(mFansAdapter);
        mFansAdapter.setOnItemClickListener((adapter, view, position) -> openHomepage(adapter, view, position));
        mFansAdapter.setOnItemChildClickListener((adapter, view, position) -> onFollowClick(adapter, view, position));
    }

    private void bindRefreshListeners() {
        refreshLayout.setOnRefreshListener(j -> onRefreshData(j));
        refreshLayout.setOnLoadMoreListener(j -> onLoadMore(j));
    }

    /**
     * Called after every request outcome so neither the refresh spinner nor the load-more spinner
     * stays visible.
     */
    private void initListRefresh() {

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Retry from the error view: the list is shown again and autoRefresh triggers onRefreshData,
     * which reloads from page 0.
     */
    private void onRetryClick(View v) {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    private void openHomepage(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
        // The user's id is passed to the homepage as a string extra named "uid".
        intent.putExtra("uid", String.valueOf(fansItemList.get(position).getId()));
        startActivity(intent);
    }

    private void onFollowClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the follow button reacts. A stored user with a non-empty token is required,
        // otherwise the host activity's login flow starts.
        if (view.getId() == R.id.user_list_follow) {
            user = AppPrefs.getUser(getActivity());
            if (user != null && !TextUtils.isEmpty(user.token)) {
                // Compares the logged-in user's id as a string with the row's id to block
                // following oneself.
                if (String.valueOf(user.getId()).equals(fansItemList.get(position).getId())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("不能关注自己");
                } else {
                    // A follow state of 2 or 3 is treated as already followed and leads to
                    // unfollow; any other value leads to follow.
                    if (fansItemList.get(position).getIsFollow() == 2 || fansItemList.get(position).getIsFollow() == 3) {
                        unfollowUser(fansItemList.get(position).getId(), position);
                    } else {

                        followUser(fansItemList.get(position).getId(), position);
                    }
                }
            } else {
                // The host is cast to SearchActivity to reach the BaseActivity login helper.
                BaseActivity bActivity = (SearchActivity) getActivity();
                bActivity.toLoginByType(bActivity);
            }
        }
    }

    /**
     * Pull-to-refresh re-enables load-more, clears isLoading and restarts from page 0, undoing any
     * earlier end-of-list state.
     */
    private void onRefreshData(RefreshLayout layout) {
        refreshLayout.setEnableLoadMore(true);
        isLoading = false;
        page = 0;
        requestUserList();
    }

    /**
     * Load-more is ignored while isLoading is set.
     */
    private void onLoadMore(RefreshLayout layout) {
        if (isLoading) {
            // Finishing the layout closes the load-more indicator the user just pulled, even
            // though no request is made.
            layout.finishLoadMore();
            return;
        }
        isLoading = true;
        page++;
        requestUserList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 103 the returned list, position and page are applied. page falls back
        // to its current value, so paging resumes from the page the other screen reached.
        switch (requestCode) {
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    // The result intent is read without a null check; this is only reached when
                    // resultCode is RESULT_OK.
                    List<UserWorkListBean> resultlist = data.getParcelableArrayListExtra("list");
                    int index = data.getIntExtra("position", 0);
                    page = data.getIntExtra("page", page);
                    // Tab 1 swaps the data inside the existing work adapter. Tab 0 marks the first
                    // item as head and rebuilds the adapter, and both branches scroll only if
                    // index is within the list.
                    if (positionView == 1) {

                        if (resultlist != null && resultlist.size() > 0) {
                            workList = resultlist;
                            mAdapter.replaceData(resultlist);
                            if (index < workList.size()) {
                                recyclerView.scrollToPosition(index);
                            }
                        }
                    } else if (positionView == 0) {
                        workList = resultlist;
                        if (workList.size() > 0) {
                            workList.get(0).setHead(true);
                        }
                        setupAdapter();
                        if (index < workList.size()) {
                            recyclerView.scrollToPosition(index);
                        }
                    }
                }
                // The status bar is restored to white with dark icons for request 103 whatever the
                // result code was.
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .statusBarColor(R.color.white).statusBarDarkFont(true).init();
                break;

            default:

        }
    }

    /**
     * Runs on the main thread inside map. isLoading is cleared before bindUsers, which may set it
     * again at end-of-list. An unsuccessful response leaves the list unchanged, and the response
     * is returned so map has a value to emit.
     */
    private Object onSearchResult(Result response) {
        Log.e("-main-", (response.message));
        isLoading = false;
        if (response.isSuccessful()) {
            searchResult = (SearchResultModel) response.data;
            bindUsers();
        }
        initListRefresh();
        return response;
    }

    /**
     * On success the row is replaced by the server's FansBean and refreshed. A follow event is
     * then posted so listeners, including this fragment's followSubscription, update, and task "8"
     * is reported. On failure the server message is shown.
     */
    private Object onFollowResult(int position,Result response) {
        if (response.isSuccessful()) {
            fansItemList.set(position, (FansBean) response.data);
            mFansAdapter.notifyItemChanged(position);
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser(fansItemList.get(position).getId(), ((FansBean) response.data).getIsFollow()));
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(response.message);
        }
        return response;
    }

    /**
     * Mirrors onFollowResult with a success toast and no task report. The posted event carries the
     * new follow state from the returned bean.
     */
    private Object onUnfollowResult(int position,Result response) {
        if (response.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("取关成功!");
            fansItemList.set(position, (FansBean) response.data);
            mFansAdapter.notifyItemChanged(position);
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser(fansItemList.get(position).getId(), ((FansBean) response.data).getIsFollow()));
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(response.message);
        }
        return response;
    }


}
