/*
 * Shows the signed-in user's messages in a pull-to-refresh RecyclerView, loads them ten at a time
 * through signed API requests, and deletes one message after a long press and a confirmation
 * dialog. init finds the views and loads page 1 if the user is logged in; otherwise it shows the
 * login empty state. It then marks type 4 messages read and subscribes to the RxBus for reload
 * events. Every request runs on the io scheduler and its result is handled on the main thread. The
 * page field is shared by the refresh listener, the loader and the error paths, which roll it back
 * when a request fails.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.MessageNoticeAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageMemberActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmteryView emptyView;
    /**
     * The page number starts at 1. Load-more increments it before requesting and the failure paths
     * decrement it, so a failed page 2 drops it back to 1 and the next load-more asks for page 2
     * again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Holds the current list. A page 1 load replaces it with the server list, and the long-click
     * handler reads it to find the item's id.
     */
    private List<MessageInformBean> messages = new ArrayList<>();
    private MessageNoticeAdapter messageAdapter;
    private Subscription subscription;
    private ImageView backImg;
    private User user;
    private String userId ;
    private int unusedCount;

    /**
     * Creates the adapter on first use and afterwards only swaps its data, then reattaches it and
     * binds both listeners again. The click lambda closes over worksData, so taps index into the
     * list passed here.
     */
    private void setAdapterData(List<MessageInformBean> worksData){
        if (messageAdapter == null) {
            messageAdapter = new MessageNoticeAdapter(R.layout.item_message_notice, worksData);
        } else {
            messageAdapter.setNewData(worksData);
        }
        recyclerView.setAdapter(messageAdapter);
        if (messageAdapter != null) {
            messageAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(worksData, adapter, view, position));
            messageAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        }
    }
    /**
     * 删除消息
     */
    private void deleteMessage(int id, int position) {
        // Checked before the request is built, so an offline device gets a toast instead of a
        // failing call.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // requestTime and message_id are signed together, and the time is read back from the map
        // so the value sent matches the value signed.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("message_id", String.valueOf(id));
        String sign = NetUtil.getRequestSign(params);
        // The success branch of the subscriber is empty, so any handling of the response happens
        // in the map step, which is built with this activity and the row position.
        ApiClient.getInstance().getMessageText(sign,params.get("requestTime"),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new MessageMemberPositionResultFunc(this,position))
                .subscribe(result -> {
                }, throwable -> {
                    throwable.getStackTrace();
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                });
    }
    /**
     * Routes on the item's page value: 2, 3 and 5 open activities, 4 and 6 post bus events, and 1
     * or any other value does nothing.
     */
    private void onItemClick(List list, BaseQuickAdapter adapter, View view, int position) {
        MessageInformBean messageInformBean = (MessageInformBean) list.get(position);
        int type = messageInformBean.getPage();
        switch (type) {
            case 1:
                break;
            case 2:
                Intent intent = new Intent(this, ShopActivity.class);
                startActivity(intent);
                break; // "商城",
            case 3:
                Intent intent1 = new Intent(this, MissionCenterActivity.class);
                startActivity(intent1);
                break; // "任务中心",
            case 4:
                RxBus.getInstance().post(10996);
                break;
            case 5:
                Intent intent2 = new Intent(this, ShopInfoActivity.class);
                startActivity(intent2);
                break;
            case 6:
                RxBus.getInstance().post(10994);
                break;
            default:
                break;
        }
    }
    /**
     * Looks the item up in messages by adapter position and returns true to mark the long press as
     * handled.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        MessageInformBean item = messages.get(position);
        showDeleteConfirm(item.getId(),position);
        return true;
    }
    /**
     * On success removes the row from the adapter and switches to the no-data state once messages
     * is empty. The result is returned unchanged, so this can serve as a map step.
     */
    private Object onDeleteResult(int position, Result result) {
        if (result.isSuccessful()) {
            messageAdapter.remove(position);
            messageAdapter.notifyItemChanged(position);
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("删除成功");
            if (messages != null && messages.size() == 0){
                showEmptyState(1);
            }
        } else {
            // 提示删除失败
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show( "删除失败");
        }
        return result;
    }
    private void onRxEvent(Integer integer) {
        // Only these two codes trigger a reload. The user is reread from prefs, and autoRefresh
        // runs the refresh listener from init, which resets page to 1.
        if (integer == 67 || integer == 10097) {
            user = AppPrefs.getUser(this);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            refreshLayout.autoRefresh();
        }
    }
    /**
     * On page 1 the server list replaces messages and the adapter data, and an empty or missing
     * list shows the no-data state. On later pages a non-empty list is appended and an empty one
     * marks the end of the data. On failure page is rolled back (3 goes back to 2) and the
     * network-error state is shown.
     */
    private Object handleLoadResult(Result result) {
        if (result.isSuccessful()) {
            if (page == 1) {
                refreshLayout.setEnableLoadMore(true);
                // Clears the old list before the reference is replaced by the server list.
                messages.clear();
                messages = (List<MessageInformBean>) result.data;
                setAdapterData(messages);
                if (result.data == null || ((List<?>) result.data).size() == 0) {
                    showEmptyState(1);

                }
            } else {
                if (((List<?>) result.data).size() > 0) {
                    if (messageAdapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        messageAdapter.addData((Collection<? extends MessageInformBean>) result.data);
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }
        } else {
            if (page > 1) page--;
            showEmptyState(2);
        }
        return result;
    }
    /**
     * Errors from the request stream take the same path as an unsuccessful result: page is rolled
     * back and the network-error state is shown.
     */
    private void onLoadError(Throwable throwable) {
        throwable.getStackTrace();
        if (page > 1) page--;
        showEmptyState(2);
    }
    /**
     * Public entry point that lets code outside the class feed a list result into
     * handleLoadResult.
     */
    public Object onLoadDone(Result result) {
        return handleLoadResult(result);
    }
    public Object onDeleteDone(int position,Result result) {
        return onDeleteResult(position, result);
    }
    /**
     * Hides the empty view and reloads from page 1 through the refresh listener.
     */
    private void onEmptyRetryClick(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }
    private void onNetRetryClick(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }
    private void onLoginClick(View view) {
        toLoginByType(this);
    }
    private void onDeleteConfirmed(DeleteDialog deleteDialog,int id,int position, View view) {
        deleteDialog.dismiss();
        deleteMessage(id,position); // 调用删除消息方法
    }

    /**
     * Static, so it uses no activity state. On success it posts 9898 on the bus, and it always
     * passes the result through.
     */
    static Object onMarkReadResult(Result result) {
        if (result.isSuccessful()) {
            RxBus.getInstance().post(9898);
        }
        return result;
    }

    /**
     * type is not sent; only page and limit are signed and sent. When offline, page is rolled
     * back, so a blocked load-more does not skip a page.
     */
    private void loadMessages(int type) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            if (page > 1) page--;
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        String sign = NetUtil.getRequestSign(params);

        // The success branch is empty, so results are handled only in the map step built with this
        // activity, and stream errors go to onLoadError.
        ApiClient.getInstance().getMessageList(sign,params.get("requestTime"),page + "", pageSize + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new MessageMemberResultCallB(this))
                .subscribe(result -> {

                }, throwable -> {
                    onLoadError(throwable);
                });
    }


    /**
     * flag 1 is the no-data state, 2 the network-error state, and any other value the
     * not-logged-in state with a login button. Every case hides the list and ends load-more.
     */
    private void showEmptyState(int flag) {
        refreshLayout.finishLoadMoreWithNoMoreData();
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        if (flag == 1) {
            emptyView.setTypeNone();
            emptyView.setDateListener(view -> onEmptyRetryClick(view));
        } else if (flag == 2) {
            emptyView.setNetErrorNone();
            emptyView.setDateListener(view -> onNetRetryClick(view));
        } else {
            emptyView.setNetNotLogin();
            emptyView.setNetNotLogin();
            emptyView.setLoginListener(view -> onLoginClick(view));
        }
    }
    private void showDeleteConfirm(int id,int position) {
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.setTitleText("提示");
        deleteDialog.setMessage("是否确认删除该评论消息？");
        deleteDialog.setRightButton("确定", view -> onDeleteConfirmed(deleteDialog,id,position, view));
        deleteDialog.setLeftButton("取消", view -> deleteDialog.dismiss());
        deleteDialog.show();
    }
    /**
     * Sends the signed type to the server. The note in the callback lists 4 as notices. Errors are
     * only swallowed, so a failure leaves the screen unchanged.
     */
    private void markAllRead(int type) {
        try {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));
            params.put("type", String.valueOf(type));
            String sign = NetUtil.getRequestSign(params);
            ApiClient.getInstance().fetchTypeString(sign, params.get("requestTime"),type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(MessageMemberResultCall.INSTANCE)
                    .subscribe(result -> {
                        //1-粉丝 2-点赞 3-评论 4-通知
                    }, throwable -> {
                        throwable.getStackTrace();
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Order matters here. The views must be found before loadMessages or showEmptyState use them,
     * and the bus subscription is made last, so events posted earlier are not received.
     */
    @Override
    public void init() {
        // 设置沉浸式状态栏
        setWhiteStatus();
        user = AppPrefs.getUser(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.message_rv);
        emptyView = findViewById(R.id.show_empty);
        backImg = findViewById(R.id.back_img);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (AppPrefs.isLoggedIn(this)) {
            loadMessages(3);
        } else {
            showEmptyState(3);
        }
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so the loader sends the next page; the failure
                // paths undo it.
                page++;
                loadMessages(3);
                // The request is asynchronous, so this ends the load animation right away instead
                // of when the data arrives.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, which handleLoadResult treats as
                // replacing the whole list.
                page = 1;
                loadMessages(3);
                refreshLayout.finishRefresh();
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Marks type 4 messages read each time init runs, whether or not the user is logged in.
        markAllRead(4);
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribe(this::onRxEvent);

    }
    @Override
    public int getLayout() {
        return R.layout.fragment_list_message;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from reaching onRxEvent after the views are gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
