/*
 * Runs one automatic login attempt behind a loading animation and finishes with the outcome. A
 * caller starts it through one of the static start methods. Each puts a type and that type's
 * credentials into the Intent: a phone and code, a token, or a serialized UserModel. init reads
 * them back and, after a one-second delay, checks connectivity and calls dispatchLogin, which
 * picks the request for that type. Each request builds a signed parameter map, calls ApiClient on
 * the io scheduler and handles the reply on the main thread. A code of 200 stores the user, posts
 * an RxBus event and sets RESULT_OK before finishing; any other outcome shows a toast, clears
 * Constants.isGoToVipActivity and finishes two seconds later.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GetAndroidUniqueMark;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.xm.xmcommon.XMParam;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginTypeActivity extends BaseActivity {

    /**
     * Holds TYPE_PHONE, TYPE_TOKEN, TYPE_USER or any other int from the Intent, or -1 when the
     * "type" extra is missing; it is read only inside the delayed task started in init.
     */
    private int loginType;

    /**
     * 手机号登录传递参数
     */
    private String phone;

    /**
     * 手机号登录传递参数
     */
    private String code;

    /**
     * 第三方登录传递参数
     */
    private UserModel userModel;

    /**
     * token登录传递参数
     */
    private String token;

    /**
     * loading
     */
    private ImageView loadingView;

    /**
     * Values of the "type" extra that dispatchLogin switches on; any other value except -1 ends in
     * the generic failure toast and a delayed finish.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_TOKEN = 2;
    public static final int TYPE_USER = 3;

    /**
     * Request code a caller can pass to the start methods; this class only declares it and never
     * reads it.
     */
    public static final int REQUEST_CODE_LOGIN = 0x114;
    /**
     * Device identifier sent as phone_id by each login request. It is set in init before the
     * delayed task that starts any request is posted.
     */
    String deviceId;

    @Override
    public int getLayout() {
        return R.layout.activity_login_type;
    }

    @Override
    public void init() {
        setWhiteStatus();
        deviceId = GetAndroidUniqueMark.getUniqueId(this);
        Intent intent = getIntent();
        // The -1 default marks a missing type, so the delayed task can finish without trying a
        // login.
        loginType = intent.getIntExtra("type", -1);
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        token = intent.getStringExtra("token");
        userModel = (UserModel) intent.getSerializableExtra("userModel");

        loadingView = findViewById(R.id.logining_gif);
        // Glide加载Gif
        Glide.with(LoginTypeActivity.this)
                .asGif()
                .load(R.mipmap.login_loding)
                .into(loadingView);
        // The one-second delay keeps the loading GIF on screen before any check runs. Being
        // offline or having no type finishes at once without setResult, so the caller receives
        // RESULT_CANCELED.
        postMainRunnableDelay(new Runnable() {
            @Override
            public void run() {
                if (!DeviceUtils.isNetworkAvailable(LoginTypeActivity.this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    finish();
                    return;
                }
                if (loginType == -1) {
                    finish();
                    return;
                }

                dispatchLogin(loginType);
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setWhiteStatus() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    /**
     * 登录成功公共处理
     */
    public void onLoginSuccess() {

    }

    /**
     * Created during construction on the main thread, so its delayed finish calls run there; every
     * failure path uses it to keep the screen up for 2000 ms after its toast.
     */
    Handler handler = new Handler();

    /**
     * 快速登录封装
     */
    private void dispatchLogin(int loginType) {
        // Each case checks its own credentials before making a network call. An empty phone or
        // code, a null userModel, an empty token or an unknown type each toast "login failed" and
        // finish after 2 s, with no result set.
        switch (loginType) {
            case TYPE_PHONE:
                if (!TextUtils.isEmpty(phone)
                        && !TextUtils.isEmpty(code)) {
                    loginWithPhone(phone, code);
                } else {
                    ToastUtils.show("登录失败");
                    handler.postDelayed(() -> {

                        finish();
                    }, 2000);
                }
                break;
            case TYPE_USER:
                if (userModel != null) {
                    loginWithUserModel(userModel);
                } else {
                    ToastUtils.show("登录失败");
                    handler.postDelayed(() -> {
                        finish();
                    }, 2000);
                }
                break;
            case TYPE_TOKEN:
                if (!TextUtils.isEmpty(token)) {
                    loginWithToken(token);
                } else {
                    ToastUtils.show("登录失败");
                    handler.postDelayed(() -> {
                        finish();
                    }, 2000);
                }
                break;
            default:
                ToastUtils.show("登录失败");
                handler.postDelayed(() -> {
                    finish();
                }, 2000);
                break;
        }
    }

    /**
     * 通过手机号登录
     */
    private void loginWithPhone(String phone, String code) {
        Map<String, String> parmas = new HashMap<>();
        Map<String, String> commonParams = XMParam.getAppCommonParamMap();
        // Replaces null values with empty strings in the map returned by XMParam, in place, so no
        // null reaches the signature or the request.
        for (Map.Entry entry : commonParams.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        //添加公共参数
        parmas.put("requestTime", String.valueOf(System.currentTimeMillis()));
        parmas.put("phone", phone);
        parmas.put("code", code);
        parmas.put("phone_id", deviceId);
        // The common parameters are merged last, so a common key that matches requestTime, phone,
        // code or phone_id would overwrite that entry in the signed map.
        parmas.putAll(commonParams);
        // The signature covers the whole map, including the common parameters that are also passed
        // separately to loginByPhone.
        String sign = NetUtil.getRequestSign(parmas);
        // The empty onNext means all success-side work runs inside the map step, on the main
        // thread chosen by observeOn. That work touches prefs, the result and finish. Any
        // exception, including one thrown in the map step, goes to handlePhoneLoginError.
        ApiClient.getInstance().loginByPhone(sign, parmas.get("requestTime"), phone, code, deviceId, commonParams)
                .subscribeOn(Schedulers.io()) //在子线程执行请求
                .observeOn(AndroidSchedulers.mainThread()) //主线程监听回调，更新UI
                .map(new LoginTypeResultFunc(this))
                .subscribe(
                        t -> {
                        },
                        e -> handlePhoneLoginError(e)
                );
    }

    /**
     * 通过token登录
     */
    private void loginWithToken(String token) {
        // Token login signs only requestTime, token and phone_id; unlike the phone and third-party
        // routes, it adds no common parameters.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("requestTime", String.valueOf(System.currentTimeMillis()));
        parmas.put("token", token);
        parmas.put("phone_id", deviceId);

        String sign = NetUtil.getRequestSign(parmas);
        ApiClient.getInstance().loginByToken(sign, parmas.get("requestTime"), token, deviceId)
                .subscribeOn(Schedulers.io()) //在子线程执行请求
                .observeOn(AndroidSchedulers.mainThread()) //主线程监听回调，更新UI
                .map(new LoginTypeCallback(this))
                .subscribe(
                        t -> {
                        },
                        e -> handleTokenLoginError(e)
                );
    }

    /**
     * 通过第三方登录 快速登录
     */
    private void loginWithUserModel(UserModel userModel) {
        Map<String, String> parmas = new HashMap<>();
        Map<String, String> commonParams = XMParam.getAppCommonParamMap();
        for (Map.Entry entry : commonParams.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        //添加公共参数
        parmas.put("requestTime", String.valueOf(System.currentTimeMillis()));
        parmas.put("openid", userModel.openid);
        parmas.put("name", userModel.name);
        parmas.put("gender", String.valueOf(userModel.gender));
        parmas.put("avatar", userModel.iconurl);
        parmas.put("phone_id", deviceId);
        // logintype is "2" both in the signed map and in the argument to loginByThirdParty, so the
        // two values must change together for the signature to match what is sent.
        parmas.put("logintype", "2");
        // The UserModel's uid is sent under the key unionid, and iconurl under avatar.
        parmas.put("unionid", userModel.uid);
        parmas.putAll(commonParams);

        String sign = NetUtil.getRequestSign(parmas);
        ApiClient.getInstance().loginByThirdParty(sign, parmas.get("requestTime"), userModel, deviceId, "2", commonParams)
                .subscribeOn(Schedulers.io()) //在子线程执行请求
                .observeOn(AndroidSchedulers.mainThread()) //主线程监听回调，更新UI
                .map(new LoginTypeResultCall(this))
                .subscribe(
                        t -> {
                        },
                        e -> handleUserLoginError(e)
                );
    }

    /**
     * Runs the phone-result handling and returns the same Result unchanged, so it can serve
     * directly as the output of a map step.
     */
    public Object onPhoneLoginResult(Result t) {
        handlePhoneLoginResult(t);
        return t;
    }

    private Object handlePhoneLoginResult(Result<User> t) {
        // On 200 the user data is saved to AppPrefs, 10097 is posted on RxBus and RESULT_OK is
        // set, and the activity finishes at once. On 403 or 406 the server's message is shown;
        // other codes show a generic message. In both failure cases the activity finishes after 2
        // s with no result set.
        if (t.code == 200) {
            ToastUtils.show("登录成功");
            AppPrefs.setUser(this, t.data);
            RxBus.getInstance().post(10097);
            onLoginSuccess();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (t.code == 406 || t.code == 403) {
            ToastUtils.show(t.message);
            Constants.isGoToVipActivity = false;
            handler.postDelayed(() -> {
                finishOnPhoneFailure();
            }, 2000);
        } else {
            ToastUtils.show("登录失败");
            Constants.isGoToVipActivity = false;
            handler.postDelayed(() -> {
                finishOnPhoneFailure();
            }, 2000);
        }
        return t;
    }

    private void finishOnPhoneFailure() {
        finish();
    }

    /**
     * Handles both network failures and exceptions from the map step. Like a failed code, it
     * clears the VIP flag and delays finish by 2 s.
     */
    private void handlePhoneLoginError(Throwable throwable) {
        ToastUtils.show("登录失败");
        Constants.isGoToVipActivity = false;
        handler.postDelayed(() -> {
            finishOnPhoneError();
        }, 2000);
        throwable.printStackTrace();
    }

    private void finishOnPhoneError() {
        finish();
    }

    public Object onTokenLoginResult(Result t) {
        handleTokenLoginResult(t);
        return t;
    }

    /**
     * Follows the same flow as the phone handler, except that only 406 shows the server's message;
     * 403 falls into the generic failure branch.
     */
    private Object handleTokenLoginResult(Result<User> t) {
        if (t.code == 200) {
            ToastUtils.show("登录成功");
            AppPrefs.setUser(this, t.data);
            RxBus.getInstance().post(10097);
            onLoginSuccess();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (t.code == 406) {
            ToastUtils.show(t.message);
            Constants.isGoToVipActivity = false;
            handler.postDelayed(() -> {
                finishOnTokenFailure();
            }, 2000);
        } else {
            ToastUtils.show("登录失败");
            Constants.isGoToVipActivity = false;
            handler.postDelayed(() -> {
                finishOnTokenFailure();
            }, 2000);
        }
        return t;
    }

    private void finishOnTokenFailure() {
        finish();
    }

    /**
     * Receives any error from the token request or its map step, then clears the VIP flag and
     * finishes after 2 s.
     */
    private void handleTokenLoginError(Throwable throwable) {
        ToastUtils.show("登录失败");
        Constants.isGoToVipActivity = false;
        handler.postDelayed(() -> {
            finishOnTokenError();
        }, 2000);
    }

    private void finishOnTokenError() {
        finish();
    }

    public Object onUserLoginResult(Result t) {
        handleUserLoginResult(t);
        return t;
    }

    /**
     * Matches the token handler: 200 saves the user and finishes with RESULT_OK, only 406 shows
     * the server's message, and every other code shows the generic failure message.
     */
    private Object handleUserLoginResult(Result<User> t) {
        if (t.code == 200) {
            ToastUtils.show("登录成功");
            AppPrefs.setUser(this, t.data);
            RxBus.getInstance().post(10097);
            onLoginSuccess();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (t.code == 406) {
            ToastUtils.show(t.message);
            Constants.isGoToVipActivity = false;
            handler.postDelayed(() -> {
                finishOnUserFailure();
            }, 2000);
        } else {
            ToastUtils.show("登录失败");
            Constants.isGoToVipActivity = false;
            handler.postDelayed(() -> {
                finishOnUserFailure();
            }, 2000);
        }
        return t;
    }

    private void finishOnUserFailure() {
        finish();
    }

    private void handleUserLoginError(Throwable throwable) {
        ToastUtils.show("登录失败");
        Constants.isGoToVipActivity = false;
        handler.postDelayed(() -> {
            finishOnUserError();
        }, 2000);
        throwable.printStackTrace();
    }

    private void finishOnUserError() {
        finish();
    }

    /**
     * 通过手机号登录启动
     */
    public static void startForPhone(Activity starter, int requestCode, int type, String phone, String code) {
        // type should be TYPE_PHONE for phone and code to be used. With any other type,
        // dispatchLogin looks for that type's own extra, which this Intent lacks, and fails.
        Intent intent = new Intent(starter, LoginTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        // The outcome reaches the starter's onActivityResult under requestCode. It is RESULT_OK
        // only after a 200 reply and RESULT_CANCELED otherwise.
        starter.startActivityForResult(intent, requestCode);
    }

    /**
     * 通过token登录启动
     */
    public static void startForToken(Activity starter, int requestCode, int type, String token) {
        Intent intent = new Intent(starter, LoginTypeActivity.class);
        // type should be TYPE_TOKEN; only the token extra is set here.
        intent.putExtra("type", type);
        intent.putExtra("token", token);
        starter.startActivityForResult(intent, requestCode);
    }

    /**
     * 通过第三方登录启动
     */
    public static void startForUser(Activity starter, int requestCode, int type, UserModel userModel) {
        Intent intent = new Intent(starter, LoginTypeActivity.class);
        intent.putExtra("type", type);
        // The UserModel travels as a Serializable extra and is read back with getSerializableExtra
        // in init.
        intent.putExtra("userModel", userModel);
        starter.startActivityForResult(intent, requestCode);
    }

    /**
     * 绑定推送设备
     */
    private void uploadPushInfo(String pushInfo, int deviceType) {
        // Signs requestTime, device_pushInfo and device_type. A successful reply clears the
        // first-push flag in AppPrefs, and any error is shown as a toast with its message.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("requestTime", String.valueOf(System.currentTimeMillis()));
        parmas.put("device_pushInfo", pushInfo);
        parmas.put("device_type", String.valueOf(deviceType));
        String sign = NetUtil.getRequestSign(parmas);
        ApiClient.getInstance().registerPush(sign, parmas.get("requestTime"), pushInfo, deviceType)
                .subscribeOn(Schedulers.io()) //在子线程执行请求
                .observeOn(AndroidSchedulers.mainThread()) //主线程监听回调，更新UI
                .map(new Func1<Result<Void>, Object>() {
                    @Override
                    public Object call(Result<Void> voidResult) {
                        if (voidResult.isSuccessful()) {
                            AppPrefs.setFirstPush(LoginTypeActivity.this, false);
                        }
                        return voidResult;
                    }
                })
                .subscribe(
                        t -> {

                        },
                        e -> {
                            ToastUtils.show(e.getMessage());
                        }
                );
    }
}
