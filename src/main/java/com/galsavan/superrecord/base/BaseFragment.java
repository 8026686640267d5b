/*
 * Abstract base for fragments. onCreateView inflates getLayout() into rootView, stores the host
 * activity as context and then calls initAllMemberViews. onDestroyView dismisses the progress,
 * loading and video dialogs and clears the handlers, so posted work does not outlive the view. It
 * offers SweetAlert progress dialogs, a LoadingDialog2 loading dialog, and a video dialog whose
 * cancel stops VideoProcessor. It also offers main and worker Handler posting.
 */
package com.galsavan.superrecord.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galsavan.superrecord.compose.VideoProcessor;
import com.galsavan.superrecord.dialog.LoadingDialog;
import com.galsavan.superrecord.dialog.LoadingDialog2;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the inflated layout from onCreateView onward.
     */
    protected View rootView;

    /**
     * Replaced by a new dialog on each showProgressSweetDialog call, so dismiss() only reaches the
     * latest one.
     */
    private SweetAlertDialog pDialog;

    private HandlerThread mWorkerThread;
    private Handler mMainHandler;
    private Handler mWorkerHandler;
    private LoadingDialog2 loadingDialog;
    /**
     * The host activity, assigned in onCreateView; null before that.
     */
    protected Context context;
    private LoadingDialog mLoadingDialog;

    public abstract int getLayout();

    public abstract void initAllMemberViews(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the view to the container itself.
        rootView = inflater.inflate(getLayout(), container, false);
        context = getActivity();
        // Runs after rootView and context are assigned, so subclasses can use both.
        initAllMemberViews(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the progress and loading dialogs, drops pending runnables on both handlers,
        // and quits the worker thread.
        dismiss();
        dismissLoading();
        dismissVideoLoading();
        if (mWorkerHandler != null) {
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
        if (mWorkerThread != null) {
            // quit discards pending messages, and nulling both fields makes the next worker post
            // start a fresh thread.
            mWorkerThread.quit();
            mWorkerThread = null;
            mWorkerHandler = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isShowing() {
        // Expects pDialog to exist; dismiss() checks for null first.
        return pDialog.isShowing();
    }

    public void dismiss() {
        if (pDialog != null && isShowing()) {
            pDialog.dismiss();
        }
    }

    public boolean isShowLoading() {
        return loadingDialog.isShowing();
    }

    public void dismissLoading() {
        if (loadingDialog != null && isShowLoading())
            loadingDialog.dismiss();
    }

    public void showLoadingDialog() {
        LoadingDialog2.Builder builder = new LoadingDialog2.Builder(getContext())
                .setMessage("加载中...")
                .setCanceledOnTouchOutside(false)
                .setCancelable(false);
        // Built on the first call and reused afterwards; the builder made on later calls goes
        // unused.
        if (loadingDialog == null)
            loadingDialog = builder.build();
        loadingDialog.show();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Requires the fragment to be attached, since getActivity() supplies the focused view.
        View view = getActivity().getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager manger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manger.isActive()) {
                manger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 取消handler里延迟的动作
     */
    public void cancelDelay() {
        // Clears only main-thread work; worker tasks keep running.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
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
        // Negative delays are clamped to 0.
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
        // Also recreated after onDestroyView, because that method nulls the worker fields.
        if (mWorkerHandler == null) {
            mWorkerThread = new HandlerThread("worker");
            mWorkerThread.start();
            mWorkerHandler = new Handler(mWorkerThread.getLooper());
        }
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        if (delayMills < 0) {
            delayMills = 0;
        }
        mWorkerHandler.postDelayed(run, delayMills);
    }
    public void dismissVideoLoading(){
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
    protected void showVideoLoadingDialog(String title ,boolean cancelVisible) {
        // A new dialog is made on each call and replaces the stored reference.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTitle(title);
        mLoadingDialog.setCancelVisible(cancelVisible);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops all VideoProcessor work before closing the dialog; the button
                // is shown only when cancelVisible is true.
                VideoProcessor.cancelAll();
                mLoadingDialog.dismiss();
            }
        });
        mLoadingDialog.show();
    }

    public void updateVideoLoadingDialog(String title) {
        // Does nothing unless a video dialog is currently showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setTitle(title);
        }
    }

    /**
     * 加载dialog
     */
    public void showProgressSweetDialog() {
        showProgressSweetDialog("保存中...");
    }

    /**
     * 加载dialog
     */
    public void showProgressSweetDialog(String loadText) {
        // Builds a new progress-type dialog with a fixed blue bar, not cancellable by back press.
        pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF2062D3"));
        pDialog.setTitleText(loadText);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void showProgressSweetDialog(String loadText, String content) {
        pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF2062D3"));
        pDialog.setTitleText(loadText);
        pDialog.setContentText(content);
        pDialog.setCancelable(false);
        pDialog.show();
    }

}
