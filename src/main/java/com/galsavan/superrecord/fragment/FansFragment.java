/*
 * Shows a paged, pull-to-refresh list of a user's fans and lets the signed-in user follow or
 * unfollow them. The list type and user id come from the fragment arguments. lazyLoad and refresh
 * request page 1, and load-more requests the next page; each signed request runs on the io
 * scheduler and is observed on the main thread. onFansLoaded, onFollowResult and onUnfollowResult
 * each take a response with its page or row and apply it to the shared fans list and adapter. When
 * a later page fails, the page counter is rolled back so the same page is requested again. An
 * empty or failed first page swaps the list for a state view, and the error view has a retry
 * action.
 */
package com.galsavan.superrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.UserFansAndFollowListActivity;
import com.galsavan.superrecord.adapter.FansListAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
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

import rx.android.schedulers.AndroidSchedulers;

/**
 * 粉丝列表
 */
public class FansFragment extends BaseLoadLazyFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView fansList;
    private EmteryView emptyView;
    private User currentUser;
    private String type;
    private View placeholderView;

    /**
     * Page being shown or requested: starts at 1, rises by one on each load-more, and is reset to
     * 1 on refresh.
     */
    private int page = 1;
    private int pageSize = 10;

    private FansListAdapter adapter;

    /**
     * Replaced by the list from each successful page-1 response; adapter positions index into it
     * for clicks and follow updates.
     */
    private List<FansBean> fans = new ArrayList<>();

    private String userId;

    public FansFragment(String type, String id) {
        this.type = type;
        this.userId = id;
        // A fragment the system re-creates gets back these arguments, not the fields.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("uid", id);
        setArguments(args);
    }

    /**
     * Fragments are re-created through this constructor; type and userId are then read back from
     * the arguments.
     */
    public FansFragment() { }

    /**
     * 判断粉丝逻辑
     * @param page
     * @param result
     * @return
     */
    public Object onFansLoaded(int page, Result result) {
        // Works from the page the response was requested for, not the current page field, and
        // returns the result unchanged.
        if (result.isSuccessful()) {
            if (page == 1) {
                refreshLayout.setEnableLoadMore(true);
                //获取粉丝数据列表
                fans.clear();
                // A null data field becomes an empty list, so the adapter is still set and the old
                // rows are cleared.
                fans = result.data != null ? (List<FansBean>) result.data : new ArrayList<>();
                setupAdapter(fans);
                // A null or empty page 1 shows the empty state, which is type 1.
                if (result.data == null || ((List<FansBean>) result.data).size() == 0) {
                    showStateView(1);
                }
            } else {
                // Later pages are appended only when rows came back; an empty or null page marks
                // the list as having no more data.
                if (result.data != null && ((List<FansBean>) result.data).size() > 0) {
                    if (adapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        adapter.addData((List<FansBean>)result.data);
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }
        } else {
            // Example: if page 2 fails while page is 2, showStateView does nothing because page is
            // not 1, and restorePage sets page back to 1 so the next load-more asks for 2 again. A
            // failed page 1 shows the network error view instead.
            showStateView(2);
            restorePage(page);
        }
        return result;
    }

    private void restorePage(int failedPage) {
        // Rolls back only when a page after the first failed and the counter still points at it;
        // if a refresh has since set page to 1, the counter is left alone.
        if (failedPage > 1 && this.page == failedPage) {
            this.page = failedPage - 1;
        }
    }

    private void onRetryClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // autoRefresh fires onRefresh, which resets page to 1 and reloads the list.
        refreshLayout.autoRefresh();
    }

    /**
     * 加载粉丝列表
     */
    private void loadFans(int page, int pageSize, String type) {
        // Without a network, no request is sent and the page increment from a load-more is undone.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            restorePage(page);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // The sign is computed from the map as filled so far, so every parameter must be added
        // before this line.
        String sign = NetUtil.getRequestSign(params);
        // The request runs on the io scheduler, while the map step and both subscribe handlers run
        // on the main thread after observeOn, where views may be changed.
        ApiClient.getInstance().getFansWithParams(sign, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FansPageResultFunc(this, page))
                .subscribe(o5 -> {}, e1 -> {
                    // An error shows the network error view when page is 1 and undoes the page
                    // increment.
                    onLoadError(e1);
                    restorePage(page);
                });
    }

    /**
     * 显示异常布局
     */
    private void showStateView(int type) {
        // Acts only while page is 1, so on later pages errors and empty results leave the list in
        // place. Type 1 shows the empty message; type 2 shows the network error with a retry that
        // reloads from page 1.
        if (page == 1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (type == 1) {
                emptyView.setTypeNone();
            } else if (type == 2) {
                emptyView.setNetErrorNone();
                emptyView.setDateListener(view -> onRetryClick(view));
            }
        }
    }

    /**
     * 关注粉丝列表事件
     * @param mId
     * @param position
     */
    private void followUser(String mId,int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", mId);
        params.put("isRet", "1");
        String sign = NetUtil.getRequestSign(params);
        // requestTime is read back from the map rather than taken again, so the value sent equals
        // the one that was signed.
        ApiClient.getInstance().getFansByOidRet(sign, params.get("requestTime"), params.get("oid"), params.get("isRet"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FansIntResultFunc(this,position))
                .subscribe(o3 -> {}, e1 -> e1.printStackTrace());

    }

    /**
     * 初始化页面
     * @param view
     */
    private void initView(View view) {
        // Read here and again whenever the fragment becomes visible or request 104 returns OK;
        // follow clicks check this copy.
        currentUser = AppPrefs.getUser(getActivity());
        fansList = view.findViewById(R.id.list_fans);
        refreshLayout = view.findViewById(R.id.refresh_fans);
        emptyView = view.findViewById(R.id.show_empty);
        fansList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page += 1;
                loadFans(page, pageSize, type);
                // The load-more indicator is closed at once, before the request answers;
                // onFansLoaded closes it again for later pages.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, and the refresh indicator is closed
                // immediately.
                page = 1;
                loadFans(page, pageSize, type);
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 粉丝列表适配器
     * @param worksData
     */
    private void setupAdapter(List<FansBean> worksData) {
        // The adapter is created once and later page-1 loads swap its data. It is set on the
        // RecyclerView and its click listeners are installed again on every call.
        if (adapter == null) {
            adapter = new FansListAdapter(R.layout.item_list_fans, worksData);
        } else {
            adapter.setNewData(worksData);
        }
        fansList.setAdapter(adapter);
        if (adapter != null) {
            adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
            adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        }
    }

    /**
     * 取消关注该用户的逻辑
     * @param uid
     * @param position
     */
    private void unfollowUser(String uid, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", uid);
        params.put("isRet", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().unfollow(sign, params.get("requestTime"), params.get("oid"), params.get("isRet"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FansUpdateResultFunc(this, position))
                .subscribe(o3 -> {}, e1 -> e1.printStackTrace());
    }

    /**
     * 关注该用户的返回值
     * @param result
     * @return
     */
    public Object onFollowResult(int pos,Result result) {
        if (result.isSuccessful()) {
            if (adapter != null) {
                // Replaces the row at pos, the row tapped when the request was sent, with the
                // FansBean the server returns, then redraws the whole list.
                fans.set(pos, (FansBean) result.data);
                adapter.notifyDataSetChanged();
            }
            // Reports task "8" with a count of 1, only after a successful follow.
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("关注失败");
        }
        return result;
    }


    /**
     * 取消关注的返回值
     * @param pos
     * @param result
     * @return
     */
    public Object onUnfollowResult(int pos, Result result) {
        // Same row update as onFollowResult, but without the task report and with a different
        // failure message.
        if (result.isSuccessful()) {
            if (adapter != null) {
                fans.set(pos, (FansBean) result.data);
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("操作失败");
        }
        return result;
    }


    /**
     * 粉丝列表点击事件
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
        intent.putExtra("uid", String.valueOf(fans.get(position).getId()));
        startActivity(intent);
    }

    /**
     * 点击事件
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // An avatar tap opens the fan's homepage just like a row tap; a follow tap needs a stored
        // user with a non-empty token.
        switch (view.getId()) {
            case R.id.iv_user_head:
                Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
                intent.putExtra("uid", String.valueOf(fans.get(position).getId()));
                startActivity(intent);
                break;
            case R.id.user_list_follow:
                // Without a signed-in user, the host activity is cast to
                // UserFansAndFollowListActivity to start login, so this fragment must be hosted by
                // that activity.
                if ((currentUser != null) && !TextUtils.isEmpty(currentUser.token)) {
                    // 不能关注自己
                    if (!String.valueOf(currentUser.getId()).equals(fans.get(position).getId())) {
                        // An isFollow of 2 or 3 sends an unfollow; any other value sends a follow.
                        if(fans.get(position).getIsFollow() == 2 || fans.get(position).getIsFollow() == 3) {
                            //取消关注
                            unfollowUser(fans.get(position).getId(), position);
                        } else {
                            followUser(fans.get(position).getId(), position);
                        }
                    }
                } else {
                    ((UserFansAndFollowListActivity)getActivity()).toLoginByType(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载失败处理
     * @param e
     */
    private void onLoadError(Throwable e) {
        e.getStackTrace();
        showStateView(2);
    }


    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        type = getArguments().getString("type");
        userId = getArguments().getString("uid");
        initView(rootView);
    }

    @Override
    protected void lazyLoad() {
        // Starts from the current page value, which is 1 unless a load-more or a rollback has
        // changed it.
        loadFans(page, pageSize, type);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list_fans;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // On an OK result for request 104, the stored user is re-read and the list is reloaded
        // from page 1.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            currentUser = AppPrefs.getUser(getActivity());
            page = 1;
            loadFans(1, pageSize, type);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the stored user each time the fragment becomes visible, so follow taps check
        // the latest token.
        if (isVisibleToUser) {
            currentUser = AppPrefs.getUser(getActivity());
        }
    }
}
