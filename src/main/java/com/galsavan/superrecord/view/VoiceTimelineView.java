/*
 * Draws one child View per recording along the timeline and keeps their models in a list sorted by
 * start time. Each view sits at its start x and is tagged with its start time so selection can
 * find it. A single pair of fields holds either the recording in progress or the selected one.
 * Recording runs startDubbing, then updateDubbing for each scroll step, then stopDubbing.
 * Selection is made by hasDubbingAt, cleared by cancelHighLightDubbing and removed by
 * deleteCurrentDubbing, and the listener is told of selection changes.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.DubbingAudioModel;
import com.galsavan.superrecord.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 时间轴上录音素材的显示，以及录音素材的选中与取消
 */
public class VoiceTimelineView extends FrameLayout {

    private OnTimelineListener mListener;
    // 当前录音或选中的录音数据
    private DubbingAudioModel mCurDubbingInfo;
    // 当前录音数据对应的View
    private View mCurDubbingView;
    private Drawable mNormalDrawable;
    private Drawable mHighLightDrawable;
    private Resources mResources;
    private ArrayList<DubbingAudioModel> mDubbingInfos = new ArrayList<>();
    // 开始录音时，其后下一个录音素材的开始时间，没有则为-1
    private long mNextDubbingStartPosition = -1;

    public VoiceTimelineView(Context context) {
        this(context, null);
    }

    public VoiceTimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mResources = context.getResources();
        mNormalDrawable = mResources.getDrawable(R.drawable.normal_thumbnail_shade);
        mHighLightDrawable = mResources.getDrawable(R.drawable.highlight_thumbnail_shade);
    }

    public void setListener(OnTimelineListener listener) {
        mListener = listener;
    }

    public void cancelHighLightDubbing() {
        if (mCurDubbingInfo != null) {
            mCurDubbingInfo = null;
        }

        // The listener hears of a cancel only when a view was actually highlighted.
        if (mCurDubbingView != null) {
            if (mListener != null) {
                mListener.onSelectedCanceled();
            }
            mCurDubbingView.setBackground(mNormalDrawable);
            mCurDubbingView = null;
        }
    }

    /**
     * Returns null when nothing is selected; otherwise the model leaves the list and its view
     * leaves the layout.
     */
    public DubbingAudioModel deleteCurrentDubbing() {
        DubbingAudioModel currentDubbing = null;
        if (mCurDubbingInfo != null) {
            currentDubbing = mCurDubbingInfo;
            mDubbingInfos.remove(currentDubbing);
            mCurDubbingInfo = null;
        }

        if (mCurDubbingView != null) {
            removeView(mCurDubbingView);
            mCurDubbingView = null;
        }
        return currentDubbing;
    }

    public DubbingAudioModel getCurrentDubbing() {
        return mCurDubbingInfo;
    }

    public List<DubbingAudioModel> getDubbings() {
        // Returns the live list, so callers see later inserts and removals.
        return mDubbingInfos;
    }

    public boolean hasDubbing() {
        return mDubbingInfos.size() > 0;
    }


    /**
     * 处理是否选中录音事件
     * <p>
     * 选中时更新mCurDubbingInfo、mCurDubbingView并高亮显示；未选中则全部置null
     */
    public boolean hasDubbingAt(long time) {
        // Linear scan with inclusive ends; because the list is sorted, the earliest-starting match
        // wins.
        for (DubbingAudioModel dubbingInfo : mDubbingInfos) {
            if (time >= dubbingInfo.getStartPosition() && time <= dubbingInfo.getEndPosition()) {
                mCurDubbingInfo = dubbingInfo;
                // Matches the start-time tag set in startDubbing, compared by equals.
                mCurDubbingView = findViewWithTag(mCurDubbingInfo.getStartPosition());
                if (mCurDubbingView != null) {
                    mCurDubbingView.setBackground(mHighLightDrawable);
                }
                if (mListener != null) {
                    mListener.onSelectedDubbing(mCurDubbingInfo);
                }
                return true;
            }
        }
        mCurDubbingView = null;
        mCurDubbingInfo = null;

        return false;
    }


    /**
     * 开始录音
     *
     * @param startX        开始录音时，时间轴上的横向位置
     * @param startPosition 开始录音时，时间轴所在时间（毫秒）
     */
    public void startDubbing(float startX, long startPosition) {
        mCurDubbingInfo = new DubbingAudioModel();
        mCurDubbingInfo.setStartPosition(startPosition);
        mCurDubbingInfo.setStartX(startX);
        mCurDubbingInfo.setWidth(DeviceUtil.dip2px(1));

        // 寻找其后下一个录音素材的开始时间
        mNextDubbingStartPosition = -1;
        // Relies on the list being sorted: the first start at or after the new one is the next
        // recording.
        for (DubbingAudioModel dubbingInfo : mDubbingInfos) {
            if (dubbingInfo.getStartPosition() >= startPosition) {
                mNextDubbingStartPosition = dubbingInfo.getStartPosition();
                break;
            }
        }

        mCurDubbingView = new View(getContext());
        mCurDubbingView.setBackground(mNormalDrawable);
        // The view starts 1 dp wide and grows through updateDubbing.
        LayoutParams layoutParams = new LayoutParams(DeviceUtil.dip2px(1), LayoutParams.MATCH_PARENT);
        mCurDubbingView.setX(startX);
        // 以开始时间为tag，便于选中时查找
        mCurDubbingView.setTag(startPosition);
        addView(mCurDubbingView, layoutParams);

    }

    /**
     * 结束录音
     *
     * @param success      录音是否成功，失败时移除当前录音素材的View
     * @param duration     录音时长
     * @param saveFilePath 音频素材路径
     */
    public DubbingAudioModel stopDubbing(boolean success, long duration, String saveFilePath) {
        // A failed recording loses its view, and the returned model, which may be null, is not
        // kept in the list.
        if (!success) {
            if (mCurDubbingView != null) {
                removeView(mCurDubbingView);
                mCurDubbingView = null;
            }
            DubbingAudioModel tempDubbingInfo = mCurDubbingInfo;
            mCurDubbingInfo = null;
            return tempDubbingInfo;
        }

        if (mCurDubbingInfo == null) {
            if (mCurDubbingView != null) {
                removeView(mCurDubbingView);
                mCurDubbingView = null;
            }
            DubbingAudioModel tempDubbingInfo = mCurDubbingInfo;
            mCurDubbingInfo = null;
            return tempDubbingInfo;
        }

        mCurDubbingInfo.setDuration(duration);
        // End time is start plus the given duration, replacing any duration built up by
        // updateDubbing.
        mCurDubbingInfo.setEndPosition(mCurDubbingInfo.getStartPosition() + duration);
        mCurDubbingInfo.setPath(saveFilePath);

        //插入排序,按开始时间保持有序
        int index = 0;
        for (DubbingAudioModel temp : mDubbingInfos) {
            if (temp.getStartPosition() >= mCurDubbingInfo.getStartPosition()) {
                break;
            }
            index++;
        }
        mDubbingInfos.add(index, mCurDubbingInfo);

        // The view stays in the layout but is released, so later updateDubbing calls leave it
        // alone.
        mCurDubbingView = null;
        DubbingAudioModel tempDubbingInfo = mCurDubbingInfo;
        mCurDubbingInfo = null;
        return tempDubbingInfo;
    }

    /**
     * 在录制中,保持距离和时长一致性
     */
    public void updateDubbing(int scrollX, float scrollDT) {
        // Does nothing unless startDubbing has set both fields and no stop has happened since.
        if (mCurDubbingView != null && mCurDubbingInfo != null) {
            LayoutParams layoutParams = (LayoutParams) mCurDubbingView.getLayoutParams();
            // Width grows by the scroll pixels, and the duration grows by the matching time,
            // keeping the view length and the recorded time in step.
            layoutParams.width += scrollX;
            mCurDubbingInfo.setWidth(layoutParams.width);
            mCurDubbingInfo.addDuration(scrollDT);
            mCurDubbingView.setLayoutParams(layoutParams);
        }
    }

    public interface OnTimelineListener {
        void onSelectedDubbing(DubbingAudioModel dubbingInfo);

        void onSelectedCanceled();
    }
}
