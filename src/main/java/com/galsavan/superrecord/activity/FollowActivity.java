/*
 * Pages through the follow list of the user whose id arrives in the "uid" extra, using a
 * SmartRefreshLayout: pull to refresh reloads page 1, and load-more asks for the next page. Each
 * request puts a millisecond timestamp and its parameters in a map, signs the map with
 * NetUtil.getRequestSign, runs on the io scheduler and is mapped on the main thread. The
 * subscriber ignores values, so all handling happens in the map step. The public on...Result
 * methods forward to private handlers that replace or append list data, switch the empty view, and
 * replace a row with the FansBean returned after a follow or unfollow from the row's button.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.FollowListAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.EmteryView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EmteryView emptyView;

    /**
     * Pages are counted from 1. showEmptyState only changes the screen while this is still 1.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private String targetUserId;
    private FollowListAdapter adapter;
    private List<FansBean> fans = new ArrayList<>();
    private User currentUser;

    @Override
    public void init() {
        setWhiteStatus();
        initView();
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_list_fans;
    }

    private void initView() {
        // This id is sent as "uid" and compared with the logged-in user's id to decide the isSelf
        // flag for unfollowing.
        targetUserId = getIntent().getStringExtra("uid");
        currentUser = AppPrefs.getUser(this);
        recyclerView = findViewById(R.id.list_fans);
        refreshLayout = findViewById(R.id.refresh_fans);
        emptyView = findViewById(R.id.show_empty);
        findViewById(R.id.back_img).setOnClickListener(this::closePage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request is made, so the request asks for the new
                // page number.
                currentPage++;
                loadFans(currentPage, pageSize, "2");
                // The indicator is stopped right away, before the asynchronous response arrives,
                // so it stops whether or not the load succeeds.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes handleFansPage replace the list instead of appending to it.
                currentPage = 1;
                loadFans(currentPage, pageSize, "2");
                refreshLayout.finishRefresh();
            }
        });
        Log.i("XHXDEBUG", "XHXDEBUG1参数：" + targetUserId + ";;" + (currentUser == null ? null : currentUser.getId()));

    }

    private void loadFans(int page, int pageSize, String type) {
        // When offline, this shows a toast and returns without requesting anything. The caller has
        // already finished its refresh or load-more indicator.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        Map<String, String> param = new HashMap<>();
        // The timestamp is read back with param.get below, so the signed value and the sent value
        // are identical.
        param.put("requestTime", String.valueOf(System.currentTimeMillis()));
        param.put("page", String.valueOf(page));
        param.put("pageSize", String.valueOf(pageSize));
        param.put("uid", targetUserId);
        param.put("type", "2");
        // The signature covers all five map entries, so the arguments passed to getFollowList must
        // equal these map values.
        String sign = NetUtil.getRequestSign(param);
        // Values are discarded by the subscriber. Errors, such as network failures, go to
        // handleLoadError.
        ApiClient.getInstance().getFollowList(
                sign,
                param.get("requestTime"),
                String.valueOf(page),
                String.valueOf(pageSize),
                targetUserId,
                "2"
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FollowPositionResultFunc(this, page))
                .subscribe(result -> {}, this::handleLoadError);
    }

    private void handleLoadError(Throwable throwable) {
        throwable.getStackTrace();
        // Type 2 is the network-error state, which has a retry listener.
        showEmptyState(2);
    }

    /**
     * Page 1 turns load-more back on, because an earlier finishLoadMoreWithNoMoreData may have
     * disabled it. It then replaces the contents and shows the "none" state for a null or empty
     * list. Later pages append non-empty data or mark the end. A failed result on any page calls
     * showEmptyState(2), which changes nothing beyond page 1.
     */
    private Object handleFansPage(int page, Result result) {
        if (result.isSuccessful()) {
            if (page == 1) {
                refreshLayout.setEnableLoadMore(true);
                fans.clear();
                // fans now refers to the list from the response, and that same reference is handed
                // to setupAdapter.
                fans = (List<FansBean>) result.data;
                setupAdapter(fans);
                if (result.data == null || ((List<FansBean>) result.data).size() == 0) {
                    showEmptyState(1);
                }
            } else {
                if (result.data != null && ((List<FansBean>) result.data).size() > 0) {
                    if (adapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        adapter.addData((List<FansBean>) result.data);
                    }
                } else {
                    // An empty later page means the end was reached, so load-more stops until a
                    // refresh re-enables it.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }
        } else {
            showEmptyState(2);
        }
        return result;
    }

    /**
     * The adapter is created once. Later first pages swap in data through setNewData, and the
     * click listeners are registered again each time.
     */
    private void setupAdapter(List<FansBean> worksData) {
        if (adapter == null) {
            adapter = new FollowListAdapter(R.layout.item_list_fans, worksData);
        } else {
            adapter.setNewData(worksData);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.setOnItemClickListener(this::openFanHomepage);
            adapter.setOnItemChildClickListener(this::handleItemChildClick);
        }
    }

    /**
     * errorType 1 means an empty list and 2 means a failed load that can be retried. Either one
     * hides the refresh layout and shows the empty view.
     */
    private void showEmptyState(int errorType) {
        if (currentPage == 1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (errorType == 1) {
                emptyView.setTypeNone();
            } else if (errorType == 2) {
                emptyView.setNetErrorNone();
                emptyView.setDateListener(this::retryLoad);
            }
        }
    }

    /**
     * Restores the list and calls autoRefresh, which runs onRefresh and reloads page 1.
     */
    private void retryLoad(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    private void closePage(View view) {
        finish();
    }

    /**
     * For the follow button, a missing user or an empty token sends the user to login. Tapping
     * your own row does nothing, since the ids are compared as strings. An isFollow of 2 or 3
     * unfollows, and any other value follows. For example, isFollow 3 on someone else's list calls
     * unfollowUser with isSelf false. The two branches below differ only in that flag.
     */
    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.user_list_follow:
                if (currentUser == null || TextUtils.isEmpty(currentUser.token)) {
                    toLoginByType(FollowActivity.this);
                } else {
                    if (String.valueOf(currentUser.getId()).equals(fans.get(position).getId())) {
                        break;
                    }
                    if (targetUserId.equals(String.valueOf(currentUser.getId()))) {
                        //是登录的账号
                        if (fans.get(position).getIsFollow() == 2 || fans.get(position).getIsFollow() == 3) {
                            unfollowUser(fans.get(position).getId(), position, true);
                        } else {
                            followUser(fans.get(position).getId(), position);
                        }
                    } else {
                        //不是登录的账号
                        if (fans.get(position).getIsFollow() == 2 || fans.get(position).getIsFollow() == 3) {
                            unfollowUser(fans.get(position).getId(), position, false);
                        } else {
                            followUser(fans.get(position).getId(), position);
                        }
                    }
                }
                break;
            case R.id.iv_user_head:
                //点击头像进入用户主页
                Intent touserInfo = new Intent(this, OthersTabHomepageActivity.class);
                touserInfo.putExtra("uid", fans.get(position).getId());
                startActivity(touserInfo);
                break;
        }
    }

    private void openFanHomepage(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, OthersTabHomepageActivity.class);
        intent.putExtra("uid", String.valueOf(fans.get(position).getId()));
        startActivity(intent);
    }

    //取消关注
    private void unfollowUser(String otherId, int position, boolean isSelf) {
        // Signed the same way as the list request. The response data is used as the row's updated
        // FansBean.
        Map<String, String> param = new HashMap<>();
        param.put("requestTime", String.valueOf(System.currentTimeMillis()));
        param.put("oid", otherId);
        param.put("isRet", "1");
        String sign = NetUtil.getRequestSign(param);
        ApiClient.getInstance().unfollow(
                sign, param.get("requestTime"), param.get("oid"), param.get("isRet"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FollowResultCall(this, isSelf, position))
                .subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    /**
     * Both isSelf branches do the same thing: they replace the row with the returned FansBean and
     * redraw the list. A failed result shows a toast saying the operation failed.
     */
    private Object handleUnfollowResult(boolean isSelf, int position, Result result) {
        if (result.isSuccessful()) {
            if (isSelf) {
                if (adapter != null) {
                    FansBean data = (FansBean) result.data;
                    fans.set(position, data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (adapter != null) {
                    FansBean data = (FansBean) result.data;
                    fans.set(position, data);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("操作失败");
        }
        return result;
    }

    //关注
    private void followUser(String otherId, int position) {
        // Same signing scheme as unfollowUser, sent to getFansByOidRet. The response updates the
        // row at position.
        Map<String, String> param = new HashMap<>();
        param.put("requestTime", String.valueOf(System.currentTimeMillis()));
        param.put("oid", otherId);
        param.put("isRet", "1");
        String sign = NetUtil.getRequestSign(param);
        ApiClient.getInstance().getFansByOidRet(
                sign, param.get("requestTime"), param.get("oid"), param.get("isRet"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FollowSecondPositionResultFunc(this, position))
                .subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    private Object handleFollowResult(int position, Result result) {
        if (result.isSuccessful()) {
            if (adapter != null) {
                FansBean data = (FansBean) result.data;
                fans.set(position, data);
                adapter.notifyDataSetChanged();
            }
            // Reported only after a successful follow.
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("关注失败");
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 104 with RESULT_OK triggers this. Reloading currentUser lets the token
        // check in handleItemChildClick see the new login, and the list is reloaded directly
        // without the refresh animation.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            currentUser = AppPrefs.getUser(this);
            currentPage = 1;
            //用户重新登录后重新加载一次数据
            loadFans(1, pageSize, "2");
        }
    }

    /**
     * These public entry points return the result unchanged after handling it, so they can serve
     * as the value of a map step.
     */
    public Object onFollowResult(int position, Result result) {
        handleFollowResult(position, result);
        return result;
    }

    public Object onUnfollowResult(boolean isSelf, int position, Result result) {
        handleUnfollowResult(isSelf, position, result);
        return result;
    }

    public Object onFansPageResult(int page, Result result) {
        handleFansPage(page, result);
        return result;
    }
}
