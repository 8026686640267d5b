/*
 * Shows the logged-in user's messages of request type 3 in a vertical list with pull-to-refresh
 * and load more, ten per page. lazyLoad either starts the first load or shows a login prompt.
 * loadComments cancels any request in flight, signs and sends a new one, and results return
 * through handleCommentsResult to onCommentsResult. The shared page counter goes up before a load
 * more and down on failure. A long press asks for confirmation and deletes a message, and that
 * result returns through handleDeleteResult. RxBus codes 67 and 10097 re-read the user and
 * refresh.
 */
package com.galsavan.superrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameVideoDetailActivity;
import com.galsavan.superrecord.activity.MessageActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.adapter.MessageCommentAdapter;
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

public class MessageCommentFragment extends BaseLoadLazyFragment {


    /**
     * Argument keys written by newInstance and read back in initAllMemberViews.
     */
    private static final String CATEGORY_NAME_KEY = "CATEGORYNAME";
    private static final String POSITION_VIEW_KEY = "positionView";
    private String categoryName;
    private int position = 0;
    private User currentUser;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView messageList;
    /**
     * 1-based page number read by loadComments and onCommentsResult from this field, not passed
     * along with each request.
     */
    private int page = 1;
    private int pageSize = 10;
    private List<UserMessageBean> messages = new ArrayList<>();
    private MessageCommentAdapter commentAdapter;
    private EmteryView emptyView;
    private Subscription busSubscription;
    /**
     * The list request in flight, so load more can skip while one runs and loadComments can cancel
     * an older one.
     */
    private Subscription loadSubscription;


    @Override
    public int getLayout() {
        return R.layout.fragment_list_message;
    }

    /**
     * position is the adapter index captured when the long press opened the dialog. On success the
     * row is removed, the server's text is shown as a toast, and the empty state appears once
     * messages, the list handed to the adapter in bindAdapter, is empty. Any other result shows a
     * fixed failure toast.
     */
    private Object onDeleteResult(int position, Result<String> result) {
        if (result.isSuccessful()) {
            //删除数据
            commentAdapter.remove(position);
            commentAdapter.notifyItemChanged(position);
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(result.data);
            if (messages != null && messages.size() == 0) {
                showState(1);
            }
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("删除失败！");
        }
        return result;
    }

    /**
     * Reads the page field at reply time to choose between replacing and appending. Page 1
     * re-enables load more, replaces the list (null data becomes an empty list) and shows the
     * empty state when nothing came. Later pages append, or mark no more data when empty. A failed
     * result steps page back, so 3 becomes 2 and 1 stays 1, and shows the network error state.
     */
    private Object onCommentsResult(Result<List<UserMessageBean>> result) {
        if (result.isSuccessful()) {
            if (page == 1) {
                refreshLayout.setEnableLoadMore(true);
                messages.clear();
                messages = result.data != null ? result.data : new ArrayList<>();
                bindAdapter(messages);
                if (result.data == null || result.data.size() == 0) {
                    showState(1);
                }
            } else {
                if (result.data != null && result.data.size() > 0) {
                    if (commentAdapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        commentAdapter.addData(result.data);
                    }
                } else {
                    // No more message available
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }
        } else {
            if (page > 1) {
                page--;
            }
            showState(2);
        }
        return result;
    }


    /**
     * Same step-back as a failed result, then the network error state, which hides the list.
     */
    private void onLoadError(Throwable t) {
        t.getStackTrace();
        if (page > 1) {
            page--;
        }
        showState(2);
    }

    /**
     * autoRefresh runs onRefresh, so the retry reloads from page 1.
     */
    private void onEmptyRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    /**
     * Same path as the empty-state retry: back to the list, then a refresh from page 1.
     */
    private void onNetErrorRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // getArguments is read without a null check, so the fragment has to be created through
        // newInstance.
        currentUser = AppPrefs.getUser(getContext());
        categoryName = getArguments().getString(CATEGORY_NAME_KEY);
        position = getArguments().getInt(POSITION_VIEW_KEY);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        messageList = rootView.findViewById(R.id.message_rv);
        emptyView = rootView.findViewById(R.id.show_empty);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // While a request is running, load more does nothing, so page is not raised twice
                // for one pending reply.
                if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                // Raised before loadComments because that method reads the field.
                page++;
                loadComments(3);
                refreshlayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Back to page 1 so the reply replaces the list instead of appending.
                page = 1;
                loadComments(3);
                refreshlayout.finishRefresh();
            }
        });

        //监听事件，刷新用户并重新加载
        busSubscription = RxBus.getInstance().toObservable(Integer.class).subscribe(integer -> {
            // Only 67 and 10097 act. The subscription lives until onDestroy, so the isAdded check
            // keeps it from touching views of a detached fragment. autoRefresh then reloads from
            // page 1.
            switch (integer) {
                case 67:
                case 10097:
                    if (!isAdded()) {
                        return;
                    }
                    currentUser = AppPrefs.getUser(getContext());
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The type name and position go into the arguments so a recreated fragment still has them.
     */
    public static MessageCommentFragment newInstance(String typeName, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_NAME_KEY, typeName);
        bundle.putInt(POSITION_VIEW_KEY, position);
        MessageCommentFragment commentFragment = new MessageCommentFragment();
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    protected void lazyLoad() {
        // The layout manager is set on both paths, so a later reload from the bus event can show
        // the list. Users who are not logged in get the login prompt.
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (AppPrefs.isLoggedIn(getActivity())) {
            loadComments(3);
        } else {
            showState(3);
        }

    }

    /**
     * Every state hides the list, shows the empty view and marks no more data. 1 is empty with
     * retry, 2 is network error with retry, and any other value shows the login prompt.
     */
    private void showState(int state) {
        refreshLayout.finishLoadMoreWithNoMoreData();
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (state == 1) {
            //空数据
            emptyView.setTypeNone();
            emptyView.setDateListener(this::onEmptyRetry);
        } else if (state == 2) {
            //网络异常
            emptyView.setNetErrorNone();
            emptyView.setDateListener(this::onNetErrorRetry);
        } else {
            //未登录
            emptyView.setNetNotLogin();
            emptyView.setLoginListener(this::onLoginClick);
        }
    }

    private void onLoginClick(View view) {
        // The host has to be a MessageActivity; the cast fails in any other activity.
        MessageActivity messageActivity = (MessageActivity) getActivity();
        messageActivity.toLoginByType(messageActivity);
    }


    //获取评论列表
    private void loadComments(int type) {
        // Cancelling the older request keeps a stale reply from being applied after page has
        // changed.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            // Undoes the raise from onLoadMore, since no reply or error callback will come; for
            // example, page 2 goes back to 1.
            if (page > 1) {
                page--;
            }
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        // The request sends the timestamp taken from this same map, so it matches the signed
        // value.
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("type", String.valueOf(type));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(pageSize));
        String sortSign = NetUtil.getRequestSign(map);

        // Replies pass through MessageCommentResultFunc with this fragment; the success lambda is
        // empty, and errors go to onLoadError.
        loadSubscription = ApiClient.getInstance().getUserMessages(sortSign, map.get("requestTime"), type, page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new MessageCommentResultFunc(this)).subscribe(result -> {
                }, throwable -> onLoadError(throwable));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }


    /**
     * The adapter is created once and later only gets new data; it is reattached and all three
     * listeners are set on every call.
     */
    private void bindAdapter(List<UserMessageBean> messages) {
        if (commentAdapter == null) {
            commentAdapter = new MessageCommentAdapter(R.layout.item_message_comment, messages);
        } else {
            commentAdapter.setNewData(messages);
        }
        messageList.setAdapter(commentAdapter);
        if (commentAdapter != null) {
            //单击
            commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Indexes the messages field, which must stay in step with the adapter's rows;
                    // a video with status 0 gives a toast instead of opening.
                    if (MessageCommentFragment.this.messages.get(position).getVideo().getStatus() == 0) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("该作品已被删除！");
                    } else {
                        //点击跳转详情
                        Intent intent = new Intent(getActivity(), GameVideoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen gets both the video and the full message as
                        // Parcelables.
                        bundle.putParcelable("userWorkListBean", MessageCommentFragment.this.messages.get(position).getVideo());
                        bundle.putParcelable("messageBeans", MessageCommentFragment.this.messages.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            //长按删除消息
            commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // 弹出删除确认框
                    showDeleteDialog(MessageCommentFragment.this.messages.get(position).getId(), position);

                    // Returning true consumes the long press, so it is not also handled as a
                    // click.
                    return true;
                }
            });
            //子view点击
            commentAdapter.setOnItemChildClickListener((adapter, view, position) -> onChildClick(adapter, view, position));
        }
    }

    //删除消息
    private void deleteMessage(int messageId, int position) {

        // Offline, it shows a toast and returns before anything is signed or sent.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        // Only the timestamp and message id are signed, and the same timestamp is passed to the
        // request.
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("message_id", String.valueOf(messageId));
        String sortSign = NetUtil.getRequestSign(map);

        // The position travels with MessageCommentIntResultFunc so the reply can remove the right
        // row; any error shows the network toast, whatever the cause.
        ApiClient.getInstance().getMessageText(sortSign, map.get("requestTime"), messageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new MessageCommentIntResultFunc(this, position))
                .subscribe(result -> {
                }, throwable -> {
                    throwable.getStackTrace();
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                });

    }

    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the avatar view is handled; a log_off of 0 opens that user's page, and any other
        // value shows a toast instead.
        if (view.getId() == R.id.iv_user_head) {
            //跳转用户主页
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

    private void showDeleteDialog(int messageId, int position) {
        DeleteDialog deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.setTitleText("提示");
        deleteDialog.setMessage("是否确认删除该评论消息？");
        // Confirm closes the dialog before starting the delete; cancel only closes it.
        deleteDialog.setRightButton("确定", v -> {
            deleteDialog.dismiss();
            deleteMessage(messageId, position);
        });
        deleteDialog.setLeftButton("取消", v -> deleteDialog.dismiss());
        deleteDialog.show();
    }

    // 删除消息请求结果回调
    public Object handleDeleteResult(int position, Result<String> result) {
        // Public wrapper over the private delete handler that returns the result unchanged.
        onDeleteResult(position, result);
        return result;
    }

    // 评论列表请求结果回调
    public Object handleCommentsResult(Result<List<UserMessageBean>> result) {
        // Public wrapper over the private list handler that returns the result unchanged.
        onCommentsResult(result);
        return result;
    }
}
