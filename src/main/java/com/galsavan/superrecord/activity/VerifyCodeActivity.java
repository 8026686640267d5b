/*
 * Collects the SMS code sent to the phone number passed by the caller. init reads "phone",
 * requests a code at once and opens the keyboard after 500 ms. A reply with code 200 starts a
 * 60-second countdown on the resend button. When the code view reports a complete code,
 * LoginTypeActivity is started for a result. A RESULT_OK from it is passed back to this screen's
 * caller before finishing. onDestroy drops the pending request and stops the timer, so neither
 * touches views afterwards.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.VerificationCodeView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyCodeActivity extends BaseActivity implements VerificationCodeView.OnCodeFinishListener,
        View.OnClickListener {

    public static final int REQUEST_VERIFY_CODE = 0X111;
    private VerificationCodeView codeView;
    private TextView phoneMessageTv;
    private TextView sendCodeTv;
    private String phone;
    /**
     * Kept so onDestroy can unsubscribe a request that is still running.
     */
    private Subscription sendSubscription;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Marks the button not clickable before sending. The error path and enableResend make it
     * clickable again.
     */
    private void sendVerifyCode(String mobile) {
        sendCodeTv.setClickable(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("phone", mobile);
        // The signature covers both requestTime and phone, and the same requestTime string is sent
        // with the request.
        String str = NetUtil.getRequestSign(params);
        // observeOn puts the map step on the main thread, so onSendCodeResult can update views.
        // The success callback is empty because all handling happens in map.
        sendSubscription = ApiClient.getInstance().sendSms(str, params.get("requestTime"), mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onSendCodeResult)
                .subscribe(result -> {}, throwable -> onSendCodeError(throwable));
    }

    /**
     * Only code 200 counts as sent. The label shows round(ms/1000)-1: the first tick at about
     * 60000 ms reads "59s", and a tick near 1000 ms reads "0s". Any other code restores the button
     * and shows a failure toast.
     */
    private Object onSendCodeResult(Result result) {
        if (result.code == 200) {
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (sendCodeTv != null){
                        sendCodeTv.setTextColor(getResources().getColor(R.color.codecolor));
                        sendCodeTv.setText(Math.round((double)millisUntilFinished / 1000d) - 1 + "s后重新发送");
                    }
                }

                @Override
                public void onFinish() {
                    // The label is reset 300 ms after the timer ends.
                    postMainRunnableDelay(VerifyCodeActivity.this::enableResend, 300);
                }
            }.start();

        } else {
            sendCodeTv.setClickable(true);
            ToastUtils.show("验证码发送失败！");
        }
        return result;
    }

    /**
     * A network or parsing error makes the button clickable again so the user can retry.
     */
    private void onSendCodeError(Throwable throwable) {
        sendCodeTv.setClickable(true);
        dismiss();
        throwable.printStackTrace();
    }

    private void enableResend() {
        // Guards against a callback arriving when the view is no longer set.
        if (sendCodeTv != null) {
            sendCodeTv.setClickable(true);
            sendCodeTv.setTextColor(getResources().getColor(R.color.sendcordcolor));
            sendCodeTv.setText("重新发送");
        }
    }

    private void showKeyboardDelayed() {
        codeView.requastFocusable();
        showSoftInput();
    }

    /**
     * 以startActivityForResult方式开启当前页面
     * @param activity 启动它的activity
     */
    public static void start(Activity activity, int requestCode, String phone) {
        // The key must match the getStringExtra call in init.
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 手动显示软键盘
     */
    public void showSoftInput() {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示软键盘
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onTextChange(View view, String content) {

    }

    /**
     * Reacts only to this code view, and only when a phone is known. REQUEST_CODE_LOGIN must match
     * the check in onActivityResult.
     */
    @Override
    public void onComplete(View view, String content) {
        if (view == codeView && !TextUtils.isEmpty(phone)) {
            LoginTypeActivity.startForPhone(this, LoginTypeActivity.REQUEST_CODE_LOGIN, LoginTypeActivity.TYPE_PHONE, phone, content);
        }
    }

    /**
     * Runs the same result handling as the request pipeline on a Result supplied by other code,
     * which may start another countdown, and returns the Result unchanged.
     */
    public Object handleSendCodeResult(Result result) {
        onSendCodeResult(result);
        return result;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        //手机号码
        phone = getIntent().getStringExtra("phone");
        codeView = findViewById(R.id.verify_code);
        phoneMessageTv = findViewById(R.id.phone_message);
        phoneMessageTv.setText("请输入发送至  " + phone + " 的 6 位验证码，有效期10分钟。如未收到，请尝试重新获取验证码");
        sendCodeTv = findViewById(R.id.send_code);
        // With no phone number, no request is sent here, and resend taps send nothing either.
        if (!TextUtils.isEmpty(phone)) {
            sendVerifyCode(phone);
        }
        sendCodeTv.setOnClickListener(this);

        codeView.setOnCodeFinishListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        //延迟弹出键盘
        new Handler().postDelayed(this::showKeyboardDelayed, 500);
    }

    @Override
    protected void onDestroy() {
        if (sendSubscription != null) {
            sendSubscription.unsubscribe();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result from the login screen is forwarded. Other results are ignored, and
        // super still receives every result.
        if (resultCode == RESULT_OK && requestCode == LoginTypeActivity.REQUEST_CODE_LOGIN) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.send_code:
                // The network check comes before the phone check, so an offline user sees the
                // toast even without a number.
                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }
                if (!TextUtils.isEmpty(phone)) {
                    sendVerifyCode(phone);
                }
                break;
        }
    }
}
