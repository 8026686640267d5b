/*
 * Drives a paid unlock from a reward dialog. The purchase button checks connectivity, starts a
 * payment through one shared ActivityPayController and dismisses the dialog. On payment success
 * the code downloads the video for the given id, when one is given, and saves it to the album. It
 * then writes recording settings to AppPrefs (recording time, watermark state, quality 3 and the
 * QUALITY_SUPER_BEAN list) and posts an event on RxBus. The dialog and the controller live in
 * static fields shared across calls.
 */
package com.galsavan.superrecord.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.RewardDialog2;
import com.galsavan.superrecord.pay.BasePayController;
import com.galsavan.superrecord.pay.PaymentError;
import com.galsavan.superrecord.pay.wechat.ActivityPayController;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.upload.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

//下载视频支付逻辑工具类
public class PayDownLoadUtil {
    private static boolean mIsLoaded = false;
    /**
     * Created from the first activity passed to toWXPay and reused afterward, so later calls keep
     * that first activity in the controller.
     */
    private static ActivityPayController payController;
    /**
     * Overwritten on every showRewardDialog call; the close and purchase listeners dismiss
     * whichever dialog this field holds when they run.
     */
    private static RewardDialog2 rewardDialog;

    public static void showRewardDialog(final BaseActivity activity, String picId) {
        rewardDialog = new RewardDialog2(activity, 1910);
        rewardDialog.setRewardVideoListener(v -> {
            watchVideo(activity);
        });
        rewardDialog.setCloseListener(v -> {
            rewardDialog.dismiss();
        });
        //购买会员
        rewardDialog.setRewardUsListener(v -> {
            // Without a network no payment is started and the dialog stays open.
            if (!DeviceUtils.isNetworkAvailable(activity)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            //跳转月会员支付
            toWXPay(activity, 1, picId);
            // Dismissed as soon as the payment request is started, not when it finishes.
            rewardDialog.dismiss();
        });
        rewardDialog.show();
    }

    /**
     * Signs a request made of the current time and the layout id, then passes the signature, the
     * id and the timestamp to the controller. Reading requestTime back from the map guarantees the
     * time sent matches the time that was signed.
     */
    private static void toWXPay(final BaseActivity activity, int layoutId, String picId) {
        HashMap<String, String> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        params.put("requestTime", String.valueOf(currentTimeMillis));
        params.put("id", String.valueOf(layoutId));
        String requestSign = NetUtil.getRequestSign(params);
        if (payController == null) {
            payController = new ActivityPayController(activity);
        }
        payController.showLoading(requestSign, layoutId, params.get("requestTime"));
        payController.setListener(new BasePayController.PayControllerListener() {
            // Failure and cancel only show a toast; every callback here returns false.
            @Override
            public boolean onFailure(PaymentError paymentError) {
                Map<String, String> map = new HashMap<>();
                map.put("member_activity", "downLoad_video");
                map.put("member_type", "monthMember");
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付失败");
                return false;
            }

            @Override
            public boolean onCancel(PaymentError paymentError) {
                Map<String, String> map = new HashMap<>();
                map.put("member_activity", "downLoad_video");
                map.put("member_type", "monthMember");
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("支付取消");
                return false;
            }

            @Override
            public boolean onSuccess() {
                Map<String, String> map = new HashMap<>();
                map.put("member_activity", "downLoad_video");
                map.put("member_type", "monthMember");
                // With an empty picId nothing is downloaded, but the settings below are still
                // written.
                if (!TextUtils.isEmpty(picId)){
                    PicVideoLoadManger.
                            getInstance().loadVideo(activity, picId);
                    // On success the downloaded file is saved to the album; on failure the toast
                    // is posted through runOnUiThread so it is shown on the UI thread.
                    PicVideoLoadManger.getInstance().setDownloadVideoListener(new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            AlbumNotifyUtil.saveUrlVideo(activity, new File(data));
                        }

                        @Override
                        public void onFailure() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.setStyle(new BlackToastStyle());
                                    ToastUtils.show("下载失败，请检查您的网络连接");
                                }
                            });
                        }
                    });
                }
                // Applied after every successful payment, whether or not a download was started.
                AppPrefs.setRecordTime(activity, true);
                AppPrefs.setWaterState(activity, true);
                AppPrefs.setVideoQuality(activity, 3);
                AppPrefs.setQualityList(activity, GsonUtils.beanToJSONString(Constants.QUALITY_SUPER_BEAN));
                RxBus.getInstance().post(1656);
                return false;
            }
        });

    }

    private static void watchVideo(Activity activity) {
    }
}
