/*
 * Lets a signed-in user close their account. The checkbox only changes how the cancel button
 * looks, and onClick does the actual gating: agreement ticked, network available, then the user
 * confirms in a dialog. Only then does cancelAccount send a signed request. A successful Result
 * clears local login state, posts on RxBus, sets RESULT_OK, reopens the main screen and finishes.
 * A failed one only shows a toast. Callers open the screen through start so they can read that
 * result.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CancelActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageView backImage;
    private View lineView;
    private CheckBox cancelBox;
    private TextView agreeText;
    private TextView cancelAccountText;

    /**
     * The timestamp is put in the map, signed, and then read back from the same map for the
     * request, so the signature and the time sent always match. Work runs on the io scheduler and
     * the reply comes back on the main thread, and the progress dialog appears when the
     * subscription starts.
     */
    private void cancelAccount() {
        Map<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getServerString(sign, map.get("requestTime"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> showProgressSweetDialog("正在注销中..."))
                .map(new CancelResultCallback(this))
                .subscribe(data -> {
                    dismiss();
                }, throwable -> {
                    // The progress dialog shown at subscribe time is dismissed here on error. The
                    // success branch above dismisses it too.
                    dismiss();
                    throwable.printStackTrace();
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                });
    }

    /**
     * Handles a cancellation Result and returns it unchanged. On success, the prefs update and
     * logout happen before the bus posts and before the main screen opens.
     */
    public Object onCancelResult(Result data) {
        if (data.isSuccessful()) {
            AppPrefs.setOpenLucky(this, true);
            AppPrefs.logout(this);
            // Integer events 67 and 68 go to bus subscribers; their meaning is defined by whoever
            // listens.
            RxBus.getInstance().post(67);
            RxBus.getInstance().post(68);
            // This is set before finish() so the caller of start receives RESULT_OK. On failure
            // no result is set.
            setResult(RESULT_OK);
            MainNewActivity.startMainActivity(this);
            ToastUtils.show("账号注销成功");
            finish();
        } else {
            ToastUtils.show("账号注销失败");
        }
        return data;
    }

    /**
     * Uses startActivityForResult, so requestCode comes back with RESULT_OK after a successful
     * cancellation and with the default RESULT_CANCELED otherwise.
     */
    public static void start(Activity starter, int requestCode) {
        Intent intent = new Intent(starter, CancelActivity.class);
        starter.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init() {
        setWhiteStatus();
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        lineView = findViewById(R.id.line);
        cancelBox = findViewById(R.id.cancel_box);
        agreeText = findViewById(R.id.cancel_agree);
        cancelAccountText = findViewById(R.id.cancel_acc);
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
        cancelAccountText.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        // This listener only restyles the cancel button; ticking the box does not send anything by
        // itself.
        cancelBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                cancelAccountText.setTextColor(getResources().getColor(R.color.white));
                cancelAccountText.setBackgroundResource(R.drawable.save_btn_back);
            } else {
                cancelAccountText.setTextColor(getResources().getColor(R.color.black));
                cancelAccountText.setBackgroundResource(R.drawable.cancel_account_bg_normal);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_cancel;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_acc:
                // The checks run in order and each returns early with its own toast, so the dialog
                // opens only when both pass.
                if (!cancelBox.isChecked()) {
                    ToastUtils.show("请先查看和同意注销协议");
                    return;
                }

                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }
                DeleteDialog deleteDialog = new DeleteDialog(CancelActivity.this);
                deleteDialog.setTitleText("注销帐号");
                deleteDialog.setMessage("注销账号会清除你所有的数据，包括但不限于钱包收益、视频、金币、优惠卷、会员使用、消息等，是否注销？");
                deleteDialog.setRightButton("我再想想", view1 -> deleteDialog.dismiss());
                // The left button closes the dialog before starting the request, so the progress
                // dialog does not sit on top of it. The right button only closes the dialog.
                deleteDialog.setLeftButton("立即注销", view1 -> {
                    deleteDialog.dismiss();
                    cancelAccount();
                });
                deleteDialog.show();
                break;
            case R.id.cancel_agree:
                // The agreement page also needs the network, so the same check runs before the web
                // page opens.
                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }
                H5WebActivity.start(this, "注销协议", "https://app.example/html/logout.html");
                break;
        }
    }
}
