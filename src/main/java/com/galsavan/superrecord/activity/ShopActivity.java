/*
 * Runs a shop screen: a two-column grid of goods under a header that shows the user's gold, a
 * tappable banner and a scrolling line of prize winners. init wires the views and starts three
 * signed requests, for the banner, the goods and the winners, while onResume requests the user's
 * level so the gold figure refreshes each time the screen returns. Each request runs on an IO
 * thread, switches to the main thread, then passes through a mapping object built with this
 * activity. The public on...Result methods forward a Result to the matching show method, which
 * touches views only when the result is successful.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.GoodListBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.bean.TaskCenterBannerBean;
import com.galsavan.superrecord.bean.TurnplateBean;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.bean.WinnerRecordBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.RewardDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.MoveImage;
import com.galsavan.superrecord.view.RecycleGridDivider;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商城
 */
public class ShopActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout topLayout;
    private RecyclerView recyclerView;
    MissionCenterAdapter missionCenterAdapter;
    /**
     * Starts empty and is handed to the adapter in init; showGoodListInfo later replaces it with
     * the fetched goods, and item clicks look positions up here.
     */
    List<ShopBean> shopList = new ArrayList<>();
    TextView missionNumberText;
    ImageView bannerImage;
    private MoveImage lotteryImage;
    private TextView recordText;

    /**
     * Holds the last successful level result, whose gold value fills missionNumberText.
     */
    UserLevelInfoBean userLevelInfo;

    MarqueeView marqueeView;

    /**
     * Marquee lines built in showWinnerRecords; lines are appended and never cleared, so each
     * successful winners result adds to what is shown.
     */
    List<String> winnerMessages = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_shop;
    }

    @Override
    public void init() {
        setWhiteStatus();
        lotteryImage = findViewById(R.id.to_choujiang_iv);
        recordText = findViewById(R.id.jilu_tv);
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        recyclerView = findViewById(R.id.recyclerview);
        // Two columns, which is what the even/odd index check in convert relies on to pick the
        // left or right decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        RecycleGridDivider recycleGridDivider = new RecycleGridDivider();
        recyclerView.addItemDecoration(recycleGridDivider);
        missionCenterAdapter = new MissionCenterAdapter(R.layout.item_list_shop, shopList);
        recyclerView.setAdapter(missionCenterAdapter);
        // Inflated without a parent and added as the adapter's header, so the gold count, banner
        // and marquee scroll together with the grid.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_shop_top, null);
        missionNumberText = headView.findViewById(R.id.mission_number_tv);
        bannerImage = headView.findViewById(R.id.banner_v);
        marqueeView = headView.findViewById(R.id.marqueeview);
        LinearLayout toShopLayout = headView.findViewById(R.id.to_shop_ly);
        bannerImage.setOnClickListener(v -> onShareClicked(v));
        missionCenterAdapter.addHeaderView(headView);
        backImage.setOnClickListener(v -> onBackClicked(v));
        missionCenterAdapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
        toShopLayout.setOnClickListener(v -> onMissionCenterClicked(v));
        // The three loads run in parallel and each fills its own views; their completion order
        // does not matter because none reads another's result.
        loadBanner();
        loadGoldInfo();
        loadWinnerRecords();
        recordText.setOnClickListener(this::onShopInfoClicked);
        lotteryImage.setOnClickListener(this::onLotteryClicked);
        // Loads an animated GIF resource into the lottery button instead of a static image.
        Glide.with(this).asGif()
                .load(R.mipmap.luck)
                .into(lotteryImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done here rather than in init so the gold balance is fetched again after returning from
        // screens such as the mission center or a goods page.
        loadUserLevel();
    }

    @Override
    public void setWhiteStatus() {
        // Transparent status bar with light icons (dark font off), drawn under the bar since
        // fitsSystemWindows is off.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * Binds each ShopBean to item_list_shop: name, price, image, a side decoration and a caption
     * chosen by type.
     */
    public class MissionCenterAdapter extends BaseQuickAdapter<ShopBean, BaseViewHolder> {

        private List<ShopBean> shopData;

        public MissionCenterAdapter(int layoutResId, @Nullable List<ShopBean> data) {
            super(layoutResId, data);
            this.shopData = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopBean item) {
            helper.setText(R.id.item_title, item.getName());
            // getIndex is the item's position set in showGoodListInfo, so index 0 shows left_v and
            // index 1 shows right_v, matching the two grid columns.
            if (item.getIndex() % 2 == 0) {
                helper.getView(R.id.left_v).setVisibility(View.VISIBLE);
                helper.getView(R.id.right_v).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.left_v).setVisibility(View.GONE);
                helper.getView(R.id.right_v).setVisibility(View.VISIBLE);
            }
            // Prepending an empty string turns the numeric price into text, so setText gets a
            // string and not a resource id.
            helper.setText(R.id.item_number_tv, "" + item.getPrice());
            ImageView imageView = helper.getView(R.id.iv_game_icon);
            Glide.with(ShopActivity.this).load(item.getImg()).placeholder(R.color.transparent).into(imageView);
            // Types 1 and 3 get one caption; every other type, including unknown ones, gets the
            // second caption.
            if (item.getType() == 1 || item.getType() == 3) {
                helper.setText(R.id.item_des, "录屏大师平台赠送");
            } else {
                helper.setText(R.id.item_des, "录屏大师平台内使用");
            }
        }
    }

    private void onShareClicked(View v) {
        shareInvite();
    }

    private void shareInvite() {
        startToShareInvite(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The link and the whole bean are passed to ShopWebActivity; the lookup uses the current
        // shopList, so it reflects the most recent successful goods load.
        ShopWebActivity.start(this, shopList.get(position).getName(), shopList.get(position).getLink(), shopList.get(position));
    }

    private void onMissionCenterClicked(View view) {
        // This screen is finished after starting the mission center, so back from there does not
        // return here.
        startActivity(new Intent(this, MissionCenterActivity.class));
        finish();
    }

    private void onLotteryClicked(View view) {
        // The network check happens before navigating; when offline only a toast is shown and no
        // screen opens.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        startActivity(new Intent(this, InviteFriendActivity.class));
    }

    private void loadBanner() {
        HashMap<String, String> map = new HashMap<>();
        // The timestamp is stored in the map, signed, then read back from the map for the call, so
        // the signed and sent values are identical.
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        int type = 3;
        map.put("type", "" + type);
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance()
                .getTaskCenterBanner(sign, map.get("requestTime"), "" + type)
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())//回调到主线程
                .map(new ShopDetailResultCall(this))
                .subscribe(o -> {
                }, throwable -> {
                    // Failures are only printed; the banner keeps its current image and the user
                    // sees no message.
                    throwable.printStackTrace();
                });
    }

    private void showBanner(Result o) {
        if (o.isSuccessful()) {
            // Data is cast without a check, so a successful result must carry a
            // TaskCenterBannerBean.
            TaskCenterBannerBean bean = (TaskCenterBannerBean) ((Result) o).data;
            Glide.with(this)
                    .load(bean.getImg())
                    .placeholder(R.color.white)
                    .into(bannerImage);
        }
    }

    private void loadUserLevel() {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance()
                .getUserLevelInfo(sign, map.get("requestTime"))
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())//回调到主线程
                .map(new ShopSecondResultFunc(this))
                .subscribe(o -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    private void showUserLevel(Result o) {
        if (o.isSuccessful()) {
            userLevelInfo = (UserLevelInfoBean) o.data;
            missionNumberText.setText("" + userLevelInfo.getGold());
            // The level result is also saved as JSON through AppPrefs, so other screens can read
            // it without another request.
            AppPrefs.setLevelInfo(this, GsonUtils.beanToJSONString(o.data));
        }
    }

    private void loadGoldInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance()
                .getGoodList(sign, map.get("requestTime"))
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())//回调到主线程
                .map(new ShopLoadCall(this))
                .subscribe(o -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    private void showGoodListInfo(Result o) {
        if (o.isSuccessful()) {
            shopList = ((GoodListBean) o.data).getData();
            // Each item's index is set to its list position so convert can choose left or right
            // decoration; for three goods the indexes become 0, 1, 2.
            for (int i = 0; i < shopList.size(); i++) {
                shopList.get(i).setIndex(i);
            }
            // The adapter is refreshed with the new list; the header view stays in place.
            missionCenterAdapter.replaceData(shopList);
        }
    }

    private void loadWinnerRecords() {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        int type = 1;
        map.put("type", "" + type);
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance()
                .getWinnerRecords(sign, map.get("requestTime"), "" + type)
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())//回调到主线程
                .map(new ShopFirstResultFunc(this))
                .subscribe(o -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    private void showWinnerRecords(Result o) {
        if (o.isSuccessful()) {
            // data is treated as a list of WinnerRecordBean; each entry becomes one marquee line
            // naming the winner and the goods won.
            for (int i = 0; i < ((List<?>) o.data).size(); i++) {
                winnerMessages.add("恭喜 " + ((WinnerRecordBean) ((List<?>) o.data).get(i)).getName() + " 获得 "
                        + ((WinnerRecordBean) ((List<?>) o.data).get(i)).getGoods() + " 奖励");
            }
            // Restarts the marquee with the whole accumulated list; with an empty list nothing new
            // is added.
            marqueeView.startWithList(winnerMessages);
        }
    }

    private void onShopInfoClicked(View view) {
        startActivity(new Intent(this, ShopInfoActivity.class));
    }

    private boolean enabled = false;

    private void requestTurnplate(TurnplateBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Multiplier is fixed at 1 and sent both in the signed map and as a call argument, so the
        // two must stay equal.
        int multiple = 1;
        map.put("multiple", "" + multiple);
        map.put("turnplate_id", "" + bean.getTurnplate_id());
        map.put("user_gold_log_id", "" + bean.getUser_gold_log_id());
        // The signature covers all four values, so any parameter added to the call must also be
        // added to the map before signing.
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance()
                .submitTurnplateReward(sign, map.get("requestTime"), "" + multiple,
                        "" + bean.getTurnplate_id(), "" + bean.getUser_gold_log_id())
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())//回调到主线程
                .map(new ShopTurnplateCallback(this, bean))
                .subscribe(o -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    private void showResult(Result o, TurnplateBean bean) {
        if (o.isSuccessful()) {
            // The dialog gets the original TurnplateBean, not data from the response, so it shows
            // the prize that was submitted.
            new RewardDialog(this, 2, bean).show();
        }
    }

    /**
     * Passes the result on unchanged after updating the views, so a map step can use this method
     * as its body and emit the same Result.
     */
    public Object onWinnersResult(Result o) {
        showWinnerRecords(o);
        return o;
    }

    public Object onUserLevelResult(Result o) {
        showUserLevel(o);
        return o;
    }

    public Object onBannerResult(Result o) {
        showBanner(o);
        return o;
    }

    public Object onGoodListResult(Result o) {
        showGoodListInfo(o);
        return o;
    }

    /**
     * Takes the bean that was submitted along with the result, because showResult needs the prize
     * details that the response does not supply.
     */
    public Object onTurnplateResult(TurnplateBean bean, Result o) {
        showResult(o, bean);
        return o;
    }
}
