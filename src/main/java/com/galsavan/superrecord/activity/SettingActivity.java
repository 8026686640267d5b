/*
 * Builds the settings screen, where init wires every row to onClick, shows the installed version
 * and starts a silent update check, and onResume shows the logout button only while logged in. The
 * update check signs a request with the current time, runs it on the IO scheduler and maps the
 * answer on the main thread through SettingFlagCallback, which is built with the userAsked flag.
 * onUpdateResult takes that flag and a Result and updates the version row, opens a dialog or shows
 * a toast. Logout takes two steps: confirmLogout asks in a dialog, then logout calls the server
 * and endSession clears local state whether the call succeeds or fails.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UpdateInfo;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.dialog.UpdateAppDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Settings of the "me" tab: account security (logged in only), recording audio, storage
 * clean-up, update check, about, and logout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts with "V" plus the installed version name, and is replaced by a new-version note once
     * onUpdateResult finds an update.
     */
    private TextView versionText;
    /**
     * Its visibility is set again on every onResume from the login state, so it disappears after
     * the user comes back logged out.
     */
    private TextView logoutText;

    /**
     * Opens the QQ group with the given key in QQ. Returns false (with a toast) when no app takes
     * the link.
     */
    public static boolean openContact(Context context, String key) {
        // The key is appended as-is at the end of the link, so it must already be valid inside a
        // URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                + key));
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // startActivity throws when no installed app handles the scheme; the catch turns that, or
        // any other failure, into a toast and a false return.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.show("未安装手机QQ或安装的版本不支持");
            return false;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {
        setWhiteStatus();
        versionText = findViewById(R.id.tv_version);
        logoutText = findViewById(R.id.tv_logout);
        // If the package lookup fails, the label keeps its layout text and the error is only
        // printed.
        try {
            versionText.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Every row uses this activity as its listener, and onClick tells them apart by view id.
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.rl_account_security).setOnClickListener(this);
        findViewById(R.id.rl_audio_setting).setOnClickListener(this);
        findViewById(R.id.rl_clean_storage).setOnClickListener(this);
        findViewById(R.id.rl_check_update).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        logoutText.setOnClickListener(this);
        // false keeps the check on opening silent, so a found update only changes the version
        // label.
        checkUpdate(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume rather than init, so returning from the login or account screens
        // refreshes the button.
        logoutText.setVisibility(AppPrefs.isLoggedIn(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.rl_account_security:
                // Account security needs a session; without one, toLoginByType opens the login
                // flow instead.
                if (AppPrefs.isLoggedIn(this)) {
                    startActivity(new Intent(this, AccountSecurityActivity.class));
                } else {
                    toLoginByType(this);
                }
                break;
            case R.id.rl_audio_setting:
                startActivity(new Intent(this, AudioSettingActivity.class));
                break;
            case R.id.rl_clean_storage:
                startActivity(new Intent(this, CleanUpStorageActivity.class));
                break;
            case R.id.rl_check_update:
                // true, so a tap always reports its outcome as a dialog or a toast.
                checkUpdate(true);
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_logout:
                confirmLogout();
                break;
        }
    }

    /**
     * userAsked is true for a tap on the row: then an update opens the update dialog, and no
     * update or a failure is told by a toast. A check on opening only marks the row.
     */
    private void checkUpdate(boolean userAsked) {
        // Without a network the check is skipped, and only a user tap gets told why.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            if (userAsked) {
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The sign is computed over this map, so the time sent with it is read back from the map
        // rather than taken from the clock again.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);
        // The request runs on the IO thread and the map stage runs on the main thread because it
        // touches views. The final onNext does nothing, since all handling happens in the map
        // stage.
        ApiClient.getInstance().getUpdateInfo(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new SettingFlagCallback(this, userAsked))
                .subscribe(result -> {
                }, throwable -> {
                    // Network and parse errors end here, and only a user-started check shows a
                    // toast.
                    throwable.printStackTrace();
                    if (userAsked) {
                        ToastUtils.show("检查更新失败");
                    }
                });
    }

    public Object onUpdateResult(boolean userAsked, Result result) {
        // The answer can arrive after the screen has closed; then the views are left alone and the
        // result is passed through.
        if (isFinishing()) {
            return result;
        }
        // Data from a failed result is not read. An update counts only when the version info has a
        // non-empty apk value. For example, a successful result with an empty apk on a tap shows
        // the up-to-date toast, and a failed result shows the failure toast.
        UpdateInfo info = result.isSuccessful() ? (UpdateInfo) result.data : null;
        boolean hasUpdate = info != null && info.getVersionInfo() != null
                && !TextUtils.isEmpty(info.getVersionInfo().getApk());
        if (hasUpdate) {
            // The label changes even on the silent check, so the row shows that an update is
            // waiting.
            versionText.setText("发现新版本");
            if (userAsked) {
                new UpdateAppDialog(this, info, new RxPermissions(this)).show();
            }
        } else if (userAsked) {
            ToastUtils.show(result.isSuccessful() ? "当前已是最新版本" : "检查更新失败");
        }
        return result;
    }

    private void confirmLogout() {
        DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitleText("退出登录");
        dialog.setMessage("确定要退出当前账号吗？");
        // The right button dismisses the dialog before logout, so the dialog is gone when the
        // activity finishes.
        dialog.setLeftButton("取消", view -> dialog.dismiss());
        dialog.setRightButton("退出", view -> {
            dialog.dismiss();
            logout();
        });
        dialog.show();
    }

    /**
     * Ends the session on the server (the request carries the token, so it goes first), then
     * clears the account and its member status and tells the tabs (event 67) before leaving.
     */
    private void logout() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // There is no network check here: offline, the request fails and the error branch still
        // ends the session.
        ApiClient.getInstance().logout(NetUtil.getRequestSign(params), params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> endSession(), throwable -> endSession());
    }

    private void endSession() {
        // Order: the account is cleared, the member status is nulled, the event is posted, and the
        // screen finishes last.
        AppPrefs.logout(this);
        AppPrefs.setMemberStatus(this, null);
        RxBus.getInstance().post(67);
        finish();
    }
}
