/*
 * Shows a paged list of message notices for one category tab, loading pages from the server on
 * pull-to-refresh and load-more and rendering them through MessageNoticeAdapter. loadMessages
 * sends a signed request, and onLoadResult runs on the main thread to replace the list for page 1
 * or append to it for later pages. Failures go to showEmptyState, which swaps the list for a
 * placeholder with a retry or login action. The page field is shared by the refresh callbacks, the
 * loader and the error path. A long click leads through a confirmation dialog to deleteMessage and
 * onDeleteResult, which remove the row by adapter position.
 */
package com.galsavan.superrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.MessageActivity;
import com.galsavan.superrecord.activity.MissionCenterActivity;
import com.galsavan.superrecord.activity.ShopActivity;
import com.galsavan.superrecord.activity.ShopInfoActivity;
import com.galsavan.superrecord.adapter.MessageNoticeAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.MessageInformBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.EmteryView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 消息通知
 */

public class MessageNoticeFragment extends BaseLoadLazyFragment {
    /**
     * Argument keys written by newInstance and read back in initAllMemberViews.
     */
    private static final String POSITION_VIEW_KEY = "positionView";
    private static final String CATEGORY_NAME_KEY = "CATEGORYNAME";

    private MessageNoticeAdapter messageAdapter;

    private User user;
    private String categoryName;
    private int position;
    /**
     * One-based page counter; reset to 1 on refresh, raised on load-more, and stepped back when a
     * load cannot run or fails, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Sent to the server as the "limit" parameter.
     */
    private int pageSize = 10;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView messageRecyclerView;
    private EmteryView emptyView;
    private Subscription subscription;
    /**
     * Holds the list last bound for page 1; the long-click handler looks up message ids here by
     * position.
     */
    private List<MessageInformBean> messages = new ArrayList<>();

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        user = AppPrefs.getUser(getContext());
        // Assumes the arguments bundle was set, as newInstance does; without it getArguments
        // returns null and this line throws.
        categoryName = getArguments().getString(CATEGORY_NAME_KEY);
        position = getArguments().getInt(POSITION_VIEW_KEY);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        messageRecyclerView = rootView.findViewById(R.id.message_rv);
        emptyView = rootView.findViewById(R.id.show_empty);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                loadMessages(3);
                // The indicator is closed right after the asynchronous request starts, not when
                // its response arrives.
                refreshlayout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                loadMessages(3);
                refreshlayout.finishLoadMore();
            }
        });

        // Any Integer posted on the bus reaches this handler; only 67 and 10097 hide the
        // placeholder and start a fresh refresh. The user is reloaded from prefs in that branch.
        subscription = RxBus.getInstance().toObservable(Integer.class).subscribe(result -> {
            if (result == 67 || result == 10097) {

                // Skips the update when the fragment is no longer attached, so the views and
                // context are not touched then.
                if (!isAdded()) return;

                user = AppPrefs.getUser(getContext());
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // The layout manager is set on both paths, so a later reload from the bus event can show
        // the list.
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (AppPrefs.isLoggedIn(getActivity())) {
            loadMessages(3);
        } else {
            showEmptyState(3);
        }
    }

    /**
     * Packs the category and tab position into arguments so they are available when the fragment
     * is recreated by the system.
     */
    public static MessageNoticeFragment newInstance(String category, int position) {

        Bundle args = new Bundle();
        args.putString(CATEGORY_NAME_KEY, category);
        args.putInt(POSITION_VIEW_KEY, position);
        MessageNoticeFragment fragment = new MessageNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so later events no longer reach this destroyed fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Status 1 shows the no-data placeholder, 2 the network-error one, and any other value (3 is
     * passed from the loaders) the not-logged-in one. For 1 and 2 the placeholder action restores
     * the list and triggers autoRefresh.
     */
    private void showEmptyState(int status) {

        refreshLayout.finishLoadMoreWithNoMoreData();
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (status == 1) {
            emptyView.setTypeNone();
            emptyView.setDateListener(v -> {
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
            });
        } else if (status == 2) {
            emptyView.setNetErrorNone();
            emptyView.setDateListener(v -> {
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
            });
        } else {
            emptyView.setNetNotLogin();
            emptyView.setNetNotLogin();
            // The login action casts the host to MessageActivity, so this branch needs that
            // activity as host.
            emptyView.setLoginListener(v -> ((MessageActivity) getActivity()).toLoginByType((BaseActivity) getActivity()));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list_message;
    }

    private void loadMessages(int type) {

        //网络不可用情況
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            // With no network the page increment from onLoadMore is undone, e.g. page 3 goes back
            // to 2; page 1 is never lowered.
            if (page > 1) page--;
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The timestamp later passed to the API is read back from this map, so the signed value
        // and the sent value are the same string.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        String signData = NetUtil.getRequestSign(params);
        // observeOn comes before map, so onLoadResult updates views on the main thread; an
        // exception thrown inside it also ends in showNetworkError.
        ApiClient.getInstance().getMessageList(signData, params.get("requestTime"), "" + page, "" + pageSize)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onLoadResult)
                .subscribe(aLong -> {
                }, this::showNetworkError);
    }

    private void showNetworkError(Throwable throwable) {
        throwable.getStackTrace();
        // Undoes a load-more increment so the failed page can be requested again.
        if (page > 1) page--;
        showEmptyState(2);
    }

    /**
     * Position is the adapter row to remove once the server confirms the deletion.
     */
    private void deleteMessage(int messageId, final int position) {

        // 网络不可用情況
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Signed together with requestTime; the id also goes to the request as its own argument.
        params.put("message_id", String.valueOf(messageId));

        String signData = NetUtil.getRequestSign(params);

        ApiClient.getInstance().getMessageText(signData, params.get("requestTime"), messageId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(rs -> onDeleteResult(position, rs))
                .subscribe(aLong -> {
                }, throwable -> {
                    throwable.getStackTrace();
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");

                });
    }

    /**
     * The adapter is created once and later fed new data. The click and long-click listeners are
     * set again on each call, replacing the previous ones.
     */
    private void bindAdapter(List<MessageInformBean> data) {
        if (messageAdapter == null)
            messageAdapter = new MessageNoticeAdapter(R.layout.item_message_notice, data);
        else
            messageAdapter.setNewData(data);
        messageRecyclerView.setAdapter(messageAdapter);

        if (messageAdapter != null) {

            messageAdapter.setOnItemClickListener((adapter, view, position) -> {
                // This local page is the item's target from the bean and shadows the paging field.
                // Values 2, 3 and 5 start activities, 4 and 6 post integers on the bus, and 1 or
                // any other value does nothing.
                int page = data.get(position).getPage();
                if (page == 1) {
                    // page 1 opens nothing
                } else if (page == 2) {
                    Intent intent = new Intent(getContext(), ShopActivity.class);
                    startActivity(intent);
                } else if (page == 3) {
                    Intent intent = new Intent(getContext(), MissionCenterActivity.class);
                    startActivity(intent);
                } else if (page == 4) {
                    RxBus.getInstance().post(10996);
                } else if (page == 5) {
                    Intent intent = new Intent(getContext(), ShopInfoActivity.class);
                    startActivity(intent);
                } else if (page == 6) {
                    RxBus.getInstance().post(10994);
                }
            });

            messageAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                // Reads the message id from the field list at the clicked position and returns
                // true so the long click is consumed.
                showDeleteDialog(messages.get(position).getId(), position);
                return true;
            });
        }

    }

    private void showDeleteDialog(int commentId, int position) {
        DeleteDialog editDialog = new DeleteDialog(getActivity());
        editDialog.setTitleText("提示");
        editDialog.setMessage("是否确认删除该评论消息？");

        // The dialog is dismissed before the request, so the delete runs after the dialog closes.
        editDialog.setRightButton("确定", v -> {
            editDialog.dismiss();
            deleteMessage(commentId, position);
        });
        editDialog.setLeftButton("取消", v -> {
            editDialog.dismiss();
        });
        editDialog.show();
    }

    public Object onDeleteResult(int position, Result result) {
        if (result.isSuccessful()) {
            // Removes the row at the position captured on long click.
            messageAdapter.remove(position);
            messageAdapter.notifyItemChanged(position);
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("删除成功！");
            // When the list has become empty after the removal, the no-data placeholder replaces
            // the list.
            if (messages != null && messages.size() == 0) {
                showEmptyState(1);
            }
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("删除失败！");
        }
        return result;
    }

    /**
     * Called from map inside the load chain; returning the result keeps the stream going to the
     * empty subscriber.
     */
    public Object onLoadResult(Result result) {
        if (result.isSuccessful()) {
            // Page 1 replaces the whole list and re-enables load-more, which an earlier
            // no-more-data state may have turned off.
            if (page == 1) {
                refreshLayout.setEnableLoadMore(true);
                messages.clear();
                // The field now refers to the server list, or an empty list when none is sent. The
                // long-click handler and the empty check in onDeleteResult both read this field.
                messages = result.data != null ? (List<MessageInformBean>) result.data : new ArrayList<>();
                bindAdapter(messages);
                // An empty or absent first page shows the no-data placeholder instead of an empty
                // list.
                if (result.data == null || ((List<MessageInformBean>) result.data).size() == 0) {
                    showEmptyState(1);
                }
            } else {
                // A non-empty later page is appended; an empty one marks the end, so further
                // load-more gestures stop requesting.
                if (result.data != null && ((List<MessageInformBean>) result.data).size() > 0) {
                    if (messageAdapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        messageAdapter.addData(((List<MessageInformBean>) result.data));
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }

        } else {
            // An unsuccessful response on any page shows the network-error placeholder; unlike
            // showNetworkError, the page counter is not stepped back here.
            showEmptyState(2);
        }
        return result;
    }
}
