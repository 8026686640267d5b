/*
 * Account security screen that shows the stored user's phone binding, WeChat binding and an
 * account-cancel entry, and routes taps to the matching flow. The user is read from AppPrefs in
 * init, in onResume and in onNewIntent, which also rewrites the three labels. onClick decides
 * using whichever user snapshot is held at that moment. Phone changes go through ChangePhoneDialog
 * and then VerifyOldPhoneActivity when a handled phone exists; otherwise the tap opens
 * BindNewPhoneActivity directly.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.ChangePhoneDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.Utils;

import java.util.Locale;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageView backImage;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private TextView tipText;
    private ImageView phoneArrow;
    private RelativeLayout wxLayout;
    private TextView wxText;
    private ImageView wxArrow;
    private RelativeLayout logoutLayout;
    private TextView logoutText;
    private ImageView logoutArrow;
    /**
     * Latest user snapshot from AppPrefs, refreshed in init, onResume and onNewIntent, so onClick
     * branches on the current binding state.
     */
    private User user;
    @Override
    public void init() {
        setWhiteStatus();
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        phoneLayout = findViewById(R.id.rl_phone);
        phoneText = findViewById(R.id.tv_phone);
        tipText = findViewById(R.id.tv_tip);
        wxLayout = findViewById(R.id.rl_wx);
        wxArrow = findViewById(R.id.iv_enter_wx);
        wxText = findViewById(R.id.tv_wx);
        logoutLayout = findViewById(R.id.rl_logout);
        logoutArrow = findViewById(R.id.iv_enter_logout);
        logoutText = findViewById(R.id.tv_logout);
        backImage.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        user = AppPrefs.getUser(this);
        // Masks the middle of the phone number: the first three characters, four asterisks, then
        // everything from index 7 on. For example, 13812345678 becomes 138****5678. An empty phone
        // gives an empty label.
        phoneText.setText(TextUtils.isEmpty(user.getPhone())?"":String.format(Locale.CHINA,"%s****%s",user.getPhone().substring(0, 3),user.getPhone().substring(7)));
        tipText.setText(TextUtils.isEmpty(user.getPhone())?"去绑定":"更换");
        wxText.setText(!TextUtils.isEmpty(user.getOpenid())?"已绑定":"去绑定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx: {
                // Only an unbound account (empty openid) reacts to this tap; a bound one ignores
                // it.
                if (TextUtils.isEmpty(user.getOpenid())) {
                    checkWechatAndNetwork();
                }
                break;
            }
            case R.id.rl_phone:
                // With a handled phone present, the user first confirms in ChangePhoneDialog,
                // whose listener closes the dialog and opens the old-phone check. Without one, the
                // bind screen opens directly.
                if (!TextUtils.isEmpty(user.getHandledPhone())) {
                    final ChangePhoneDialog dialog = new ChangePhoneDialog(this,user.getHandledPhone());
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    dialog.setChangePhoneListener(() -> {
                        dialog.dismiss();
                        startActivity(new Intent(this, VerifyOldPhoneActivity.class));
                    });
                } else {
                    startActivity(new Intent(this, BindNewPhoneActivity.class));
                }
                break;
            case R.id.rl_logout:
                CancelActivity.start(this, 105);
                break;
            case R.id.back_img:
                hideKey();
                finish();
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        user = AppPrefs.getUser(this);
        // Unlike init, this shows the handled phone as it is, or a not-set label when it is empty,
        // instead of masking the raw phone.
        phoneText.setText(TextUtils.isEmpty(user.getHandledPhone())?"未设置":user.getHandledPhone());
        tipText.setText(TextUtils.isEmpty(user.getPhone())?"去绑定":"更换");
        wxText.setText(!TextUtils.isEmpty(user.getOpenid())?"已绑定":"去绑定");

    }

    @Override
    protected void onResume() {
        super.onResume();
        user = AppPrefs.getUser(this);

    }

    /**
     * Only reports problems. A missing WeChat client is checked before the network, so it takes
     * precedence, and when both checks pass nothing else happens here.
     */
    private void checkWechatAndNetwork() {
        if (!Utils.isWechatAvailable(this)) {
            ToastUtils.show("请先安装微信客户端");
        } else if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("请确认您的网络连接！");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_account_ecurity;
    }
}
