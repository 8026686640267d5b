/*
 * Shows the user's exchanged shop items as a paged, pull-to-refresh list and lets the user act on
 * each row. onResume calls autoRefresh, which fires the refresh listener; that listener resets
 * pageIndex to 1 and calls loadExchangeList, while load-more increments pageIndex first. Each
 * network call signs a parameter map stamped with requestTime through NetUtil, runs on the io
 * scheduler and is observed on the main thread. Its result goes through a mapping object that
 * holds this activity. The public onListResult, onUseResult and onOrderResult hooks pass their
 * result to the private apply and open methods. exchangeList is shared with the adapter and is
 * reassigned whenever a page arrives, so click positions index whichever list the adapter
 * currently shows.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.galsavan.superrecord.bean.ExchangeBean;
import com.galsavan.superrecord.bean.ExchangeListBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopInfoActivity extends BaseActivity {

    private ImageView backImage;

    private RelativeLayout topLayout;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Starts as the same list handed to the adapter, but applyListResult reassigns it on every
     * successful page, so read the field each time instead of keeping a reference.
     */
    List<ExchangeBean> exchangeList = new ArrayList<>();

    /**
     * 1-based page sent by loadExchangeList; when a later page fails it is rolled back by one, so
     * the next load-more asks for the same page again.
     */
    private int pageIndex = 1;

    private LinearLayout emptyTopLayout;

    private LinearLayout emptyCenterLayout;

    private ImageView emptyImage;

    private TextView emptyTitleText;

    private TextView emptyDescText;

    private TextView getLuckButton;

    private TextView titleTextView;

    @Override
    public void init() {
        setWhiteStatus();
        refreshLayout = findViewById(R.id.work_list_refresh);
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over exchangeList, so rows and click positions refer to that list.
        adapter = new MissionCenterAdapter(R.layout.item_list_shop_info, exchangeList);
        recyclerView.setAdapter(adapter);

        emptyTopLayout = findViewById(R.id.emery_top_ly);
        emptyCenterLayout = findViewById(R.id.emtery_center_ly);
        emptyImage = findViewById(R.id.emtery_iv);
        emptyTitleText = findViewById(R.id.emtery_title_tv);
        emptyDescText = findViewById(R.id.emtery_des_tv);
        getLuckButton = findViewById(R.id.get_luck_bt);

        getLuckButton.setOnClickListener(this::onGetLuckClick);
        backImage.setOnClickListener(this::onBackClick);

        setRefreshListeners();

        // Only the action button inside a row reports child clicks, and convert registers it only
        // for some rows.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));

    }

    /**
     * Rows with to_uporder 1 fetch the goods again so the order page can be reopened. Every other
     * row goes to confirmOrder with its position, so that row can be updated in place on success.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_action_bt) {
            ExchangeBean bean = exchangeList.get(position);
            if (bean.getTo_uporder() == 1) {
                claimGoods(bean);
            } else {
                confirmOrder(bean, position);
            }
        }
    }

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(refreshlayout -> onRefresh(refreshlayout));
        refreshLayout.setOnLoadMoreListener(refreshlayout -> onLoadMore(refreshlayout));
    }

    /**
     * Load-more is switched back on because an empty page earlier called
     * finishLoadMoreWithNoMoreData, and loading restarts at page 1.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        refreshLayout.setEnableLoadMore(true);
        pageIndex = 1;
        loadExchangeList();
    }

    /**
     * The page is advanced before the request; applyListResult or the error handler undo this if
     * the request fails.
     */
    private void onLoadMore(RefreshLayout refreshlayout) {
        pageIndex++;
        loadExchangeList();
    }

    /**
     * Both are finished because the same completion path serves requests started by either
     * gesture.
     */
    private void finishRefreshAndLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * An empty list, for example page 1 coming back with zero items, hides the whole refresh
     * layout and shows the empty-state block instead.
     */
    private void updateEmptyView() {
        if (exchangeList != null && exchangeList.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyTopLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyTopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page 1 replaces the rows and later pages append. An empty page on any index marks "no more
     * data": page 3 returning 0 items stops load-more until the next refresh turns it back on. On
     * failure only pageIndex is rolled back, for example from 3 to 2. A failed page 1 stays at 1
     * and keeps the rows already shown.
     */
    private Object applyListResult(Result result) {
        if (result.isSuccessful()) {
            if (pageIndex == 1) {
                exchangeList = ((ExchangeListBean) result.data).getData();
                adapter.replaceData(exchangeList);
            } else {
                adapter.addData(((ExchangeListBean) result.data).getData());
                // After appending, the field points at the adapter's combined list, so positions
                // from child clicks index the right row.
                exchangeList = adapter.getData();
            }
            if (((ExchangeListBean) result.data).getData().size() <= 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        } else if (pageIndex > 1) {
            pageIndex--;
        }
        finishRefreshAndLoad();
        updateEmptyView();
        return result;
    }

    private void onBackClick(View view) {
        finish();
    }


    /**
     * On success the row is marked used, with status 1, and only that row is redrawn, so convert
     * shows the used state without reloading. position must still index the current exchangeList.
     */
    private Object applyUseResult(int position, ExchangeBean bean, Result result) {
        if (result.isSuccessful()) {
            exchangeList.get(position).setUse_status(1);
            exchangeList.get(position).setStatus(1);
            adapter.notifyItemChanged(position, exchangeList.get(position));
            showUseSuccessDialog(bean.getGoods_nums());
        }

        return result;
    }

    /**
     * The message includes the item's count, the right button leads to the record screen and the
     * left button only dismisses.
     */
    private void showUseSuccessDialog(int number) {
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.setTitleText("温馨提示");
        deleteDialog.setMessage("使用成功，免广告高清录制加" + number + "天");
        deleteDialog.setRightButton("去录制", view -> onGoRecordClick(view));
        deleteDialog.setLeftButton("确定", view -> {
            deleteDialog.dismiss();
        });
        deleteDialog.show();
    }

    /**
     * Opens MainNewActivity, posts 10996 on RxBus for any subscriber of Integer values, then
     * closes this screen.
     */
    private void onGoRecordClick(View view) {
        startActivity(new Intent(this, MainNewActivity.class));
        RxBus.getInstance().post(10996);
        finish();
    }

    /**
     * Shop types 5 and 6 open DrawSkinActivity and every other type opens OrderConfigActivity.
     * Both get the fetched bean, the exchanged count, isupdate true and the row's order id. A
     * failure shows the server message as a toast.
     */
    private Object openOrderPage(ExchangeBean bean, Result result) {
        if (result.isSuccessful()) {
            if (((ShopBean) result.data).getType() == 5 || ((ShopBean) result.data).getType() == 6) {
                Intent intent = new Intent(this, DrawSkinActivity.class);
                intent.putExtra("bean", (Serializable) result.data);
                intent.putExtra("num", bean.getGoods_nums());
                intent.putExtra("isupdate", true);
                intent.putExtra("oeid", bean.getOrdersid());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, OrderConfigActivity.class);
                intent.putExtra("bean", (Serializable) result.data);
                intent.putExtra("num", bean.getGoods_nums());
                intent.putExtra("isupdate", true);
                intent.putExtra("oeid", bean.getOrdersid());
                startActivity(intent);
            }
        } else {
            ToastUtils.show(result.message);
        }
        return result;
    }

    private void onGetLuckClick(View view) {
        startActivity(new Intent(this, MissionCenterActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including a return from a screen opened here; this goes
        // through onRefresh and resets the list to page 1.
        refreshLayout.autoRefresh();
    }

    private MissionCenterAdapter adapter;

    /**
     * Asks for 15 items per page. requestTime is put into the map first, and that same string is
     * sent with the sign, so the signature and the request share one timestamp. The success lambda
     * is empty because results are handled in the map step; the error handler repeats the failure
     * branch of applyListResult.
     */
    private void loadExchangeList() {

        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("limit", String.valueOf(15));
        map.put("page", pageIndex + "");
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getExchangeList(sign, map.get("requestTime"), pageIndex, 15).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ShopInfoSecondResultFunc(this)).subscribe(
            it -> {}, it -> {
                it.printStackTrace();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                finishRefreshAndLoad();
                updateEmptyView();
            }
        );
    }

    // Called from the mapping function of the list request
    public Object onListResult(Result result) {
        applyListResult(result);
        return result;
    }

    /**
     * Fetches the goods by goodsid, signing the id together with the timestamp. The bean goes into
     * the mapping object so the order page can get its count and order id.
     */
    private void claimGoods(ExchangeBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("id", bean.getGoodsid() + "");
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getShop(sign, map.get("requestTime"), bean.getGoodsid() + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ShopInfoExchangeCallback(this, bean)).subscribe(
            it -> {}, it -> {it.printStackTrace();}
        );
    }

    /**
     * Sends the row id as oeId and passes position and bean to the mapping object so a success can
     * update that row; errors are only printed.
     */
    private void confirmOrder(ExchangeBean bean, final int position) {

        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("oeId", bean.getId() + "");
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().deleteOrderEntry(sign, map.get("requestTime"), bean.getId() + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ShopInfoExchangeResultFunc(this, position, bean)).subscribe(
            it -> {}, it -> {it.printStackTrace();}
        );
    }

    /**
     * Suffix for the row title: a count of 3 gives " x 3", while 1, 0 or a negative count gives an
     * empty string.
     */
    private String formatGoodsCount(ExchangeBean bean) {
        if (bean.getGoods_nums() > 1) {
            return " x " + bean.getGoods_nums();
        } else {
            return "";
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_shop_info;
    }

    @Override
    public void setWhiteStatus() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    public Object onUseResult(int position, ExchangeBean bean, Result result) {
        applyUseResult(position, bean, result);
        return result;
    }


    public Object onOrderResult(ExchangeBean bean, Result result) {
        openOrderPage(bean, result);
        return result;
    }

    public class MissionCenterAdapter extends BaseQuickAdapter<ExchangeBean, BaseViewHolder> {

        private List<ExchangeBean> dataList;

        public MissionCenterAdapter(int layoutResId, @Nullable List<ExchangeBean> data) {
            super(layoutResId, data);
            dataList = data;

        }

        @Override
        protected void convert(final BaseViewHolder holder, ExchangeBean bean) {
            holder.setText(R.id.title_tv, bean.getGoods_name() + formatGoodsCount(bean));
            ImageView imageView = holder.getView(R.id.final_iv);
            Button button = holder.getView(R.id.item_action_bt);
            TextView countTextView = holder.getView(R.id.count_tv);
            TextView decTextView = holder.getView(R.id.number_2_tv);
            countTextView.setText(bean.getGoods_nums() + "");
            // Types 1 and 3 get one description text and all other types get another; only type 2
            // shows a unit next to the count.
            if (bean.getType() == 1 || bean.getType() == 3) {
                decTextView.setText("");
                holder.setText(R.id.des1_tv, "录屏大师平台赠送");
            } else {
                decTextView.setText("");
                holder.setText(R.id.des1_tv, "录屏大师平台内使用");
                if (bean.getType() == 2) {
                    decTextView.setText("天");
                } else if (bean.getType() == 4) {
                    decTextView.setText("");
                }
            }
            // The button label depends only on whether the type is 2.
            if (bean.getType() == 2) {
                button.setText("去使用");
            } else {
                button.setText("领取");
            }
            ImageView logoImageView = holder.getView(R.id.logo_iv);
            Log.i("XHXDEBUG", "XHXDEBUG" + bean.getGoods_pic());
            String url = bean.getGoods_pic();
            Glide.with(ShopInfoActivity.this).load(url).placeholder(R.color.transparent).into(logoImageView);
            // Colours go back to the accent on every bind, so a recycled row that was drawn grey
            // as expired does not keep that colour.
            countTextView.setTextColor(getResources().getColor(R.color.colorAccent));
            decTextView.setTextColor(getResources().getColor(R.color.colorAccent));
            holder.setText(R.id.des_tv, "有效期至" + bean.getExpire_time());

            // For used rows the button is hidden and the image shows a status badge. Statuses
            // other than 0 to 2 keep the final image set just before the switch.
            if (bean.getUse_status() == 1) {
                //已使用
                button.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.shop_item_final);
                switch (bean.getStatus()) {
                    case 0:
                        imageView.setImageResource(R.mipmap.shop_item_ing);
                        break;
                    case 1:
                        imageView.setImageResource(R.mipmap.shop_item_success);
                        // For type 1 with status 1, the two description lines are replaced by the
                        // delivery company and the tracking number.
                        if (bean.getType() == 1) {
                            holder.setText(R.id.des1_tv, "快递：" + bean.getDelivery());
                            holder.setText(R.id.des_tv, "快递单号：" + bean.getDelivery_number());
                            holder.getView(R.id.des_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.show("快递单号已复制到剪切板！");
                                }
                            });
                        }

                        break;
                    case 2:
                        imageView.setImageResource(R.mipmap.shop_item_jujue);
                        holder.setText(R.id.des1_tv, "原因：" + bean.getNote());
                        countTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                        decTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                        break;
                }

            } else {
                //未使用
                button.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                if (bean.getType() != 2) {
                    button.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                switch (bean.getStatus()) {
                    case 0:
                        imageView.setImageResource(R.mipmap.shop_item_ing);
                        break;
                    case 1:
                        imageView.setImageResource(R.mipmap.shop_item_success);

                        if (bean.getType() == 1) {
                            holder.setText(R.id.des1_tv, "快递：" + bean.getDelivery());
                            holder.setText(R.id.des_tv, "快递单号：" + bean.getDelivery_number());
                            holder.getView(R.id.des_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }

                        break;
                    case 2:
                        holder.setText(R.id.des1_tv, "原因：" + bean.getNote());
                        imageView.setImageResource(R.mipmap.shop_item_jujue);
                        countTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                        decTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                        break;
                }
                // The child click is registered for every unused row, even when the button was
                // just hidden for types other than 2.
                holder.addOnClickListener(R.id.item_action_bt);
            }

            // to_uporder 1 shows the button whatever the use status; this matches the claimGoods
            // branch in onItemChildClick.
            if (bean.getTo_uporder() == 1) {
                holder.addOnClickListener(R.id.item_action_bt);
                button.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }

            // Expired unclaimed rows (status 0, expire_ck 2) are handled last, so they win over
            // all earlier settings, including a to_uporder button.
            if (bean.getStatus() == 0 && bean.getExpire_ck() == 2) {
                imageView.setImageResource(R.mipmap.shop_item_final);
                button.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                countTextView.setTextColor(getResources().getColor(R.color.color_AAADB4));
                decTextView.setTextColor(getResources().getColor(R.color.color_AAADB4));
            }

        }

    }

}
