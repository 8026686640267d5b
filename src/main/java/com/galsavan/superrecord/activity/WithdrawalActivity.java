/*
 * A withdrawal screen. init binds the views, requests the purse balance and the saved payout
 * account, and limits the amount field to digits. The balance response sets maxWithdrawal and
 * pre-fills the amount, and each text change reruns updateTips against that limit. The next button
 * validates the inputs and shows a confirmation dialog whose confirm callback calls
 * submitWithdrawal; a successful withdrawal shows a status dialog and reloads the balance.
 */
package com.galsavan.superrecord.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.PurseBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.WithdrawalUserBean;
import com.galsavan.superrecord.dialog.WithdrawStatusDialog;
import com.galsavan.superrecord.dialog.WithdrawalDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DateUtil;
import com.galsavan.superrecord.utils.NetUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提现页面
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlTop;
    private ImageView backImg;
    private TextView titleTv;
    private TextView ruleTv;
    private EditText nameEt;
    private EditText accountEt;
    private EditText priceEt;
    private TextView tipsTv;
    private TextView balanceTv;
    private Button nextBtn;
    /**
     * The largest allowed amount, set by onBalanceResult. While it is still 0, any positive amount
     * counts as too large.
     */
    int maxWithdrawal = 0;

    /**
     * Keeps the hint text and text size in step with the amount field. Example: with maxWithdrawal
     * 50, empty text shows the limit hint at size 13, "40" shows it at size 28, and "60" shows the
     * over-limit message at size 28.
     */
    private void updateTips() {
        if (TextUtils.isEmpty(priceEt.getText().toString().trim())) {
            tipsTv.setText("需以10的倍数进行提现，此次最多可提取" + maxWithdrawal);
            priceEt.setTextSize(13);
            return;
        }
        // The field accepts only digits, but a value beyond int range makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(priceEt.getText().toString().trim()) <= maxWithdrawal) {
            tipsTv.setText("需以10的倍数进行提现，此次最多可提取" + maxWithdrawal);
            priceEt.setTextSize(28);
        } else {
            tipsTv.setText("提现金额不可大于可提现金额");
            priceEt.setTextSize(28);
        }
    }

    @Override
    public void init() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).statusBarDarkFont(false).init();
        rlTop = findViewById(R.id.rl_top);
        backImg = findViewById(R.id.back_img);
        titleTv = findViewById(R.id.tv_title);
        ruleTv = findViewById(R.id.guize_tv);
        nameEt = findViewById(R.id.alipay_name_et);
        accountEt = findViewById(R.id.alipay_number_et);
        priceEt = findViewById(com.quaritor.record.R.id.price_tv);
        tipsTv = findViewById(R.id.tips_tv);
        balanceTv = findViewById(R.id.balance_tv);
        nextBtn = findViewById(R.id.next_btn);
        backImg.setOnClickListener(this);
        ruleTv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Both requests run on the io scheduler and report back on the main thread, so their
        // handlers can update views directly.
        loadBalance();
        loadUserInfo();
        // Digits only, so parseInt never sees signs or decimal points; leading zeros such as "030"
        // still parse as 30.
        priceEt.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText call in onBalanceResult.
                updateTips();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public int getLayout() {
        return R.layout.activity_withdrawal;
    }

    /*
    加载提现账户
     */
    private void loadUserInfo() {
        // 获取当前时间戳
        HashMap<String, String> params = new HashMap<>();
        // The timestamp goes into the map first so the signature covers it. Reading it back means
        // the signed value and the sent value match.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signText = NetUtil.getRequestSign(params);
        String requestTime = params.get("requestTime");
        // Errors end in the empty error handler, and the user sees no message.
        ApiClient.getInstance().getWithdrawalUser(signText, requestTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new WithdrawalSecondResultFunc(this)).subscribe(result -> {}, throwable -> {});
    }


    /*
    加载钱包信息
     */
    private void loadBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signText = NetUtil.getRequestSign(params);
        String requestTime = params.get("requestTime");
        // WithdrawalResultCall passes the response to onBalanceResult before the empty subscriber;
        // failures here are dropped as well.
        ApiClient.getInstance().getPurse(signText, requestTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new WithdrawalResultCall(this)).subscribe(result -> {}, throwable -> {});
    }

    /**
     * Fills the name and account fields only when the call succeeded and data is present;
     * otherwise the fields keep what the user typed.
     */
    public Object onUserInfoResult(Result result) {
        if (result.isSuccessful() && result.data != null) {
            WithdrawalUserBean withdrawalUserBean = (WithdrawalUserBean) result.data;
            nameEt.setText(withdrawalUserBean.getName());
            accountEt.setText(withdrawalUserBean.getAccount());
        }
        return result;
    }

    public Object onBalanceResult(Result result) {
        if (result.isSuccessful()) {
            // data is cast and read without a null check, so a successful response must carry a
            // PurseBean whose cash string parses as a float.
            PurseBean purseBean = (PurseBean) result.data;
            // DateUtil.getPriceFrommateNumber turns the float cash value into a whole number,
            // which becomes the limit for this withdrawal.
            maxWithdrawal = DateUtil.getPriceFrommateNumber(Float.valueOf(purseBean.getCash().trim()));
            balanceTv.setText("" + maxWithdrawal);
            // Pre-filling the amount with the maximum also fires the TextWatcher, so updateTips
            // runs with the new limit.
            priceEt.setText("" + maxWithdrawal);
            tipsTv.setText("需以10的倍数进行提现，此次最多可提取" + maxWithdrawal);
        }
        return result;
    }


    @Override
    public void onClick(View View) {
        switch (View.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.guize_tv:
                H5WebActivityNew.start(WithdrawalActivity.this, "提现规则", "https://app.example//html/lpds/withdrawrule.html");

                break;
            case R.id.next_btn:
                // Checks run in this order and stop at the first failure with a toast: empty
                // amount, empty name, empty account, above the limit, zero, not a multiple of 10.
                // Example: with limit 50, "35" passes the first five checks and fails the last,
                // since 35 % 10 is 5.
                if (TextUtils.isEmpty(priceEt.getText().toString().trim())) {
                    ToastUtils.show("提现金额不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                    ToastUtils.show("支付宝名字不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(accountEt.getText().toString().trim())) {
                    ToastUtils.show("支付宝账号不能为空！");
                    return;
                }
                if (Integer.parseInt(priceEt.getText().toString().trim()) > maxWithdrawal) {
                    ToastUtils.show("提现金额不可大于可提现金额");
                    return;
                }

                // This comes after the limit check, so "0" with a limit of 0 still reaches this
                // message.
                if (Integer.parseInt(priceEt.getText().toString().trim()) == 0) {
                    ToastUtils.show("提现金额不能为0");
                    return;
                }

                if (Integer.parseInt(priceEt.getText().toString().trim()) % 10 != 0) {
                    ToastUtils.show("提现金额必须为10的倍数");
                    return;
                }

                // 显示确认提现对话框
                WithdrawalDialog withdrawalDialog = new WithdrawalDialog(this, priceEt.getText().toString().trim(), nameEt.getText().toString().trim(), accountEt.getText().toString().trim());
                withdrawalDialog.setListener(new WithdrawalDialog.WithdrawalListener() {
                    @Override
                    public void onConfirm() {
                        submitWithdrawal();
                    }
                });
                withdrawalDialog.show();

                break;

        }
    }

    /**
     * Returns the Result unchanged so it can serve as a map step's value; on success the dialog's
     * callback leaves the page.
     */
    private Object handleWithdrawResult(Result result) {

        // 检查提现请求是否成功
        if (result.isSuccessful()) {
            // 创建提现成功弹窗
            WithdrawStatusDialog successDialog = new WithdrawStatusDialog(this, 3);
            // 设置弹窗回调，点击后返回上一页面
            successDialog.setListener(() -> {
                onBackPressed();
            });
            // 显示成功弹窗
            successDialog.show();
            // 刷新账户余额（因为提现已成功）
            loadBalance();

        } else {
            // 提现失败，显示错误提示信息
            ToastUtils.show(result.message);
        }
        return result;
    }

    /**
     * A public entry point that delegates to the private handler, so code outside this class can
     * route a withdrawal Result to it.
     */
    public Object onWithdrawResponse(Result result) {
        return handleWithdrawResult(result);
    }

    private void submitWithdrawal() {
        // 获取当前时间戳
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Price, account and name join requestTime in the signed map. The same trimmed strings are
        // passed as request arguments, so the signature matches what is sent.
        params.put("price", priceEt.getText().toString().trim());
        params.put("account", accountEt.getText().toString().trim());
        params.put("name", nameEt.getText().toString().trim());
        String signText = NetUtil.getRequestSign(params);
        String requestTime = params.get("requestTime");

        // The response goes through WithdrawalFirstResultFunc before the empty subscriber. Any
        // error in the chain shows the network toast.
        ApiClient.getInstance().requestWithdrawal(signText, requestTime,priceEt.getText().toString().trim(),accountEt.getText().toString().trim(),nameEt.getText().toString().trim()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new WithdrawalFirstResultFunc(this)).subscribe(result -> {}, throwable -> ToastUtils.show("网络异常，请检查网络状态"));
    }

}
