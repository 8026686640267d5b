/*
 * Phone-and-code login screen that also offers WeChat login. Tapping the countdown text validates
 * the phone number and the network, then requests an SMS code. handleSendCodeResult starts a
 * 60-second countdown on success and makes the text tappable again otherwise. The next button and
 * the WeChat icon only act once the agreement checkbox is ticked, and both hand off to
 * LoginTypeActivity with REQUEST_CODE_LOGIN. onActivityResult passes RESULT_OK back to this
 * screen's own caller and closes it, while onDestroy cancels any running countdown.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserModel;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.Utils;
import com.gyf.barlibrary.ImmersionBar;
import com.quaritor.record.ocelot.third.WechatSDK;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText phoneEdit, codeEdit;

    private Button nextButton;

    private TextView userAgreeText, privacyText;
    private TextView countDownText;

    /**
     * Kept in a field so onDestroy can cancel it; a new timer replaces it on each successful send.
     */
    private CountDownTimer countDownTimer;

    private ImageView backImage, wechatLoginImage;


    private CheckBox agreeCheckBox;
    /**
     * Mirrors the checkbox and starts false, so login actions are refused until the box is ticked;
     * sending a code does not check it.
     */
    boolean agreed = false;

    private void sendVerificationCode(String phone) {
        // Disabled at once so repeated taps cannot send duplicate requests while one is in flight.
        // It is made clickable again by a non-200 result, by onSendCodeError, or when the
        // countdown ends.
        countDownText.setClickable(false);
        Map<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("phone", phone);
        // The signature covers both requestTime and phone, and the same two values are sent
        // alongside it.
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance()
                .sendSms(sign, map.get("requestTime"), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new LoginResultFunc(this))
                .subscribe(result -> {
                }, this::onSendCodeError);
    }


    private Object handleSendCodeResult(Result<Object> result) {

        // Only 200 counts as success. 410 shows the server's own message, and any other code shows
        // a generic failure toast.
        switch (result.code) {
            case 200:
                // Runs 60000 ms in total and ticks every 1000 ms.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onFinish() {
                        // The reset to the resend prompt is scheduled 300 ms after the timer
                        // finishes.
                        postMainRunnableDelay(this::resetSendButton, 300);
                    }

                    private void resetSendButton() {
                        // The null checks keep a late callback from touching the view when the
                        // field is null.
                        if (countDownText != null) {
                            countDownText.setClickable(true);
                            countDownText.setTextColor(getResources().getColor(R.color.sendcordcolor));
                            countDownText.setText("重新发送");
                        }
                    }

                    @Override
                    public void onTick(long millsSecends) {
                        if (countDownText != null) {
                            countDownText.setTextColor(getResources().getColor(R.color.codecolor));
                            // The remaining time is rounded to whole seconds minus one: 59990 ms
                            // rounds to 60, so the text shows 59s.
                            countDownText.setText((int) Math.round(millsSecends / 1000.0) - 1 + "s后重新发送");
                        }
                    }
                }.start();

                break;
            case 410:
                countDownText.setClickable(true);
                // The black style is set before each toast shown from here.
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show(result.message);
                break;
            default:
                countDownText.setClickable(true);
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("验证码发送失败");
                break;
        }


        return result;
    }


    private void onSendCodeError(Throwable throwable) {
        // Without this, a network error would leave the send control disabled for good.
        countDownText.setClickable(true);
        dismiss();
        throwable.printStackTrace();

    }

    private void loginWithWechat() {
        // Taps that come too quickly in a row are ignored.
        if (Utils.isFastClick()) {
            return;
        }

        if (!Utils.isWechatAvailable(this)) {
            ToastUtils.show("请先安装微信客户端");
            return;
        }

        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        // Takes three callbacks. On success, the returned map is wrapped in a UserModel and sent
        // to LoginTypeActivity as TYPE_USER; the other two only show a toast, for failure and for
        // cancel.
        WechatSDK.INSTANCE.login(new Function1<HashMap<String, String>, Unit>() {
            @Override
            public Unit invoke(HashMap<String, String> stringStringHashMap) {
                UserModel user = new UserModel(stringStringHashMap);
                LoginTypeActivity.startForUser(LoginActivity.this, LoginTypeActivity.REQUEST_CODE_LOGIN, LoginTypeActivity.TYPE_USER, user);
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {

                ToastUtils.show( "登录异常，请重试");
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ToastUtils.show( "登录取消");
                return null;
            }
        });



    }

    /**
     * Started for a result so the caller can learn, through RESULT_OK, that login finished.
     */
    public static void start(Activity starter, int requestCode) {
        Intent intent = new Intent(starter, LoginActivity.class);
        starter.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        agreeCheckBox = findViewById(R.id.check_iv);
        phoneEdit = findViewById(R.id.phone_number);
        phoneEdit.requestFocus();
        codeEdit = findViewById(R.id.verification_code);
        nextButton = findViewById(R.id.next_btn);
        userAgreeText = findViewById(R.id.user_agree);
        privacyText = findViewById(R.id.pravacy);
        backImage = findViewById(R.id.iv_back);
        wechatLoginImage = findViewById(R.id.login_wechat);
        countDownText = findViewById(R.id.count_down);

        nextButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        userAgreeText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        wechatLoginImage.setOnClickListener(this);
        countDownText.setOnClickListener(this);


        // The listener is the only place agreed changes.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreed = isChecked;
        });



    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Any other request code, or a result other than RESULT_OK, leaves this screen open.
            if (requestCode == VerifyCodeActivity.REQUEST_VERIFY_CODE ||
                    requestCode == LoginTypeActivity.REQUEST_CODE_LOGIN) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling closes the screen.
        hideKey();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.count_down:
                // Sending a code needs a valid phone number and network, but not the agreement
                // checkbox.
                String phone = phoneEdit.getText().toString().trim();
                if (!Utils.isPhone(phone)) {
                    ToastUtils.show( "请输入正确的手机号码");
                    return;
                }

                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }

                sendVerificationCode(phone);
                break;
            case R.id.iv_back:
                onBackPressed();

                break;
            case R.id.login_wechat:
                if (!agreed) {
                    ToastUtils.show("请先勾选并同意用户协议和隐私政策");
                    return;
                }

                loginWithWechat();


                break;
            case R.id.next_btn:
                if (!agreed) {
                    ToastUtils.show("请先勾选并同意用户协议和隐私政策");
                    return;
                }

                String phone1 = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (!Utils.isPhone(phone1)) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }

                // The code must be non-empty and exactly 6 characters before the handoff; the same
                // toast covers both checks.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入正确验证码");
                    return;
                }
                if (code.length() != 6) {
                    ToastUtils.show("请输入正确验证码");
                    return;
                }

                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }

                // REQUEST_CODE_LOGIN here is the same one onActivityResult handles. Login type
                // TYPE_PHONE is used for phone, and TYPE_USER for WeChat.
                LoginTypeActivity.startForPhone(LoginActivity.this, LoginTypeActivity.REQUEST_CODE_LOGIN, LoginTypeActivity.TYPE_PHONE, phone1, code);


                break;
            case R.id.pravacy:
                // Both document pages are only opened when the device reports a network
                // connection.
                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }

                H5WebActivity.start(LoginActivity.this, "隐私政策", "https://docs.example/html/fileadmin/conceal.html?title=示例应用&subject=示例企业");
                break;
            case R.id.user_agree:
                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }

                H5WebActivity.start(LoginActivity.this, "服务协议", "https://docs.example/html/fileadmin/agreement.html?title=示例应用&subject=示例企业");

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from running after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Applies the send-code result and hands back the same result object unchanged.
     */
    public Object onSendCodeResult(Result<Object> result) {

        handleSendCodeResult(result);

        return result;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }
}
