/*
 * Base for loaders that turn an ad unit request into an adapter object and report the outcome
 * through a DataCallback, with an optional timeout that fails the callback if no ready ad arrives
 * in time. Subclasses supply instantiateAd and bindAd, and createAd routes through instantiateAd
 * with the stored context. createTimeoutTask arms a TimeoutTask that posts itself on a Handler,
 * and cancelTimeout removes that pending post and drops its references so the timeout failure
 * cannot follow a real result. release clears context and activity, after which createAd hands
 * instantiateAd a null context.
 */
package com.quaritor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.quaritor.ads.AdsLoader;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.Code;
import com.quaritor.ads.adapter2.AdAdapter;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.util.ActivityUtil;
import com.quaritor.ads.view.AdLoadState;

import java.util.Map;

/**
 * Ads is the adapter type a load produces and Result is the payload type delivered to callbacks;
 * banner loading is refused by default.
 */
public abstract class AbstractAdLoader<Ads extends AdAdapter, Result> implements AdsLoader<Result> {

    /**
     * Negative, so createTimeoutTask returns null for it and no countdown is started.
     */
    protected static final long NO_TIMEOUT = -1L;

    protected final String tag;
    protected Context context;
    protected Activity activity;

    public AbstractAdLoader(Context context) {
        // Uses the runtime subclass name; getCanonicalName gives null for anonymous or local
        // classes.
        this.tag = this.getClass().getCanonicalName();
        this.context = context;
        this.activity = ActivityUtil.getActivity(context);
    }

    abstract Ads instantiateAd(Context context, String adUnitId, String sceneId, Map<String, Object> localExtra);

    abstract void bindAd(Ads ad);

    /**
     * Milliseconds since startTime, or 0 when startTime is not positive; e.g. start 1000 and now
     * 1250 gives 250.
     */
    protected long elapsedTime(long startTime) {
        return startTime > 0 ? System.currentTimeMillis() - startTime : 0L;
    }

    /**
     * Any timeout of 0 or less, including NO_TIMEOUT, returns null; a positive value starts the
     * countdown inside the TimeoutTask constructor, so callers must tolerate null, as
     * cancelTimeout does.
     */
    protected TimeoutTask<Result> createTimeoutTask(String adUnitId, long timeout, DataCallback<Result> callback, AdLoadState listener) {
        if (timeout <= 0) {
            return null;
        }
        return new TimeoutTask<>(adUnitId, timeout, callback, listener);
    }

    protected Ads createAd(String placementId, String sceneId, Map<String, Object> localExtra) {
        return instantiateAd(context, placementId, sceneId, localExtra);
    }

    protected void cancelTimeout(TimeoutTask task) {
        if (task == null) {
            return;
        }

        task.release(false);
    }

    protected void notifyFail(DataCallback callback, String code, String message) {
        if (callback == null) {
            return;
        }

        callback.onFail(code, message);
    }


    protected void notifySuccess(DataCallback<Result> callback, AdsResult<Result> result) {
        if (callback == null) {
            return;
        }

        callback.onSuccess(result);
    }

    @Override
    public boolean loadBanner(ViewGroup container, String adUnitId, String sceneId, long timeoutInMillis, int containerWidth, int containerHeight, Map<String, Object> localExtra, DataCallback<Result> dataCallback) {
        return false;
    }

    @Override
    public final void release() {
        this.context = null;
        this.activity = null;
    }

    /**
     * Runnable that posts itself for timeoutInMillis on creation and, when it fires, fails the
     * callback with ERROR_ADS_TIME_OUT unless the listener reports ready or the task was already
     * released.
     */
    protected static class TimeoutTask<Result> implements Runnable {

        private String placementId;
        private long timeoutInMillis;
        private DataCallback<Result> callback;
        private AdLoadState listener;
        private Handler handler;
        private long startTime;

        public TimeoutTask(String placementId, long timeoutInMillis, DataCallback<Result> callback, AdLoadState onAdRequestListener) {
            this.placementId = placementId;
            this.timeoutInMillis = timeoutInMillis;
            this.callback = callback;
            this.listener = onAdRequestListener;

            // new Handler() binds to the calling thread's Looper, so the task must be created on a
            // Looper thread and run() executes there.
            this.handler = new Handler();
            this.startTime = System.currentTimeMillis();
            this.handler.postDelayed(this, timeoutInMillis);
        }

        /**
         * Removing all callbacks and messages cancels the pending run; nulling callback makes any
         * run that still happens return without reporting.
         */
        private void release(boolean onTimeout) {
            try {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                callback = null;
                listener = null;
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void run() {
            try {
                // A ready listener means the ad arrived, so no timeout failure is sent.
                if (this.listener != null && this.listener.isReady()) {
                    return;
                }

                if (callback == null) {
                    return;
                }

                Code errorCode = Code.ERROR_ADS_TIME_OUT;
                callback.onFail(errorCode.code, errorCode.desc);
            } finally {
                // Runs on every path, so the task reports at most once and releases its references
                // afterwards.
                release(true);
            }

        }

    }

}
