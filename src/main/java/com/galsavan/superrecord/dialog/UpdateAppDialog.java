/*
 * Presents the update described by UpdateInfo and drives its download. In the optional case, the
 * right button checks install and storage permissions, dismisses the dialog, and starts
 * DownLoadApkService with argument 1. In the forced case the dialog cannot be cancelled, the left
 * button ends the app, and the right button requests storage permission and then runs
 * startDownload. startDownload keeps the dialog open, shows progress through a callback, and then
 * turns the buttons into install and exit-or-cancel actions. The context must be an Activity,
 * because several paths cast it.
 */
package com.galsavan.superrecord.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.UpdateInfo;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.service.DownLoadApkService;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class UpdateAppDialog extends Dialog {

    public UpdateAppDialog(@NonNull Context context, @NonNull UpdateInfo updateInfo, RxPermissions rxPermissions) {
        super(context, R.style.MaterialDesignDialog);
        this.context = context;
        this.updateInfo = updateInfo;
        this.rxPermissions = rxPermissions;
    }

    private Context context;
    private UpdateInfo updateInfo;
    private RxPermissions rxPermissions;

    private TextView contentTv;
    private TextView leftBtn;
    private TextView rightBtn;

    private FrameLayout progressContainer;
    private ProgressBar downloadProgressBar;

    private boolean showTopMargin = true;
    private boolean overlayMode = false;


    /**
     * Called only from onCreate when the update is forced, so both flags end up false and neither
     * an outside tap nor the back key can close the dialog.
     */
    private void applyForceUpdate() {
        boolean isForce = updateInfo.getVersionInfo().isUpdateForce();
        setCanceledOnTouchOutside(!isForce);
        setCancelable(!isForce);
        leftBtn.setOnClickListener((View v) -> onExitClick(v));
        rightBtn.setOnClickListener((View v) -> requestStoragePermission(isForce, v));
    }

    private void onExitClick(View view) {
        ((Activity) context).finish();
        // Calling System.exit after finish ends the whole process, not just this Activity.
        System.exit(0);
    }

    private void onPermissionResult(boolean isForce, Boolean granted) throws Exception {
        // A denial leaves the dialog unchanged, so the user can tap again to retry.
        if (granted.booleanValue()) {
            startDownload(isForce);
        }
    }

    private void requestStoragePermission(boolean isForce, View view) {
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(
                (Boolean granted) -> onPermissionResult(isForce, granted));
    }

    private void startDownloadOnGranted(Boolean granted) throws Exception {
        if (granted.booleanValue()) {
            dismiss();
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("更新开始下载");
            // The service gets argument 1 and no callback, so no progress reaches this dialog,
            // which is already dismissed.
            DownLoadApkService.startService(getContext(), this.updateInfo.getVersionInfo().getApk(),1);
        }
    }

    /**
     * Without the install grant, checkCanInstallPermission opens its settings screen and the
     * download waits for the next tap. If storage permission is already held, the download starts
     * at once; otherwise only after it is granted.
     */
    private void onUpdateClick(View view) {
        if (Utils.checkCanInstallPermission((Activity) context,false)) {
            if (PermissionUtil.lacksPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(
                        (Boolean granted) -> startDownloadOnGranted(granted));
            } else {
                dismiss();
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("更新开始下载");
                DownLoadApkService.startService(getContext(), this.updateInfo.getVersionInfo().getApk(),1);
            }
        }
    }

    private void onLaterClick(View view) {
        dismiss();
    }

    /**
     * The right button is disabled before the service starts, so repeated taps cannot start a
     * second download; the bar starts at 0 and is then driven by onProgress.
     */
    private void startDownload(boolean isForce) {
        leftBtn.setVisibility(View.GONE);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setClickable(false);
        rightBtn.setText("正在更新");

        progressContainer.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(0);

        DownLoadApkService.startService(context, this.updateInfo.getVersionInfo().getApk(), 0, new DownLoadApkService.DownloadCallback() {

            @Override
            public void onFailure(String error) {
                // On failure the dialog simply closes; in the forced case nothing is left to block
                // the app.
                dismiss();
            }

            // isForce is the value passed to startDownload: forced stops the service, finishes the
            // Activity and exits; otherwise the dialog only closes.
            private void handleExitClick(boolean isForce, View view) {
                if (isForce) {
                    if (context != null) {
                        DownLoadApkService.stopService(context);
                    }
                    ((Activity) context).finish();
                    System.exit(0);
                } else {
                    dismiss();
                }
            }

            private void openInstaller(String filePath, View view) {
                File installFile = new File(filePath);
                // The file is checked at tap time; if it has gone missing, the dialog closes
                // instead of launching the installer.
                if (installFile.exists()) {
                    Intent installIntent = DownLoadApkService.createInstallIntent(context, installFile);
                    context.startActivity(installIntent);
                } else {
                    dismiss();
                }
            }

            @Override
            public void onSuccess(String filePath) {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText(isForce ? "退出应用" : "取消");
                leftBtn.setOnClickListener((View v) -> handleExitClick(isForce, v));

                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setClickable(true);
                rightBtn.setText("点击安装");
                // The dialog stays open after the installer starts, so if the install is abandoned
                // the button can be tapped again.
                rightBtn.setOnClickListener((View v) -> openInstaller(filePath, v));

                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {
                downloadProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        if (!showTopMargin) {
            LinearLayout linearLayout = findViewById(R.id.top);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(params);
        }
        contentTv = findViewById(R.id.content);
        // An empty or null note hides the text view; otherwise LinkMovementMethod makes any link
        // spans in it tappable.
        if (TextUtils.isEmpty(this.updateInfo.getVersionInfo().getUpdateInfo())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(this.updateInfo.getVersionInfo().getUpdateInfo());
        }

        leftBtn = findViewById(R.id.left_btn);
        if (this.updateInfo.getVersionInfo().isUpdateForce()) {
            leftBtn.setText("拒绝并退出");
        } else {
            leftBtn.setText("以后再说");
        }
        rightBtn = findViewById(R.id.right_btn);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        // Forced updates wire their buttons through applyForceUpdate; optional ones use the
        // install-check path in onUpdateClick.
        if (this.updateInfo.getVersionInfo().isUpdateForce()) {
            applyForceUpdate();
        } else {
            rightBtn.setOnClickListener((View v) -> onUpdateClick(v));
            leftBtn.setOnClickListener((View v) -> onLaterClick(v));
        }
        progressContainer = findViewById(R.id.progress_container);
        downloadProgressBar = findViewById(R.id.download_progressbar);
        // The progress views are bound here, before any button can be tapped, because
        // startDownload and its callback use them.
        progressContainer.setVisibility(View.GONE);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The window is the screen width minus 64dp (converted by dip2px), which with CENTER
        // gravity leaves 32dp on each side.
        layoutParams.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(64.0f);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Without overlay permission the window type stays unchanged, even when overlayMode is
        // true.
        if (overlayMode) {
            if (OverlayPermission.hasPermission(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {     // 8.0
                    layoutParams.type = 2038;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        }
        dialogWindow.setAttributes(layoutParams);
    }
}
