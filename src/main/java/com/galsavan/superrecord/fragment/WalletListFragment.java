/*
 * Shows a paged wallet list from the server in a pull-to-refresh RecyclerView, and swaps in an
 * empty, network-error or login view when there is nothing to show. lazyLoad sends the first
 * request. Pull-to-refresh resets page to 1, and load-more raises it before requestWallets runs.
 * requestWallets signs a parameter map with NetUtil and calls the by-type endpoint when position
 * is above 0, otherwise the plain one. onTypedListResult and onDefaultListResult both hand a
 * Result to handleTypedResult, which replaces or appends rows. Failures go to showEmptyState,
 * which uses page to choose between the empty view and stepping the page back.
 */
package com.galsavan.superrecord.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.adapter.WalletAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.PurseDataBean;
import com.galsavan.superrecord.bean.PurseListBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.EmteryView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WalletListFragment extends BaseLoadLazyFragment {
    private SmartRefreshLayout refreshLayout;
    private WalletAdapter adapter;
    private RecyclerView recyclerView;
    private EmteryView emptyView;

    private static final String CATEGORY_NAME_KEY = "CATEGORYNAME";
    private static final String POSITION_KEY = "positionView";

    private String categoryName;
    private int position;
    /**
     * Backs the adapter at first. It is reassigned to the server's list on page 1 and to
     * adapter.getData() after an append, so its size counts the rows loaded so far for the total
     * check.
     */
    private List<PurseDataBean> walletList = new ArrayList<>();

    LinearLayoutManager layoutManager;

    /**
     * 1-based page number. On page 1 results replace the list and failures show the empty view. On
     * later pages results are appended and failures step the page back and reset the refresh
     * layout.
     */
    int page = 1;

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // Both keys are read without a null check on the arguments, so the fragment must be built
        // through newInstance.
        categoryName = getArguments().getString(CATEGORY_NAME_KEY);
        position = getArguments().getInt(POSITION_KEY);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(com.quaritor.record.R.id.rv);
        emptyView = rootView.findViewById(R.id.show_empty);
        setupRecyclerView();
        setupRefreshListeners();
    }
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WalletAdapter(walletList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {});

        adapter.setOnItemChildClickListener((adapter, view, position) -> view.getId());
    }
    private void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(layout -> onRefreshRequested(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMoreRequested(layout));
    }
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // A refresh starts over at page 1 and turns loading more back on before it sends the
        // request.
        this.refreshLayout.setEnableLoadMore(true);
        page = 1;
        requestWallets();
    }
    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        // The page is raised before the request. If the request fails or comes back empty,
        // showEmptyState steps it back down, for example from 2 to 1.
        page++;
        requestWallets();
    }
    private void initListRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void toLogin(View view) {
        ((MainNewActivity) getActivity()).toLoginByType((MainNewActivity) getActivity());
    }

    @Override
    protected void lazyLoad() {
        requestWallets();
    }
    private void requestWallets() {
        // With no network nothing is sent and state 2 (network error) is shown. On a later page
        // that only steps the page back and calls initListRefresh.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            showEmptyState(2);
            return;
        }
        // A positive position picks the by-type endpoint with type equal to position; 0 or less
        // uses the unfiltered list.
        if (position > 0) {
            Map<String, String> map = new HashMap<>();
            // The signed map and the call arguments share this one requestTime value, so the sign
            // covers what is sent. For example, position 3 and page 2 signs {requestTime, type=3,
            // page=2}.
            map.put("requestTime",String.valueOf(System.currentTimeMillis()));
            map.put("type", position+"");
            map.put("page", page+"");
            String sign  = NetUtil.getRequestSign(map);
            // The request runs on the io scheduler. Everything after observeOn, including the map
            // step and both callbacks, runs on the main thread, so result handling can update
            // views.
            ApiClient.getInstance()
                    .getPurseListByType(sign,map.get("requestTime"),position+"", page+"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new WalletListTypedResultFunc(this))
                    .subscribe(res -> {}, e -> onTypedError(e));
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("requestTime",String.valueOf(System.currentTimeMillis()));
            map.put("page", page+"");
            String sign  = NetUtil.getRequestSign(map);
            ApiClient.getInstance()
                    .getPurseList(sign,map.get("requestTime"), page+"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new WalletListResultFunc(this))
                    .subscribe(res -> {}, e -> onDefaultError(e));
        }
    }
    /**
     * Any stream error, including one thrown in the map step, shows network-error state 2. On a
     * later page that only steps the page back.
     */
    private void onTypedError(Throwable e) {
        showEmptyState(2);
    }
    private void onDefaultError(Throwable e) {
        showEmptyState(2);
    }
    /**
     * Stores the category name and the position that initAllMemberViews reads back.
     */
    public static WalletListFragment newInstance(String categoryName, int position) {
        Bundle args = new Bundle();
        args.putString(CATEGORY_NAME_KEY, categoryName);
        args.putInt(POSITION_KEY, position);
        WalletListFragment fragment = new WalletListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_wallet;
    }

    /**
     * Type 1 shows the no-data view, 2 the network-error view with retry, and any other value the
     * not-logged-in view with a login action. Only page 1 replaces the list with these views. On a
     * later page the page number drops by one and the animations end, so the rows already shown
     * stay.
     */
    private void showEmptyState(int type) {
        if (page == 1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (type == 1) {
                emptyView.setTypeNone();
                emptyView.setDateListener(view -> onEmptyRetry(view));
            } else if (type == 2){
                emptyView.setNetErrorNone();
                emptyView.setDateListener(view -> onNetErrorRetry(view));
            } else {
                emptyView.setNetNotLogin();
                emptyView.setLoginListener(view -> toLogin(view));
            }
        } else {
            page--;
            initListRefresh();
        }
    }
    /**
     * Failed, data-less or empty responses all go to showEmptyState(1). Otherwise page 1 replaces
     * the rows and shows the list again, while later pages append.
     */
    private void handleTypedResult(Result<PurseListBean> listResult) {
        if (listResult.isSuccessful()) {
            if (listResult.data != null) {
                if (listResult.data.getData() != null && listResult.data.getData().size() > 0) {
                    if (page == 1) {
                        walletList = listResult.data.getData();
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setNewData(walletList);
                    } else {
                        adapter.addData(listResult.data.getData());
                        walletList = adapter.getData();
                    }
                }else{
                    showEmptyState(1);
                }

                // Accumulated count against the server total; e.g. 20 loaded of a total of 20
                // reaches finishLoadMoreWithNoMoreData.
                if (walletList.size() >= listResult.data.getTotal()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                initListRefresh();
            }else{
                showEmptyState(1);
            }
        }else{
            showEmptyState(1);
        }
        // Runs for every outcome, so the refresh or load-more animation ends even after
        // showEmptyState.
        initListRefresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Hides the empty view and calls autoRefresh, which triggers the refresh listener so
     * onRefreshRequested reloads from page 1.
     */
    private void onEmptyRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }
    /**
     * Same steps as onEmptyRetry, wired to the network-error view.
     */
    private void onNetErrorRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Object handleTypedResultWrapper(Result result) {
        handleTypedResult(result);
        return result;
    }
    private Object handleDefaultResult(Result result) {
        handleTypedResult(result);
        return result;
    }

    /**
     * Returns its argument unchanged after handling it, so it can serve as a mapping function's
     * result. The raw Result is passed on without a type check.
     */
    public Object onTypedListResult(Result result) {
        handleTypedResultWrapper(result);
        return result;
    }
    /**
     * Same handling as onTypedListResult; both end in handleTypedResult.
     */
    public Object onDefaultListResult(Result result) {
        handleDefaultResult(result);
        return result;
    }
}
