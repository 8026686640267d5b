/*
 * Shows a floating countdown of the number of seconds stored in AppPrefs, updating and animating
 * the number once per second. When the timer finishes, it asks FloatWindowHelper to remove this
 * window and posts RxBus event 1638 100 ms later. It also opens the floating menu with the Rect
 * given to the constructor, but only if the overlay permission is granted, Constants.isFloatState
 * is set and FloatingCircularMenuService is not running. The timer starts in the constructor and
 * is cancelled, together with the animation, on detach.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.FloatWindowParams;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.RxBus;

public class CountDownFloatWindow extends RelativeLayout {

    private TextView countView;
    private Context mContext;
    private WindowManager.LayoutParams mParams;
    private FloatWindowParams model;
    private CountDownTimer gameTimer;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Animation animationSet;

    public CountDownFloatWindow(Context context, Rect data) {
        super(context);
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.float_count_down_window_layout, this);
        countView = rootView.findViewById(R.id.count_down);
        animationSet = AnimationUtils.loadAnimation(context, R.anim.text_animation_set);
        int countDownTime = AppPrefs.getCountDownTime(mContext);
        // A stored zero still runs a one-second timer with blank text, so the finish path still
        // runs.
        if (countDownTime == 0) {
            countView.setText("");
            countDownTime = 1;
        } else {
            countView.setText(AppPrefs.getCountDownTime(mContext) + "");
        }
        // Effectively final copy for the anonymous timer. A value of 1 here means either a
        // one-second setting or a zero setting, and both show blank text.
        int finalSize = countDownTime;
        gameTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("-count-", "开始倒计时");
                if (finalSize == 1) {
                    countView.setText("");
                } else {
                    // Rounds instead of truncating, so 2,980 ms left shows 3, not 2.
                    countView.setText((int) Math.round((millisUntilFinished / 1000.0)) + "");
                }
                countView.startAnimation(animationSet);
            }

            @Override
            public void onFinish() {
                FloatWindowHelper.removeCountDownWindow(mContext);
                // Event 1638 goes out on the main-looper handler 100 ms after removal is
                // requested.
                handler.postDelayed(() -> RxBus.getInstance().post(1638), 100L);
                if (OverlayPermission.isGranted(mContext) && Constants.isFloatState) {

                    boolean teamOpen = DeviceUtils.isServiceRunning(mContext, FloatingCircularMenuService.class.getName());
                    if (!teamOpen) {
                        FloatWindowHelper.showFloatMenu(mContext, data);
                    }
                }

            }
        };
        gameTimer.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops later ticks and onFinish, so a detached window does not trigger the
        // removal, the event or the menu.
        if (gameTimer != null) {
            gameTimer.cancel();
        }
        if (animationSet != null) {
            animationSet.cancel();
        }
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
