/*
 * Shows one of four list states in a fixed-height, centered text view: animated loading dots, a
 * failure message with a tappable retry link, an empty-data message, or nothing at all on success.
 * setStatus is the entry point. It makes the view visible, stops any running dot timer, then
 * chooses what to display. The dot animation runs on an RxJava interval whose Disposable is shared
 * state: setStatus, the observer's error and completion handlers, and detaching from the window
 * all stop it through closeTimer.
 */
package com.galsavan.superrecord.view;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

import com.galsavan.dkplayer.util.PlayerUtils;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.base.RxSimpleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 局部的列表显示空页面视图
 */
public class PartStatusView extends AppCompatTextView {
    public @interface ViewStatus {
    }

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;
    private StatusViewListener listener;
    private String emptyText;
    private String failText;
    /**
     * Holds the current loading-dot subscription. It stays null until the first loading state.
     */
    private Disposable disposable;
    @ViewStatus
    private int status;

    /**
     * Each constructor applies the same styling: 54dp height, centered 14sp gray text, and the
     * default empty and failure messages.
     */
    public PartStatusView(@NonNull Context context) {
        super(context);
        setHeight(PlayerUtils.dp2px(getContext(), 54f));
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        setTextSize(COMPLEX_UNIT_SP, 14);
        emptyText = "暂无数据";
        failText = "网络连接遇到问题";
    }

    public PartStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHeight(PlayerUtils.dp2px(getContext(), 54f));
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        setTextSize(COMPLEX_UNIT_SP, 14);
        emptyText = "暂无数据";
        failText = "网络连接遇到问题";
    }

    public PartStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHeight(PlayerUtils.dp2px(getContext(), 54f));
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        setTextSize(COMPLEX_UNIT_SP, 14);
        emptyText = "暂无数据";
        failText = "网络连接遇到问题";
    }

    private void setFailText(String failText) {
        this.failText = failText;
    }

    /**
     * 加载失败的状态页面
     */
    private void setLoadFailText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(failText);
        builder.append(",请重试");
        // Taps on the retry span do nothing until a listener is registered.
        cn.iwgang.simplifyspan.unit.SpecialClickableUnit spanBuilder = new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(this, (widget, clickSpan) -> {
            if (listener != null) {
                listener.retry();
            }
        });
        spanBuilder.setNormalTextColor(ContextCompat.getColor(getContext(), R.color.color_FE6A9E));
        spanBuilder.setPressTextColor(ContextCompat.getColor(getContext(), R.color.color_99FE6A9A));
        // A four-character suffix is appended, but the span covers only its last three characters,
        // so the comma and failText are not clickable.
        builder.setSpan(new CustomClickableSpan(spanBuilder), builder.length() - 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
        // Only the span should react to taps, through the movement method set on the next line,
        // not the whole view.
        setClickable(false);
        setMovementMethod(cn.iwgang.simplifyspan.other.LinkTouchMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from showing a colored background.
        setHighlightColor(Color.TRANSPARENT);
    }

    private void startTime() {
        // The interval emits its first tick after 500 ms on the io scheduler, so the previous text
        // stays until then. Each tick is handled on the main thread, where setText must run.
        disposable = Observable.interval(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new RxSimpleObserver<Long>() {
                    @Override
                    public boolean _onError(Throwable e) {
                        closeTimer();
                        return true;
                    }

                    @Override
                    public void onComplete() {
                        closeTimer();
                        super.onComplete();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The tick count modulo 4 cycles zero to three dots every two seconds. For
                        // example, tick 5 gives 5 % 4 = 1, which shows one dot.
                        switch ((int) (aLong % 4)) {
                            case 1:
                                setText("加载中.");
                                break;
                            case 2:
                                setText("加载中..");
                                break;
                            case 3:
                                setText("加载中...");
                                break;
                            default:
                                setText("加载中");
                                break;
                        }
                    }
                });
    }

    /**
     * The guard makes repeated calls, or calls before any timer has started, harmless.
     */
    public void closeTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the timer here keeps ticks from updating a view that has left the window.
        closeTimer();
    }

    /**
     * The new text appears only on the next setStatus(STATUS_EMPTY_DATA) call. The text already
     * shown is not refreshed.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setStatus(@ViewStatus int status) {
        setVisibility(VISIBLE);
        this.status = status;
        // Without stopping the old timer first, a leftover tick could overwrite the failure or
        // empty text, and calling setStatus(STATUS_LOADING) twice would run two timers.
        closeTimer();
        switch (status) {
            case STATUS_LOADING: {
                startTime();
                break;
            }
            case STATUS_LOAD_FAILED: {
                setLoadFailText();
                break;
            }
            case STATUS_EMPTY_DATA: {
                setText(emptyText);
                break;
            }
            // Any status value not listed also hides the view, undoing the setVisibility(VISIBLE)
            // call at the start of this method.
            case STATUS_LOAD_SUCCESS:
            default: {
                setVisibility(GONE);
                break;
            }
        }
    }

    public void setStatusViewListener(StatusViewListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tap on the retry span shown in the failed state.
     */
    public interface StatusViewListener {
        void retry();
    }
}
