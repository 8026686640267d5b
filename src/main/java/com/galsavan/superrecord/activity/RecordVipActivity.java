/*
 * Runs the membership purchase screen: it lists purchasable goods in a horizontal list, lets the
 * user pick one and a payment method, and drives the payment from order to confirmation. Tapping
 * pay runs createOrder, then onOrderCreated, then submitPaymentOrder; the pay-order handler then
 * opens WeChat Pay or Alipay, and success ends in onPaySuccess. Member status is fetched on entry,
 * after payment and on certain RxBus events, and it decides whether the purchase controls or the
 * permanent-member panel is shown. Every request is signed over a map holding the current time
 * plus its parameters. The shared fields goodsList, selectedGoodsIndex and payType tie the list,
 * the pay method views and the order step together.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.VipAdapter2;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.NewMemberInfo;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.dialog.MemberStayDialog;
import com.galsavan.superrecord.easypay.wxpay.WXPayInfo;
import com.galsavan.superrecord.easypay.wxpay.WXPayManager;
import com.galsavan.superrecord.pay.PayHelper;
import com.galsavan.superrecord.pay.alipay.AliPayInfo;
import com.galsavan.superrecord.pay.alipay.AliPayStrategy;
import com.galsavan.superrecord.payment.callback.PayCallback;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.MediaScannerConnectionUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.quaritor.record.ocelot.pay.bean.GoodsResult;
import com.quaritor.record.ocelot.pay.bean.OrderResult;
import com.quaritor.record.ocelot.pay.bean.PayOrderResult;
import com.xm.xmcommon.XMParam;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordVipActivity extends BaseActivity implements View.OnClickListener {

    private ImageView wxSelectImage;
    private ImageView alipaySelectImage;
    private RelativeLayout topContainer;
    private RelativeLayout vipInterestsContainer;
    private RecyclerView rvView;
    private CheckBox agreementCheckBox;
    private TextView vipPolicyText;
    private RelativeLayout bottomContainer;
    private RelativeLayout superLayout;
    private TextView rechargeNotes;
    private LinearLayout checkContainer;
    private LinearLayout feedbackContainer;
    private LinearLayout contactContainer;
    private RelativeLayout superDayContainer;
    private TextView memberDaysText;
    private VipAdapter2 vipAdapter;
    private List<GoodsResult.GoodsDataResult.GoodsCommoditiesBean> goodsList;
    /**
     * Index into goodsList of the chosen goods; -1 means nothing is chosen, and the pay button
     * does nothing until it changes.
     */
    private int selectedGoodsIndex = -1;
    private Subscription rxSubscription;
    private ImageView superVipTip;
    private TextView payVipButton;
    private TextView userNameText;
    private TextView memberStatusText;
    private RecordingQualityBean recordingQuality;
    private String modelPath;
    private int audioType;
    private ImageView closeImage;
    private RelativeLayout wxContainer;
    private RelativeLayout alipayContainer;
    private LinearLayout payContainer;
    /**
     * Starts as a non-null empty object, so onBackPressed only sees null after a status response
     * carries null data.
     */
    private MemberStatus memberStatus = new MemberStatus();
    private CircleImageView userAvatar;
    private LinearLayout userContent;
    /**
     * 1 selects WeChat Pay (order payment "WXPAY") and 2 selects Alipay; onOrderCreated and the
     * pay-order handlers treat any value other than 1 as Alipay.
     */
    private int payType;
    /**
     * Read from the "type" extra; onBackPressed and onPaySuccess compare it with fixed request
     * codes to decide what result to return or whether to export a file.
     */
    private int requestType = -1;
    boolean loaded = false;
    /**
     * Carried over between goods: updatePayOptions only rewrites it when the chosen goods has tool
     * bags, so goods without any keep the previous decision.
     */
    private boolean toolBagAllowed = true;
    /**
     * Sent as "showId" with both the goods-list request and the order request, so both requests
     * name the same display.
     */
    private String showId = "5";
    float discount = 0.0f;
    /**
     * Created on first use by showLoginDialog and reused after that, with its title and message
     * replaced on each show.
     */
    private DeleteDialog loginDialog;

    @Override
    public void init() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        // Subscribed before any view work; onDestroy cancels this subscription, which holds this
        // activity through the method reference.
        rxSubscription = RxBus.getInstance().toObservable(Integer.class).subscribe(this::onRxBusEvent);
        // All four extras have defaults or may be null: type and audio fall back to -1, and the
        // quality bean and model path are null when the caller did not pass them.
        requestType = getIntent().getIntExtra("type", -1);
        recordingQuality = (RecordingQualityBean) getIntent().getSerializableExtra("gameBean");
        modelPath = getIntent().getStringExtra("modePath");
        audioType = getIntent().getIntExtra("audio", -1);
        checkContainer = findViewById(R.id.check_container);
        rvView = findViewById(R.id.rv_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.item_spacing);
        rvView.addItemDecoration(new ItemSpacingDecoration(spacing));
        vipAdapter = new VipAdapter2(this);
        // Clicking an item marks it in the adapter, redraws the whole list, stores the index, and
        // then recomputes the button text and which payment methods are offered for that goods.
        vipAdapter.setOnItemClickListener(new VipAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                vipAdapter.setSelectedPosition(position);
                vipAdapter.notifyDataSetChanged();
                selectedGoodsIndex = position;
                updatePayOptions(position);
            }
        });
        rvView.setAdapter(vipAdapter);
        topContainer = findViewById(R.id.top_ry);
        vipInterestsContainer = findViewById(R.id.rl_vip_interests);
        feedbackContainer = findViewById(R.id.li_feedback);
        contactContainer = findViewById(R.id.li_contact);
        superDayContainer = findViewById(R.id.super_day);
        memberDaysText = findViewById(R.id.tv_days);
        superLayout = findViewById(R.id.layout_super);
        closeImage = findViewById(R.id.close_image);
        rechargeNotes = findViewById(R.id.recharge_notes);
        payContainer = findViewById(R.id.pay_container);
        superVipTip = findViewById(R.id.super_vip_tip);
        payVipButton = findViewById(R.id.pay_vip);
        bottomContainer = findViewById(R.id.bottom_container);
        userNameText = findViewById(R.id.user_name);
        memberStatusText = findViewById(R.id.member_status);
        userAvatar = findViewById(R.id.user_avater);
        userContent = findViewById(R.id.user_content);
        alipaySelectImage = findViewById(R.id.alipay_select);
        wxSelectImage = findViewById(R.id.wx_select);
        alipayContainer = findViewById(R.id.alipay_container);
        wxContainer = findViewById(R.id.wx_container);
        // WeChat Pay is the default method; neither container is marked selected yet, which
        // happens when refreshGoodsAdapter calls updatePayOptions and then selectPayType(1).
        payType = 1;
        closeImage.setOnClickListener(this);
        rechargeNotes.setOnClickListener(this);
        payVipButton.setOnClickListener(this);
        alipayContainer.setOnClickListener(this);
        wxContainer.setOnClickListener(this);
        userContent.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        agreementCheckBox = findViewById(R.id.cb_vip);
        vipPolicyText = findViewById(R.id.vip_tx);
        vipPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        String clickableText = getString(R.string.vip_policy);
        SpannableString spannableString = new SpannableString(clickableText);
        // The title "《会员服务协议》" is exactly 8 characters including both brackets, so endIndex =
        // startIndex + 8 covers the whole title; this relies on the policy string containing the
        // title.
        int startIndex = clickableText.indexOf("《会员服务协议》");
        int endIndex = startIndex + 8;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Without a network the agreement page is not opened and a toast asks the user to
                // check the connection.
                if (!DeviceUtils.isNetworkAvailable(RecordVipActivity.this)) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("请检查网络状态！");
                    return;
                }
                H5WebActivity.start(RecordVipActivity.this, "会员服务协议", "https://app.example/html/fileadmin/member_service.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The color and underline are set after the default drawing so the link keeps the
                // blue text color and loses the underline that ClickableSpan draws by default.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_blue)); // 设置文字颜色
                ds.setUnderlineText(false); // 设置无下划线
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Applies the same blue as a plain color span as well, so the title stays blue when no
        // link drawing state is applied.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipPolicyText.setText(spannableString);
        // User info is refreshed before the goods list is loaded; both requests run at the same
        // time and update separate views.
        refreshUserInfo();
        loadGoodsList();
    }

    /**
     * Only members whose status is 1 or 5 leave directly; everyone else, including logged-out
     * users, first sees the retention dialog, which finishes the activity from its stay-out
     * button.
     */
    @Override
    public void onBackPressed() {
        if (!AppPrefs.isLoggedIn(this)) {
            showExitDialog();
        } else {
            if (memberStatus == null) {
                showExitDialog();
                return;
            }
            if (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5) {
                // Request 1928 returns the received quality bean with result code 0x111, and
                // request 1895 returns the audio extra with 0x141 only when an audio value was
                // passed; any other request type finishes with no result set.
                if (requestType == 1928) {
                    Intent intent = new Intent();
                    intent.putExtra("gameBean", recordingQuality);
                    setResult(0x111, intent);
                } else if (requestType == 1895) {
                    if (audioType != -1) {
                        Intent intent = new Intent();
                        intent.putExtra("audio", audioType);
                        setResult(0x141, intent);
                    }
                }
                finish();
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_image) {
            onBackPressed();
        } else if (viewId == R.id.pay_vip) {
            // Payment needs, in order, a network, a logged-in user, a loaded list with a selected
            // item, and the checked agreement box; the first check that fails stops the click.
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            if (!AppPrefs.isLoggedIn(this)) {
                toLoginByType(this);
                return;
            } else {
                if (goodsList != null && goodsList.size() > 0 && selectedGoodsIndex != -1) {
                    if (!agreementCheckBox.isChecked()) {
                        ToastUtils.show("请先阅读会员服务协议并勾选");
                        return;
                    }
                    // Any exception thrown while building or sending the order is only printed, so
                    // the screen stays as it was.
                    try {
                        createOrder(goodsList.get(selectedGoodsIndex));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (viewId == R.id.recharge_notes) {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            // The recharge notes page is only opened for a logged-in user with a network;
            // otherwise the user is sent to login.
            if (!AppPrefs.isLoggedIn(this)) {
                toLoginByType(this);
                return;
            }
            Intent intent = new Intent(this, MemberInfoActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.alipay_container) {
            selectPayType(2);
        } else if (viewId == R.id.wx_container) {
            selectPayType(1);
        } else if (viewId == R.id.user_avater || viewId == R.id.user_content) {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            if (!AppPrefs.isLoggedIn(this)) {
                toLoginByType(this);
            }
        } else if (viewId == R.id.to_choujiang_iv) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "1yuan2");
            Intent intent = new Intent(this, InviteActivity.class);
            startActivity(intent);
        }
    }

    private void onRxBusEvent(Integer integer) {
        // Events 67 and 10097 both reload the user header and, when logged in, the member status;
        // other integers on the bus are ignored.
        if (integer == 67) {
            refreshUserInfo();
        }
        if (integer == 10097) {
            refreshUserInfo();
        }
    }

    /**
     * Signs only the request time, then passes the response through RecordVipStatusCallback on the
     * main thread; a failed request goes to handleStatusError, which hides the status text.
     */
    private void fetchMemberStatus() {
        Map<String, String> queryParams = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        queryParams.put("requestTime", currentTime);
        String securityHeader = NetUtil.getRequestSign(queryParams);
        ApiClient.getInstance().getMemberStatus(securityHeader, currentTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new RecordVipStatusCallback(this)).subscribe(result -> {}, throwable -> handleStatusError(throwable));
    }

    /**
     * Loads the goods shown in the list, signing the request time together with the common
     * parameters and showId.
     */
    private void loadGoodsList() {
        Map<String, String> queryParams = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        Utils.getAppVersionName(this);
        queryParams.put("requestTime", currentTime);
        Map<String, String> params = XMParam.getAppCommonParamMap();
        // Null values in the common parameter map are replaced with empty strings, so every entry
        // carries a string before it is signed and sent.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        params.put("showId", showId);
        // The signature covers the time plus every request parameter, while only params is sent as
        // the request body; the time travels as its own argument.
        queryParams.putAll(params);
        String signature = NetUtil.getRequestSign(queryParams);
        showLoadingDialog();


        ApiClient.getInstance().getGoodsResult(signature, currentTime, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Result<GoodsResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Result<GoodsResult> listResult) {
                dismissLoading();
                // goodsList is only replaced when the response holds a non-empty list; an empty or
                // failed response keeps the earlier list, which is then shown again with the first
                // item selected.
                if (listResult.code == 200) {
                    if (listResult.data != null) {
                        GoodsResult data = listResult.data;
                        GoodsResult.GoodsDataResult dataDataResult = data.getData();
                        if (dataDataResult != null) {
                            List<GoodsResult.GoodsDataResult.GoodsCommoditiesBean> commoditiesBeans = dataDataResult.getCommodities();
                            if (commoditiesBeans != null && !commoditiesBeans.isEmpty()) {
                                goodsList = commoditiesBeans;
                            }
                        }
                    }
                }
                if (goodsList != null && goodsList.size() > 0) {
                    // Each successful load resets the selection to the first item, whatever was
                    // picked before.
                    selectedGoodsIndex = 0;
                    refreshGoodsAdapter();
                }
            }
        });
    }

    private void handleStatusError(Throwable throwable) {
        dismissLoading();
        memberStatusText.setVisibility(View.GONE);
        throwable.getStackTrace();
    }

    /**
     * Shows the loading dialog, sends the signed time and app version, and closes the dialog when
     * a response arrives; the returned list is not read.
     */
    private void fetchNewMembers(boolean fetchGoods) {
        Map<String, String> queryParams = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        String appVersion = Utils.getAppVersionName(this);
        queryParams.put("requestTime", currentTime);
        queryParams.put("version", appVersion);
        String securityHeader = NetUtil.getRequestSign(queryParams);
        showLoadingDialog();
        ApiClient.getInstance().getNewMembers(securityHeader, currentTime, appVersion).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Result<List<NewMemberInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Result<List<NewMemberInfo>> listResult) {
                dismissLoading();
            }
        });
    }

    /**
     * Places an order for one unit of the given goods; the response goes to onOrderCreated on the
     * main thread, which starts the payment step.
     */
    private void createOrder(GoodsResult.GoodsDataResult.GoodsCommoditiesBean goodsBean) {
        Map<String, String> queryParams = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        queryParams.put("requestTime", currentTime);
        Map<String, String> params = XMParam.getAppCommonParamMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        params.put("commodityId", goodsBean.getCommodityId());
        // A quantity of "1" and entrance "0" are sent for every order made from this screen.
        params.put("commodityNum", "1");
        params.put("showId", showId);
        params.put("entranceId", "0");
        queryParams.putAll(params);
        String signature = NetUtil.getRequestSign(queryParams);
        // If the response lacks inner order data, onOrderCreated throws, and the exception reaches
        // the error consumer, which only prints it.
        ApiClient.getInstance().getOrderResult(signature, currentTime, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(this::onOrderCreated).subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    /**
     * Pushes the current list into the adapter and recomputes the pay options for the selected
     * index; called after a load, when the index is 0.
     */
    private void refreshGoodsAdapter() {
        vipAdapter.setGoodsList(goodsList);
        vipAdapter.notifyDataSetChanged();
        updatePayOptions(selectedGoodsIndex);
    }

    /**
     * Runs when the server rejects the session: it clears the stored user and member status,
     * returns the stored features to their free settings, stores the better quality bean, and
     * posts 67 and 68 on the RxBus.
     */
    private void clearLocalVipState() {
        AppPrefs.setUser(this, null);
        AppPrefs.setOpenLucky(this, true);
        Constants.isGoToVipActivity = false;
        AppPrefs.setMemberStatus(this, null);
        AppPrefs.setOnceQuality(this, false);
        AppPrefs.setWaterState(this, false);
        AppPrefs.setRecordTime(this, false);
        // The stored value is reset to 0 unless it is exactly 2, in which case it is kept.
        if (AppPrefs.getValmeBean(this) != 2) {
            AppPrefs.setValmeBean(this, 0);
        }
        AppPrefs.setVideoQuality(this, 2);
        AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(Constants.QUALITY_BETTRR_BEAN));
        // Event 67 is also the one onRxBusEvent answers with refreshUserInfo.
        RxBus.getInstance().post(67);
        RxBus.getInstance().post(68);
    }

    private void refreshUserInfo() {
        // Logged-out users see the login prompt text and no status request; logged-in users get
        // their name and avatar only when a non-empty name is stored, and the status is fetched in
        // either case.
        if (!AppPrefs.isLoggedIn(this)) {
            userNameText.setText("立即登录");
        } else {
            User user = AppPrefs.getUser(this);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                userNameText.setText(user.getName());
                // Glide shows the default head image while the avatar loads.
                Glide.with(this).load(user.getAvatar()).placeholder(R.drawable.icon_user_head).into(userAvatar);
            }
            fetchMemberStatus();
        }
    }

    /**
     * Hands the parsed WeChat order to PayHelper; a failure is only logged, a cancel shows a
     * toast, and success shows a toast and runs onPaySuccess.
     */
    private void launchWechatPay(WXPayInfo wxPayInfo) {
        PayHelper.pay(WXPayManager.getInstance(), this, wxPayInfo, new PayCallback() {
            @Override
            public void fail(int code, @Nullable String message) {
                Log.i("PAYDEBUG", "PAYDEBUG支付结果："+code+";;"+message);
            }

            @Override
            public void cancel() {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付取消");
            }

            @Override
            public void success() {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付成功");
                onPaySuccess();
            }
        });
    }

    /**
     * Stores the paid feature settings locally at once, including quality 3 and the super quality
     * bean, and only afterwards asks the server for the new status.
     */
    private void onPaySuccess() {
        showLoadingDialog();
        AppPrefs.setWaterState(this, true);
        AppPrefs.setRecordTime(this, true);
        AppPrefs.setVideoQuality(this, 3);
        AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(Constants.QUALITY_SUPER_BEAN));
        // For request 1926 with a model path, the file is scanned into the media store and a
        // centered custom toast says the video was exported to the phone's album.
        if (requestType == 1926 && !TextUtils.isEmpty(modelPath)) {
            MediaScannerConnectionUtils.refreshNew(this, new File(modelPath));
            ToastUtils.setView(R.layout.toast_custom_view);
            ToastUtils.setGravity(Gravity.CENTER);
            ToastUtils.show("导出成功，视频已导出至你的手机相册");
        }
        // The status is fetched 1000 ms later and event 1656 is posted; the loading dialog shown
        // above is closed by the status handler or its error path.
        postMainRunnableDelay(new Runnable() {
            @Override
            public void run() {
                fetchMemberStatus();
                RxBus.getInstance().post(1656);
            }
        }, 1000);
    }

    /**
     * An empty order string returns without opening Alipay; otherwise the string is wrapped in
     * AliPayInfo and paid through AliPayStrategy, and the callbacks match the WeChat ones except
     * that a failure is silent.
     */
    private void startPayWithOrder(String orderString) {
        if (TextUtils.isEmpty(orderString)) {
            return;
        }
        AliPayStrategy payTask = new AliPayStrategy();
        AliPayInfo orderInfo = new AliPayInfo();
        orderInfo.setOrderInfo(orderString);
        PayHelper.pay(payTask, this, orderInfo, new PayCallback() {
            @Override
            public void fail(int code, @Nullable String message) {
            }

            @Override
            public void cancel() {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付取消");
            }

            @Override
            public void success() {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付成功");
                onPaySuccess();
            }
        });
    }

    /**
     * Switches the pay method views and payType only when the chosen container is not already
     * selected; 2 picks Alipay and any other value picks WeChat Pay (payType 1).
     */
    private void selectPayType(int i) {
        if (i == 2) {
            if (!alipayContainer.isSelected()) {
                alipayContainer.setSelected(true);
                alipaySelectImage.setVisibility(View.VISIBLE);
                wxContainer.setSelected(false);
                wxSelectImage.setVisibility(View.GONE);
                payType = 2;
            }
        } else {
            if (!wxContainer.isSelected()) {
                alipayContainer.setSelected(false);
                alipaySelectImage.setVisibility(View.GONE);
                wxContainer.setSelected(true);
                wxSelectImage.setVisibility(View.VISIBLE);
                payType = 1;
            }
        }
    }

    /**
     * Clears both method marks without changing payType, so the next selectPayType call redraws
     * whichever method payType names.
     */
    private void resetPaySelection() {
        wxContainer.setSelected(false);
        wxSelectImage.setVisibility(View.GONE);
        alipayContainer.setSelected(false);
        alipaySelectImage.setVisibility(View.GONE);
    }

    /**
     * Prefixes the "button" field of the goods' custom JSON to the pay label and decides whether
     * WeChat Pay is offered; optString gives "" when the field is missing, so the label then
     * starts with two spaces.
     */
    private void updatePayOptions(int position) {
        try {
            String customJson = goodsList.get(position).getCustom();
            JSONObject jsonObj = new JSONObject(customJson);
            String buttonText = jsonObj.optString("button");
            payVipButton.setText(buttonText + "  立即支付");
            if (goodsList.get(position).getToolBags() != null && !goodsList.get(position).getToolBags().isEmpty()) {
                // Only the first tool bag is checked. For example, toolId "7" hides WeChat Pay and
                // selects Alipay, setting payType to 2; toolId "3" shows WeChat Pay again but
                // leaves payType as it was.
                String toolId = goodsList.get(position).getToolBags().get(0).getToolId();
                // tool ids 6, 7 and 8 hide the WeChat payment option
                if ("6".equals(toolId) || "7".equals(toolId) || "8".equals(toolId)) {
                    toolBagAllowed = false;
                } else {
                    toolBagAllowed = true;
                }
            }
            if (!toolBagAllowed) {
                wxContainer.setSelected(false);
                wxSelectImage.setVisibility(View.GONE);
                wxContainer.setVisibility(View.GONE);
                if (!alipayContainer.isSelected()) {
                    alipayContainer.setSelected(true);
                    alipaySelectImage.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            } else {
                wxContainer.setVisibility(View.VISIBLE);
            }
            // Redraws the marks for the current payType; after the forced switch to Alipay this
            // changes nothing, because Alipay is already selected.
            selectPayType(payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The right button sends the user to login and then closes the dialog.
     */
    private void onLoginClick(View v) {
        toLoginByType(this);
        loginDialog.dismiss();
    }

    private void onDismissDialogClick(View v) {
        loginDialog.dismiss();
    }

    /**
     * isOut chooses the message: true, used for code 408, says the account logged in on another
     * device, and false, used for 403, says the account was unused for a long time; both offer
     * re-login or dismiss.
     */
    private void showLoginDialog(boolean isOut) {
        if (loginDialog == null) {
            loginDialog = new DeleteDialog(this);
        }
        if (isOut) {
            loginDialog.setTitleText("下线通知");
            loginDialog.setMessage("您的账号已在其他设备登录， 如有会员需要使用权益， 则需要重新登录。");
        } else {
            loginDialog.setTitleText("重新登录");
            loginDialog.setMessage("您的账号因长时间未使用，请重新登录");
        }
        loginDialog.setRightButton("重新登录", this::onLoginClick);
        loginDialog.setLeftButton("知道了", this::onDismissDialogClick);
        loginDialog.show();
    }

    /**
     * A new retention dialog is built on each call, and its stay-out listener is the only path
     * here that finishes the activity.
     */
    private void showExitDialog() {
        MemberStayDialog dialog = new MemberStayDialog(this);
        dialog.setStayOutListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Used as an RxJava map step: it closes the loading dialog, and for a code 200 response with
     * data it submits the order id with "WXPAY" when payType is 1 and "ALIPAY" otherwise. The
     * response is returned unchanged.
     */
    private Object onOrderCreated(Result orderResult) {
        dismissLoading();
        Result<OrderResult> result = orderResult;
        if (result != null) {
            if (result.data != null) {
                if (result.code == 200) {
                    OrderResult data = result.data;
                    String orderId = data.getData().getOrderId();
                    if (payType == 1) {
                        submitPaymentOrder(orderId, "WXPAY");
                    } else {
                        submitPaymentOrder(orderId, "ALIPAY");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends the order id and payment method, signed with the common parameters, and passes the
     * response through RecordVipPayCallback on the main thread.
     */
    private void submitPaymentOrder(String orderId, String method) {
        Map<String, String> queryParams = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        queryParams.put("requestTime", currentTime);
        Map<String, String> params = XMParam.getAppCommonParamMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        params.put("orderId", orderId);
        params.put("payment", method);

        queryParams.putAll(params);
        String signature = NetUtil.getRequestSign(queryParams);
        ApiClient.getInstance().submitPayOrder(signature, currentTime, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new RecordVipPayCallback(this)).subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    /**
     * Builds the same signed parameters as submitPaymentOrder but sends them to submitAltPayOrder
     * and maps the response through RecordVipResultCall.
     */
    private void submitRechargeOrder(String orderId, String method) {
        Map<String, String> queryParams = new HashMap<>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        queryParams.put("requestTime", currentTime);
        Map<String, String> params = XMParam.getAppCommonParamMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        params.put("orderId", orderId);
        params.put("payment", method);
        queryParams.putAll(params);
        String signature = NetUtil.getRequestSign(queryParams);
        ApiClient.getInstance().submitAltPayOrder(signature, currentTime, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new RecordVipResultCall(this)).subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    /**
     * On code 200 it turns the pay content into a payment launch: WeChat content is parsed by Gson
     * into WXPayInfo, while Alipay content is tried as JSON first.
     */
    private Object handlePayOrderResult(Result payResult) {
        if (payResult.code == 200) {
            try {
                PayOrderResult payOrderResult = (PayOrderResult) payResult.data;
                if (payType == 1) {
                    String payContent = payOrderResult.getData().getPayContent();
                    launchWechatPay(new Gson().fromJson(payContent, WXPayInfo.class));
                } else {
                    try {
                        // For example, pay content {"content":"abc"} yields "abc"; plain text abc
                        // fails to parse as JSON, so the catch passes abc through unchanged; JSON
                        // without "content" yields "", which startPayWithOrder ignores.
                        JSONObject jsonObject = new JSONObject(((PayOrderResult) payResult.data).getData().getPayContent());
                        startPayWithOrder(jsonObject.optString("content"));
                    } catch (Exception e) {
                        startPayWithOrder(((PayOrderResult) payResult.data).getData().getPayContent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return payResult;
    }

    /**
     * Same as handlePayOrderResult, except the Alipay pay content is always passed on as it is,
     * without the JSON step.
     */
    private Object handlePayOrderResultSimple(Result payResult) {
        if (payResult.code == 200) {
            try {
                if (payType == 1) {
                    String payContent = ((PayOrderResult) payResult.data).getData().getPayContent();
                    WXPayInfo wxPayInfo = new Gson().fromJson(payContent, WXPayInfo.class);
                    launchWechatPay(wxPayInfo);
                } else {
                    startPayWithOrder(((PayOrderResult) payResult.data).getData().getPayContent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return payResult;
    }

    /**
     * On code 200 it stores the status in the preferences and the field, then shows views by
     * status: 0, 1 and 2 keep the purchase controls, and 5 hides them and switches to the
     * permanent-member panel.
     */
    private Object handleMemberStatus(Result statusResult) {
        dismissLoading();
        if (statusResult.code == 200) {
            AppPrefs.setMemberStatus(this, (MemberStatus) statusResult.data);
            this.memberStatus = (MemberStatus) statusResult.data;
            TextUtils.isEmpty(((MemberStatus) statusResult.data).getName());
            if (((MemberStatus) statusResult.data).getStatus() == 0) {
                memberStatusText.setVisibility(View.GONE);
                payContainer.setVisibility(View.VISIBLE);
                payVipButton.setVisibility(View.VISIBLE);
                superVipTip.setVisibility(View.GONE);
            } else if (((MemberStatus) statusResult.data).getStatus() == 1) {
                memberStatusText.setVisibility(View.VISIBLE);
                // Status 1 appends the expiry date with the text "到期" (expires); status 2 shows
                // "已过期" (expired) instead.
                memberStatusText.setText(" " + memberStatus.getVip_expire() + "到期");
                payContainer.setVisibility(View.VISIBLE);
                payVipButton.setVisibility(View.VISIBLE);
                superVipTip.setVisibility(View.GONE);
            } else if (((MemberStatus) statusResult.data).getStatus() == 2) {
                memberStatusText.setText(" 已过期");
                memberStatusText.setVisibility(View.VISIBLE);
                payContainer.setVisibility(View.VISIBLE);
                payVipButton.setVisibility(View.VISIBLE);
                superVipTip.setVisibility(View.GONE);
            } else if (((MemberStatus) statusResult.data).getStatus() == 5) {
                memberStatusText.setText(memberStatus.getName() + " 永久有效");
                memberStatusText.setVisibility(View.VISIBLE);
                payContainer.setVisibility(View.INVISIBLE);
                payVipButton.setVisibility(View.INVISIBLE);
                superVipTip.setVisibility(View.VISIBLE);
                showSuperMemberView();
            }
        } else {
            // Codes 403 and 408 both clear the local member state before asking for login again;
            // any other failing code changes nothing on screen.
            if (statusResult.code == 403) {
                clearLocalVipState();
                showLoginDialog(false);
            }
            if (statusResult.code == 408) {
                clearLocalVipState();
                showLoginDialog(true);
            }
        }
        return statusResult;
    }

    /**
     * Replaces the purchase layout with the permanent-member panel: new header background and
     * status color, the goods list, bottom bar and interests hidden, and the member-days panel
     * shown with its feedback and contact entries.
     */
    private void showSuperMemberView() {
        topContainer.setBackgroundResource(R.mipmap.ic_super_top_back);
        memberStatusText.setTextColor(Color.parseColor("#FCE0BB"));

        rvView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        vipInterestsContainer.setVisibility(View.GONE);
        superLayout.setVisibility(View.VISIBLE);

        memberDaysText.setText(memberStatus.getMember_days());
        // Listeners are attached on each call, and each new listener replaces the one set before.
        feedbackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecordVipActivity.this, FeedBackActivity.class));
            }
        });
        contactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.openContact(RecordVipActivity.this, "l_U5_xvj3M_h7VhE3ThChhCS-TT6IFfZ");
            }
        });

        superDayContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops RxBus events from refreshing views after the activity is
        // destroyed.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adds the same spacing on all four sides of each item, so neighbours sit 2×spacing apart;
     * with spacing 8 px the gap is 16 px between items and 8 px at the ends.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_record_vip;
    }

    /**
     * These public methods only forward to the private handlers for status and pay-order responses
     * and return the response unchanged.
     */
    public Object onMemberStatusResult(Result statusResult) {
        return handleMemberStatus(statusResult);
    }

    public Object onPayOrderResult(Result payResult) {
        return handlePayOrderResult(payResult);
    }

    public Object onPayOrderResultSimple(Result payResult) {
        return handlePayOrderResultSimple(payResult);
    }
}
