/*
 * Shows a tappable page that asks for the camera permission as soon as it is created, and closes
 * itself once the request settles. onCreate wires the root view and an RxPermissions helper, then
 * requestCameraPermission hands each result to onPermissionResult. A grant prepares capture and,
 * when Constants.isFloatState is set, shows the float window before finishing. A refusal sets
 * permissionDenied and opens either the rationale dialog or the settings dialog. permissionDenied
 * is the state shared with onClick: only after a refusal does a tap on the root view close the
 * page.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

/**
 * 请求权限的页面
 */
public class RequestPermissionActivity extends AppCompatActivity implements View.OnClickListener {

    private View rootView;
    private RxPermissions rxPermissions;
    private boolean permissionDenied = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Assigns the flags rather than ORing them in, so any flags already on the window
        // attributes are replaced by just these two.
        attributes.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                ;

        setContentView(R.layout.activity_request_layout);
        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
        rxPermissions = new RxPermissions(this);

        requestCameraPermission();
    }

    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            Constants.isOpenZhuBo = true;
            FloatWindowHelper.prepareCapture(this);
            if (Constants.isFloatState) {
                FloatWindowHelper.showFloatWindow(this, FloatingViewManager.Companion.findCutoutSafeArea(this));
            }
            finish();
        } else if (permission.shouldShowRequestPermissionRationale) {
            // Set before the dialog opens so that a tap on the root view behind it can close the
            // page.
            permissionDenied = true;
            showCameraPermissionDialog();
        } else {// 用户拒绝了该权限并且选中『不再询问』
            permissionDenied = true;
            PermissionUtil.showSettingDialog(this);
        }
    }

    private void onSettingsClick(DeleteDialog dialog, View s) {
        dialog.dismiss();
        // Cleared so root-view taps are ignored again while the new request is pending; this
        // button runs the runtime request again rather than opening system settings.
        permissionDenied = false;
        requestCameraPermission();
    }

    private void onCancelClick(DeleteDialog dialog, View s) {
        dialog.dismiss();
        if (Constants.isFloatState) {
            FloatWindowHelper.showFloatWindow(this, FloatingViewManager.Companion.findCutoutSafeArea(this));
        }
        finish();
    }

    private void requestCameraPermission() {
        // If the camera permission is already held, nothing is requested, onPermissionResult never
        // runs and the page stays open.
        if (!PermissionUtil.lacksPermission(this, Manifest.permission.CAMERA)) {
            return;
        }
        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(this::onPermissionResult);
    }

    public void showCameraPermissionDialog() {
        DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitleText("权限提示");
        dialog.setMessage("相机权限未开启，无法打开手机摄像头。请先开启“相机权限”后再试");
        dialog.setRightButton("去设置", w -> onSettingsClick(dialog, w));
        dialog.setLeftButton("取消", w -> onCancelClick(dialog, w));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
                // Taps before any refusal are ignored, so the page cannot be dismissed this way
                // while the first request is pending.
                if (permissionDenied) {
                    if (Constants.isFloatState) {
                        FloatWindowHelper.showFloatWindow(this, FloatingViewManager.Companion.findCutoutSafeArea(this));
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
