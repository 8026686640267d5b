/*
 * Lets the user pick one of four recording audio modes, stored as an int (0 to 3) through
 * AppPrefs.setValmeBean, and shows the stored value by selecting one check icon. Modes 0 and 2 are
 * free. Modes 1 and 3 need a login plus either member status 1 or 5 or the once-quality flag;
 * otherwise InterestsDialog offers RecordVipActivity, whose result can set the mode. Member status
 * is refetched on each onResume and cached in AppPrefs, which drives the lock or VIP badges. Below
 * Android Q the tip text carries a purchase link leading to ToBuyDialog.
 */
package com.galsavan.superrecord.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.RewardDialog2;
import com.galsavan.superrecord.dialog.ToBuyDialog;
import com.galsavan.superrecord.pay.BasePayController;
import com.galsavan.superrecord.pay.PaymentError;
import com.galsavan.superrecord.pay.wechat.ActivityPayController;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

@Deprecated
public class AudioSettingActivity extends BaseActivity implements ToBuyDialog.OnNextCallListener {
    public static String LOG_TAG = "XHXDEBUG";
    /**
     * Result code RecordVipActivity must return for onActivityResult to accept its audio extra; it
     * is paired with request code 272.
     */
    public static final int AUDIO_RESULT_CODE = 321;
    private boolean isLoaded = false;
    private RelativeLayout topLayout;
    private ImageView backImage;
    private TextView rightText;
    private ImageView allAudioCheck;
    private ImageView inAudioCheck;
    /**
     * Lock or VIP badges shown beside the two paid options; every update in this class sets both
     * to the same image.
     */
    private ImageView vipIconPrimary;
    private ImageView vipIconSecondary;
    private TextView tipsText;
    private ImageView zeroAllCheck;
    private ImageView macAllCheck;
    /**
     * Created lazily on the first startPayment call and reused afterwards; its listener is
     * replaced on each call.
     */
    private ActivityPayController paymentHelper;
    private LinearLayout allAudioLayout;
    private LinearLayout inAudioLayout;
    private LinearLayout macAudioLayout;
    private LinearLayout zeroAudioLayout;
    private RewardDialog2 loadingDialog;
    private InterestsDialog memberDialog;

    /**
     * Signs a map holding only the current millisecond timestamp and sends both the sign and the
     * timestamp. The request runs on the io scheduler, and observeOn comes before map, so the
     * mapping callback and the error handler both touch views on the main thread.
     */
    private void loadMemberStatus() {
        HashMap<String, String> signParams = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        signParams.put("requestTime", requestTime);
        String sign = NetUtil.getRequestSign(signParams);
        // the result itself is handled by AudioSettingCallback through processMemberResult
        ApiClient.getInstance().getMemberStatus(sign, requestTime)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new AudioSettingCallback(this))
                .subscribe(result -> {}, throwable -> onMemberStatusError(throwable));
    }

    /**
     * Public entry point for the mapping callback. It returns the Result unchanged so the stream's
     * value stays the same object.
     */
    public Object processMemberResult(Result result) {
        onMemberStatusLoaded(result);
        return result;
    }

    /**
     * On success it caches the MemberStatus and upgrades the badges only for status 1 or 5; any
     * other status leaves the current icons. On failure it clears the cache and shows lock icons,
     * unless the once-quality flag is set, in which case the badges switch to VIP and the
     * selection is redrawn.
     */
    private Object onMemberStatusLoaded(Result result) {
        if (result.isSuccessful()) {
            AppPrefs.setMemberStatus(this, (MemberStatus) result.data);
            if (((MemberStatus) result.data).getStatus() == 1 || ((MemberStatus) result.data).getStatus() == 5) {
                vipIconPrimary.setImageResource(R.mipmap.ic_member_vip);
                vipIconSecondary.setImageResource(R.mipmap.ic_member_vip);
            }
        } else {
            AppPrefs.setMemberStatus(this, null);
            vipIconPrimary.setImageResource(R.mipmap.jiesuo_img);
            vipIconSecondary.setImageResource(R.mipmap.jiesuo_img);
            if (AppPrefs.getOnceQuality(this)) {
                vipIconPrimary.setImageResource(R.mipmap.ic_member_vip);
                vipIconSecondary.setImageResource(R.mipmap.ic_member_vip);
                updateSelectionState();
            }
        }

        return result;
    }

    /**
     * Same fallback as a failed result: clear the cached status, show the locks, and restore the
     * VIP badges and redraw when once-quality was granted.
     */
    private void onMemberStatusError(Throwable tr) {
        AppPrefs.setMemberStatus(this, null);
        vipIconPrimary.setImageResource(R.mipmap.jiesuo_img);
        vipIconSecondary.setImageResource(R.mipmap.jiesuo_img);
        if (AppPrefs.getOnceQuality(this)) {
            vipIconPrimary.setImageResource(R.mipmap.ic_member_vip);
            vipIconSecondary.setImageResource(R.mipmap.ic_member_vip);
            updateSelectionState();
        }

        tr.getStackTrace();

    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        rightText = findViewById(R.id.tv_right);
        allAudioLayout = findViewById(R.id.all_audio_ly);
        allAudioCheck = findViewById(R.id.check_all_iv);
        inAudioLayout = findViewById(R.id.in_audio_ly);
        tipsText = findViewById(R.id.tips_tv);
        inAudioCheck = findViewById(R.id.check_in_iv);
        vipIconPrimary = findViewById(R.id.check_in_iv1);
        vipIconSecondary = findViewById(R.id.check_in_iv3);
        macAudioLayout = findViewById(R.id.mac_audio_ly);
        macAllCheck = findViewById(R.id.mac_all_iv);
        zeroAudioLayout = findViewById(R.id.zreo_audio_ly);
        zeroAllCheck = findViewById(R.id.zreo_all_iv);
        // Draws the selection from the stored mode before any listener can change it.
        updateSelectionState();
        // The row and the icon of an option both call the same handler, so tapping either has the
        // same effect.
        allAudioLayout.setOnClickListener(view -> onAllAudioLayoutClick(view));
        inAudioLayout.setOnClickListener(view -> onInAudioLayoutClick(view));
        inAudioCheck.setOnClickListener(view -> onInAudioIconClick(view));
        tipsText.setOnClickListener(view -> onTipsClick(view));
        // From Android Q on, the tip is plain text. Older versions get the purchase-link text
        // built by applyClickableDeviceLink.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            tipsText.setText("仅录手机系统内声音，被录制应用不支持则无声音");
        } else {
            applyClickableDeviceLink(tipsText);
        }

        allAudioCheck.setOnClickListener(view -> onAllAudioIconClick(view));
        zeroAudioLayout.setOnClickListener(view -> onZeroAudioLayoutClick(view));
        zeroAllCheck.setOnClickListener(view -> onZeroAllIconClick(view));
        macAudioLayout.setOnClickListener(view -> onMacAudioLayoutClick(view));
        macAudioLayout.setOnClickListener(view -> onMacAudioTapClick(view));
        backImage.setOnClickListener(view -> onBackClick(view));
        setupExtras();

        // Sets the badges from the cached status right away; the fetch started in onResume may
        // overwrite them once it answers.
        MemberStatus memberStatus = AppPrefs.getMemberStatus(AudioSettingActivity.this);
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            vipIconPrimary.setImageResource(R.mipmap.ic_member_vip);
            vipIconSecondary.setImageResource(R.mipmap.ic_member_vip);
        } else {
            vipIconPrimary.setImageResource(R.mipmap.jiesuo_img);
            vipIconSecondary.setImageResource(R.mipmap.jiesuo_img);
        }
    }

    private void setupExtras() {
    }

    private void onAllAudioLayoutClick(View view) {
        // Mode 0 is stored without any login or member check.
        AppPrefs.setValmeBean(AudioSettingActivity.this, 0);
        updateSelectionState();
    }

    private void onInAudioLayoutClick(View view) {
        selectInAudioOption();
    }

    private void onInAudioIconClick(View view) {
        selectInAudioOption();
    }

    private void onTipsClick(View view) {
        selectInAudioOption();
    }

    private void onAllAudioIconClick(View view) {
        AppPrefs.setValmeBean(AudioSettingActivity.this, 0);
        updateSelectionState();
    }

    private void onZeroAudioLayoutClick(View view) {
        // Mode 2 is likewise stored with no login or member check.
        AppPrefs.setValmeBean(AudioSettingActivity.this, 2);
        updateSelectionState();
    }

    private void onZeroAllIconClick(View view) {
        AppPrefs.setValmeBean(AudioSettingActivity.this, 2);
        updateSelectionState();
    }

    private void onMacAudioLayoutClick(View view) {
        selectMacAudioOption();
    }

    private void onMacAudioTapClick(View view) {
        selectMacAudioOption();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Span click handler. It ignores its widget and span arguments and shows ToBuyDialog, with
     * this activity receiving onChoice.
     */
    private void showRecordTipDialog(TextView widget, cn.iwgang.simplifyspan.customspan.CustomClickableSpan span) {
        ToBuyDialog dialog = new ToBuyDialog(AudioSettingActivity.this);
        dialog.setOnNextCallListener(AudioSettingActivity.this);
        dialog.show();
    }

    /**
     * Builds prefix, link and suffix so that the clickable span covers exactly the link text.
     * startIndex is the prefix length, and the end is the builder length taken right after the
     * link is appended and before the suffix is added. LinkTouchMovementMethod makes the span
     * respond to touch, and the transparent highlight means a press shows only the span's press
     * color.
     */
    private void applyClickableDeviceLink(TextView textView) {


        SpannableStringBuilder builder = new SpannableStringBuilder("安卓不允许仅录内部声音，如需录制请 ");
        int startIndex = builder.length();
        builder.append("购买设备");
        SpecialClickableUnit deviceLinkSpan = new SpecialClickableUnit(textView, (tv, span) -> showRecordTipDialog(tv, span));
        deviceLinkSpan.setNormalTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_3F5DF1));
        deviceLinkSpan.setPressTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_3F5DF1));
        builder.setSpan(new cn.iwgang.simplifyspan.customspan.CustomClickableSpan(deviceLinkSpan), startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 后进行连接");
        textView.setText(builder);
        textView.setClickable(false);
        textView.setMovementMethod(cn.iwgang.simplifyspan.other.LinkTouchMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateSelectionState() {
        allAudioCheck.setSelected(false);
        inAudioCheck.setSelected(false);
        zeroAllCheck.setSelected(false);
        macAllCheck.setSelected(false);
        int audioValue = AppPrefs.getValmeBean(AudioSettingActivity.this);
        switch (audioValue) {
            case 0:
                allAudioCheck.setSelected(true);
                break;
            case 1:
                inAudioCheck.setSelected(true);
                break;
            case 2:
                zeroAllCheck.setSelected(true);
                break;
            case 3:
                macAllCheck.setSelected(true);
                break;
        }
    }

    /**
     * Gate for mode 1. A user who is not logged in goes to login. Status 1 or 5 gets the mode
     * directly, and a non-member with once-quality also gets it. Everyone else sees
     * InterestsDialog.
     */
    private void selectInAudioOption() {
        if (AppPrefs.isLoggedIn(AudioSettingActivity.this)) {
            MemberStatus memberStatus = AppPrefs.getMemberStatus(AudioSettingActivity.this);
            if (memberStatus == null || (memberStatus.getStatus() != 1 && memberStatus.getStatus() != 5)) {
                if (AppPrefs.getOnceQuality(this)) {
                    AppPrefs.setValmeBean(AudioSettingActivity.this, 1);
                    updateSelectionState();
                    return;
                }
                // The value 1895 is passed to the dialog here and reused as the type extra for
                // RecordVipActivity.
                memberDialog = new InterestsDialog(this, 1895);
                memberDialog.setWatchVideoListener(view -> {
                    if (!DeviceUtils.isNetworkAvailable(AudioSettingActivity.this)) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("当前网络不可用，请检查您的网络连接");
                        return;
                    }
                });
                memberDialog.setGoToVipListener(view -> {
                    if (!DeviceUtils.isNetworkAvailable(AudioSettingActivity.this)) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("当前网络不可用，请检查您的网络连接");
                        return;
                    }
                    Map<String, String> param = new HashMap<>();
                    param.put("type", "audio");
                    Intent intent = new Intent(AudioSettingActivity.this, RecordVipActivity.class);
                    // Starts request 272 with the wanted mode in the audio extra; onActivityResult
                    // reads that extra back when the result code is AUDIO_RESULT_CODE.
                    intent.putExtra("type", 1895);
                    intent.putExtra("audio",1);
                    startActivityForResult(intent, 272);
                });
                memberDialog.show();
            } else {
                AppPrefs.setValmeBean(AudioSettingActivity.this, 1);
                updateSelectionState();
            }
        } else {
            toLoginByType(this);

        }
    }

    /**
     * Same gate as selectInAudioOption, but for mode 3, with 3 sent as the audio extra.
     */
    private void selectMacAudioOption() {
        if (AppPrefs.isLoggedIn(AudioSettingActivity.this)) {
            MemberStatus memberStatus = AppPrefs.getMemberStatus(AudioSettingActivity.this);
            if (memberStatus == null || (memberStatus.getStatus() != 1 && memberStatus.getStatus() != 5)) {
                if (AppPrefs.getOnceQuality(this)) {
                    AppPrefs.setValmeBean(AudioSettingActivity.this, 3);
                    updateSelectionState();
                    return;
                }
                memberDialog = new InterestsDialog(this, 1895);
                memberDialog.setWatchVideoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DeviceUtils.isNetworkAvailable(AudioSettingActivity.this)) {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("当前网络不可用，请检查您的网络连接");
                            return;
                        }
                    }
                });
                memberDialog.setGoToVipListener(view -> {
                    if (!DeviceUtils.isNetworkAvailable(AudioSettingActivity.this)) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("当前网络不可用，请检查您的网络连接");
                        return;
                    }
                    Map<String, String> param = new HashMap<>();
                    param.put("type", "audio");
                    Intent intent = new Intent(AudioSettingActivity.this, RecordVipActivity.class);
                    intent.putExtra("type", 1895);
                    intent.putExtra("audio",3);
                    startActivityForResult(intent, 272);
                });
                memberDialog.show();
            } else {
                AppPrefs.setValmeBean(AudioSettingActivity.this, 3);
                updateSelectionState();
            }
        } else {
            toLoginByType(this);

        }
    }

    /**
     * Signs requestTime together with the package id, hands the sign, id and timestamp to the pay
     * controller, and only then installs the listener. Each of the three callbacks returns false.
     * Cancel and failure only show a black-style toast. Success grants the record-time, watermark
     * and once-quality flags, selects mode 1 and redraws.
     */
    private void startPayment(int type) {
        HashMap<String, String> signParams = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        signParams.put("requestTime", requestTime);
        signParams.put("id", String.valueOf(type));
        String sign = NetUtil.getRequestSign(signParams);
        if (paymentHelper == null) {
            paymentHelper = new ActivityPayController(AudioSettingActivity.this);
        }
        paymentHelper.showLoading(sign, type, signParams.get("requestTime"));
        paymentHelper.setListener(new BasePayController.PayControllerListener() {
            @Override
            public boolean onCancel(PaymentError err) {
                Map<String, String> param = new HashMap<>();
                param.put("member_activity", "audio_setting");
                param.put("member_type", "monthMember");
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付取消");

                return false;
            }

            @Override
            public boolean onFailure(PaymentError err) {
                Map<String, String> param = new HashMap<>();
                param.put("member_activity", "audio_setting");
                param.put("member_type", "monthMember");
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付失败");
                return false;
            }

            @Override
            public boolean onSuccess() {
                Map<String, String> param = new HashMap<>();
                param.put("member_activity", "audio_setting");
                param.put("member_type", "monthMember");
                AppPrefs.setRecordTime(AudioSettingActivity.this, true);
                AppPrefs.setWaterState(AudioSettingActivity.this, true);
                AppPrefs.setOnceQuality(AudioSettingActivity.this, true);
                AppPrefs.setValmeBean(AudioSettingActivity.this, 1);

                updateSelectionState();
                // Refetching after payment lets the server's status replace the badges and the
                // cached status.
                loadMemberStatus();
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match before data is read. A value of -1 means the audio extra was
        // absent, so the mode is left as it is.
        if(resultCode==AUDIO_RESULT_CODE && requestCode==272){
            int vipAudioType = data.getIntExtra("audio",-1);
            if(vipAudioType!=-1){
                AppPrefs.setValmeBean(AudioSettingActivity.this,vipAudioType);
                updateSelectionState();
            }

        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_audio_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches member status each time the screen returns, for example after
        // RecordVipActivity, so the badges and the cache follow the latest answer.
        loadMemberStatus();
    }

    @Override
    public void onChoice(boolean flag) {
        if (flag) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(AppPrefs.getBuyLink(AudioSettingActivity.this)));
                startActivity(intent);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
