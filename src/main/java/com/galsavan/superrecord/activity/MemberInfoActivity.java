/*
 * Shows the member's recharge orders in a list, or an empty view instead. init binds a
 * RecyclerView to a MemberCenterAdapter over the orders list, sets the title and calls loadOrders.
 * loadOrders sends a signed request on the io scheduler and handles the reply on the main thread.
 * A successful non-empty reply replaces the adapter rows and shows the refresh layout; an empty
 * list or an error hides it and shows the empty container. The refresh and load-more handlers
 * adjust page and then reload.
 */
package com.galsavan.superrecord.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberOrder;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.EmteryView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberInfoActivity extends BaseActivity {

    private RelativeLayout topLayout;
    private ImageView backImage;
    private TextView saveText;
    private TextView titleView;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private EmteryView emptyView;
    private LinearLayout emptyContainer;

    /**
     * Starts at 1, is reset to 1 by onRefresh and is increased by onLoadMore.
     */
    private int page = 1;
    MemberCenterAdapter adapter;
    /**
     * The list handed to the adapter at construction; handleOrdersResult replaces this field with
     * the reply's list and passes that list to replaceData.
     */
    List<MemberOrder> orders = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_mission_info;
    }

    @Override
    public void init() {
        setWhiteStatus();
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        saveText = findViewById(R.id.tv_save);
        refreshLayout = findViewById(R.id.work_list_refresh);

        recyclerView = findViewById(R.id.recyclerview);
        emptyContainer = findViewById(R.id.empty_container);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberCenterAdapter(R.layout.item_list_member_info, orders);
        recyclerView.setAdapter(adapter);
        backImage.setOnClickListener(this::onBackClicked);
        // The title view's id comes from the com.xm.xmlog R class, not the app's own R.
        titleView = findViewById(com.xm.xmlog.R.id.title);
        titleView.setText("充值记录");
        loadOrders();
    }

    @Override
    public void setWhiteStatus() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    private void bindRefreshListeners() {
        refreshLayout.setOnRefreshListener(layout -> {
            this.onRefresh(layout);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            this.onLoadMore(layout);
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        // A refresh turns load-more back on and restarts from page 1 before reloading.
        refreshLayout.setEnableLoadMore(true);
        page = 1;
        loadOrders();
    }

    private void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        page++;
        loadOrders();
    }

    public Object onOrdersResult(Result result) {
        handleOrdersResult(result);
        return result;
    }

    private Object handleOrdersResult(Result result) {
        // Only a successful reply changes the views; an unsuccessful one leaves the current rows
        // and visibility as they were.
        if (result.isSuccessful()) {
            // A non-empty list replaces every adapter row instead of appending, so the screen
            // always shows just the latest reply.
            if (((List) result.data).size() > 0) {
                orders = (List<MemberOrder>) result.data;
                adapter.replaceData(orders);
                refreshLayout.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
        }
        return result;
    }

    private void loadOrders() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(parmas);
        ApiClient.getInstance().getMemberOrders(sign, parmas.get("requestTime"))
                .subscribeOn(Schedulers.io()) //在子线程执行请求
                .observeOn(AndroidSchedulers.mainThread()) //主线程监听回调，更新UI
                .map(new MemberInfoResultCallback(this))
                .subscribe(
                        t -> {
                        },
                        e -> handleOrdersError(e)
                );
    }

    /**
     * An error hides the list even if earlier rows were on screen, and shows the empty container
     * in its place.
     */
    private void handleOrdersError(Throwable throwable) {
        refreshLayout.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        throwable.printStackTrace();
    }

    public class MemberCenterAdapter extends BaseQuickAdapter<MemberOrder, BaseViewHolder> {

        private List<MemberOrder> data;

        /**
         * The field keeps a reference to the same list that is passed to the base adapter.
         */
        public MemberCenterAdapter(int layoutResId, @Nullable List<MemberOrder> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberOrder item) {
            // paytype 1 to 3 map to their own labels and any other value to the combined-payment
            // label. That label is then prefixed to a text chosen by type: 1 monthly, 2 yearly, 4
            // one-yuan monthly, 5 permanent, and any other value, 3 included, quarterly. For
            // example, paytype 3 with type 2 gives the balance-payment label followed by the
            // yearly-recharge text.
            String paytype = "余额支付";
            if (item.getPaytype() == 1) {
                paytype = "微信";
            } else if (item.getPaytype() == 2) {
                paytype = "支付宝";
            } else if (item.getPaytype() == 3) {
                paytype = "余额支付";
            } else {
                paytype = "组合支付";
            }
            String orderType = paytype + "充值月会员";
            if (item.getType() == 1) {
                orderType = paytype + "充值月会员";
            } else if (item.getType() == 2) {
                orderType = paytype + "充值年会员";
            } else if (item.getType() == 4) {
                orderType = paytype + "一元购月会员";
            } else if (item.getType() == 5) {
                orderType = paytype + "充值永久会员";
            } else {
                orderType = paytype + "充值季会员";
            }

            helper.setText(R.id.title_tv, orderType);
            // The price is shown with a "-" in front; appending "" turns updated_at into text
            // whatever its type.
            helper.setText(R.id.member_price, "-" + item.getPrice());
            helper.setText(R.id.des_tv, item.getUpdated_at() + "");
        }
    }

}
