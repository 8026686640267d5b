/*
 * Shows the signed-in user's like messages as a paged, pull-to-refresh list, and swaps in a state
 * view when there is no data, a network error or no login. initAllMemberViews binds the views,
 * wires the refresh and load-more listeners and subscribes to bus events; lazyLoad then asks for
 * the first page or shows the logged-out view. requestMessages sends a signed, paged request;
 * onMessagesResult either replaces the list (page 1) or appends to it. Taps open the liked video
 * or the other user's home page, and a long press leads through a dialog to deleteMessage and
 * handleDeleteResult. The bus subscription is released in onDestroy.
 */
package com.galsavan.superrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameVideoDetailActivity;
import com.galsavan.superrecord.activity.MessageActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.adapter.MessageLikeAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserMessageBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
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
 * @Purpose：点赞消息列表界面
 */
public class MessageLikeFragment extends BaseLoadLazyFragment {

    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EmteryView emptyView;

    private static final String POSITION_VIEW_KEY = "positionView";
    private static final String CATEGORY_NAME_KEY = "CATEGORYNAME";
    private User user;
    private MessageLikeAdapter adapter;
    /**
     * Page index starting at 1. Refresh resets it to 1 and each load-more adds one before
     * requesting, so the first pull-up asks for page 2 with limit 10.
     */
    private int page = 1;
    private int pageSize = 10;
    private Subscription subscription;
    private int position;
    private String categoryName;
    /**
     * Click handlers index this list by adapter position, so positions stay correct only while it
     * holds the same rows, in the same order, as the adapter.
     */
    private List<UserMessageBean> messages = new ArrayList<UserMessageBean>();

    /**
     * Casts the host to MessageActivity, so this throws ClassCastException if the fragment is
     * hosted by any other activity.
     */
    private void onLoginClick(View view) {
        ((MessageActivity) getActivity()).toLoginByType((MessageActivity) getActivity());
    }

    private void onDeleteConfirmed(DeleteDialog dialog, int id, int position, View v) {
        dialog.dismiss();
        deleteMessage(id, position);
    }

    /**
     * Without a network it only shows a toast, and page keeps any value a listener has already
     * set.
     */
    private void requestMessages(int type) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
        } else {
            final HashMap<String, String> params = new HashMap<>();
            // The same requestTime string is used in the signature and passed to the call, so both
            // carry one timestamp.
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));
            params.put("type", String.valueOf(type));
            params.put("page", String.valueOf(page));
            params.put("limit", String.valueOf(pageSize));
            String sign = NetUtil.getRequestSign(params);
            String requestTime = params.get("requestTime");

            // The success callback is empty. Any error goes to handleError, which hides the list
            // even when only a later page failed.
            ApiClient.getInstance().getUserMessages(sign, requestTime, type, page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new LoadMessagesResultFunc(this))
                    .subscribe(result -> {
                    }, throwable -> handleError(throwable));
        }
    }

    /**
     * initAllMemberViews reads both arguments through getArguments(), so instances need to be
     * created here.
     */
    public static MessageLikeFragment newInstance(String categoryName, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_NAME_KEY, categoryName);
        bundle.putInt(POSITION_VIEW_KEY, position);
        MessageLikeFragment fragment = new MessageLikeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 1: no data, 2: network error, otherwise: not logged in
    private void showStateView(int stateType) {
        // The list is hidden here, so load-more is ended with no more data rather than left
        // pending.
        refreshLayout.finishLoadMoreWithNoMoreData();
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (stateType == 1) {
            emptyView.setTypeNone();
            emptyView.setDateListener(view -> onEmptyClick(view));
        } else if (stateType == 2) {
            emptyView.setNetErrorNone();
            emptyView.setDateListener(view -> onNetErrorClick(view));
        } else {
            emptyView.setNetNotLogin();
            emptyView.setLoginListener(view -> onLoginClick(view));
        }
    }

    /**
     * The id and position are captured by the confirm lambda and passed unchanged to
     * deleteMessage.
     */
    private void showDeleteDialog(int id, int position) {
        final DeleteDialog dialog = new DeleteDialog(getActivity());
        dialog.setTitleText("提示");
        dialog.setMessage("是否确认删除该点赞消息？");
        dialog.setRightButton("确定", (view) -> onDeleteConfirmed(dialog, id, position, view));
        dialog.setLeftButton("取消", (view) -> dialog.dismiss());
        dialog.show();
    }

    private void showMessages(List<UserMessageBean> works) {
        // The adapter is created once and later reset with setNewData. The listeners below are set
        // again on each call, and each call replaces the previous ones.
        if (adapter == null) {
            adapter = new MessageLikeAdapter(R.layout.item_message_like, works);
        } else {
            adapter.setNewData(works);
        }
        recyclerView.setAdapter(adapter);
        if (null != adapter) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A video status of 0 is treated as a deleted work and only shows a toast.
                    if (messages.get(position).getVideo().getStatus() == 0) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("该作品已被删除！");
                    } else {
                        Intent intent = new Intent(getActivity(), GameVideoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("userWorkListBean", messages.get(position).getVideo());
                        // The cast throws ClassCastException at runtime unless UserMessageBean
                        // implements Parcelable.
                        bundle.putParcelable("messageBeans", (Parcelable) messages.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // Returning true consumes the long press, so no plain click follows it.
                    showDeleteDialog(messages.get(position).getId(), position);
                    return true;
                }
            });

            adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
        }
    }

    /**
     * Sends the signed delete request. The position goes into DeleteMessageResultFunc so the row
     * can be removed when the result arrives.
     */
    private void deleteMessage(int id, int position) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
        } else {
            final HashMap<String, String> params = new HashMap<>();
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));
            params.put("message_id", String.valueOf(id));
            String sign = NetUtil.getRequestSign(params);
            String requestTime = params.get("requestTime");
            ApiClient.getInstance().getMessageText(sign, requestTime, id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new DeleteMessageResultFunc(this, position))
                    .subscribe(result -> {
                    }, throwable -> {
                        throwable.getStackTrace();
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    });
        }
    }

    /**
     * Only taps on the avatar view act. A log_off value of 0 opens the other user's home page with
     * the id passed as a string.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_user_head) {
            if (messages.get(position).getOther_user().getLog_off() == 0) {
                Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
                intent.putExtra("uid", String.valueOf(messages.get(position).getOther_user().getId()));
                startActivity(intent);
            } else {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("该用户已注销账号！");
            }
        }
    }

    /**
     * Removes the row at the captured position, so the position must still match the row that was
     * long-pressed when the response arrives.
     */
    private Object handleDeleteResult(int position, Result result) {
        if (result.isSuccessful()) {
            adapter.remove(position);
            adapter.notifyItemChanged(position);
            ToastUtils.setStyle(new BlackToastStyle());
            // result.data is cast to CharSequence for the toast text, so any other payload type
            // throws here.
            ToastUtils.show((CharSequence) result.data);
            // The empty check reads messages, so the no-data view appears after the last removal
            // only when messages is the list the adapter removed from.
            if (messages != null && messages.size() == 0) {
                showStateView(1);
            }
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("删除失败！");
        }
        return result;
    }

    /**
     * Only events 67 and 10097 act; any other integer on the bus is ignored.
     */
    private void onLoginStateChanged(Integer type) {
        if (type == 67 || type == 10097) {
            // Bus events can arrive after the fragment is detached, and touching its views then
            // would fail.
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
     * On page 1, load-more is enabled again and the list is replaced; later pages are appended. An
     * unsuccessful result shows the network-error view.
     */
    private Object onMessagesResult(Result result) {
        if (result.isSuccessful()) {
            if (page == 1) {
                refreshLayout.setEnableLoadMore(true);
                if (messages != null) {
                    // The old list is emptied before the field points at the new response list.
                    messages.clear();
                }
                // If result.data is null, showMessages receives null, and the check below then
                // switches to the no-data view.
                messages = (List<UserMessageBean>) result.data;
                showMessages(messages);
                if (result.data == null || ((List<UserMessageBean>) result.data).size() == 0) {
                    showStateView(1);
                }
            } else {
                // An empty later page marks no more data. A non-empty one is added through the
                // adapter, which keeps the list visible.
                if (((List<UserMessageBean>) result.data).size() > 0) {
                    if (adapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        adapter.addData(((List<UserMessageBean>) result.data));
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }
        } else {
            showStateView(2);
        }
        return result;
    }

    /**
     * The stack trace is not logged; every failure ends in the network-error state view.
     */
    private void handleError(Throwable throwable) {
        throwable.getStackTrace();
        showStateView(2);
    }

    /**
     * autoRefresh fires onRefresh, which resets page to 1 and requests again. The same applies to
     * onNetErrorClick.
     */
    private void onEmptyClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    private void onNetErrorClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list_message;
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        user = AppPrefs.getUser(getContext());
        categoryName = getArguments().getString(CATEGORY_NAME_KEY);
        position = getArguments().getInt(MessageLikeFragment.POSITION_VIEW_KEY);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.message_rv);
        emptyView = rootView.findViewById(R.id.show_empty);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page += 1;
                requestMessages(2);
                // Loading is finished right after the request is sent, not when the response
                // arrives. onRefresh does the same with finishRefresh.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestMessages(2);
                refreshLayout.finishRefresh();
            }
        });
        // Listens for integer events on the shared bus; the subscription is kept so onDestroy can
        // release it.
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribe(type -> onLoginStateChanged(type));
    }

    @Override
    protected void lazyLoad() {
        // The layout manager is set on both paths, so a later reload from the bus event can show
        // the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the login state is checked here; the network check happens inside requestMessages.
        if (AppPrefs.isLoggedIn(getActivity())) {
            requestMessages(2);
        } else {
            showStateView(3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Public entry that applies a delete result through handleDeleteResult and passes the same
     * result on unchanged.
     */
    public Object applyDeleteResult(int position, Result result) {
        handleDeleteResult(position, result);
        return result;
    }

    /**
     * Public entry that applies a page result through onMessagesResult and passes the same result
     * on unchanged.
     */
    public Object applyMessagesResult(Result result) {
        onMessagesResult(result);
        return result;
    }
}
