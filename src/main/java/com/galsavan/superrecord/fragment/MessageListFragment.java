/*
 * Shows a paged list of fan messages with pull-to-refresh and load-more, and lets the user follow,
 * unfollow or delete an entry by its row. Each request signs its parameters with NetUtil, runs on
 * the IO scheduler and is handled on the main thread. The result is mapped through a helper object
 * built with this fragment, and the public on*Result methods pass each Result to a private handler
 * that updates fansBeans and the adapter. The shared page counter is reset to 1 on refresh, raised
 * on load-more and lowered again when a load fails. An RxBus integer event reloads the list, and
 * when there is nothing to show the list is swapped for a status view.
 */
package com.galsavan.superrecord.fragment;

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
import com.galsavan.superrecord.activity.MessageActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.UserFansAndFollowListActivity;
import com.galsavan.superrecord.adapter.MessageFansAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.EmteryView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息列表 Fragment
 *
 */
public class MessageListFragment extends BaseLoadLazyFragment {
    /**
     * Argument keys that newInstance writes and initAllMemberViews reads back, so the two must
     * stay in step.
     */
    private static final String CATEGORY_NAME_KEY = "CATEGORYNAME";
    private static final String POSITION_KEY = "positionView";

    /**
     * Kept so that onDestroy can end the RxBus listener set up in initAllMemberViews.
     */
    private Subscription subscription;

    private String categoryName;
    private int position;
    private SmartRefreshLayout refreshLayout;
    private EmteryView emptyView;
    private RecyclerView recyclerView;
    private MessageFansAdapter adapter;
    /**
     * The rows on screen; row positions from adapter callbacks are used as indexes into this list,
     * so it must match what the adapter shows.
     */
    private List<FansBean> fansBeans = new ArrayList<>();
    /**
     * Page is 1-based and sent with pageSize as "limit". Example: load-more lifts page from 2 to
     * 3; if that request fails, page drops back to 2, and the next load-more asks for page 3
     * again.
     */
    private int page = 1, pageSize = 10;
    /**
     * Checked before follow actions and reloaded on login events, on activity result and when the
     * fragment becomes visible.
     */
    private User user;

    /**
     * Any code other than 67 or 10097 is ignored. The isAdded check avoids reading the context or
     * touching views while detached, and autoRefresh goes through onRefresh, which resets page to
     * 1.
     */
    private void reloadOnLoginEvent(Integer eventCode) {
        if (eventCode == 67 || eventCode == 10097) {
            if (!isAdded()) {
                return;
            }
            user = AppPrefs.getUser(getContext());
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Page 1 replaces the whole list; any later page is appended to the adapter.
     */
    private Object handleListResult(Result result) {
        if (result.isSuccessful()) {
            if (page == 1) {
                refreshLayout.setEnableLoadMore(true);
                fansBeans.clear();
                // Null data is turned into an empty list, so refreshAdapter never receives null.
                fansBeans = result.data != null ? (List<FansBean>) result.data : new ArrayList<>();
                refreshAdapter(fansBeans);
                // An empty first page hides the list and shows the "none" status view.
                if (((List<FansBean>) result.data) == null || ((List<FansBean>) result.data).size() == 0) {
                    showStatusView(1);
                }
            } else {
                if (result.data != null && ((List<FansBean>) result.data).size() > 0) {
                    if (adapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        adapter.addData((List<FansBean>) result.data);
                    }
                } else {
                    // A later page with no rows marks the end, so load-more stops asking for more
                    // pages.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }
        } else {
            // Rolls back the page that failed, as onRequestError does, then shows the network
            // error view.
            if (page > 1) page -= 1;
            showStatusView(2);
        }
        return result;
    }

    private void onRequestError(Throwable throwable) {
        ToastUtils.show(throwable.getMessage());
        throwable.getStackTrace();
        if (page > 1) page -= 1;
        showStatusView(2);
    }

    /**
     * Brings the list back from the status view; autoRefresh goes through onRefresh, so the reload
     * starts again at page 1.
     */
    private void onEmptyRetryClick(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    private void onNetErrorRetryClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    /**
     * Requires the host activity to be a MessageActivity, because of the cast.
     */
    private void onLoginClick(View v) {
        ((MessageActivity) getActivity()).toLoginByType((MessageActivity) getActivity());
    }

    /**
     * The dialog is closed before the delete request starts; the result then arrives in
     * onDeleteResult.
     */
    private void onDeleteConfirmed(DeleteDialog deleteDialog, int massage_id, int position, View v) {
        deleteDialog.dismiss();
        deleteMessage(massage_id, position);
    }

    /**
     * Every caller in this class passes type 1. With no network it shows a toast, rolls back a
     * load-more page and sends nothing, leaving the current view as it is.
     */
    private void loadMessages( int messageType) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            if (page > 1) page -= 1;
            return;
        }
        HashMap<String, String> requestParams = new HashMap<>();
        // The same requestTime string is put into the signed map and passed as its own argument,
        // so both values come from this one entry.
        requestParams.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParams.put("type", String.valueOf(messageType));
        requestParams.put("page", String.valueOf(page));
        requestParams.put("limit", String.valueOf(pageSize));
        String signToken = NetUtil.getRequestSign(requestParams);
        // Handling happens in the map step on the main thread, and errors go to onRequestError.
        ApiClient.getInstance().getFansByType(signToken, requestParams.get("requestTime"), messageType, page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new FansListSubscriber(this)).subscribe(_result -> {

        }, throwable -> {
            onRequestError(throwable);
        });
    }

    /**
     * 创建 MessageListFragment 实例
     *
     * @param categoryName 分类名称
     * @param position     视图位置
     * @return MessageListFragment 实例
     */
    public static MessageListFragment newInstance(String categoryName, int position) {
        // The category name and position travel in the arguments bundle and are read in
        // initAllMemberViews.
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_NAME_KEY, categoryName);
        bundle.putInt(POSITION_KEY, position);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 1 means empty, 2 means network error, and any other value shows the login prompt. Every
     * type hides refreshLayout, so each retry path must make it visible again before it refreshes.
     */
    private void showStatusView(int type) {
        refreshLayout.finishLoadMoreWithNoMoreData();
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (type == 1) {
            emptyView.setTypeNone();
            emptyView.setDateListener(v -> onEmptyRetryClick(v));
        } else if (type == 2) {
            emptyView.setNetErrorNone();
            emptyView.setDateListener(v -> onNetErrorRetryClick(v));
        } else {
            emptyView.setNetNotLogin();
            emptyView.setLoginListener(v -> onLoginClick(v));
        }

    }

    /**
     * 删除
     *
     * @param massage_id 消息ID
     */
    private void showDeleteDialog(int massage_id, int position) {
        // The right button confirms and sends the delete; the left button only closes the dialog.
        final DeleteDialog deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.setTitleText("提示");
        deleteDialog.setMessage("是否确认删除该粉丝消息！");
        deleteDialog.setRightButton("确定", v -> onDeleteConfirmed(deleteDialog, massage_id, position, v));
        deleteDialog.setLeftButton("取消", v -> deleteDialog.dismiss());
        deleteDialog.show();
    }

    /**
     * 关注用户
     */
    private void followUser(String oid, int position) {
        // The request sends oid with isRet "1", and its result goes to onFollowResult for the same
        // row position.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParams.put("oid", oid);
        requestParams.put("isRet", "1");
        String signToken = NetUtil.getRequestSign(requestParams);
        ApiClient.getInstance().getFansByOidRet(signToken, requestParams.get("requestTime"), requestParams.get("oid"), requestParams.get("isRet")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new MessageListIntResultFunc(this, position)).subscribe(_result -> {

        }, throwable1 -> {
            throwable1.printStackTrace();
        });
    }


    /**
     * 刷新适配器
     */
    private void refreshAdapter(List<FansBean> fansBeans) {
        // The adapter is created once and later given new data. The listeners are set again on
        // each call, which replaces the ones set before.
        if (adapter == null) {
            adapter = new MessageFansAdapter(R.layout.item_list_fans, fansBeans);
        } else {
            adapter.setNewData(fansBeans);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                openUserHomepage(adapter1, view, position);
            });

            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view,
                                 int position) {
                    // The message id is read from fansBeans at the pressed row and carried through
                    // the dialog into deleteMessage.
                    showDeleteDialog(MessageListFragment.this.fansBeans.get(position).getMassage_id(), position);
                    return true;
                }
            });

            adapter.setOnItemChildClickListener((adapter2, view, position) -> {
                onItemChildClick(adapter2, view, position);
            });
        }
    }

    /**
     * 取消关注用户
     */
    private void unfollowUser(String oid, int position) {
        // Same signed parameters as followUser, but it calls unfollow and its result goes to
        // onUnfollowResult.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParams.put("oid", oid);
        requestParams.put("isRet", "1");
        String signToken = NetUtil.getRequestSign(requestParams);
        ApiClient.getInstance().unfollow(signToken, requestParams.get("requestTime"), requestParams.get("oid"), requestParams.get("isRet")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new MessageListUpdateResultFunc(this, position)).subscribe(_result -> {

        }, throwable2 -> {
            throwable2.printStackTrace();
        });
    }

    /**
     * 删除消息
     */
    private void deleteMessage(int massage_id, int position) {
        // Unlike loadMessages, nothing is rolled back here because deleting does not change the
        // page.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParams.put("message_id", String.valueOf(massage_id));
        String signToken = NetUtil.getRequestSign(requestParams);
        // Any error, whatever its cause, shows the network-unavailable toast.
        ApiClient.getInstance().getMessageText(signToken, requestParams.get("requestTime"), massage_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new MessageListDeleteResultFunc(this, position)).subscribe(_result -> {

        }, throwable3 -> {
            throwable3.getStackTrace();
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
        });
    }

    /**
     * The follow flag is taken from the bean the server returns, not switched locally. A task
     * report with "8" is sent only on success.
     */
    private Object handleFollowResult(int position, Result result) {
        if (result.isSuccessful()) {
            if (adapter != null) {
                fansBeans.get(position).setIsFollow(((FansBean) result.data).getIsFollow());
                adapter.notifyDataSetChanged();
            }
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.show("关注失败!");
        }
        return result;
    }

    /**
     * Only rows whose log_off is 0 open the homepage, and the uid is passed as a string.
     */
    private void openUserHomepage(BaseQuickAdapter adapter1, View view, int position) {

        if (fansBeans.get(position).getLog_off() == 0) {
            Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
            intent.putExtra("uid", fansBeans.get(position).getId() + "");
            startActivity(intent);
        } else {
            ToastUtils.show("该用户已注销账号！");
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter2, View view, int position) {

        // A tap on the avatar works the same way as a tap on the whole row. The follow button
        // first checks login, then self-follow, then log_off.
        switch (view.getId()) {
            case R.id.iv_user_head:
                if (fansBeans.get(position).getLog_off() == 0) {
                    Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
                    intent.putExtra("uid", fansBeans.get(position).getId() + "");
                    startActivity(intent);
                } else {
                    ToastUtils.show("该用户已注销账号！");
                }
                break;
            case R.id.user_list_follow:
                // Without a stored token, login is started through the host:
                // UserFansAndFollowListActivity has its own route, and any other host goes through
                // onLoginClick, which expects a MessageActivity.
                if (user == null || TextUtils.isEmpty(user.token)) {
                    if (getActivity() instanceof UserFansAndFollowListActivity) {
                        ((UserFansAndFollowListActivity) getActivity()).toLoginByType(getActivity());
                    } else {
                        onLoginClick(view);
                    }
                } else {
                    // The ids are compared as strings, so the numeric user id is converted before
                    // the check.
                    if (String.valueOf(user.getId()).equals(fansBeans.get(position).getId())) {
                        ToastUtils.show("不能关注自己");
                        return;
                    }
                    if (fansBeans.get(position).getLog_off() == 0) {
                        // An isFollow of 2 or 3 sends an unfollow request, and any other value
                        // sends a follow request.
                        if (fansBeans.get(position).getIsFollow() == 2 || fansBeans.get(position).getIsFollow() == 3) {
                            // 取消关注
                            unfollowUser(fansBeans.get(position).getId(), position);
                        } else {
                            // 添加关注
                            followUser(fansBeans.get(position).getId(), position);
                        }
                    } else {
                        ToastUtils.show("该用户已注销，无法关注！");
                    }
                }
                break;
        }

    }

    /**
     * Same update as handleFollowResult, but with no task report.
     */
    private Object handleUnfollowResult(int position, Result result) {
        if (result.isSuccessful()) {
            if (adapter != null) {
                fansBeans.get(position).setIsFollow(((FansBean) result.data).getIsFollow());
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.show("操作失败!");
        }
        return result;
    }

    /**
     * Removes the row at the position that was captured when the dialog opened. The toast shows
     * the server's message text from result.data.
     */
    private Object handleDeleteResult(int position, Result result) {
        if (result.isSuccessful()) {
            adapter.remove(position);
            adapter.notifyItemChanged(position);
            ToastUtils.show((CharSequence) result.data);
            Log.e("-main-", "messageBeans==>" + fansBeans.size());
            // Once the last row is gone, the "none" status view takes the place of the list.
            if (fansBeans != null && fansBeans.size() == 0) {
                showStatusView(1);
            }
        } else {
            ToastUtils.show("删除失败！");
        }
        return result;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list_message;
    }

    /**
     * Runs before lazyLoad, so the views and the listeners exist by the time any load starts.
     */
    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        user = AppPrefs.getUser(getContext());
        categoryName = getArguments().getString(CATEGORY_NAME_KEY);
        position = getArguments().getInt(POSITION_KEY);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.message_rv);
        emptyView = rootView.findViewById(R.id.show_empty);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more raises the page before the request. finishLoadMore runs right away,
                // before the async result arrives.
                page += 1;
                loadMessages(1);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always starts again from page 1, and handleListResult then replaces the
                // list.
                page = 1;
                loadMessages(1);
                refreshLayout.finishRefresh();
            }
        });
        // Every Integer posted on RxBus reaches reloadOnLoginEvent, which picks out the codes it
        // handles.
        subscription = RxBus.getInstance().toObservable(Integer.class).subscribe(event -> reloadOnLoginEvent(event));
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // 初始化 RecyclerView --- 线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Logged-in users start loading at the current page value.
        if (AppPrefs.isLoggedIn(getActivity())) {
            // The layout manager is set before the login check. Logged-out users get the login
            // prompt (type 3) instead.
            loadMessages(1);
        } else {
            showStatusView(3);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reloads only for request code 104 with a result code of -1, the platform value for
        // RESULT_OK, reading the user again first.
        if (requestCode == 104 && resultCode == -1) {
            user = AppPrefs.getUser(getActivity());
            page = 1;
            loadMessages(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription so that later events no longer reach this fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the stored user again each time the fragment becomes visible, so follow checks use
        // the current login.
        if (isVisibleToUser) {
            user = AppPrefs.getUser(getActivity());
        }
    }

    /**
     * 粉丝消息列表
     */
    public Object onListResult(Result result) {
        // Each public on*Result method passes the Result to its private handler and returns it
        // unchanged.
        handleListResult(result);
        return result;
    }

    public Object onFollowResult(int position, Result result) {
        handleFollowResult(position, result);
        return result;
    }

    public Object onUnfollowResult(int position, Result result) {
        handleUnfollowResult(position, result);
        return result;
    }

    public Object onDeleteResult(int position, Result result) {
        handleDeleteResult(position, result);
        return result;
    }

}
