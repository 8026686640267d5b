/*
 * Shows the user's invitation progress toward a 1-yuan membership purchase, lets them open a share
 * overlay or a QR-code poster and save it to the gallery, and links to the wallet, rules, invite
 * and purchase screens. init binds views, restores cached level info from AppPrefs and draws the
 * QR code. Each onResume, when logged in, requests level info and the invite list on an IO thread,
 * observes on the main thread and maps each Result through a callback object built with this
 * activity. The public onUserLevelResult and onInviteResult store or render that data and return
 * the Result unchanged. The share float and the picture overlay are dismissed by back presses
 * before the screen closes.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.InvAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.InvShowBean;
import com.galsavan.superrecord.bean.InviteListBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.PermissionDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView walletText;
    private TextView ruleText;
    private TextView getText;
    private TextView invEmptyText;

    private ImageView closeImage;
    private ImageView topImage;
    private ImageView strategyImage;
    private RelativeLayout middleLayout;
    private RelativeLayout bigPicLayout;
    private TextView invTipsText;
    private TextView invBtn;
    private View topView;
    private ConstraintLayout rootLayout;
    private ImageView titleImage;
    private RelativeLayout contentLayout;
    private RelativeLayout picLayout;
    private RelativeLayout picLayoutAlt;
    private RelativeLayout floatLayout;
    private LinearLayout floatLayoutAlt;
    private LinearLayout shareWechatLayout;
    private LinearLayout shareCircleLayout;
    private LinearLayout shareQqLayout;
    private LinearLayout shareQzLayout;
    private LinearLayout shareDownLayout;
    private RecyclerView recyclerView;
    private ImageView qrCodeImage;

    private ImageView saveButton;
    private ImageView saveCancelImage;
    private RxPermissions rxPermissions;


    /**
     * Rebuilt on every showInviteList call; the item-click listener indexes it by adapter
     * position, so it must stay the same list handed to InvAdapter.
     */
    List<InvShowBean> showBeans = null;


    /**
     * Null until init finds cached JSON or onUserLevelResult stores a fresh value; showFloatLayout
     * and the invite row do nothing while it is null.
     */
    UserLevelInfoBean userLevelInfo;



    @Override
    public void init() {
        // The status bar is made transparent with light icons and the layout is not fitted to
        // system windows, so adjustStatusBarHeight later sizes topView to fill the bar area.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();

        // Restoring the cached copy lets the QR code and share overlay work before the network
        // refresh from onResume returns.
        if (!TextUtils.isEmpty(AppPrefs.getLevelInfo(this))) {
            userLevelInfo = GsonUtils.getObjFromJSON(AppPrefs.getLevelInfo(this), UserLevelInfoBean.class);
        }
        rxPermissions = new RxPermissions(this);
        walletText = findViewById(R.id.wallet_tv);
        rootLayout = findViewById(R.id.cly);
        titleImage = findViewById(R.id.textView);
        topView = findViewById(R.id.top_v);
        closeImage = findViewById(R.id.close_btn);
        topImage = findViewById(R.id.top_iv);
        ruleText = findViewById(R.id.to_ht_tv);
        getText = findViewById(R.id.get_tv);
        middleLayout = findViewById(R.id.middle_ry);
        strategyImage = findViewById(R.id.gonglue_iv);
        contentLayout = findViewById(R.id.comtent_ry);
        invTipsText = findViewById(R.id.inv_tips_tv);
        invEmptyText = findViewById(R.id.inv_tips_tv1);
        floatLayout = findViewById(R.id.top_v_float);
        floatLayoutAlt = findViewById(R.id.top_v_float1);
        shareWechatLayout = findViewById(R.id.share_wechat);
        shareCircleLayout = findViewById(R.id.share_circle);
        shareQqLayout = findViewById(R.id.share_qq);
        shareQzLayout = findViewById(R.id.share_qz);
        shareDownLayout = findViewById(R.id.share_down);
        recyclerView = findViewById(R.id.recyclerView);
        invBtn = findViewById(R.id.inv_btn);
        picLayout = findViewById(R.id.pic_ry);
        picLayoutAlt = findViewById(R.id.pic_ry1);
        bigPicLayout = findViewById(R.id.big_ry);
        qrCodeImage = findViewById(R.id.qrcode_iv);
        saveButton = findViewById(R.id.save_btn_1);
        saveCancelImage = findViewById(R.id.save_btn_cancel_iv);


        walletText.setOnClickListener(this);
        // The HTML font tag colors the invite count red inside the tip text.
        invTipsText.setText(Html.fromHtml("邀请<font color = '#DD493D'>2人</font>可1元购会员"));
        topImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        getText.setOnClickListener(this);
        invBtn.setOnClickListener(this);
        invTipsText.setOnClickListener(this);
        floatLayout.setOnClickListener(this);
        floatLayoutAlt.setOnClickListener(this);
        shareWechatLayout.setOnClickListener(this);
        shareCircleLayout.setOnClickListener(this);
        shareQqLayout.setOnClickListener(this);
        shareQzLayout.setOnClickListener(this);
        shareDownLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        saveCancelImage.setOnClickListener(this);

        adjustStatusBarHeight();

        // Encodes one_url as a 400x400 QR bitmap with the app logo in its center; it is skipped
        // when no level info is cached or the URL is empty, leaving the image unset.
        if (userLevelInfo != null && !TextUtils.isEmpty(userLevelInfo.getOne_url())) {
            Bitmap bmp = CodeUtils.createImage(userLevelInfo.getOne_url(), 400, 400,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
            qrCodeImage.setImageBitmap(bmp);
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_inv;
    }


    @Override
    public void onBackPressed() {
        // Overlays close one per back press: the share float first, then the picture overlay, and
        // only when neither is visible does the activity finish.
        if (floatLayout.getVisibility() == View.VISIBLE) {
            floatLayout.setVisibility(View.GONE);
        } else if(picLayout.getVisibility() == View.VISIBLE){
            picLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.wallet_tv:
                if (!AppPrefs.isLoggedIn(this)) {
                    toLoginByType(this);
                    return;
                }else {
                    startActivity(new Intent(this, WalletActivity.class));
                }

                break;
            case R.id.close_btn:
                // Routed through onBackPressed so the close button also dismisses an open overlay
                // instead of finishing the screen.
                this.onBackPressed();
                break;

            case R.id.share_wechat:
                params.put("type","wechat");
                break;
            case R.id.share_circle:
                params.put("type","circle_of_friends");
                break;

            case R.id.share_qq:
                params.put("type","qq");
                break;
            case R.id.share_qz:
                params.put("type","weibo");
                break;
            case R.id.share_down:
                // The QR code is regenerated here so the poster uses the latest one_url from a
                // level-info refresh rather than the one drawn in init.
                picLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(userLevelInfo.getOne_url())) {
                    Bitmap bmp = CodeUtils.createImage(userLevelInfo.getOne_url(), 400, 400,
                            BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
                    qrCodeImage.setImageBitmap(bmp);
                }
                floatLayout.setVisibility(View.GONE);
                break;

            case R.id.to_ht_tv:
                H5WebActivityNew.start(this,"活动规则","https://screen.example//html/lpds/onerule.html");
                break;
            case R.id.top_iv:
                // Login is checked before opening the invite screen; when logged out the method
                // returns after the login redirect.
                if (!AppPrefs.isLoggedIn(this)) {
                    toLoginByType(this);
                    return;
                }
                startActivity(new Intent(this, InviteNewActivity.class));
                break;
            case R.id.inv_btn:
                params.put("type","invite_no");
                // The invite button and the tip text both open the share float through
                // showFloatLayout, which handles the login check.
                showFloatLayout();
                break;
            case R.id.top_v_float:
                floatLayout.setVisibility(View.GONE);
                break;
            case R.id.save_btn_1:
                params.put("type","save_picture");
                // Without storage permission the dialog path takes over, and onPermissionResult
                // calls saveImageToGallery once the user grants it; otherwise the poster is saved
                // at once.
                if (PermissionUtil.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                    return;
                }
                saveImageToGallery();
                break;
            case R.id.inv_tips_tv:
                params.put("type","plus");
                showFloatLayout();
                break;
            case R.id.save_btn_cancel_iv:
                picLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Logged-out users go to login; logged-in users see the float only once level info exists, so
     * a tap before any level info loads has no visible effect.
     */
    private void showFloatLayout() {
        if (!AppPrefs.isLoggedIn(this)) {
            toLoginByType(this);
            return;
        } else {
            if (userLevelInfo != null) {
                floatLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the rows for InvAdapter. Entries with status 1 go into the pending list and all
     * others into the completed list, which is sorted by the DataDTO natural order. When no
     * purchases remain (had <= 0) and 12 or more completed entries exist, the list is hidden and
     * the empty text shown, and no rows are built. Otherwise rows are added in order: a "one more
     * needed" header, a purchase row, a pending row, and a final remaining-count row that is
     * always added.
     */
    private void showInviteList(InviteListBean data) {

        showBeans = new ArrayList<>();
        List<InviteListBean.DataDTO> dataList = new ArrayList<>();
        List<InviteListBean.DataDTO> dataList1 = new ArrayList<>();
        List<InviteListBean.DataDTO> dataList2 = data.getData();

        for (int i = 0; i < dataList2.size(); i++) {
            if (dataList2.get(i).getStatus() == 1) {
                dataList.add(dataList2.get(i));
            } else {
                dataList1.add(dataList2.get(i));
            }
        }

        if (dataList1.size() > 0) {
            Collections.sort(dataList1);
        }

        // The early return skips creating the adapter, so the RecyclerView keeps whatever adapter
        // it had but stays hidden.
        if (data.getHad() <= 0 && dataList1.size() >= 12) {
            recyclerView.setVisibility(View.GONE);
            invTipsText.setVisibility(View.GONE);
            invEmptyText.setVisibility(View.VISIBLE);
            return;
        } else {
            // 单数 不可一元购 & 还差 展示头部
            if (dataList1.size() < 12 && dataList1.size() % 2 == 1) {
                List<InviteListBean.DataDTO> dataList3 = new ArrayList<>();
                // The header row carries only the first completed entry and actionType 0, which
                // the click listener treats as the invite action.
                dataList3.add(dataList1.get(0));
                InvShowBean showBean = new InvShowBean(dataList3, "还差<font color = '#DD493D'>" + "1人</font>即可1元购", "", true, 0);
                showBeans.add(showBean);
            }
            // 可以一元购
            if (data.getHad() > 0) {
                List<InviteListBean.DataDTO> dataList4 = new ArrayList<>();
                // Picks the pair of completed entries that follows the header. With 3 entries and
                // had = 1, the header holds entry 0 and this row holds entries 1 and 2; with 4
                // entries there is no header and this row holds entries 0 and 1. The size checks
                // keep short lists from indexing past the end, so 1 entry yields an empty pair.
                if (dataList1.size() % 2 == 1) {
                    if (dataList1.size() > 1) {
                        dataList4.add(dataList1.get(1));
                    }
                    if (dataList1.size() > 2) {
                        dataList4.add(dataList1.get(2));
                    }
                } else {
                    if (dataList1.size() > 0) {
                        dataList4.add(dataList1.get(0));
                    }
                    if (dataList1.size() > 1) {
                        dataList4.add(dataList1.get(1));
                    }
                }
                String title = "可1元购会员啦~";
                // A plain title is used for a single purchase; with had = 3 the title shows the
                // red count 3.
                if (data.getHad() > 1) {
                    title = "可1元购<font color = '#DD493D'>" + data.getHad() + "</font>" + "次";
                }
                InvShowBean showBean = new InvShowBean(dataList4, title, "", false, 1);
                showBeans.add(showBean);
            }

        }

        //未下载
        if (dataList.size() > 0) {
            // actionType 3 row listing every pending entry, titled with their count, for example 2
            // when two entries have status 1.
            InvShowBean showBean = new InvShowBean(dataList, "<font color = '#DD493D'>" + dataList.size() + "人</font>" + "未下载登录", "去提醒TA用绑定手机号下载登录吧~", true, 3);
            showBeans.add(showBean);
        }


        // Always appended, with the remaining count computed as 6 minus one_used; one_used = 2
        // gives 4. It reuses the pending list as its data.
        InvShowBean showBean = new InvShowBean(dataList, "剩" + (6 - data.getOne_used()) + "次1元购", "", false, 4);
        showBeans.add(showBean);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        InvAdapter adapter = new InvAdapter(this, showBeans);
        recyclerView.setAdapter(adapter);
        // Only taps on the to_action or user_iv2 child views act. Rows with actionType 0 open
        // InviteShareActivity with one_url when logged in and level info is present, otherwise
        // redirect to login; every other action type, including 3 and 4, opens RecordVipActivity.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            int id = view.getId();
            if (id != R.id.to_action && id != R.id.user_iv2) {
                return;
            }

            if (showBeans.get(position).getActionType() == 0) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "invite");

                if (AppPrefs.isLoggedIn(this)) {
                    if (userLevelInfo != null) {
                        Intent intent = new Intent(this, InviteShareActivity.class);
                        intent.putExtra("urlpath", userLevelInfo.getOne_url());
                        startActivity(intent);
                    }
                } else {
                    toLoginByType(this);
                }
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "go_buy");
                map.put("member_type", "inviteActivity");

                Intent intent = new Intent(this, RecordVipActivity.class);
                startActivity(intent);

            }


        });
    }

    private void loadInviteList() {
        HashMap<String, String> params = new HashMap<>();
        // The same timestamp is signed and sent as requestTime, so the server can check the
        // signature against it.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);
        // The success subscriber is empty because rendering happens inside the mapped callback;
        // errors are only printed, leaving the current list on screen.
        ApiClient.getInstance().getInviteList(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new InviteFirstResultCallback(this))
                .subscribe(response -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    protected void onResume() {
        // Reloads on every resume so returning from login, sharing or purchase refreshes the rows;
        // logged-out users see only the tip text.
        super.onResume();
        if (AppPrefs.isLoggedIn(this)) {
            loadUserLevel();
            loadInviteList();
        } else {
            recyclerView.setVisibility(View.GONE);
            invTipsText.setVisibility(View.VISIBLE);
            invEmptyText.setVisibility(View.GONE);
        }

    }

    /**
     * 调整状态栏的高度
     */
    private void adjustStatusBarHeight() {
        // Assumes topView sits in a RelativeLayout; the cast fails otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        params.height = getStatusBarHeight();
        topView.setLayoutParams(params);
    }

    private void showInviteData(InviteListBean result) {
        // A null or empty data list falls back to the tip text, so showInviteList never sees an
        // empty list.
        if (result.getData() != null && result.getData().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            invTipsText.setVisibility(View.GONE);
            invEmptyText.setVisibility(View.GONE);

            showInviteList(result);
        } else {
            recyclerView.setVisibility(View.GONE);
            invTipsText.setVisibility(View.VISIBLE);
            invEmptyText.setVisibility(View.GONE);
        }
    }


    /**
     * Renders only a successful result with non-null data, cast to InviteListBean, and always
     * returns the original Result, not the extracted data.
     */
    public Object onInviteResult(Result result) {
        Object output = null;
        if (result.isSuccessful()) {
            output = result.data;
            if (output != null) {
                InviteListBean inviteListBeanValue =
                        (InviteListBean) output;
                showInviteData(inviteListBeanValue);
            }
        }
        return result;
    }


    /**
     * On success the level info replaces the field and is saved as JSON to AppPrefs, which the
     * next init reads back; a failed result leaves both untouched.
     */
    public Object onUserLevelResult(Result result) {
        Object output = null;
        if (result.isSuccessful()) {
            output = result.data;

            UserLevelInfoBean userLevelInfoBeanValue =
                    (UserLevelInfoBean) output;
            userLevelInfo = userLevelInfoBeanValue;

            String json = GsonUtils.beanToJSONString(userLevelInfoBeanValue);
            AppPrefs.setLevelInfo(this, json);
        }
        return result;
    }

    private void loadUserLevel() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getUserLevelInfo(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new InviteSecondResultCallback(this))
                .subscribe(response -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Hides the voice, record and camera sections so only the storage explanation remains; the
     * strong button starts the system request and the close button just dismisses.
     */
    private void showPermissionDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.setTitle(getString(R.string.app_name) + "需要的权限");
        permissionDialog.setContent("保存需要的存储权限");
        permissionDialog.setHideVoiceLayout(true);
        permissionDialog.setHideRecordLayout(true);
        permissionDialog.setHideCameraLayout(true);
        permissionDialog.setStrongListener(v -> requestStoragePermission(permissionDialog, v));
        permissionDialog.setCloseListener(v -> permissionDialog.dismiss());
        permissionDialog.show();
    }

    private void requestStoragePermission(PermissionDialog permissionDialog, View v) {
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> onPermissionResult(permissionDialog, permission));
    }

    /**
     * Three outcomes: granted saves immediately, a plain denial keeps the dialog open with a
     * toast, and a permanent denial closes it and shows the storage settings dialog from
     * PermissionUtil.
     */
    private void onPermissionResult(PermissionDialog permissionDialog, Permission permission) throws Exception {
        if (permission.granted) {
            // 权限允许
            permissionDialog.dismiss();
            saveImageToGallery();
        } else if (permission.shouldShowRequestPermissionRationale) {
            // 仅拒绝权限弹框，但未点击不再询问
            ToastUtils.show("存储权限已被禁用，请去手机系统权限内开启");
        } else {
            // 完全拒绝权限弹框
            permissionDialog.dismiss();
            PermissionUtil.showStorageDialog(this);
        }
    }

    /**
     * Reads the view's drawing cache and copies it with createBitmap, because the cache is
     * destroyed two steps later and its bitmap cannot be returned directly; returns null when no
     * usable cache exists.
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bmp = view.getDrawingCache();
        if (bmp != null && !bmp.isRecycled()) {
            //从缓存的Bitmap来创建一个新的Bitmap，达到截屏效果
            bmp = Bitmap.createBitmap(bmp);
        } else {
            bmp = null;
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    private void saveImageToGallery() {
        // Captures bigPicLayout, the poster with the QR code, not the whole screen; a null capture
        // ends the method silently.
        Bitmap bitmap = captureView(bigPicLayout);
        if (bitmap != null) {
            // The millisecond timestamp keeps file names distinct between saves.
            String fileName = System.currentTimeMillis() + ".png";
            String path = FileUtils.saveBitmap2Gallery(FileUtils.CAPTURER_DIR, fileName, bitmap);
            // A null path means saving failed; the method returns without a toast and the picture
            // overlay stays open.
            if (path == null) {
                return;
            }
            // The black toast style is set globally on ToastUtils before the success message, and
            // the overlay is closed only after a successful save.
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("保存到相册成功！");
            picLayout.setVisibility(View.GONE);
        }
    }
}
