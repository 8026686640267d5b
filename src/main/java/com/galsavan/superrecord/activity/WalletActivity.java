/*
 * Wallet screen: it shows the balance, the withdrawable and pending amounts, and the user's team
 * in a RecyclerView whose header view holds the money summary. The header is inflated and its
 * views are looked up in init, so they exist before any data is bound. Data is fetched again on
 * every onResume, and the pending request is cancelled in onPause. A successful response flows
 * through onWalletResult and applyWalletResult into bindWalletData. Both the look and the action
 * of the withdraw button depend on cashAmount being at least 10.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.PurseBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.dialog.WithdrawStatusDialog;
import com.galsavan.superrecord.utils.DateUtil;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView shareButton, peopleNumber, moneyNumber;

    private RecyclerView recyclerView;

    private RelativeLayout topLayout;

    private ImageView backImage;

    private TextView withdrawButton, generateText;

    private ImageView topIcon, banner, helpIcon;

    private RelativeLayout  middleLayout;

    private TextView ruleText, rmbText, withdrawableText, priceText, frozenText;

    private TextView recordText;

    /**
     * Starts with teamList as its data; later responses replace the rows through setNewData.
     */
    WalletAdapter adapter;

    /**
     * Whole-number withdrawable amount from the last bound response. It is 0 until then, so a tap
     * on withdraw before any data arrives opens the status dialog.
     */
    int cashAmount = 0;

    List<PurseBean.TeamDTO> teamList=new ArrayList<>();

    /**
     * The latest wallet request, kept so onPause can cancel it.
     */
    private Subscription walletSubscription;

    /**
     * The cash string is trimmed and parsed as a Float, so it must be numeric. Its formatted form
     * fills the price label, and its whole-number form becomes cashAmount and the withdrawable
     * text.
     */
    private void bindWalletData(PurseBean data) {
        priceText.setText(DateUtil.getPriceFrommate(Float.valueOf(data.getCash().trim())));
        cashAmount =DateUtil.getPriceFrommateNumber(Float.valueOf(data.getCash().trim()));
        withdrawableText.setText("可提现 ¥"+cashAmount);

        peopleNumber.setText(data.getTeamCount() + "人");
        moneyNumber.setText(DateUtil.getPriceFrommate(data.getEarnings()));
        generateText.setText(data.getPurse_count() + " 笔订单正在处理中");
        frozenText.setText(Html.fromHtml("<b>" + DateUtil.getPriceFrommate(data.getFrozen_cash()) + "元</b>（待收益）"));
        // The share button shows when the team is null or empty and is hidden otherwise. A null
        // team leaves the adapter's previous rows in place.
        if (data.getTeam()!=null){
            adapter.setNewData(data.getTeam());
            if (data.getTeam().size()==0){
                shareButton.setVisibility(View.VISIBLE);
            }else{
                shareButton.setVisibility(View.GONE);
            }
        }else{
            shareButton.setVisibility(View.VISIBLE);
        }

        // The threshold here matches the one in onClick. Below 10, the button gets the
        // shape_wallet_bt_bg1 background, and a tap opens the status dialog instead of the
        // withdrawal screen.
        if (cashAmount<10){
            withdrawButton.setBackgroundResource(R.drawable.shape_wallet_bt_bg1);
        }else{
            withdrawButton.setBackgroundResource(R.drawable.shape_wallet_bt_bg);
        }
    }


    public class WalletAdapter extends BaseQuickAdapter<PurseBean.TeamDTO, BaseViewHolder> {

        private List<PurseBean.TeamDTO> teamData;

        public WalletAdapter(int layoutResId, @Nullable List<PurseBean.TeamDTO> data) {
            super(layoutResId, data);
            this.teamData = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, PurseBean.TeamDTO item) {
            CircleImageView  itemIV = helper.getView(R.id.item_iv);
            if (item.getUser()!=null){
                helper.setText(R.id.item_name_tv, item.getUser().getName());
                // Glide loads a non-empty avatar URL with the default icon as placeholder; an
                // empty one gets the icon directly.
                if (!TextUtils.isEmpty(item.getUser().getAvatar())){
                    Glide
                            .with(WalletActivity.this)
                            .load(item.getUser().getAvatar())
                            .placeholder(R.drawable.icon_user_head).into(itemIV);
                }else{
                    itemIV.setImageResource(R.drawable.icon_user_head);
                }

            }else {
                helper.setText(R.id.item_name_tv,"团队用户" );
                itemIV.setImageResource(R.drawable.icon_user_head);

            }
            // The count is shown as a number of subordinate members, and bring_earnings goes
            // through the same price formatting as the header figures.
            helper.setText(R.id.item_number_tv, "下级"+item.getCount()+ "人");
            helper.setText(R.id.item_price_tv,  ""+DateUtil.getPriceFrommate(item.getBring_earnings()));
        }

    }

    @Override
    public void init() {
        // The status bar is transparent and content is not fitted to system windows, so the layout
        // draws under the status bar; adjustTopLayout moves content down to make up for this.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();

        shareButton = findViewById(R.id.to_share_bt);
        recyclerView = findViewById(R.id.recyclerView);
        topLayout = findViewById(R.id.top_ry);
        backImage = findViewById(R.id.back_img);
        recordText = findViewById(R.id.jilu_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new WalletAdapter(R.layout.layout_wallet_item, teamList);
        recyclerView.setAdapter(adapter);

        // The header is inflated without a parent. Its views are looked up here, and the header is
        // then added to the adapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_wallet_top, null);
        topIcon = headerView.findViewById(R.id.top_iv);
        banner = headerView.findViewById(R.id.banner);
        middleLayout = headerView.findViewById(R.id.middle_ry);
        ruleText = headerView.findViewById(R.id.guize_tv);
        rmbText = headerView.findViewById(R.id.rmb_tv);
        withdrawableText = headerView.findViewById(R.id.ketixian_tv);
        priceText = headerView.findViewById(com.quaritor.record.R.id.price_tv);
        frozenText = headerView.findViewById(R.id.dongjie_tv);
        helpIcon = headerView.findViewById(R.id.help_iv);
        generateText = headerView.findViewById(R.id.shengcheng_tv);
        withdrawButton = headerView.findViewById(R.id.tixian_tv);
        peopleNumber = headerView.findViewById(R.id.peoper_number);
        moneyNumber = headerView.findViewById(R.id.money_number);

        shareButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        banner.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        generateText.setOnClickListener(this);
        helpIcon.setOnClickListener(this);

        adapter.addHeaderView(headerView);

        // Runs last because it resizes topIcon and moves banner, both found in the header above.
        // It must run only once, since topIcon's height is increased rather than set.
        adjustTopLayout();
    }

    /**
     * Reads the theme's actionBarSize in pixels, or 0 when the theme lacks it. The TypedArray is
     * recycled right after the read.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedArray actionbarSizeTypedArray = this.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return actionBarHeight;
    }

    /**
     * Example: a 72 px status bar and a 168 px action bar give 240 px.
     */
    private int getToolbarHeight() {
        return getStatusBarHeight() + getActionBarHeight();
    }


    @Override
    public int getLayout() {
        return R.layout.activity_wallet;
    }


    @Override
    public void onClick(View v) {
        // The share button and the banner both open the invite screen. The records label and the
        // order-processing label open WalletInfoActivity with index 0 and 3.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.to_share_bt:
                startActivity(new Intent(WalletActivity.this, InviteNewActivity.class));
                break;
            case R.id.banner:
                 startActivity(new Intent(WalletActivity.this, InviteNewActivity.class));
                break;
            case R.id.guize_tv:
                H5WebActivityNew.start(WalletActivity.this, "提现规则", "https://web.example//html/lpds/withdrawrule.html");
                break;
            case R.id.jilu_tv:
                Intent intent1 = new Intent(this, WalletInfoActivity.class);
                intent1.putExtra("index", 0);
                startActivity(intent1);
                break;
            case R.id.shengcheng_tv:
                Intent intent = new Intent(this, WalletInfoActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
                break;
            case R.id.tixian_tv:
                // Withdrawal opens only when cashAmount is 10 or more, the same bound that picks
                // the button background in bindWalletData. Otherwise dialog type 2 is shown, while
                // the help icon shows type 1.
                if (cashAmount>=10){
                    startActivity(new Intent(this, WithdrawalActivity.class));
                }else{
                    new WithdrawStatusDialog(WalletActivity.this, 2).show();
                }
                break;
            case R.id.help_iv:
                new WithdrawStatusDialog(WalletActivity.this, 1).show();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so coming back from the withdrawal or record screens shows
        // current figures.
        loadWalletData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps a late response from reaching the views while the screen is
        // paused. A null or finished subscription is skipped.
        if (walletSubscription != null && !walletSubscription.isUnsubscribed()) {
            walletSubscription.unsubscribe();
        }
    }

    /**
     * Uses the same signing scheme: the signature covers only the request time, and that same
     * string is sent. A failed request leaves the previous figures on screen.
     */
    private void loadWalletData() {
        Map<String, String> params = new HashMap<>();
        String timestampString = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", timestampString);
        String sign = NetUtil.getRequestSign(params);
        walletSubscription = ApiClient.getInstance()
                .getPurse(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new WalletResultCallback(WalletActivity.this))
                .subscribe(result -> {

                }, throwable -> {
                });
    }

    public Object onWalletResult(Result result) {
        return applyWalletResult(result);
    }

    /**
     * Only a successful Result is bound, with its data cast to PurseBean. The Result itself is
     * returned unchanged either way.
     */
    private Object applyWalletResult(Result result) {

        if (result.isSuccessful()) {
            bindWalletData((PurseBean) result.data);
        }
        return result;
    }

    /**
     * Makes the top bar as tall as the status bar plus the action bar. The banner gets new
     * wrap-content params, which replace any rules from its XML, with 15 dp side margins and a top
     * margin of that same height, so it starts below the top bar. topIcon grows by the status bar
     * height.
     */
    private void adjustTopLayout() {
        //top布局高度
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.height = getToolbarHeight();
        topLayout.setLayoutParams(topLayoutParams);

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.setMargins(DeviceUtil.dip2px(15), getToolbarHeight(), DeviceUtil.dip2px(15), 0);
        banner.setLayoutParams(bannerParams);
        //top布局设置
        RelativeLayout.LayoutParams iconTopParmas = (RelativeLayout.LayoutParams) topIcon.getLayoutParams();
        iconTopParmas.height += getStatusBarHeight();
        topIcon.setLayoutParams(iconTopParmas);
    }

}
