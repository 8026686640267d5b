/*
 * Abstract base for the app's activities. onCreate registers the activity with ActivityCollector,
 * sets getLayout() as content and calls init(); onDestroy unregisters it, dismisses the progress
 * dialog and stops the handlers. onStop stores a timestamp when the whole app goes to background.
 * When ads are enabled and no recording runs, onResume sends users whose stored member status is
 * missing, or is neither 1 nor 5, to SplashActivity after more than 36000 ms away. It also offers
 * lazily built dialogs, main and worker Handler posting, login and VIP navigation, and sharing.
 */
package com.galsavan.superrecord.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.jzvd.Jzvd;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.SplashActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.FreeMemberDialog;
import com.galsavan.superrecord.dialog.LoadingDialog2;
import com.galsavan.superrecord.dialog.LoadingDialog3;
import com.galsavan.superrecord.dialog.SettingDialog;
import com.galsavan.superrecord.utils.ActivityCollector;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.ForegroundCallbacks;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Created on the first showProgressSweetDialog call and reused; dismiss() closes it.
     */
    private LoadingDialog3 pDialog;

    /**
     * Started lazily by postWorkerRunnableDelay and quit in onDestroy.
     */
    private HandlerThread mWorkerThread;
    /**
     * Created on first post to either thread and cleared of pending work in onDestroy.
     */
    public Handler mMainHandler;
    private Handler mWorkerHandler;
    private LoadingDialog2 loadingDialog;
    private FreeMemberDialog freeMemberDialog;
    private String token;
    private SettingDialog storageNotEnoughDlg;
    private SettingDialog storageNotEnoughInRecordingDlg;

    /**
     * True between onResume and onPause.
     */
    private boolean isVisible = false;

    protected final boolean isVisible() {
        return isVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Content is set before init() so subclasses can look up views there.
        setContentView(getLayout());
        init();

    }

    public void sdkInit() {

    }

    public void setWhiteStatus() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).statusBarDarkFont(false).init();
    }

    public void accelerateLoginPage(int timeoutMills) {
    }

    private void getLoginToken(int timeoutMills, Activity context) {

    }

    public  void startToShareInvite(Activity context) {
        startActivity(new Intent(this, RecordVipActivity.class));
    }

    public void toLoginByType(Activity context) {
        // Request code 1002 comes back through onActivityResult, which may show the free-member
        // dialog.
        startActivityForResult(new Intent(context, LoginActivity.class), 1002);
    }


    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; if it is not found the id is 0 and the height
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public abstract int getLayout();

    public abstract void init();

    @Override
    protected void onResume() {
        // Set before super so code reacting to the resume already sees the activity as visible.
        isVisible = true;
        super.onResume();
        if (AppPrefs.getAdState(this) != 0) {
            if (!Constants.isStartRecord) {
                //当前时间，用于和重新计时的时间对比
                long fCurFreshTime = System.currentTimeMillis();
                //计算前后两次时间之差
                if (AppPrefs.getLauchTime(this) != -1 && fCurFreshTime - AppPrefs.getLauchTime(this) > 36000) {
                    MemberStatus mMemberStatus = AppPrefs.getMemberStatus(this);
                    if (mMemberStatus == null
                            || (mMemberStatus.getStatus() != 1 && mMemberStatus.getStatus() != 5)) {

                        // Clearing the timestamp first keeps the next resume from sending the user
                        // to the splash again.
                        AppPrefs.setLauchTime(this, -1);
                        Intent mIntent = new Intent(this, SplashActivity.class);
                        // Marks the launch with in_main = true for SplashActivity to read.
                        mIntent.putExtra("in_main", true);
                        startActivity(mIntent);
                    }
                } else {
                    // Any resume that does not pass the check also clears the timestamp, so each
                    // background period is measured once.
                    AppPrefs.setLauchTime(this, -1);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        isVisible = false;
        super.onPause();
        try {
            // Pauses the Jzvd video player; any exception is printed and ignored so onPause always
            // completes.
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 0x114 || requestCode == 1002) {
            User user = AppPrefs.getUser(this);
            // The free-member dialog appears only for a stored user with isNew equal to 1, and
            // never twice at once.
            if (user != null &&  1 == user.getIsNew()) {
                if(freeMemberDialog != null && freeMemberDialog.isShowing()){
                    return;
                }
                freeMemberDialog = new FreeMemberDialog(this);
                freeMemberDialog.setFreeMemberClickListener(v -> {
                    freeMemberDialog.dismiss();
                });
                freeMemberDialog.show();
            }
            // Posted for both request codes, whether or not a user is stored.
            RxBus.getInstance().post(67);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window goes away.
        dismiss();
        ActivityCollector.removeActivity(this);
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mWorkerThread != null) {
            // quitSafely still delivers messages already due and drops the delayed ones.
            mWorkerThread.quitSafely();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Timestamps only when the whole app is in background, not when moving between its own
        // activities.
        if(ForegroundCallbacks.get().isBackground()){
            AppPrefs.setLauchTime(this, System.currentTimeMillis());
        }
    }

    public boolean isShowing() {
        // Expects pDialog to exist; dismiss() checks for null before calling this.
        return pDialog.isShowing();
    }

    public void dismiss() {
        if (pDialog != null && isShowing())
            pDialog.dismiss();
    }

    public boolean isShowLoading() {
        // Expects loadingDialog to exist; dismissLoading() checks for null first.
        return loadingDialog.isShowing();
    }

    public void dismissLoading(){
        if (loadingDialog != null && isShowLoading())
            loadingDialog.dismiss();
    }

    public void showLoadingDialog() {
        // The builder is made on every call but used only for the first, so later calls just
        // reshow the same dialog.
        LoadingDialog2.Builder builder = new LoadingDialog2.Builder(this)
                .setMessage("加载中...")
                .setCanceledOnTouchOutside(false)
                .setCancelable(false);
        if (loadingDialog == null)
            loadingDialog = builder.build();
        loadingDialog.show();
    }

    public void showStorageDialog() {
        // Built once and reused; both buttons only dismiss it.
        if (storageNotEnoughDlg == null) {
            storageNotEnoughDlg = new SettingDialog(this);
            storageNotEnoughDlg.setTitleRes(R.string.storage_lack);
            storageNotEnoughDlg.setMessageRes(R.string.not_enough_storage);
            storageNotEnoughDlg.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storageNotEnoughDlg.dismiss();
                }
            });
            storageNotEnoughDlg.setRightButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storageNotEnoughDlg.dismiss();
                }
            });
        }
        // Skips show while it is already visible, so repeated calls do not stack.
        if (!storageNotEnoughDlg.isShowing()) {
            storageNotEnoughDlg.show();
        }
    }

    public void showStorageDialogInRecording() {
        if (storageNotEnoughInRecordingDlg == null) {
            storageNotEnoughInRecordingDlg = new SettingDialog(this);
            storageNotEnoughInRecordingDlg.setTitleRes(R.string.storage_lack);
            storageNotEnoughInRecordingDlg.setMessageRes(R.string.storage_tip);
            storageNotEnoughInRecordingDlg.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storageNotEnoughInRecordingDlg.dismiss();
                }
            });
            storageNotEnoughInRecordingDlg.setRightButton(R.string.save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving clears Constants.isOpenZhuBo and posts event 102 on RxBus after
                    // dismissing.
                    storageNotEnoughInRecordingDlg.dismiss();
                    Constants.isOpenZhuBo = false;
                    RxBus.getInstance().post(102);
                }
            });
        }
        if (!storageNotEnoughInRecordingDlg.isShowing()) {
            storageNotEnoughInRecordingDlg.show();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void postMainRunnable(@NonNull Runnable run) {
        postMainRunnableDelay(run, 0);
    }

    /**
     * 异步任务使用主线程handler处理
     */
    public void postMainRunnableDelay(@NonNull Runnable run, long delayMills) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        // Negative delays are clamped to 0 and post immediately.
        if (delayMills < 0) {
            delayMills = 0;
        }
        mMainHandler.postDelayed(run, delayMills);
    }

    public void postWorkerRunnable(@NonNull Runnable run) {
        postWorkerRunnableDelay(run, 0L);
    }

    /**
     * 用于处理异步任务使用子线程handler
     */
    public void postWorkerRunnableDelay(@NonNull Runnable run, long delayMills) {
        // The worker thread and its handler are created together on first use and then reused.
        if (mWorkerHandler == null) {
            mWorkerThread = new HandlerThread("worker");
            mWorkerThread.start();
            mWorkerHandler = new Handler(mWorkerThread.getLooper());
        }
        // Also prepares the main handler so worker tasks can post results back to it.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        if (delayMills < 0) {
            delayMills = 0;
        }
        mWorkerHandler.postDelayed(run, delayMills);
    }

    /**
     * 加载dialog
     */
    public void showProgressSweetDialog(String loadText) {
        if (pDialog == null) {
            // Reused across calls; only the text changes each time.
            pDialog = new LoadingDialog3(this);
        }
        pDialog.setLoadingText(loadText);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void showShare() {

        // Shares only when exactly one of the two files is set; with both or neither set nothing
        // happens.
        if (Constants.shareRecordFile != null && Constants.shareScreenFile == null) { //分享录屏
            Utils.shareFile(this, new File(Constants.shareRecordFile.getFilePath()), true);
        } else if (Constants.shareScreenFile != null && Constants.shareRecordFile == null) {//分享截图
            Utils.shareFile(this, new File(Constants.shareScreenFile.getFilePath()), false);
        }
    }
}
