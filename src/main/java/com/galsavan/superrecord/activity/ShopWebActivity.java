/*
 * Shows one shop item: a header with the name, price and image of the ShopBean passed in, a
 * WebView that renders the item's HTML description, and a buy button. init starts two signed
 * requests, one for the user's level info and one for the item details. The public hooks
 * onUserLevelResult and onDetailResult store the level info and replace shopBean with the fetched
 * bean. The buy check compares the stored gold with the price, so it reports a failure until the
 * level request has succeeded. An RxBus subscription closes the screen when 10995 is posted, and
 * onDestroy unsubscribes all three subscriptions.
 */
package com.galsavan.superrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.dialog.BuyChangeDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.WebChromeClient;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopWebActivity extends BaseActivity {

    /**
     * init reads the bean back with getSerializableExtra, so callers must pass a Serializable
     * ShopBean along with the title and url.
     */
    public static void start(Context context, String title, String url, ShopBean shopBean) {
        Intent intent = new Intent(context, ShopWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("bean", shopBean);
        context.startActivity(intent);
    }

    private ImageView topImage;

    private TextView titleText;

    private WebView webView;

    private ImageView backImage;

    private ConstraintLayout container;

    private RelativeLayout bottomLayout;

    private TextView priceText;

    private ImageView coinIcon;

    private Button nextButton;

    private View lineView;

    private String title;

    private String webUrl;

    private ShopBean shopBean;

    private UserLevelInfoBean userLevelInfo;

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).fitsSystemWindows(false).init();
        container = findViewById(R.id.container);
        priceText = findViewById(com.quaritor.record.R.id.price_tv);
        topImage = findViewById(R.id.top_iv);
        coinIcon = findViewById(R.id.cion_iv);
        titleText = findViewById(R.id.title_tv);
        webView = findViewById(R.id.webview);
        lineView = findViewById(R.id.lin_1);
        bottomLayout = findViewById(R.id.bot_ry);
        nextButton = findViewById(R.id.next_btn);
        backImage = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.next_btn);
        title = getIntent().getStringExtra("title");
        shopBean = (ShopBean) getIntent().getSerializableExtra("bean");
        // The header is filled from the bean passed in; renderDescription later replaces shopBean
        // but does not update these views.
        titleText.setText(shopBean.getName());
        priceText.setText(shopBean.getPrice() + "");
        Log.i("XHXDEBUG", "XHXDEBUG:" + shopBean.getImg());
        Glide.with(this).load(shopBean.getImg()).placeholder(R.color.transparent).into(topImage);

        backImage.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(this::onBuyClick);
        webUrl = getIntent().getStringExtra("url");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setSaveFormData(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBlockNetworkImage(false);
        // Mixed-content mode exists from API 21 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning false lets this WebView load each link itself instead of handing it to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // Until applyUserLevelResult stores the level info, onBuyClick for non-type-2 items shows
        // the toast for failing to get gold.
        loadUserLevel();
        if (shopBean != null)
            loadShopDetail();
        // Receives every Integer posted on RxBus; only 10995 closes this screen.
        subscription = RxBus.getInstance().toObservable(Integer.class).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(integer -> onCloseEvent(integer));

    }

    private void onCloseEvent(Integer id) {
        if (id == 10995) {
            finish();
        }
    }

    /**
     * Type 2 opens BuyChangeDialog with no gold check. Other types need the level info: a price
     * above the gold, say 120 against 100, shows the not-enough-gold toast. A price equal to or
     * below the gold opens DrawSkinActivity for types 5 and 6, or OrderConfigActivity otherwise,
     * with a count of 1 and no isupdate or order id.
     */
    private void onBuyClick(View view) {
        if (shopBean != null) {
            if (shopBean.getType() == 2) {
                new BuyChangeDialog(this, shopBean).show();
            } else {
                if (userLevelInfo != null) {
                    if (shopBean.getPrice() > userLevelInfo.getGold()) {
                        ToastUtils.show("金币不足！");
                    } else {
                        if (shopBean.getType() == 5 || shopBean.getType() == 6) {
                            Intent intent = new Intent(this, DrawSkinActivity.class);
                            intent.putExtra("num", 1);
                            intent.putExtra("bean", shopBean);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, OrderConfigActivity.class);
                            intent.putExtra("num", 1);
                            intent.putExtra("bean", shopBean);
                            startActivity(intent);
                        }

                    }
                } else {
                    ToastUtils.show("获取金币失败！");
                }
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The RxBus subscription is always assigned in init. The request subscriptions are
        // null-checked because the detail request is skipped when shopBean is null.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (userLevelSubscription != null && !userLevelSubscription.isUnsubscribed()) {
            userLevelSubscription.unsubscribe();
        }
        if (detailSubscription != null && !detailSubscription.isUnsubscribed()) {
            detailSubscription.unsubscribe();
        }
    }

    private Subscription subscription;

    private Subscription userLevelSubscription;

    private Subscription detailSubscription;

    @Override
    public int getLayout() {
        return R.layout.activity_shop_web;
    }

    /**
     * Signs only the timestamp; applyUserLevelResult stores a successful result and errors are
     * only printed.
     */
    private void loadUserLevel() {
        HashMap<String, String> fileMap = new HashMap<>();
        fileMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        final String sign = NetUtil.getRequestSign(fileMap);
        userLevelSubscription = ApiClient.getInstance().getUserLevelInfo(sign, fileMap.get("requestTime")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ShopWebResultFunc(this)).subscribe(
            it -> {}, it -> {it.printStackTrace();}
        );
    }

    /**
     * Called only when shopBean is non-null; signs the item id together with the timestamp.
     */
    private void loadShopDetail() {
        HashMap<String, String> fileMap = new HashMap<>();
        fileMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        fileMap.put("id", shopBean.getId() + "");
        final String sign = NetUtil.getRequestSign(fileMap);
        detailSubscription = ApiClient.getInstance().getShop(sign, fileMap.get("requestTime"), shopBean.getId() + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ShopWebResultCall(this)).subscribe(
            it -> {}, it -> {it.printStackTrace();}
        );
    }

    public Object onDetailResult(Result result) {
        renderDescription(result);
        return result;
    }

    public Object onUserLevelResult(Result result) {
        applyUserLevelResult(result);
        return result;
    }

    /**
     * A failed result leaves userLevelInfo unchanged, which is still null if no earlier request
     * succeeded.
     */
    private Object applyUserLevelResult(Result result) {
        if (result.isSuccessful()) {
            userLevelInfo = (UserLevelInfoBean) result.data;
        }
        return result;
    }

    /**
     * Double quotes in the description become single quotes before it is wrapped in a page with a
     * fixed-scale viewport and zero body margin. The base URL is null, so relative links in the
     * description have no base to resolve against.
     */
    private Object renderDescription(Result result) {
        if (result.isSuccessful()) {
            shopBean = (ShopBean) result.data;
            String content = shopBean.getDescribe().replace("\"", "'");
            Log.i("XHXDEBUG", shopBean.getDescribe().replace("\"", "'"));
            String html = "<html><header><meta name='viewport' content='initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no,width=device-width' /></header><body style='margin:0;padding:0'>" + content + "</body></html>";
            Log.i("XHXDEBUG", html);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        return result;
    }


}
