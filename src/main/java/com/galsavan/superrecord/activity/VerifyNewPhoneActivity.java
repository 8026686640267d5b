/*
 * Changes the account's phone number: the user types a new number, requests an SMS code and
 * submits both. Two text watchers recompute the button states on every edit. Send is enabled only
 * for a number that passes Utils.isPhone while no countdown runs. Next is enabled only for such a
 * number with a non-empty code. `countDownTimer` doubles as the "countdown running" flag:
 * startCountdown sets it and enableSendButton clears it. A successful submit stores the returned
 * user and opens FinishChangePhoneActivity.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.Utils;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyNewPhoneActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout topLayout;
    private ImageView backImg;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView sendCodeTv;
    private TextView nextTv;
    /**
     * Non-null only while a countdown runs. The phone watcher reads it to keep send disabled
     * during that time.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayout() {
        return R.layout.activity_verify_new_phone;
    }

    @Override
    public void init() {
        setWhiteStatus();

        topLayout = findViewById(R.id.rl_top);
        backImg = findViewById(R.id.back_img);
        phoneEt = findViewById(R.id.et_new_phone);
        codeEt = findViewById(R.id.et_verify_code);
        sendCodeTv = findViewById(R.id.tv_send_code);
        nextTv = findViewById(R.id.tv_next);

        backImg.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, a valid number typed while a countdown runs still leaves send
                // disabled, and next then depends only on the code field.
                if(Utils.isPhone(phoneEt.getText().toString().trim())){
                    //手机号码输入正确之后，发送验证码按钮设置为可点击 并且设置为可用
                    sendCodeTv.setEnabled(countDownTimer == null);
                    if(!TextUtils.isEmpty(codeEt.getText().toString().trim())){
                        //如果验证码也不为空
                        nextTv.setEnabled(true);
                    }else {
                        nextTv.setEnabled(false);
                    }
                }else{
                    sendCodeTv.setEnabled(false);
                    nextTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks both fields on every code edit, so clearing the code disables next even
                // when the number is valid.
                if(Utils.isPhone(phoneEt.getText().toString().trim()) && !TextUtils.isEmpty(codeEt.getText().toString().trim())){
                    //手机号码输入正确之后，验证码不为空时， 设置下一步按钮为可点击
                    nextTv.setEnabled(true);
                }else {
                    nextTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img://返回按钮
                hideKey();
                finish();
                break;
            case R.id.tv_send_code://发送验证码
                sendCode(phoneEt.getText().toString().trim());
                break;
            case R.id.tv_next://下一步
                submitChange(phoneEt.getText().toString().trim(),codeEt.getText().toString().trim());
                break;
        }
    }

    /**
     * The signature covers requestTime, phone and code, and the same values go to loginByCode. An
     * error is only printed, and the user sees no message.
     */
    private void submitChange(String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("phone", phone);
        params.put("code", code);

        String str = NetUtil.getRequestSign(params);
        ApiClient.getInstance().loginByCode(str, params.get("requestTime"), phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onChangeResult)
                .subscribe(result -> {}, throwable -> throwable.printStackTrace());
    }

    /**
     * The button is not disabled while the request is in flight; only a successful reply starts
     * the countdown. A network error shows the failure toast from the subscribe callback.
     */
    private void sendCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("phone", phone);

        String str = NetUtil.getRequestSign(params);
        ApiClient.getInstance().sendSms(str, params.get("requestTime"), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onSendCodeResult)
                .subscribe(result -> {}, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("验证码发送失败！");
                });
    }

    /**
     * Runs on the main thread because of observeOn. On success it saves `result.data` as the user
     * and opens the finish page without closing this screen. On failure it shows the server
     * message.
     */
    private Object onChangeResult(Result result) {
        if (result.isSuccessful()) {
            AppPrefs.setUser(this, (User) result.data);
            //跳转至完成页
            startActivity(new Intent(this, FinishChangePhoneActivity.class));
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("操作失败:" + result.message);
        }
        return result;
    }

    /**
     * Each toast sets the black style first so it is always shown in that style.
     */
    private Object onSendCodeResult(Result result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("验证码发送成功！");
            startCountdown();
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("验证码发送失败！");
        }
        return result;
    }

    private void startCountdown() {
        // 60 seconds with one tick per second. The label reads round(ms/1000)-1 seconds, so the
        // first tick shows "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeTv != null){
                    // Disabled again on each tick so the button stays off for the whole countdown.
                    sendCodeTv.setEnabled(false);
                    sendCodeTv.setText(Math.round((double)millisUntilFinished / 1000d) - 1 + "s");
                }
            }

            @Override
            public void onFinish() {
                // Send is re-enabled 300 ms after the timer ends.
                postMainRunnableDelay(VerifyNewPhoneActivity.this::enableSendButton, 300);
            }
        }.start();
    }

    private void enableSendButton() {
        // Clearing the flag first lets the phone watcher enable send again. Re-enabling here
        // depends on the number currently typed, so an invalid number keeps the button off.
        countDownTimer = null;
        if (sendCodeTv != null) {
            sendCodeTv.setEnabled(Utils.isPhone(phoneEt.getText().toString().trim()));
            sendCodeTv.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update the button after this screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs the submit result handling on a Result supplied by other code and returns it unchanged.
     */
    public Object handleChangeResult(Result result) {
        onChangeResult(result);
        return result;
    }

    /**
     * Runs the send-code result handling on a Result supplied by other code, which starts a
     * countdown on success, and returns it unchanged.
     */
    public Object handleSendCodeResult(Result result) {
        onSendCodeResult(result);
        return result;
    }
}
