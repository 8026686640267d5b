/*
 * Loads a user's works list of request type "2" in pages of 15 and shows it in a two-column grid,
 * with pull-up loading for later pages. loadWorks signs and sends each request, and results come
 * back through handleWorksResult to onWorksResult. That method replaces the list for page 1 and
 * appends for later pages, while onLoadError steps the page counter back. Integer events on RxBus
 * reset to page 1 and reload, and follow events update the isFollow flag of matching items.
 * Tapping an item opens GameCircleActivity with the loaded list and page, and its result replaces
 * both on return.
 */
package com.galsavan.superrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameCircleActivity;
import com.galsavan.superrecord.adapter.WorkListAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollowUser;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.RecycleGridDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LikesFragment extends BaseLoadLazyFragment {

    private View contentView;

    /**
     * 1-based index of the last page asked for: load more raises it before requesting, error paths
     * lower it again, and GameCircleActivity can hand back a newer value.
     */
    private int page = 1;
    private User currentUser;
    /**
     * Backing list of the adapter; a non-empty first page replaces this reference with the
     * result's own list rather than copying into it.
     */
    private List<UserWorkListBean> works = new ArrayList<>();
    private WorkListAdapter workAdapter;
    /**
     * Whose works are loaded; loadWorks does nothing while it is null or empty, and on the own
     * profile (isSelf) user events overwrite it with the stored user's id.
     */
    private String uid;
    private boolean isSelf;
    private Subscription busSubscription;
    private Subscription followSubscription;

    //控件
    private RecyclerView worksRecycler;
    private TextView emptyText;
    private SmartRefreshLayout refreshLayout;

    /**
     * Constructor used when the owner is known; with the no-argument constructor uid stays null,
     * so loadWorks returns without a request.
     */
    public LikesFragment(String uid, boolean isSelf) {
        this.uid = uid;
        this.isSelf = isSelf;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list_works;
    }

    /**
     * Only successful results change the view, so a failed result leaves list and footer alone.
     * For example, page 3 returning 0 items calls finishLoadMoreWithNoMoreData, so the footer
     * stops offering more.
     */
    private Object onWorksResult(int page, Result<List<UserWorkListBean>> result) {
        if (result.isSuccessful()) {
            if (page == 1) {
                if (result.data.size() == 0) {
                    this.works.clear();
                    if (workAdapter != null)
                        workAdapter.notifyDataSetChanged();
                    showEmptyHint();
                } else {
                    // Resets a no-more-data footer left by an earlier list, so a fresh first page
                    // can page again.
                    refreshLayout.setNoMoreData(false);
                    emptyText.setVisibility(View.GONE);
                    works.clear();
                    works = result.data;
                    bindAdapter(works);
                }
            } else {
                if (result.data.size() > 0) {
                    if (workAdapter != null)
                        workAdapter.addData(result.data);
                } else {
                    // No more work data available
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
        return result;
    }

    public LikesFragment() {

    }

    /**
     * The adapter is created once with the current user and later only gets new data; it is
     * reattached and its click listener set on every call.
     */
    private void bindAdapter(List<UserWorkListBean> works) {
        if (workAdapter == null) {
            workAdapter = new WorkListAdapter(R.layout.item_work_list, works, currentUser);
        } else {
            workAdapter.setNewData(works);
        }
        workAdapter.openLoadAnimation(1);
        worksRecycler.setAdapter(workAdapter);
        if (workAdapter != null) {
            workAdapter.setOnItemClickListener((adapter, view, position) -> onWorkItemClick(adapter, view, position));
        }
    }

    /**
     * Hands over the whole loaded list, the tapped position and the current page so the opened
     * screen can keep paging; request code 104 is the one matched in onActivityResult.
     */
    private void onWorkItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), GameCircleActivity.class);
        intent.putExtra("list", (ArrayList) workAdapter.getData());
        intent.putExtra("position", position);
        intent.putExtra("page", page);
        intent.putExtra("uid", uid);
        intent.putExtra("type", "2");
        intent.putExtra(GameCircleActivity.INPUT_TYPE_KEY, GameCircleActivity.INPUT_TYPE_104);
        startActivityForResult(intent, 104);
    }

    /**
     * Online state is read before loadWorks because an offline loadWorks returns early with no
     * error callback. Example: page 2 offline becomes 3 and then 2 again. The footer is finished
     * at once, not when the reply arrives.
     */
    private void onLoadMore(RefreshLayout layout) {
        boolean online = DeviceUtils.isNetworkAvailable(getActivity());
        page = page + 1;
        loadWorks(page);
        if (!online) {
            // No request went out, so onLoadError will not lower the page.
            page = page - 1;
        }
        layout.finishLoadMore();
    }

    private void onFollowChanged(CurrentVideoBeanFollowUser event) {
        // The follow subscription lives until onDestroy, so events can arrive while the fragment
        // is not attached.
        if (!isAdded()) {
            return;
        }
        updateFollowState(event.getUserId(), event.isFollow() + "");
    }

    private void initView(View rootView) {
        // The stored user is read before any load so bindAdapter and showEmptyHint have it.
        currentUser = AppPrefs.getUser(getActivity());
        emptyText = rootView.findViewById(R.id.tv_empty);
        worksRecycler = rootView.findViewById(R.id.rv_works_list);
        refreshLayout = rootView.findViewById(R.id.work_list_refresh);
        worksRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        worksRecycler.addItemDecoration(new RecycleGridDivider());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

        //监听用户关注状态的改变
        if (followSubscription != null)
            followSubscription.unsubscribe();
        followSubscription = RxBus.getInstance().toObservable(CurrentVideoBeanFollowUser.class)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribe(event -> onFollowChanged(event));
    }

    /**
     * Undoes the raise from a failed load more but never goes below 1: a failing page 3 request
     * leaves page at 2, so the next pull asks for 3 again. The empty hint appears only when
     * nothing has been loaded.
     */
    private void onLoadError(Throwable t) {
        page = page > 1 ? page - 1 : page;
        t.printStackTrace();
        if (isAdded() && works != null && works.isEmpty())
            showEmptyHint();
    }

    /**
     * Each handled code re-reads the stored user. 17476 always reloads page 1 with the same uid.
     * 1092 reloads page 1 and, on the own profile, first moves uid to the stored user's id. The
     * last group does both only when isSelf. Other codes are ignored.
     */
    private void onUserChanged(Integer num) {
        switch (num) {
            case 17476:
                currentUser = AppPrefs.getUser(getActivity());
                page = 1;
                loadWorks(1);
                break;
            case 1092:
                currentUser = AppPrefs.getUser(getActivity());
                if (isSelf && currentUser != null && !TextUtils.isEmpty(String.valueOf(currentUser.getId()))) {
                    uid = String.valueOf(currentUser.getId());
                }
                page = 1;
                loadWorks(1);
                break;
            // The me tab's login and user change (10097) and logout (67) act as 4473924.
            case 67:
            case 10097:
            case 4473924:
                currentUser = AppPrefs.getUser(getActivity());
                if (isSelf) {
                    if (currentUser != null && !TextUtils.isEmpty(String.valueOf(currentUser.getId()))) {
                        uid = String.valueOf(currentUser.getId());
                    }
                    page = 1;
                    loadWorks(1);
                }
                break;
        }
    }

    /**
     * Offline, it shows a toast and returns with no callback, so callers that changed page must
     * undo it themselves. The signature from NetUtil.getRequestSign is computed over exactly this
     * map and sent along with it. Replies are handled on the main thread through
     * WorksResultSubscriber, which gets this fragment and the page. The success lambda is empty,
     * and errors go to onLoadError.
     */
    private void loadWorks(int page) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        if (TextUtils.isEmpty(uid))
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", this.uid);
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("type", "2");
        map.put("limit", String.valueOf(15));
        map.put("page", String.valueOf(page));
        String sortSign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getUserWorkListByLimit(sortSign, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new WorksResultSubscriber(LikesFragment.this, page))
                .subscribe(result -> {
                }, throwable -> onLoadError(throwable));
    }


    //订阅RxBus事件
    private void subscribeEvents() {
        // Kept in a field so onDestroy can unsubscribe it.
        busSubscription = RxBus.getInstance().toObservable(Integer.class).subscribe(data -> onUserChanged(data));
    }

    private void showEmptyHint() {
        // Picks the text for another user's list unless a user is stored and uid equals that
        // user's id; for example, uid "42" with stored id 42 gives the own-list text.
        if (currentUser == null || !uid.equals(currentUser.getId() + ""))
            emptyText.setText(getResources().getString(R.string.tv_empty_like_other));
        else
            emptyText.setText(getResources().getString(R.string.tv_empty_like));
        emptyText.setVisibility(View.VISIBLE);
    }

    private void updateFollowState(String userId, String isFollow) {
        // Every item whose member id matches as a string is changed, so several works by one
        // author all update; each changed row is refreshed with the item as payload.
        for (int i = 0; i < works.size(); i++) {
            if (userId.equals(works.get(i).getMember_id() + "")) {
                works.get(i).setIsFollow(Integer.parseInt(isFollow));
                workAdapter.notifyItemChanged(i, works.get(i));
            }
        }
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // Views and the follow subscription are set up before the RxBus subscription that can
        // trigger loads.
        initView(rootView);
        subscribeEvents();
    }

    @Override
    protected void lazyLoad() {
        // Uses the current page, which is 1 on the first load.
        loadWorks(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GameCircleActivity may have paged further, so its list and page replace the local ones
        // and a later load more continues after them; if no page extra is sent, the current value
        // is kept.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            List<UserWorkListBean> upWorks = data.getParcelableArrayListExtra("list");
            int position = data.getIntExtra("position", 0);
            page = data.getIntExtra("page", page);
            if (resultCode == Activity.RESULT_OK) {
                works = upWorks;
                workAdapter.replaceData(works);
                // Scrolls only when the returned position lies inside the returned list.
                if (position < works.size()) {
                    worksRecycler.scrollToPosition(position);
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both RxBus subscriptions are released here.
        if (busSubscription != null)
            busSubscription.unsubscribe();
        if (followSubscription != null)
            followSubscription.unsubscribe();
    }

    // 作品列表请求结果回调
    public Object handleWorksResult(int page, Result<List<UserWorkListBean>> result) {
        // Public wrapper over the private handler that returns the result unchanged, so it can
        // serve as the value of a mapping step.
        onWorksResult(page, result);
        return result;
    }

}
