/*
 * Shows one category of feedback reports as a paged list with pull-to-refresh and load-more, and
 * lets a logged-in user toggle praise on a row. Each network request signs its parameter map with
 * NetUtil.getRequestSign and runs on the io scheduler. The map step then runs on the main thread,
 * where the list, adapter and views are updated. The page counter, the reports list and the
 * refresh layout are shared by loading, paging, error handling and the empty view. So a failed
 * load rolls page back, and a first-page failure swaps the list for the status view.
 */
package com.galsavan.superrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.FeedbackCommentActivity;
import com.galsavan.superrecord.activity.FeedbackHomeActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.adapter.FeedBackAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.ReportBean;
import com.galsavan.superrecord.bean.ReportListBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.EmteryView1;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackFragment extends BaseLoadLazyFragment {

    /**
     * Bundle keys written by newInstance and read back in initAllMemberViews; the two must stay
     * identical.
     */
    private static final String categoryNameKey = "CATEGORYNAME";
    private static final String positionKey = "positionView";

    private String categoryName;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmteryView1 emptyView;
    /**
     * Backing rows for click lookups and praise updates. Page 1 replaces this reference, so
     * adapter.setNewData must receive the new list to keep the adapter and the click handlers
     * indexing the same rows.
     */
    private List<ReportBean> reports = new ArrayList<>();
    /**
     * Sent as the report list "type" parameter; it comes from the position given to newInstance.
     */
    private int viewPosition;
    private FeedBackAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * One-based number of the last requested page. It is reset to 1 on refresh, raised on
     * load-more and lowered again when a later page fails.
     */
    int page = 1;

    /**
     * Packs the title and position into the arguments Bundle so they survive fragment recreation,
     * which a constructor argument would not.
     */
    public static FeedBackFragment newInstance(String title, int position) {
        Bundle args = new Bundle();
        args.putString(categoryNameKey, title);
        args.putInt(positionKey, position);
        FeedBackFragment fragment = new FeedBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        categoryName = getArguments().getString(categoryNameKey);
        viewPosition = getArguments().getInt(positionKey);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(com.quaritor.record.R.id.rv);
        emptyView = rootView.findViewById(R.id.show_empty);
        initRecyclerView();
        initRefreshListeners();
    }

    @Override
    protected void lazyLoad() {
        loadReports();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * requestTime is put in the map once, and that same value is both signed and sent, so the
     * signature and the request agree. The subscriber's success handler is empty; list updates run
     * in the map step built from ReportListAction with this fragment, and any error goes to
     * handleError.
     */
    private void loadReports() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("type", viewPosition + "");
        params.put("page", page + "");
        String signature = NetUtil.getRequestSign(params);
        ApiClient.getInstance()
                .getReportList(signature, params.get("requestTime"), viewPosition + "", page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ReportListAction(FeedBackFragment.this))
                .subscribe(
                        o -> {
                        },
                        e -> handleError(e)
                );
    }

    /**
     * Public entry point that hands a list response to handleReportList and returns the same
     * result.
     */
    public Object onReportListResult(Result result) {
        return handleReportList(result);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedBackAdapter(reports);
        recyclerView.setAdapter(adapter);
        // A row opens its thread (comments, praise, replies).
        adapter.setOnItemClickListener((adapter, view, position) -> startActivity(
                new Intent(getActivity(), FeedbackCommentActivity.class).putExtra("bean", reports.get(position))));
        // Child clicks on the image and praise views go to onItemChildClick with the row position.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> refreshData(refreshLayout1));
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> loadMore(refreshLayout1));
    }

    /**
     * A praise tap while logged out opens login through the host activity, which must then be a
     * FeedbackHomeActivity for the cast to hold. When logged in, the tap goes to requestPraise.
     * Ids other than the two cases do nothing.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_image:
                previewImage(reports.get(position).getImg());
                break;
            case R.id.item_dianzan_tv:
                if (!AppPrefs.isLoggedIn(getActivity())) {
                    ((FeedbackHomeActivity) getActivity()).toLoginByType(getActivity());
                    break;
                }
                requestPraise(position);
        }
    }

    private void previewImage(String imageUrl) {
    }

    /**
     * Checks connectivity first and, when offline, shows a toast without sending anything. The
     * signed parameters are requestTime and the row's reportId. The response goes through
     * FeedBackResultFunc with the position, and any error shows the failure toast.
     */
    private void requestPraise(int position) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("reportId", reports.get(position).getId() + "");
        String signature = NetUtil.getRequestSign(params);
        ApiClient.getInstance()
                .getReportStatus(signature, params.get("requestTime"), reports.get(position).getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FeedBackResultFunc(FeedBackFragment.this, position))
                .subscribe(
                        o -> {
                        },
                        e -> {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("点赞操作失败！");
                        }
                );
    }

    /**
     * Public entry point that applies a praise response to the row at position and returns the
     * result unchanged.
     */
    public Object onPraiseResult(int position, Result result) {
        applyPraise(position, result);
        return result;
    }

    /**
     * Turns load-more back on, since a short or empty earlier load may have ended it, then reloads
     * from page 1.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        this.refreshLayout.setEnableLoadMore(true);
        page = 1;
        loadReports();
    }

    /**
     * Raises page before loading; if that page fails, handleError lowers it again so the next
     * load-more asks for the same page.
     */
    private void loadMore(RefreshLayout refreshLayout) {
        page++;
        loadReports();
    }

    /**
     * On page 1, non-empty data replaces the list and makes it visible. On later pages it is
     * appended, and reports is re-read from the adapter. An unsuccessful result, null data or an
     * empty list goes to showStatus(1), which only swaps in the empty view on page 1.
     */
    private Object handleReportList(Result result) {
        if (result.isSuccessful()) {
            if (result.data != null) {
                if (((ReportListBean) result.data).getData() != null && ((ReportListBean) result.data).getData().size() > 0) {
                    if (page == 1) {
                        reports = ((ReportListBean) result.data).getData();
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setNewData(reports);
                    } else {
                        adapter.addData(((ReportListBean) result.data).getData());
                        reports = adapter.getData();
                    }
                } else {
                    showStatus(1);
                }
                // Compares the rows held so far with the server total. For example, 20 of 25 keeps
                // paging, and 25 of 25 calls finishLoadMoreWithNoMoreData().
                if (reports.size() >= ((ReportListBean) result.data).getTotal()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                initListRefresh();
            } else {
                showStatus(1);
            }
        } else {
            showStatus(1);
        }
        initListRefresh();
        return result;
    }

    /**
     * Treats isPraise 0 as not praised and any other value as praised. For example, isPraise 0
     * with praise 5 becomes isPraise 1 with praise 6, and a second successful toggle returns it to
     * 0 and 5. Only that row is refreshed, via setData.
     */
    private Object applyPraise(int position, Result result) {
        if (result.isSuccessful()) {
            if (reports.get(position).getIsPraise() == 0) {
                reports.get(position).setIsPraise(1);
                reports.get(position).setPraise(reports.get(position).getPraise() + 1);
            } else {
                reports.get(position).setIsPraise(0);
                reports.get(position).setPraise(reports.get(position).getPraise() - 1);
            }
            adapter.setData(position, reports.get(position));
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("点赞操作失败！");
        }
        return result;
    }

    /**
     * showStatus reads page before it is lowered. A page-1 failure therefore shows the network
     * error view, while a page-3 failure only stops the indicators and sets page back to 2.
     */
    private void handleError(Throwable throwable) {
        showStatus(2);
        if (page > 1) {
            page--;
        }
    }

    private void toLogin(View view) {
        BaseActivity activity = (MainNewActivity) getActivity();
        activity.toLoginByType(activity);
    }

    /**
     * Stops both the refresh and the load-more indicators so the list does not keep spinning after
     * a response.
     */
    private void initListRefresh() {
        //关闭刷新、加载
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * errorType 1 selects the empty-content view, 2 the network-error view, and any other value
     * the not-logged-in view with a login action. Only on page 1 is the list hidden behind the
     * status view. On later pages the rows already shown stay, and the indicators are just
     * stopped.
     */
    private void showStatus(int errorType) {
        if (page == 1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (errorType == 1) {
                emptyView.setTypeNone();
                emptyView.setDateListener(v -> onEmptyRetryClick(v));
            } else if (errorType == 2) {
                emptyView.setNetErrorNone();
                emptyView.setDateListener(v -> onNetErrorRetryClick(v));
            } else {
                emptyView.setNetNotLogin();
                emptyView.setLoginListener(v -> toLogin(v));
            }
        } else {
            initListRefresh();
        }
    }

    /**
     * Both retry handlers make the list visible again before calling autoRefresh() on it; they
     * differ only in which status installs them.
     */
    private void onEmptyRetryClick(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }


    private void onNetErrorRetryClick(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

}
