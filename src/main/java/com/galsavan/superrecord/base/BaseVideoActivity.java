/*
 * Shared base for video screens that keeps a main-thread Handler created on first use, a blocking
 * progress dialog for video processing, two low-storage dialogs built on first use, and a share
 * action. Subclasses open the progress dialog with showVideoLoadingDialog, change its title with
 * updateVideoLoadingDialog and close it with dismiss. The dialog's cancel button also calls
 * VideoProcessor.cancelAll. onDestroy closes the dialog, removes the activity from
 * ActivityCollector, drops pending handler work and then calls the superclass.
 */
package com.galsavan.superrecord.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.dialog.LoadingDialog;
import com.galsavan.superrecord.dialog.SettingDialog;
import com.galsavan.superrecord.utils.ActivityCollector;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;

import java.io.File;

/**
 * 功能描述：基础Activity类
 */
public abstract class BaseVideoActivity extends BaseActivity {
    /**
     * 主线程handler发送消息或者runnable，已添加判空，在onDestroy时会移除所有待执行任务
     */
    public Handler mMainHandler;

    /**
     * Each showVideoLoadingDialog call replaces this with a new instance, so dismiss and
     * updateVideoLoadingDialog act only on the newest dialog; it stays null until the first call.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Built on the first showStorageDialog call and reused after that, so repeated calls show one
     * dialog instead of stacking copies.
     */
    private SettingDialog storageNotEnoughDlg;
    /**
     * Kept apart from the plain low-storage dialog because its confirm button also clears
     * Constants.isOpenZhuBo and posts event code 102.
     */
    private SettingDialog storageNotEnoughInRecordingDlg;

    @Override
    public void dismiss() {
        // isShowing dereferences the dialog, so the null check has to come first; short-circuit
        // evaluation keeps isShowing from running before any dialog exists.
        if (mLoadingDialog != null && isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return mLoadingDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        dismiss();
        ActivityCollector.removeActivity(this);
        if (null != mMainHandler) {
            // Passing null removes every queued runnable and message, so work delayed through
            // postMainRunnableDelay does not run after the activity is destroyed.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void postMainRunnableDelay(@NonNull Runnable runnable, long mills) {
        // The handler is bound to the main looper whatever thread calls this, so posted runnables
        // run on the UI thread.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        // Negative delays are clamped to zero; for example, -500 becomes 0 and the runnable runs
        // on the next loop pass.
        mMainHandler.postDelayed(runnable, mills < 0 ? 0 : mills);
    }

    @Override
    public void showShare() {

        // Shares only when exactly one pending item is set: a recording alone is passed with the
        // flag true and a screenshot alone with false. When both or neither are set, nothing
        // happens.
        if (Constants.shareRecordFile != null && Constants.shareScreenFile == null) {
            //分享录屏
            Utils.shareFile(BaseVideoActivity.this, new File(Constants.shareRecordFile.getFilePath()), true);
        } else if (Constants.shareScreenFile != null && Constants.shareRecordFile == null) {
            //分享截屏
            Utils.shareFile(BaseVideoActivity.this, new File(Constants.shareScreenFile.getFilePath()), false);
        }
    }

    @Override
    public void showStorageDialog() {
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
        // Skips show when the dialog is already visible, so repeated storage checks do not re-show
        // it.
        if (!storageNotEnoughDlg.isShowing()) {
            storageNotEnoughDlg.show();
        }
    }

    @Override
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
                    // Closes the dialog first, then clears the flag and posts event code 102
                    // through RxBus to its subscribers.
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
     * 视频处理提示的窗口
     */
    protected void showVideoLoadingDialog(String title) {
        // Each call builds a fresh dialog and overwrites the field. Because it is not cancelable,
        // the back key does not close it; the cancel button or dismiss must be used.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setTitle(title);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops every job tracked by VideoProcessor, then closes the dialog.
                VideoProcessor.cancelAll();
                mLoadingDialog.dismiss();
            }
        });
        mLoadingDialog.show();
    }

    public void updateVideoLoadingDialog(String title) {
        // Does nothing when no dialog was opened or it is already closed, so title updates that
        // arrive late are dropped.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setTitle(title);
        }
    }

    /**
     * 视频处理提示的窗口
     */
    protected void showVideoLoadingDialog(String title, boolean isCancel) {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setTitle(title);
        // isCancel goes to setCancelVisible; the rest of the setup matches the single-argument
        // overload.
        mLoadingDialog.setCancelVisible(isCancel);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoProcessor.cancelAll();
                mLoadingDialog.dismiss();
            }
        });
        mLoadingDialog.show();
    }

}
