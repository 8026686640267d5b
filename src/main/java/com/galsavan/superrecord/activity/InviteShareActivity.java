/*
 * Shows a share screen whose QR code encodes the "urlpath" intent extra, or a fixed invite URL
 * when the extra is missing or empty. init binds the views, registers click listeners, draws the
 * QR code and sizes the status-bar spacer. onClick handles close, the share targets and saving.
 * Saving captures bigLayout into a bitmap and writes it to the gallery. When storage permission is
 * missing, PermissionDialog and RxPermissions ask for it first.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.dialog.PermissionDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;

public class InviteShareActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout constraintLayout;
    private CircleImageView userAvatar;
    private TextView userNameText;
    private RelativeLayout middleLayout;
    private RelativeLayout bigLayout;
    private ImageView bottomImage;
    private ImageView qrcodeImage;
    private LinearLayout wechatLayout;
    private LinearLayout circleLayout;
    private LinearLayout qqLayout;
    private LinearLayout qzLayout;
    private LinearLayout downLayout;
    private ImageView closeButton;
    private View topView;
    private RxPermissions permissions;
    /**
     * Never empty after init, because init falls back to a fixed URL.
     */
    private String shareUrl;
    private Bitmap shareBitmap;

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();
        permissions = new RxPermissions(this);
        shareUrl = getIntent().getStringExtra("urlpath");
        // Logged before the fallback, so an absent extra shows as null in the log.
        Log.i("SHAREDEBUG", "SHAREDEBUGURL:" + shareUrl);
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "https://invite.example//share_one";
        }
        bigLayout = findViewById(R.id.big_ry);
        constraintLayout = findViewById(R.id.cly);
        middleLayout = findViewById(R.id.middle_layout);
        userNameText = findViewById(R.id.user_namer_tv);
        qrcodeImage = findViewById(R.id.qrcode_iv);
        userAvatar = findViewById(R.id.user_name_civ);
        bottomImage = findViewById(R.id.bot_image);
        topView = findViewById(R.id.top_v);
        closeButton = findViewById(R.id.close_btn);
        wechatLayout = findViewById(R.id.share_wechat);
        circleLayout = findViewById(R.id.share_circle);
        qqLayout = findViewById(R.id.share_qq);
        qzLayout = findViewById(R.id.share_qz);
        downLayout = findViewById(R.id.share_down);
        closeButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        if (!TextUtils.isEmpty(shareUrl)) {
            // Draws a 400 by 400 pixel QR code of shareUrl with the logo bitmap passed in.
            Bitmap qrCodeBitmap = CodeUtils.createImage(shareUrl, 400, 400,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
            qrcodeImage.setImageBitmap(qrCodeBitmap);
        }

        // The status bar is transparent with fitsSystemWindows off, so topView takes the status
        // bar height to keep content below it.
        adjustTopPadding();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_inv_share;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.close_btn:
                // Close follows the activity's normal back handling.
                onBackPressed();
                break;
            // The share targets only put a type key into the local map.
            case R.id.share_wechat:
                map.put("type", "wechat");
                break;
            case R.id.share_circle:
                map.put("type", "circle_of_friends");
                break;
            case R.id.share_qq:
                map.put("type", "qq");
                break;
            case R.id.share_qz:
                map.put("type", "weibo");
                break;
            case R.id.share_down:
                map.put("type", "save_picture");
                // With storage permission held the picture is saved at once; otherwise the dialog
                // asks for it first.
                if (!PermissionUtil.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveInviteImage();
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renders the view into its drawing cache at high quality and returns a bitmap made from it,
     * or null when no usable cache exists. createBitmap runs before the cache is destroyed and
     * disabled, so each call renders afresh.
     */
    private Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bmp = v.getDrawingCache();
        Bitmap result = null;
        if (bmp != null && !bmp.isRecycled()) {
            result = Bitmap.createBitmap(bmp);
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return result;
    }

    /**
     * When granted, the dialog closes and the save runs. When denied without "don't ask again",
     * the dialog stays open with a toast. Otherwise the dialog closes and the storage dialog is shown.
     */
    private void handlePermission(PermissionDialog permissionDialog, Permission aBoolean) throws Exception {
        if (aBoolean.granted) {
            permissionDialog.dismiss();
            saveInviteImage();
        } else if (aBoolean.shouldShowRequestPermissionRationale) {
            ToastUtils.show("存储权限已被禁用，请去手机系统权限内开启");
        } else {
            permissionDialog.dismiss();
            PermissionUtil.showStorageDialog(this);
        }
    }

    private void requestStoragePermission(PermissionDialog permissionDialog, View view) {
        // requestEachCombined emits one Permission for the listed permission, which
        // handlePermission turns into a save, a toast or the settings dialog.
        permissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> handlePermission(permissionDialog, aBoolean));

    }

    /**
     * The cast requires topView's parent to be a RelativeLayout; any other parent throws
     * ClassCastException.
     */
    private void adjustTopPadding() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topView.setLayoutParams(layoutParams);
    }

    /**
     * The voice, record and camera rows are hidden so the dialog asks only for storage. The strong
     * button starts the system request; close only dismisses.
     */
    private void showPermissionDialog() {
        final PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.setTitle(getString(R.string.app_name) + "需要的权限");
        permissionDialog.setContent("保存需要的存储权限");
        permissionDialog.setHideVoiceLayout(true);
        permissionDialog.setHideRecordLayout(true);
        permissionDialog.setHideCameraLayout(true);
        permissionDialog.setStrongListener(view -> requestStoragePermission(permissionDialog, view));
        permissionDialog.setCloseListener(view -> permissionDialog.dismiss());
        permissionDialog.show();
    }

    /**
     * Nothing happens when capture yields null, and the success toast appears only when
     * saveBitmap2Gallery returns non-null.
     */
    private void saveInviteImage() {
        Bitmap inviteBitmap = captureView(bigLayout);
        if (inviteBitmap != null) {
            // The name is the current time in milliseconds plus ".png", which keeps separate saves
            // from reusing a name.
            String fileName = System.currentTimeMillis() + ".png";
            if (FileUtils.saveBitmap2Gallery(FileUtils.CAPTURER_DIR, fileName, inviteBitmap) != null) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("保存到相册成功！");
            }
        }
    }
}
