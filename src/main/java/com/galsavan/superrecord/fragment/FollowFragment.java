/*
 * Shows a paged list of the users linked to the user uid (fans or follows, chosen by type), loaded
 * with signed requests on an IO thread and handled on the main thread. Pull-to-refresh resets page
 * to 1 and load-more raises it. Each result goes through a mapping function into handleListResult,
 * which rebinds the list on page 1 or appends later pages. When no user is logged in, or uid is
 * someone else, a second request fetches up to three top fans, shown in a header on the main list.
 * Tapping a row opens that user's homepage. The follow button checks login and self-follow, then
 * follows or unfollows based on isFollow, and puts the returned bean into the row. currentUser is
 * re-read from AppPrefs in initView, when the fragment becomes visible and when request 104
 * returns RESULT_OK.
 */
package com.galsavan.superrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.FollowActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.UserFansAndFollowListActivity;
import com.galsavan.superrecord.adapter.FollowListAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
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

public class FollowFragment extends BaseLoadLazyFragment {

    /**
     * Current 1-based page. It is raised before a load-more request and stepped back by
     * restorePage when that page fails. showEmptyState acts only while it is 1.
     */
    private int page = 1;
    /**
     * Page size for the main list; the top-fans header always asks for 3.
     */
    private int pageSize = 20;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView fansList;
    private EmteryView emptyView;
    private FollowListAdapter fansAdapter;
    /**
     * Rows of the main list, indexed by position in its click handlers. A page-1 result replaces
     * the reference and hands the new list to the adapter.
     */
    private List<FansBean> fansData = new ArrayList<>();
    private User currentUser;//切换账号后判断

    private View headerView;
    private FollowListAdapter topFansAdapter;
    /**
     * Replaced by each successful top-fans result and indexed by position in the header's click
     * handlers.
     */
    List<FansBean> topFans = new ArrayList<>();
    private String type;//2;粉丝，1，关注
    /**
     * Read back from the arguments in initAllMemberViews. It is sent in every list request and
     * compared with the logged-in user's id.
     */
    private String uid;


    /**
     * On success, takes the result's list as topFans and builds the header; on failure, shows a
     * toast. It returns result so the map step emits it unchanged.
     */
    private Object handleTopFansResult(Result result) {
        if (result.isSuccessful()) {
            // Unchecked cast; a null data value is caught by the early return in addTopFansHeader.
            topFans = (List<FansBean>) result.data;
            addTopFansHeader();
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("操作失败!");
        }
        return result;
    }

    /**
     * Leaves type and uid null; initAllMemberViews fills them from the arguments the system
     * restores.
     */
    public FollowFragment() {
        System.out.println("===========default constructor");
    }

    public FollowFragment(String type, String uid) {
        this.type = type;
        this.uid = uid;
        // A fragment the system re-creates gets back these arguments, not the fields.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("uid", uid);
        setArguments(args);
    }

    /**
     * Fixed query of page 1, pageSize 3, type "2". The sign is computed from the map, so the
     * values passed to getFollowList must stay equal to the ones put in it.
     */
    private void loadTopFans() {
        HashMap<String, String> params = new HashMap<>();
        // requestTime is read back from the map below, so the signed timestamp and the sent one
        // are the same value.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("page", "1");
        params.put("pageSize", "3");
        params.put("uid", uid);
        params.put("type", "2");
        String requestSign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getFollowList(requestSign, params.get("requestTime")
                , "1", "3", uid, "2")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new TopFansResultFunc(this))
                .subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    /**
     * Called only after a page-1 result, by which time bindFansList has created fansAdapter, which
     * the header is added to. The header view is inflated again on each call, while topFansAdapter
     * is created once and then refilled; fansAdapter keeps the header it was first given.
     */
    private void addTopFansHeader() {
        // A user with no fans gets no header; a header added earlier stays in place.
        if (topFans == null || topFans.size() <= 0) {
            return;
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fans_top_layout
                , null);
        RelativeLayout rollline = headerView.findViewById(R.id.rl_top);
        TextView toMoreTv = headerView.findViewById(R.id.to_more_tv);
        // Local list inside the header; it hides the fansList field, which is the main list.
        RecyclerView fansList = headerView.findViewById(R.id.list_fans_top);
        fansList.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (topFansAdapter == null)
            topFansAdapter = new FollowListAdapter(R.layout.item_list_fans, topFans);
        else
            topFansAdapter.setNewData(topFans);

        fansList.setAdapter(topFansAdapter);

        // The "more" link opens FollowActivity for the same uid.
        toMoreTv.setOnClickListener(view -> openFollowList(view));

        if (topFansAdapter != null) {
            // Listeners are set again on each call, replacing the earlier ones; they index
            // topFans, the list handed to topFansAdapter.
            topFansAdapter.setOnItemClickListener((adapter, view, position) -> onTopItemClick(adapter, view, position));
            topFansAdapter.setOnItemChildClickListener((adapter, view, position) -> onTopItemChildClick(adapter, view, position));
        }
        // Only the first header is added: a refresh refills topFansAdapter, which the header
        // already shown lists. Removing that header and adding one in the same pass would have
        // the list attach the adapter's one header layout twice.
        if (fansAdapter.getHeaderLayoutCount() == 0)
            fansAdapter.addHeaderView(headerView);
    }

    private void openFollowList(View view) {
        Intent intent = new Intent(getActivity(), FollowActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    private void onTopItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
        intent.putExtra("uid", String.valueOf(topFans.get(position).getId()));
        startActivity(intent);
    }

    /**
     * Avatar taps open the homepage. Follow taps need a stored user with a non-empty token;
     * otherwise the host activity's login flow starts. The user cannot follow themselves. isFollow
     * 2 or 3 leads to unfollow, any other value to follow.
     */
    private void onTopItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_user_head:
                Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
                intent.putExtra("uid", topFans.get(position).getId());
                startActivity(intent);
                break;
            case R.id.user_list_follow:
                User user = currentUser;
                if (user == null || TextUtils.isEmpty(user.token)) {
                    // The host activity must be a UserFansAndFollowListActivity, or this cast
                    // throws ClassCastException.
                    BaseActivity activity = (UserFansAndFollowListActivity) getActivity();
                    activity.toLoginByType(activity);
                    return;
                }

                if (String.valueOf(currentUser.getId()).equals(topFans.get(position).getId())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("不能关注自己!");
                    return;
                }
                // isSelf passed to unfollowUser is true only when uid matches the logged-in user's
                // id.
                if (uid.equals(currentUser.getId())) {
                    if (topFans.get(position).getIsFollow() == 2 || topFans.get(position).getIsFollow() == 3) {
                        unfollowUser(topFans.get(position).getId(), topFansAdapter, position, true);
                    } else {
                        followUser(topFans.get(position).getId(), topFansAdapter, position);
                    }
                } else {
                    if (topFans.get(position).getIsFollow() == 2 || topFans.get(position).getIsFollow() == 3) {
                        unfollowUser(topFans.get(position).getId(), topFansAdapter, position, false);
                    } else {
                        followUser(topFans.get(position).getId(), topFansAdapter, position);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page 1 replaces fansData, rebinds the adapter, shows the "none" state on null or empty data,
     * and loads the top-fans header only for another user's list. A later page appends its rows
     * when it has any. A failure shows the error state, which has no effect past page 1, where
     * page is stepped back instead.
     */
    private Object handleListResult(int page, Result result) {

        // Logs the server message on every result, including successful ones.
        Log.e("-main-", String.valueOf(result.message));
        if (result.isSuccessful()) {
            if (page == 1) {
                // Load-more is switched on again for each fresh page 1, after an earlier
                // no-more-data state.
                refreshLayout.setEnableLoadMore(true);
                fansData.clear();
                // A null data value becomes an empty list. The adapter is still bound with zero
                // rows, and the check below then shows the "none" state.
                fansData = result.data != null ? (List<FansBean>) result.data : new ArrayList<>();
                bindFansList(fansData);

                //处理数据为空时界面显示
                if (result.data == null || ((List<FansBean>) result.data).size() == 0) {
                    showEmptyState(1);
                }
                // Example: with no one logged in, currentUser is null and the header request runs;
                // on the user's own list the request is skipped.
                if (currentUser == null || !uid.equals(String.valueOf(currentUser.getId()))) {
                    loadTopFans();
                }

            } else {
                // Example: page 3 comes back with 0 rows. Nothing is appended and the footer
                // switches to no-more-data.
                if (result.data != null && ((List<FansBean>) result.data).size() > 0) {
                    if (fansAdapter != null) {
                        refreshLayout.setEnableLoadMore(true);
                        fansAdapter.addData(((List<FansBean>) result.data));
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
            }
        } else {
            showEmptyState(2);
            restorePage(page);
        }

        return result;
    }

    /**
     * Steps back only a later page that is still current. Example: page 3 fails while page is 3,
     * so page becomes 2 and the next load-more asks for 3 again. If a refresh has already reset
     * page to 1, it is left alone. Page 1 is never stepped down to 0.
     */
    private void restorePage(int failedPage) {
        if (failedPage > 1 && this.page == failedPage) {
            this.page = failedPage - 1;
        }
    }

    /**
     * Shows the network-error state, which only takes effect while page is 1.
     */
    private void onRequestError(Throwable throwable) {
        Log.e("-main-", String.valueOf(throwable.getMessage()));
        throwable.getStackTrace();
        showEmptyState(2);
    }

    /**
     * autoRefresh runs the refresh listener set in initView, so a retry reloads from page 1.
     */
    private void onRetryClick(View v) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    /**
     * When offline only a toast is shown and no request is made. A later page that fails to load
     * steps page back, so the next load-more asks for it again.
     */
    private void loadFansPage(int page, int pageSize, String type) {

        //检查网络
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            // Example: a load-more made offline had moved page from 1 to 2; it goes back to 1.
            restorePage(page);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);//用户id
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));//请求时间戳，精确到毫秒
        params.put("type", type);//1.关注列表,2.粉丝列表
        params.put("page", String.valueOf(page));//页码
        params.put("pageSize", String.valueOf(pageSize));//页码大小
        // The sign covers all five entries, and the whole map is sent with it.
        String requestSign = NetUtil.getRequestSign(params);
        Log.e("-main-", requestSign);
        // The requested page goes into the mapping function, so the handler treats the result by
        // that page even if the page field has changed since.
        ApiClient.getInstance().getFansWithParams(requestSign, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FansPageResultFunc(this, page))
                .subscribe(result -> {}, throwable -> {
                    // A failed request shows the error state first, then steps back a failed later
                    // page.
                    onRequestError(throwable);
                    restorePage(page);
                });
    }

    /**
     * i is 1 for the empty "none" state and 2 for the network error state, which also sets the
     * retry listener. It checks the page field, not the page of the result, so while page is above
     * 1 the list stays visible and nothing changes.
     */
    private void showEmptyState(int i) {
        if (page == 1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            switch (i) {
                case 1:
                    emptyView.setTypeNone();
                    break;
                case 2:
                    emptyView.setNetErrorNone();
                    emptyView.setDateListener(view -> onRetryClick(view));
                    break;
            }
        }
    }

    /**
     * The tapped list and position go to the result handler so the returned bean can replace
     * that row.
     */
    private void followUser(String userId, FollowListAdapter list, int position) {
        // The same three parameters are used by unfollowUser; only the endpoint differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", userId);
        params.put("isRet", "1");
        String requestSign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().getFansByOidRet(requestSign, params.get("requestTime")
                , params.get("oid")
                , params.get("isRet"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FollowIntResultFunc(this, list, position))
                .subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    /**
     * Reads the stored user and wires pull-to-refresh and load-more, which both go through
     * loadFansPage with the shared page counter.
     */
    private void initView(View rootView) {
        currentUser = AppPrefs.getUser(getActivity());
        fansList = rootView.findViewById(R.id.list_fans);
        refreshLayout = rootView.findViewById(R.id.refresh_fans);
        emptyView = rootView.findViewById(R.id.show_empty);
        fansList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                page = 1;
                loadFansPage(page, pageSize, type);
                // Closes the refresh spinner right after the request starts, not when the response
                // arrives.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Raised before the request; restorePage lowers it again if that page cannot be
                // loaded.
                page++;
                loadFansPage(page, pageSize, type);
                refreshLayout.finishLoadMore();
            }
        });
        Log.i("XHXDEBUG", "XHXDEBUG1" + "参数：" + uid + ";;" + (currentUser == null ? null : currentUser.getId()));

    }

    /**
     * Creates the adapter once and only swaps its data afterwards. The adapter and both listeners
     * are set again on every page-1 result.
     */
    private void bindFansList(List<FansBean> data) {

        if (fansAdapter == null)
            fansAdapter = new FollowListAdapter(R.layout.item_list_fans, data);
        else
            fansAdapter.setNewData(data);

        fansList.setAdapter(fansAdapter);

        if (fansAdapter != null) {
            fansAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
            fansAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        }
    }

    /**
     * isSelf, the tapped list and the position go to the result handler, which replaces the tapped
     * row.
     */
    private void unfollowUser(String userId, FollowListAdapter list, int position, boolean isSelf) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", userId);
        params.put("isRet", "1");
        String requestSign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().unfollow(requestSign, params.get("requestTime")
                , params.get("oid")
                , params.get("isRet"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FollowBoolIntResultFunc(this, isSelf, list, position))
                .subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }


   /**
    * On success the row at position in the tapped list (fansData or the header's topFans) is
    * replaced by the returned bean, that whole list is redrawn, and task "8" is reported.
    */
   private Object handleFollowResult(FollowListAdapter list, int position, Result result) {
        if (result.isSuccessful()) {
            if (fansAdapter != null) {
                list.getData().set(position, (FansBean) result.data);
                list.notifyDataSetChanged();
            }
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("关注失败!");
        }
        return result;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
        intent.putExtra("uid", String.valueOf(fansData.get(position).getId()));
        startActivity(intent);
    }

    /**
     * Same rules as onTopItemChildClick, applied to fansData and fansAdapter of the main list.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()) {
            case R.id.iv_user_head:
                Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
                intent.putExtra("uid", fansData.get(position).getId());
                startActivity(intent);
                break;
            case R.id.user_list_follow:
                if (currentUser == null || TextUtils.isEmpty(currentUser.token)) {
                    BaseActivity activity = (UserFansAndFollowListActivity) getActivity();
                    activity.toLoginByType(activity);
                    return;
                }
                if (String.valueOf(currentUser.getId()).equals(fansData.get(position).getId())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("不能关注自己!");
                    return;
                }
                // Here the logged-in id is turned into a String before it is compared with uid.
                if (uid.equals(String.valueOf(currentUser.getId()))) {
                    if (fansData.get(position).getIsFollow() == 2 || fansData.get(position).getIsFollow() == 3) {
                        unfollowUser(fansData.get(position).getId(), fansAdapter, position, true);
                    } else {
                        followUser(fansData.get(position).getId(), fansAdapter, position);
                    }
                } else {
                    if (fansData.get(position).getIsFollow() == 2 || fansData.get(position).getIsFollow() == 3) {
                        unfollowUser(fansData.get(position).getId(), fansAdapter, position, false);
                    } else {
                        followUser(fansData.get(position).getId(), fansAdapter, position);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Either value of self replaces the row at position in the tapped list with the returned bean.
     * Nothing changes until fansAdapter exists.
     */
    private Object handleSelfFollowResult(boolean self, FollowListAdapter list, int position, Result result) {
        if (result.isSuccessful()) {
            if (self) {
                if (fansAdapter != null) {
                    list.getData().set(position, (FansBean) result.data);
                    list.notifyDataSetChanged();
                }
            } else {
                if (fansAdapter != null) {
                    list.getData().set(position, (FansBean) result.data);
                    list.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("操作失败!");
        }
        return result;
    }

    // Entry points used by the result mapping functions of the requests above
    public Object onTopFansResult(Result result) {
        handleTopFansResult(result);
        return result;
    }

    /**
     * page is the page that was requested, handed in by the mapping function; it is not read from
     * the field.
     */
    public Object onListResult(int page, Result result) {
        handleListResult(page, result);
        return result;
    }

    public Object onFollowResult(FollowListAdapter list, int position, Result result) {
        handleFollowResult(list, position, result);
        return result;
    }

    public Object onUnfollowResult(boolean self, FollowListAdapter list, int position, Result result) {
        handleSelfFollowResult(self, list, position, result);
        return result;
    }

    @Override
    public int getLayout() {
        // The base class inflates this layout into rootView; initView then looks up list_fans,
        // refresh_fans and show_empty in it.
        return R.layout.fragment_list_fans;
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment needs the arguments set by the
        // two-argument constructor.
        type = getArguments().getString("type");
        uid = getArguments().getString("uid");
        initView(rootView);
    }

    @Override
    protected void lazyLoad() {
        // First load uses the page field as it stands, which is 1 unless it was changed earlier.
        loadFansPage(page, pageSize, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // Re-reads the stored user, since the follow buttons and the header check depend on
            // it, then reloads from page 1.
            currentUser = AppPrefs.getUser(getActivity());
            page = 1;
            loadFansPage(page, pageSize, type);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Picks up an account change made while the fragment was off screen.
            currentUser = AppPrefs.getUser(getActivity());
        }
    }
}
