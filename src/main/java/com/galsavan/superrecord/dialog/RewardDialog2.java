/*
 * Shows a non-cancellable reward prompt with a top image, a reward button, a watch-video button
 * and a close image. The integer type code picks the top image and the watch-video label.
 * Listeners must be set before the first show, because bindViews reads them once in onCreate. A
 * custom close listener replaces the built-in dismiss, and the window width is the screen width
 * minus an 86 dp margin.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class RewardDialog2 extends Dialog {

    private TextView rewardUsView;
    private TextView lookRewardView;
    private ImageView topBack;
    private ImageView closeImage;

    /**
     * Read only in bindViews; a code not in its switch keeps the layout's image and label.
     */
    private int type = 0;

    private View.OnClickListener rewardUsListener;
    private View.OnClickListener rewardVideoListener;
    private View.OnClickListener closeListener;


    private Context context;

    public RewardDialog2(@NonNull Context context, int type) {
        super(context, R.style.MaterialDesignDialog);
        this.type = type;
        this.context = context;
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // If dip2px(86) gives 258 px on a 1080 px screen, the dialog is 1080 - 258 = 822 px wide.
        params.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(86);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(false);
    }

    private void bindViews() {
        rewardUsView = findViewById(R.id.reward_us);
        lookRewardView = findViewById(R.id.look_reward);
        topBack = findViewById(R.id.top_back);
        closeImage = findViewById(R.id.close_image);
        Map<String,String> data = new HashMap<>();
        // Each known code sets the top image. Codes 1895 and 1926 leave the watch-video label as
        // the layout has it, and every other listed code sets its own label.
        switch (type) {
            case 1895:
                topBack.setImageResource(R.mipmap.inaudio_reward_bg);
                break;
            case 1080:
                data.put("member_type","quality");
                topBack.setImageResource(R.mipmap.ic_super_back);
                lookRewardView.setText("看创意视频解锁1次");
                break;
            case 1894:
                data.put("member_type","water_mark");
                topBack.setImageResource(R.mipmap.ic_record_mark_back);
                lookRewardView.setText("看创意视频无水印1次");
                break;
            case 720:
                data.put("member_type","quality");
                topBack.setImageResource(R.mipmap.ic_reward_video);
                lookRewardView.setText("看创意视频解锁1次");
                break;
            case 1878:
                data.put("member_type","record_time");
                topBack.setImageResource(R.mipmap.ic_record_time_back);
                lookRewardView.setText("看创意视频不限时1次");
                break;
            case 1910:
                data.put("member_type","down_load");
                topBack.setImageResource(R.mipmap.ic_down_load_back);
                lookRewardView.setText("看创意视频免水印下载");
                break;
            case 1926:
                data.put("member_type","lead_out");
                topBack.setImageResource(R.mipmap.ic_lead_out_back);
                break;
        }
        // The watch-video button is hidden when the ad state pref is 0, and always for code 1895,
        // whatever the ad state.
        if(AppPrefs.getAdState(context)==0 || type == 1895){
           lookRewardView.setVisibility(View.GONE);
        }
        // A null listener leaves the reward button without a click handler.
        if (rewardUsListener != null) {
            Map<String,String> data1 = new HashMap<>();
            switch (type) {
                case 720:
                case 1080:
                    data1.put("pay_type", "quality");
                    break;
                case 1894:
                    data1.put("pay_type", "water_mark");
                    break;
                case 1926:
                    data1.put("pay_type", "lead_out");
                    break;
                case 1878:
                    data1.put("pay_type", "record_time");
                    break;
                case 1910:
                    data1.put("pay_type", "down_load");
                    break;
            }
            rewardUsView.setOnClickListener(rewardUsListener);
        }
        if (rewardVideoListener != null) {
            Map<String,String> data1 = new HashMap<>();
            switch (type) {
                case 720:
                case 1080:
                    data1.put("video_type", "quality");
                    break;
                case 1895:
                    data1.put("video_type", "in_audio");
                    break;
                case 1894:
                    data1.put("video_type", "water_mark");
                    break;
                case 1926:
                    data1.put("video_type", "lead_out");
                    break;
                case 1878:
                    data1.put("video_type", "record_time");
                    break;
                case 1910:
                    data1.put("video_type", "down_load");
                    break;
            }
            lookRewardView.setOnClickListener(rewardVideoListener);
        }
        // A custom close listener replaces the built-in dismiss rather than adding to it, so that
        // listener must dismiss the dialog itself.
        if (closeListener != null) {
            closeImage.setOnClickListener(closeListener);
        } else {
            closeImage.setOnClickListener(this::onCloseClick);
        }
    }

    /**
     * Used only when no close listener was given.
     */
    private void onCloseClick(View v) {
        dismiss();
    }

    public void setCloseListener(View.OnClickListener mColseListener) {
        closeListener = mColseListener;
    }

    public void setRewardUsListener(View.OnClickListener mRewardUsListener) {
        rewardUsListener = mRewardUsListener;
    }

    public void setRewardVideoListener(View.OnClickListener mRewardVideoListener) {
        rewardVideoListener = mRewardVideoListener;
    }

    /**
     * bindViews runs before setupWindow; the layout must be inflated first so findViewById can
     * reach the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);
        bindViews();
        setupWindow();
    }

}
