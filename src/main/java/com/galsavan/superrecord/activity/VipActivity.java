/*
 * Membership purchase screen: it shows the signed-in user's name and avatar, the current
 * membership state and the prices of two plans, then starts payment for the chosen plan. Two
 * signed requests run side by side, one for the status and one for the price list. Each response
 * goes through a mapper on the main thread, and the public onPricesResult and onMemberStatusResult
 * apply a Result to the views. One of the month or year plans is always marked selected, and the
 * next button pays for that plan, refreshing the status on success.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberBean;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.payment.callback.PayCallback;
import com.galsavan.superrecord.pay.BasePayController;
import com.galsavan.superrecord.pay.PayHelper;
import com.galsavan.superrecord.pay.alipay.AliPayInfo;
import com.galsavan.superrecord.pay.alipay.AliPayStrategy;
import com.galsavan.superrecord.pay.PaymentError;
import com.galsavan.superrecord.pay.wechat.ActivityPayController;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView userAvatar;
    private TextView userName;

    private LinearLayout monthType, yearType;

    private TextView monthMemberPrice, yearMemberPrice;
    private TextView monthCostPrice, yearCostPrice;
    private TextView monthPriceEveryday, yearPriceEveryday;
    private TextView monthMember, yearMember;

    /**
     * Plan list from the price request. Index 0 is read as the month plan and index 1 as the year
     * plan. It stays null until a price response is applied.
     */
    private List<MemberBean> memberBeans;

    private Button nextButton;

    private User user;
    private ImageView levelIcon;

    private ImageView closeImage;

    /**
     * Created on the first startPayment call and reused after that. Its listener is replaced on
     * every call.
     */
    private ActivityPayController paymentHelper;

    /**
     * Opens this screen from another activity, storing the given type under the "position" extra.
     */
    public static void start(Activity starter, int type) {
        Intent i = new Intent(starter, VipActivity.class);
        i.putExtra("position", type);
        starter.startActivity(i);
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.color_3F5DF1)
                .init();

        // initView must run first, because loadUserInfo writes straight into the views it looks
        // up.
        initView();
        loadUserInfo();

    }

    private TextView userMember;

    @Override
    public int getLayout() {
        return R.layout.activity_vip;
    }

    private TextView recordText;

    /**
     * Requests the plan list. The signature covers only the request time, and that exact timestamp
     * string is also passed with the call, so the signed value and the sent value are the same.
     */
    private void loadMemberPrices() {
        Map<String, String> params = new HashMap<>();
        String timestampString = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", timestampString);
        String sign = NetUtil.getRequestSign(params);

        // observeOn comes before map, so the mapper runs on the main thread while the network call
        // runs on the io scheduler. A failed request leaves the price views as they are.
        ApiClient.getInstance()
                .getMemberList(sign, timestampString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new VipBalanceResultCall(VipActivity.this))
                .subscribe(result -> {
                }, throwable -> {
                    throwable.getStackTrace();
                });
    }

    /**
     * Uses the same signed-timestamp pattern as loadMemberPrices, but for the membership status.
     * If the request fails, the header falls back to the non-member text.
     */
    private void loadMemberStatus() {
        Map<String, String> params = new HashMap<>();
        String timestampString = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", timestampString);
        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance()
                .getMemberStatus(sign, timestampString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new VipResultCall(VipActivity.this))
                .subscribe(result -> {
                }, throwable -> {
                    showNotMemberOnError(throwable);
                });
    }

    /**
     * Trims zeros from a price string: "12.00" becomes "12" and "9.90" becomes "9.9". replace
     * removes every ".00", and then at most one trailing zero is cut, and only while a dot
     * remains. So "100.00" gives "100", because the dot is gone before the zero check. A null
     * price throws.
     */
    private String formatPrice(String price) {
        String realPriceStr = price.replace(".00", "");

        if (realPriceStr.endsWith("0") && realPriceStr.contains(".")) {
            return realPriceStr.substring(0, realPriceStr.length() - 1);
        }

        return realPriceStr;
    }

    /**
     * Fills the header from stored preferences, then starts both network requests. The stored user
     * name is shown first and is replaced when the stored UserInfo JSON parses.
     */
    private void loadUserInfo() {
        User user = AppPrefs.getUser(this);
        this.user = user;
        userName.setText(user.getName());

        String userInfo = AppPrefs.getUserInfoBean(this);
        UserInfo userInfoObj = GsonUtils.getObjFromJSON(userInfo,
                UserInfo.class);
        if (userInfoObj != null) {
            // When the name equals the phone number, it is masked, keeping the first three
            // characters and everything from the eighth: "13812345678" shows as "138****5678". The
            // name must then be at least seven characters long, or substring throws.
            if (userInfoObj.getName().equals(userInfoObj.getPhone())) {
                userName.setText(String.format(Locale.CHINA, "%s****%s", userInfoObj.getName().substring(0, 3), userInfoObj.getName().substring(7)));
            } else {
                userName.setText(userInfoObj.getName());
            }
            Glide.with(this)
                    .load(userInfoObj.getAvatar())
                    .placeholder(R.drawable.icon_user_head).into(userAvatar);
        }
        // Stays hidden until a status response reports an active membership, which shows it again.
        levelIcon.setVisibility(View.GONE);
        // Both requests are asynchronous. Their responses can arrive in either order, and they
        // update separate views.
        loadMemberStatus();
        loadMemberPrices();
    }

    /**
     * Public entry that passes a price Result to applyPrices and returns the same Result
     * unchanged.
     */
    public Object onPricesResult(Result result) {
        return applyPrices(result);
    }

    /**
     * Public entry that passes a status Result to applyMemberStatus and returns it unchanged.
     */
    public Object onMemberStatusResult(Result result) {
        return applyMemberStatus(result);
    }

    /**
     * memberBeans is stored whatever the list size, but prices are shown only when there are
     * exactly two plans. Index 0 fills the month views and index 1 the year views, each with a
     * selling price and a struck-through market price. With any other size, the price views keep
     * their layout text.
     */
    private Object applyPrices(Result result) {
        memberBeans = (List<MemberBean>) result.data;

        if (memberBeans != null && memberBeans.size() == 2) {
            monthMemberPrice.setText("￥" + formatPrice(memberBeans.get(0).getPrice()));
            yearMemberPrice.setText("￥" + formatPrice(memberBeans.get(1).getPrice()));

            monthCostPrice.setText("￥" + formatPrice(memberBeans.get(0).getMarketprice()));
            yearCostPrice.setText("￥" + formatPrice(memberBeans.get(1).getMarketprice()));
        }
        return result;
    }

    /**
     * Status 0 shows the not-yet-member text. Status 1 shows the expiry date followed by the
     * expiry text and reveals the level icon. Status 2 shows the expired text. Any other status,
     * or null data, leaves the header unchanged.
     */
    private Object applyMemberStatus(Result result) {


        if (result.data != null) {
            if (((MemberStatus) result.data).getStatus() == 0) {
                userMember.setText("您暂时还不是会员");
            } else if (((MemberStatus) result.data).getStatus() == 1) {
                levelIcon.setVisibility(View.VISIBLE);
                userMember.setText(((MemberStatus) result.data).getVip_expire() + "会员到期");
            } else if (((MemberStatus) result.data).getStatus() == 2) {
                userMember.setText("您的会员已过期");
            }
        }
        return result;
    }

    /**
     * Error path of the status request: the user is shown as a non-member.
     */
    private void showNotMemberOnError(Throwable t) {
        userMember.setText("您暂时还不是会员");
        t.getStackTrace();
    }

    /**
     * Looks up every view and strikes through both market-price labels. It makes this activity the
     * click listener for the five clickable views, and it ends by selecting the month plan, so a
     * plan is selected before any click.
     */
    private void initView() {

        recordText = findViewById(R.id.recharge_notes);
        userAvatar = findViewById(R.id.user_avater);
        userName = findViewById(R.id.user_name);
        userMember = findViewById(R.id.user_member);
        monthMember = findViewById(R.id.month_member);
        monthMemberPrice = findViewById(R.id.month_member_price);
        yearMember = findViewById(R.id.year_member);
        closeImage = findViewById(R.id.close_image);
        yearMemberPrice = findViewById(R.id.yeah_member_price);
        levelIcon = findViewById(R.id.level_iv);

        monthCostPrice = findViewById(R.id.month_cost_price);
        yearCostPrice = findViewById(R.id.year_const_price);
        monthPriceEveryday = findViewById(R.id.month_price_everyday);
        yearPriceEveryday = findViewById(R.id.year_price_everyday);
        // Strike-through is added to the paint's existing flags, which are kept.
        monthCostPrice.getPaint().setFlags(monthCostPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        yearCostPrice.getPaint().setFlags(yearCostPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        monthType = findViewById(R.id.month_type);
        yearType = findViewById(R.id.year_type);

        nextButton = findViewById(R.id.next_btn);

        monthType.setOnClickListener(this);
        yearType.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        recordText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        selectMonthType();

    }


    @Override
    public void onClick(View v) {
        // A tap on a plan row that is already selected is ignored, so repeated taps do not reset
        // the selection.
        switch (v.getId()) {
            case R.id.month_type:
                if (!monthType.isSelected()) {
                    selectMonthType();
                }
                break;
            case R.id.year_type:
                if (!yearType.isSelected()) {
                    selectYearType();
                }
                break;
            case R.id.close_image:
                finish();
                break;
            case R.id.recharge_notes:
                startActivity(new Intent(this, MemberInfoActivity.class));
                break;
            // The selected plan decides the id: month uses memberBeans index 0, and any other
            // state uses index 1. This requires the price list to have arrived with at least two
            // entries.
            case R.id.next_btn:
                Map<String, String> params = new HashMap<>();
                params.put("pay_type", "vipActivity");

                if (monthType.isSelected()) {

                    if (memberBeans.get(0) != null) {
                        startPayment(memberBeans.get(0).getId());
                    }
                } else {

                    if (memberBeans.get(1) != null) {
                        startPayment(memberBeans.get(1).getId());
                    }
                }
                // Apart from startPayment, a second payment is launched through PayHelper with an
                // AliPayStrategy and the preset order string below. Its callback only shows a
                // failure, cancel or success toast.
                AliPayStrategy payStrategy = new AliPayStrategy();
                AliPayInfo info = new AliPayInfo();

                info.setOrderInfo("app_id=YOUR_ALIPAY_APP_ID&format=JSON&charset=utf-8&sign_type=RSA2&version=1.0&return_url=https%3A%2F%2Fpay.example%2Fv5%2Falipay_notify%3Fordersn%3Dlp163644234491028&notify_url=https%3A%2F%2Fpay.example%2Fv5%2Falipay_notify&timestamp=2021-11-09+15%3A19%3A04&biz_content=%7B%22out_trade_no%22%3A%22lp163644234491028%22%2C%22total_amount%22%3A2.99%2C%22subject%22%3A%22%5Cu6708%5Cu4f1a%5Cu5458%5Cu5145%5Cu503c%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&method=alipay.trade.app.pay&sign=YOUR_SIGN");
                PayHelper.pay(payStrategy, this, info, new PayCallback() {
                    @Override
                    public void fail(int errcode, @Nullable String errMsg) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("支付失败");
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
                    }
                });

                break;
        }
    }

    /**
     * Marks the month row and its two price labels selected and clears the year ones.
     * selectYearType is the mirror image, so together they keep exactly one plan selected.
     */
    private void selectMonthType() {
        monthType.setSelected(true);
        monthCostPrice.setSelected(true);
        monthPriceEveryday.setSelected(true);
        yearType.setSelected(false);
        yearCostPrice.setSelected(false);
        yearPriceEveryday.setSelected(false);
    }

    private void selectYearType() {
        yearType.setSelected(true);
        yearCostPrice.setSelected(true);
        yearPriceEveryday.setSelected(true);
        monthType.setSelected(false);
        monthCostPrice.setSelected(false);
        monthPriceEveryday.setSelected(false);
    }

    /**
     * memberType receives the plan id taken from memberBeans. The signature covers the request
     * time and the id, and the same time string, read back from params, goes to showLoading, so
     * the signed values and the sent values match.
     */
    private void startPayment(int memberType) {
        Map<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("id", String.valueOf(memberType));
        String requestSign = NetUtil.getRequestSign(params);

        if (paymentHelper == null) {
            paymentHelper = new ActivityPayController(this);
        }

        paymentHelper.showLoading(requestSign, memberType, params.get("requestTime"));

        // The listener is set after showLoading and replaced on every call, so the callbacks use
        // the memberType of the latest payment. An id of 1 is labelled as the month plan, and any
        // other id as the year plan.
        paymentHelper.setListener(new BasePayController.PayControllerListener() {
            @Override
            public boolean onCancel(PaymentError err) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("member_activity", "VipActivity");
                if (memberType == 1) {
                    eventData.put("member_type", "monthMember");
                } else {
                    eventData.put("member_type", "yearMember");
                }

                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付取消");

                return false;
            }

            @Override
            public boolean onFailure(PaymentError err) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("member_activity", "VipActivity");
                if (memberType == 1) {
                    eventData.put("member_type", "monthMember");
                } else {
                    eventData.put("member_type", "yearMember");
                }

                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付失败");
                return false;
            }

            @Override
            public boolean onSuccess() {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付成功");
                Map<String, String> eventData = new HashMap<>();
                eventData.put("member_activity", "VipActivity");
                if (memberType == 1) {
                    eventData.put("member_type", "monthMember");
                } else {
                    eventData.put("member_type", "yearMember");
                }

                loadMemberStatus();
                AppPrefs.setWaterState(VipActivity.this, true);
                AppPrefs.setRecordTime(VipActivity.this, true);
                RxBus.getInstance().post(1656);

                return false;
            }
        });


    }
}
