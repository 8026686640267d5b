/*
 * Shows a floating preview of a fresh screenshot bitmap with cancel, save and share buttons that
 * act on a ScreenCaptureModel. Cancel deletes the file at the model's path; save and share first
 * record the model through ScreenCaptureRepository and the media store, then post a delayed RxBus
 * event. Each action that goes ahead plays a 200 ms accelerating slide-and-fade and calls
 * FloatWindowHelper.removeCaptureWindow only from an animation end listener, so the window stays
 * up until the motion finishes. The preview is sized for the current orientation at construction
 * and again on each configuration change, and the bitmap is recycled once the view leaves the
 * window.
 */
package com.galsavan.superrecord.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.bean.ScreenCaptureModel;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.data.ScreenCaptureRepository;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.RxBus;

import java.io.File;

public class CaptureFloatWindow extends LinearLayout implements View.OnClickListener {

    private View mContainer;
    private View mTopContainer, mBottomContainer;

    private WindowManager.LayoutParams mParams;
    private Context mContext;

    private ScreenCaptureModel model;
    private ImageView ivCapture;
    /**
     * Kept so that onConfigurationChanged can lay out the same image again; it is set to null
     * after recycling on detach.
     */
    private Bitmap fileBitmap;
    private final View rootView;

    public CaptureFloatWindow(final Context context, Bitmap bitmap, ScreenCaptureModel model) {
        super(context);
        this.model = model;
        this.fileBitmap = bitmap;
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.float_capture_window_layout, this);
        // Must follow the inflate, because adjustCaptureView finds iv_capture through rootView and
        // is the only place ivCapture is assigned.
        adjustCaptureView(context.getResources().getConfiguration().orientation, bitmap);
        mContainer = rootView.findViewById(R.id.capture_container);
        mTopContainer = rootView.findViewById(R.id.capture_top_container);
        mBottomContainer = rootView.findViewById(R.id.capture_bottom_container);
        rootView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.bt_sure).setOnClickListener(this);
        rootView.findViewById(R.id.bt_share).setOnClickListener(this);
    }

    /**
     * 根据旋转方向调整截图的显示
     */
    private void adjustCaptureView(int orientation, Bitmap bitmap) {
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        // A height-to-width ratio below 1 counts as landscape, so a square image counts as
        // portrait; e.g. 1080x2340 gives about 2.17, which is portrait.
        int imgOrientation = iHeight / (float) iWidth < 1 ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        ivCapture = rootView.findViewById(R.id.iv_capture);
        ViewGroup.LayoutParams captureParams = ivCapture.getLayoutParams();
        if (imgOrientation == orientation) {
            //如果和图片方向一致，则直接用原始大小，以便清晰显示
            captureParams.height = Math.round(iHeight);
            captureParams.width = Math.round(iWidth);
        } else {
            //方向不一致，重新调整大小
            if (imgOrientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖直像调整高
                captureParams.height = Math.round((iWidth - DeviceUtil.dip2px(10.0F)) * 0.85f);
                captureParams.width = Math.round(captureParams.height * (float) iWidth / iHeight);
            } else {
                //横向图则调整宽
                captureParams.width = Math.round(0.85f * iHeight);
                captureParams.height = Math.round(captureParams.width * (float) iHeight / iWidth);
            }
        }
        ivCapture.setLayoutParams(captureParams);
        ivCapture.setImageBitmap(bitmap);
    }

    /**
     * 跳转到首页
     */
    private void jumpToMain() {
        Intent intent1 = new Intent(mContext, MainNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The PendingIntent is sent at once. FLAG_ACTIVITY_NEW_TASK lets the activity start from a
        // context that is not an activity, and a cancelled intent is only logged.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void onClickCancel() {
        // Cancel discards the screenshot: the file is removed, and on this path the model is not
        // saved to the repository or the media store.
        File file = new File(model.getFilePath());
        if (file.exists()) {
            file.delete();
        }
        // The top bar slides up and the bottom bar slides down by their measured heights while
        // fading by 0.5, both over 200 ms. Only the end of the top animation removes the window.
        mTopContainer.clearAnimation();
        mTopContainer.animate()
                .translationYBy(-mTopContainer.getMeasuredHeight())
                .alphaBy(-0.5f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FloatWindowHelper.removeCaptureWindow(mContext);
                    }
                })
                .start();


        mBottomContainer.clearAnimation();
        mBottomContainer.animate()
                .translationYBy(mBottomContainer.getMeasuredHeight())
                .alphaBy(-0.5f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    /**
     * Reached only when the network check in onClick passes.
     */
    private void onClickShare() {
        //保存截图到数据库
        saveScreenToDb();

        mContainer.clearAnimation();
        mContainer.animate().setDuration(200)
                .alphaBy(-0.5f)
                .translationYBy(mContainer.getMeasuredHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the recording share slot and stores this model as the screenshot
                        // to share before launching the main screen. It then posts event 265 and
                        // removes the window.
                        Constants.shareRecordFile = null;
                        Constants.shareScreenFile = model;
                        jumpToMain();
                        RxBus.getInstance().post(265);
                        FloatWindowHelper.removeCaptureWindow(mContext);
                    }
                })
                .start();

    }

    private void onClickSure() {
        //保存截图到数据库
        saveScreenToDb();
        // The toast shows right away, before the 200 ms exit animation and the removal.
        Toast.makeText(mContext, mContext.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        mContainer.clearAnimation();
        mContainer.animate().setDuration(200)
                .alphaBy(-0.5f)
                .translationYBy(mContainer.getMeasuredHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FloatWindowHelper.removeCaptureWindow(mContext);
                    }
                })
                .start();

    }

    private void saveScreenToDb() {
        // With no model, nothing is saved and no event is posted.
        if (model != null) {
            ScreenCaptureRepository.saveScreenCapture(model);
            //增加到系统相册
            AlbumNotifyUtil.insertImageToMediaStore(mContext, model.getFilePath(), model.getSaveTimeL());
            //延迟发出通知
            Handler handler = new Handler(Looper.getMainLooper());
            // Event 262 goes out on the main thread 20 ms after the save and media-store insert
            // calls have returned.
            handler.postDelayed(() -> RxBus.getInstance().post(262), 20L);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                onClickCancel();
                break;
            case R.id.bt_sure:
                onClickSure();
                break;
            case R.id.bt_share:
                // Without a network, share shows a black-style toast and returns, leaving the
                // window open and nothing saved.
                if (!DeviceUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }
                onClickShare();
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //调整布局
        adjustCaptureView(newConfig.orientation, fileBitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles the bitmap when the overlay leaves the window, freeing its pixel memory. The
        // null check keeps a second detach from recycling it twice.
        if (fileBitmap != null) {
            fileBitmap.recycle();
            fileBitmap = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this view, so touches on the overlay
        // area end here and are not passed to the parent.
        event.getAction();
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
