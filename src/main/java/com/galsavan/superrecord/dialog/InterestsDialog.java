/*
 * Shows a non-cancellable membership prompt with a membership button, a watch-ad button and a
 * close image. An integer type code picks the panel background for some codes. The button
 * listeners must be set before the first show, because bindViews reads them once in onCreate.
 * While shown, the dialog listens on RxBus for integer events; event 10097 fetches the member
 * status, and a 200 response with status 1 or 5 closes the dialog. Any other 200 response
 * refreshes the membership button's label. dismiss ends the RxBus subscription that onCreate
 * opened.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InterestsDialog extends Dialog {

    private TextView goToVipText;
    private TextView watchAdText;
    private LinearLayout backContainer;
    private ImageView closeImage;

    /**
     * Set once by the constructor and read only in bindViews; a code not listed there leaves the
     * layout's default background.
     */
    private int type = 0;

    private View.OnClickListener goToVipListener;
    private View.OnClickListener watchVideoListener;
    private View.OnClickListener closeListener;

    /**
     * Created in onCreate and ended in dismiss, so dismiss assumes onCreate has already run.
     */
    private Subscription subscription;

    private Context context;

    public InterestsDialog(@NonNull Context context, int type) {
        super(context, R.style.MaterialDesignDialog);
        this.type = type;
        this.context = context;
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(false);
    }

    /**
     * Reads the listener fields once, so listeners set after the first show are never attached.
     */
    private void bindViews() {
        goToVipText = findViewById(R.id.go_to_vip);
        watchAdText = findViewById(R.id.watch_ad_video);
        backContainer = findViewById(R.id.back_container);
        closeImage = findViewById(R.id.close_image);

        Map<String,String> data = new HashMap<>();
        // Only codes 1926 and 1942 change the panel background here; every other code keeps the
        // layout's background.
        switch (type){
            case 1878:
                data.put("member_type","record_time");
                break;
            case 1894:
                data.put("member_type","water_mark");
                break;
            case 1926:
                data.put("member_type","lead_out");
                backContainer.setBackgroundResource(R.mipmap.ic_lead_out_interest);
                break;
            case 720:
                data.put("member_type","quality");
                break;
            case 1080:
                data.put("member_type","quality");
                break;
            case 1910:
                data.put("member_type","down_load");
                break;
            case 1942:
                data.put("member_type","share_video");
                backContainer.setBackgroundResource(R.mipmap.ic_share_interest);
                break;
        }
        // The watch-ad button is hidden only when both hold: the ad state pref is 0 and the stored
        // first version equals the current version code.
        if(AppPrefs.getAdState(context)==0 && AppPrefs.getFirstVersion(context)== Utils.getVersionCode(context)){
            watchAdText.setVisibility(View.GONE);
        }
        // A null listener leaves the membership button without a click handler.
        if (goToVipListener != null) {
            Map<String,String> data1 = new HashMap<>();
            switch (type) {
                case 1926:
                    data1.put("pay_type", "lead_out");
                    break;
                case 1910:
                    data1.put("pay_type", "down_load");
                    break;
                case 720:
                    data1.put("pay_type", "quality");
                    break;
                case 1894:
                    data1.put("pay_type", "water_mark");
                    break;
                case 1878:
                    data1.put("pay_type", "record_time");
                    break;
                case 1080:
                    data1.put("pay_type", "quality");
                    break;
                case 1942:
                    data1.put("pay_type", "share_video");
                    break;
            }
            goToVipText.setOnClickListener(goToVipListener);
        }
        if (watchVideoListener != null) {
            Map<String,String> data1 = new HashMap<>();
            switch (type) {
                case 1926:
                    data1.put("video_type", "lead_out");
                    break;
                case 1910:
                    data1.put("video_type", "down_load");
                    break;
                case 720:
                    data1.put("video_type", "quality");
                    break;
                case 1895:
                    data1.put("video_type", "in_audio");
                    break;
                case 1894:
                    data1.put("video_type", "water_mark");
                    break;
                case 1878:
                    data1.put("video_type", "record_time");
                    break;
                case 1080:
                    data1.put("video_type", "quality");
                    break;
                case 1942:
                    data1.put("video_type", "share_video");
                    break;
                default:break;
            }
            watchAdText.setOnClickListener(watchVideoListener);
        }
        // The close image is always wired, so closing works even without a close listener.
        closeImage.setOnClickListener(this::onCloseClick);
        updateButtonText();
    }

    /**
     * Only a 200 code changes anything: the member status is saved, and status 1 or 5 dismisses
     * the dialog. Any other status just refreshes the button label. The result is returned
     * unchanged.
     */
    private Object processResult(Result result) {
        if (result.code == 200) {
            AppPrefs.setMemberStatus(context,(MemberStatus) result.data);
            if (((MemberStatus) result.data).getStatus() == 1 || ((MemberStatus) result.data).getStatus() == 5) {
                dismiss();
            } else {
                updateButtonText();
            }
        }
        return result;
    }

    /**
     * The caller's listener runs first, then the dialog always dismisses itself.
     */
    private void onCloseClick(View v) {
        if (closeListener != null) {
            closeListener.onClick(v);
        }
        dismiss();
    }

    public void setCloseListener(View.OnClickListener mColseListener) {
        closeListener = mColseListener;
    }

    public void setGoToVipListener(View.OnClickListener mGoToVipListener) {
        goToVipListener = mGoToVipListener;
    }

    public void setWatchVideoListener(View.OnClickListener mWatchVideoListener) {
        watchVideoListener = mWatchVideoListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interests);
        bindViews();
        setupWindow();
        // Subscribing on the io scheduler means onEventCode runs off the main thread; the
        // subscription stays open until dismiss.
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(this::onEventCode);
    }

    /**
     * Every other integer event on the bus is ignored.
     */
    private void onEventCode(Integer type) {
        if (type == 10097) {
            loadMemberStatus();
        }
    }

    /**
     * The request signature is computed from a map holding only the current millisecond time as
     * requestTime, and the same time string goes with the request. The response is mapped on the
     * main thread, so any view changes it causes happen there.
     */
    private void loadMemberStatus() {
        HashMap<String, String> params = new HashMap<>();
        String nowTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", nowTime);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getMemberStatus(sign, nowTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ResultReceiverFunc(this))
                .subscribe((r) -> {
                }, (e) -> e.getStackTrace());
    }

    /**
     * Ends the bus subscription before closing so no later event triggers a status fetch;
     * subscription is null if onCreate never ran.
     */
    @Override
    public void dismiss() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.dismiss();
    }

    /**
     * The membership button reads as a login prompt for logged-out users and as an open-membership
     * prompt otherwise.
     */
    private void updateButtonText() {
        if (!AppPrefs.isLoggedIn(context)) {
            goToVipText.setText("去登录");
        } else {
            goToVipText.setText("开通会员");
        }
    }

    /**
     * Public entry that passes a member-status response to processResult and returns the same
     * object, so it fits a map step.
     */
    public Object onMemberStatusResult(Result result) {
        processResult(result);
        return result;
    }
}
