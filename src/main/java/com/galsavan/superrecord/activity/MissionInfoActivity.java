/*
 * Shows the user's gold balance and a paged log of gold income and spending entries in a
 * pull-to-refresh list. init wires the views and puts a header holding the balance text above the
 * adapter rows. It then asks once for the balance and starts an automatic refresh, which loads
 * page 1 of the log. Refresh resets page to 1 and load-more increments it; both call loadLogs,
 * which signs the request parameters and maps the response on the main thread. The shared page
 * field decides whether a log result replaces or extends the list, and handleLogResult and
 * handleGoldResult both write the same header text.
 */
package com.galsavan.superrecord.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.CionBean;
import com.galsavan.superrecord.bean.GoldLogModel;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.EmteryView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MissionInfoActivity extends BaseActivity {

    private ImageView backImage;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmteryView emptyView;
    private TextView saveText;

    private RelativeLayout topLayout;
    MissionCenterAdapter adapter;
    private TextView cionText;
    /**
     * Page number of the next log request, starting at 1; load-more steps it up and a failed
     * load-more steps it back.
     */
    private int page = 1;
    /**
     * List the adapter was built with; after a page-1 result it holds the new page's list, and
     * after later pages it holds the adapter's own data list.
     */
    List<CionBean> cionList=new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_mission_info;
    }

    /**
     * Ends both indicators, since the same request path serves both the refresh and the load-more
     * gesture.
     */
    private void stopRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Pull-to-refresh turns load-more back on and restarts from page 1, so the next result
     * replaces the list instead of extending it.
     */
    private void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        this.refreshLayout.setEnableLoadMore(true);
        page = 1;
        loadLogs();
    }

    /**
     * Asks for the next page; if the request errors out, loadLogs steps page back so the same page
     * is asked for again next time.
     */
    private void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        page++;
        loadLogs();
    }

    /**
     * Page 1 replaces the adapter data and later pages append to it. The empty-list check runs for
     * every page, including a refresh that returns nothing. stopRefreshing runs whether the
     * request succeeded or not; a request that fails outright also ends it, in loadLogs, and steps
     * a load-more's page back.
     */
    private Object handleLogResult(Result result) {
        if (result.isSuccessful()) {
            cionText.setText(((GoldLogModel) result.data).getGold()+"");
            if (page == 1) {
                cionList = ((GoldLogModel) result.data).getList();
                adapter.replaceData(cionList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addData(((GoldLogModel) result.data).getList());
                cionList = adapter.getData();

            }
            // An empty page marks the end of the log, so a page 3 with no entries stops further
            // load-more.
            if (((GoldLogModel) result.data).getList().size() <= 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

        stopRefreshing();

        return result;
    }

    /**
     * Writes the balance from the user-level response into the header; a failed result leaves the
     * old text.
     */
    private Object handleGoldResult(Result result) {
        if (result.isSuccessful()) {

            cionText.setText(((UserLevelInfoBean) result.data).getGold()+"");

        }
        return result;
    }

    /**
     * Requests one page of 20 entries. requestTime, limit and page all go into the signed map, and
     * the same requestTime string is sent with the call, so the sign covers the values sent.
     */
    private void loadLogs() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("limit", String.valueOf(20));
        paramsMap.put("page", "" + page);
        String sign = NetUtil.getRequestSign(paramsMap);
        ApiClient.getInstance().getGoldLog(sign, paramsMap.get("requestTime"), page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new MissionInfoResultFunc(this))
                .subscribe(success -> {
                }, error -> {
                    error.printStackTrace();
                    // Steps back a failed load-more so page still names the last page shown; page
                    // 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    stopRefreshing();
                });
    }

    private void loadGold() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(paramsMap);
        ApiClient.getInstance().getUserLevelInfo(sign, paramsMap.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new MissionInfoResultCallback(this))
                .subscribe(success -> {
                }, error -> {
                    error.printStackTrace();
                });
    }

    @Override
    public void init() {
        setWhiteStatus();

        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        saveText = findViewById(R.id.tv_save);

        refreshLayout = findViewById(R.id.work_list_refresh);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts on the shared cionList, which is empty until the first page arrives.
        adapter = new MissionCenterAdapter(R.layout.item_list_mission_info, cionList);
        recyclerView.setAdapter(adapter);
        // The balance text lives in a list header rather than in the activity layout, so it
        // scrolls with the entries.
        View top = LayoutInflater.from(this).inflate(R.layout.layout_mission_info_top, null);
        cionText = top.findViewById(R.id.cion_tv);



        adapter.addHeaderView(top);

        backImage.setOnClickListener(v -> onBackClick(v));

        // setListeners runs before autoRefresh so the refresh listener is in place when the
        // automatic refresh fires and loads page 1.
        loadGold();
        setListeners();
        refreshLayout.autoRefresh();
    }

    @Override
    public void setWhiteStatus() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true).init();
    }

    /**
     * Returns the same Result it was given, so it can sit inside a mapping step.
     */
    public Object onLogResult(Result result) {
        handleLogResult(result);
        return result;
    }

    public Object onGoldResult(Result result) {
        handleGoldResult(result);
        return result;
    }

    /**
     * Binds one log entry per row: its name, a signed amount and its update time.
     */
    public class MissionCenterAdapter extends BaseQuickAdapter<CionBean, BaseViewHolder> {
        private List<CionBean> items;

        public MissionCenterAdapter(int layoutResId, @Nullable List<CionBean> data) {
            super(layoutResId, data);
            this.items = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, CionBean item) {
            helper.setText(R.id.title_tv, item.getName());

            TextView scanTextView = helper.getView(R.id.number_tv);
            // An is_Income of 1 shows the value with a plus sign in the dialog_background color;
            // any other value shows a minus sign in text_back_gray, so a value of 5 becomes "+5"
            // or "-5".
            if (item.getIs_Income() == 1) {
                scanTextView.setTextColor(MissionInfoActivity.this.getResources().getColor(R.color.dialog_background));
                scanTextView.setText("+" + item.getValue() + "");
            } else {
                scanTextView.setTextColor(MissionInfoActivity.this.getResources().getColor(R.color.text_back_gray));
                scanTextView.setText("-" + item.getValue() + "");
            }
            helper.setText(R.id.des_tv, item.getUpdated_at()+"");
        }
    }
}
