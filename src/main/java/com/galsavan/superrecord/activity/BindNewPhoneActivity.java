/*
 * Lets the signed-in user bind a new phone number: they type the number and an SMS code, accept
 * the agreements and submit, and the code sends the binding request with the stored user's openid.
 * The send-code button and the next button are re-enabled or disabled on every edit and checkbox
 * change. A successful code request starts a 60-second countdown. While the timer field is
 * non-null, the send button stays disabled. A successful bind saves the returned user and opens
 * the finish screen. When that screen returns RESULT_OK, this screen passes RESULT_OK back to its
 * caller and closes.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.Utils;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindNewPhoneActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageView backImage;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private CheckBox agreementCheck;
    private TextView agreementText;
    private TextView nextView;
    /**
     * Both agreement addresses are assigned in setupAgreementText and read only when the matching
     * link in the agreement text is tapped.
     */
    private String privacyUrl;
    private String serviceUrl;
    /**
     * Non-null only while a countdown runs; the phone watcher reads it as the flag that keeps the
     * send-code button disabled.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept so onDestroy can unsubscribe and drop a bind response that arrives after the screen is
     * gone.
     */
    private Subscription bindSubscription;

    @Override
    public void init() {
        setWhiteStatus();
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        phoneEdit = findViewById(R.id.et_new_phone);
        codeEdit = findViewById(R.id.et_verify_code);
        sendCodeView = findViewById(R.id.tv_send_code);
        agreementCheck = findViewById(R.id.cb_agreement);
        agreementText = findViewById(R.id.tv_agreement);
        nextView = findViewById(R.id.tv_next);
        backImage.setOnClickListener(this);
        nextView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        setupAgreementText(agreementText, this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only when no countdown is in progress and the trimmed
                // phone passes Utils.isPhone, so editing the number during a countdown cannot
                // re-enable it.
                sendCodeView.setEnabled(countDownTimer == null && Utils.isPhone(phoneEdit.getText().toString().trim()));
                // The next button needs a valid phone, a non-empty code and the agreement box
                // ticked; the same expression is repeated in three listeners, so a rule change
                // must be made in all of them.
                nextView.setEnabled(Utils.isPhone(phoneEdit.getText().toString().trim()) && !TextUtils.isEmpty(codeEdit.getText().toString().trim()) && agreementCheck.isChecked());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nextView.setEnabled(Utils.isPhone(phoneEdit.getText().toString().trim()) && !TextUtils.isEmpty(codeEdit.getText().toString().trim()) && agreementCheck.isChecked());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uses the listener's isChecked argument, which is the new checkbox state.
            nextView.setEnabled(Utils.isPhone(phoneEdit.getText().toString().trim()) && !TextUtils.isEmpty(codeEdit.getText().toString().trim()) && isChecked);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is passed on, whatever the request code; the only launch here uses 281.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick from touching the button after the screen is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        if (bindSubscription != null) bindSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Returns early when Utils.isFastClick() is true, so repeated quick taps do not send
        // duplicate requests.
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.back_img:
                hideKey();
                finish();
                break;
            case R.id.tv_next:
                // The openid comes from the user saved in AppPrefs; the phone and code are trimmed
                // the same way the enabling rules trim them.
                bindPhone(AppPrefs.getUser(this).getOpenid(), phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                break;
            case R.id.tv_send_code:
                sendVerifyCode(phoneEdit.getText().toString().trim());
                break;
        }
    }

    private void bindPhone(String openId, String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is stored once and read back from the map, so the signature and the
        // request carry the same requestTime.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("openid", openId);
        params.put("phone", phone);
        params.put("code", code);
        // The signature covers all four map entries; a new request field must be put into the map
        // before this line to be signed.
        String sign = NetUtil.getRequestSign(params);
        // The request runs on the io scheduler and its result is delivered on the main thread. A
        // success needs no work in the subscriber. Any error prints its stack and shows a toast
        // saying the bind failed and to try again later.
        bindSubscription = ApiClient.getInstance().bindPhone(sign, params.get("requestTime"), openId, phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BindNewPhoneFirstResultFunc(this))
                .subscribe(result -> {
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.show("绑定失败，请稍后重试");
                });
    }

    /**
     * On success, the current saved token is set on the returned User before it is stored, so the
     * saved user keeps the session token, and then the finish screen is opened with request code
     * 281. On failure, the server message is shown. The Result is returned unchanged.
     */
    public Object onBindResult(Result result) {
        if (result.isSuccessful()) {
            ((User) result.data).setToken(AppPrefs.getToken(this));
            AppPrefs.setUser(BindNewPhoneActivity.this, (User) result.data);
            Intent intent = new Intent(this, FinishChangePhoneActivity.class);
            startActivityForResult(intent, 281);
        } else {
            ToastUtils.show(result.message + "");
        }
        return result;
    }

    /**
     * Signs only requestTime and phone. The subscription is not stored, so it is not cancelled in
     * onDestroy.
     */
    private void sendVerifyCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("phone", phone);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().sendSms(sign, params.get("requestTime"), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BindNewPhoneSecondResultFunc(this))
                .subscribe(result -> {
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.show("验证码发送失败！");
                });
    }

    /**
     * A success shows a toast and starts the 60-second countdown. A failed result shows the same
     * toast as a network error.
     */
    public Object onSendCodeResult(Result result) {
        if (result.isSuccessful()) {
            ToastUtils.show("验证码发送成功！");
            startCountdown();
        } else {
            ToastUtils.show("验证码发送失败！");
        }
        return result;
    }

    /**
     * 设置协议内容（添加点击事件）
     */
    private void setupAgreementText(TextView tvAgreement, Activity activity) {
        serviceUrl = "https://wm-screen.company.example/html/fileadmin/agreement.html?title=示例应用&subject=示例企业";
        privacyUrl = "https://wm-screen.company.example/html/fileadmin/conceal.html?title=示例应用&subject=示例企业";
        // 构建字符串内容
        SpannableStringBuilder span = new SpannableStringBuilder("同意该应用的");
        // Each start index is taken before its title is appended, so each span covers exactly its
        // bracketed title. With a 6-character prefix, the service span is 6–12, "和" sits at 12,
        // and the privacy span is 13–19.
        int spanServiceStartIndex = span.length();
        span.append("《用户协议》");
        SpecialClickableUnit serviceClickSpan = new SpecialClickableUnit(tvAgreement, (widget, span1) -> openServiceAgreement(activity, widget, span1));
        // Both links use the same normal and pressed colours from resources.
        serviceClickSpan.setNormalTextColor(ContextCompat.getColor(tvAgreement.getContext(), R.color.color_5670AD));
        serviceClickSpan.setPressTextColor(ContextCompat.getColor(tvAgreement.getContext(), R.color.color_995670AD));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable range.
        span.setSpan(new cn.iwgang.simplifyspan.customspan.CustomClickableSpan(serviceClickSpan), spanServiceStartIndex, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append("和");
        int spanPrivacyStartIndex = span.length();
        span.append("《隐私政策》");
        SpecialClickableUnit privacyClickSpan = new SpecialClickableUnit(tvAgreement, (widget, span1) -> openPrivacyPolicy(activity, widget, span1));
        privacyClickSpan.setNormalTextColor(ContextCompat.getColor(tvAgreement.getContext(), R.color.color_5670AD));
        privacyClickSpan.setPressTextColor(ContextCompat.getColor(tvAgreement.getContext(), R.color.color_995670AD));
        span.setSpan(new cn.iwgang.simplifyspan.customspan.CustomClickableSpan(privacyClickSpan), spanPrivacyStartIndex, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(span);
        // The TextView itself is not clickable; LinkTouchMovementMethod routes touches to the
        // spans, and a transparent highlight keeps the default tap background from being drawn.
        tvAgreement.setClickable(false);
        tvAgreement.setMovementMethod(cn.iwgang.simplifyspan.other.LinkTouchMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 打开服务协议
     */
    private void openServiceAgreement(Activity activity, TextView widget, cn.iwgang.simplifyspan.customspan.CustomClickableSpan clickSpan) {
        // Opens the service agreement page in H5WebActivity under a fixed title.
        H5WebActivity.start(
                activity,
                "服务协议",
                serviceUrl
        );
    }

    /**
     * 打开隐私合规
     */
    private void openPrivacyPolicy(Activity activity, TextView widget, cn.iwgang.simplifyspan.customspan.CustomClickableSpan clickSpan) {
        // Opens the privacy policy page in H5WebActivity under a fixed title.
        H5WebActivity.start(
                activity,
                "隐私政策",
                privacyUrl
        );
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bind_phone;
    }

    private void startCountdown() {
        // 发送验证码成功后，60秒倒计时
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeView != null) {
                    sendCodeView.setEnabled(false);
                    // The label is the rounded seconds minus one. For example, 59 990 ms rounds to
                    // 60 and shows "59s", and 1 000 ms shows "0s".
                    sendCodeView.setText(((int) Math.round((double) millisUntilFinished / 1000) - 1) + "s");
                }
            }

            @Override
            public void onFinish() {
                // The reset is posted 300 ms after the timer ends through postMainRunnableDelay.
                postMainRunnableDelay(() -> resetButton(), 300);
            }

            private void resetButton() {
                // Clearing the field lets the phone watcher enable the button again. Here the
                // button is enabled without re-checking the phone, and the next edit applies the
                // rule again.
                countDownTimer = null;
                if (sendCodeView != null) {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setText("获取验证码");
                }
            }
        }.start();
    }
}
