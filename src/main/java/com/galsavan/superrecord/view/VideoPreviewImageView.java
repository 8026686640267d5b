/*
 * Shows a horizontal strip of video thumbnails with a recording timeline laid over it and a fixed
 * centre indicator, and keeps the strip, the timeline and the video player in step. Any non-zero
 * scroll of the thumbnail list is copied to the timeline, and while recording it also widens the
 * current recording. Touching the strip pauses the video. Dragging seeks the video to the time
 * under the indicator. A tap scrolls the tapped point to the indicator before seeking. While the
 * video plays, a linear ValueAnimator scrolls the strip over the remaining time, and a recording
 * requested before playback starts is begun from that animation's setup.
 */
package com.galsavan.superrecord.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.DubbingAudioModel;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.view.thumbnail.VideoPreviewAdapter;

import java.util.List;

public class VideoPreviewImageView extends FrameLayout {

    private View mIndicatorView;
    private RecyclerView mThumbnailsView;
    private VideoPreviewAdapter mAdapter; // RecyclerView的适配器，用于显示缩略图预览
    private LinearLayoutManager mLayoutManager; // RecyclerView的布局管理器，横向排列缩略图
    private float mIndicatorCenterX; // 标识器中心位置的X坐标
    private float mIndicatorCenterY; // 标识器中心位置的Y坐标
    /**
     * Inside the update callback this field briefly holds the step delta, then is set back to the
     * current animated value.
     */
    private int mTotalDifference; // 动画过程中，上一次的动画值
    private int mLastTimePosition; // 动画过程中，缩略图当前滚动到的位置
    private ValueAnimator mThumbnailsAnimator; // 缩略图滚动动画
    private RecyclerViewItemTouchListener mThumbnailsViewTouchListener; // 用于监听用户对RecyclerView的点击
    private OnVideoPreviewListener mListener;
    private VideoPreviewImageHelper mVPHelper;
    private VoiceTimelineView mTimelineView;

    private boolean isDubbing = false;
    /**
     * Set by any non-zero scroll and cleared on touch down and touch up, so onTouchUp can tell a
     * tap from a drag.
     */
    private boolean isScroll = false;
    // 视频开始播放、时间校正后再开始录音
    private boolean needDubbingAfterTimeCorrecting = false;
    // 表示是否允许时间颗粒左右滑动，默认可以滑动
    private boolean canThumbnailScroll = true;
    /**
     * True from touch down until an item click, a double click or the scroll settling idle; it
     * stops animator-driven scrolls from seeking the video.
     */
    private boolean isTouchingThumbnails = false;


    public VideoPreviewImageView(Context context) {
        this(context, null);
    }

    public VideoPreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Children are added as thumbnails, then timeline, then indicator, so the indicator is
        // drawn on top and the timeline overlays the strip.
        mThumbnailsView = new RecyclerView(context);
        // Disable over scrolling -> glow effect disappears
        mThumbnailsView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter = new VideoPreviewAdapter(context);
        mThumbnailsView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mThumbnailsView.setLayoutManager(mLayoutManager);

        // All time and pixel conversions below go through this helper, which is given the same
        // adapter that feeds the strip.
        mVPHelper = VideoPreviewImageHelper.get();
        mVPHelper.setVideoPreviewAdapter(mAdapter);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DeviceUtil.dip2px(8), 0, DeviceUtil.dip2px(8));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mThumbnailsView, layoutParams);

        mTimelineView = new VoiceTimelineView(context);
        LayoutParams timelineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(44));
        timelineLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mTimelineView, timelineLayoutParams);
        mTimelineView.setListener(new VoiceTimelineView.OnTimelineListener() {
            @Override
            public void onSelectedCanceled() {
                if (mListener != null) {
                    mListener.onSelectedCanceled();
                }
            }

            @Override
            public void onSelectedDubbing(DubbingAudioModel dubbingInfo) {
                if (mListener != null) {
                    mListener.onSelectedDubbing(dubbingInfo);
                }
            }
        });

        // The timeline sits above the strip, so while scrolling is disabled this consumes touches
        // that land on it.
        mTimelineView.setOnTouchListener((v, event) -> !canThumbnailScroll);

        mThumbnailsViewTouchListener = new RecyclerViewItemTouchListener(mThumbnailsView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                super.onItemClick(vh, position);
                isTouchingThumbnails = false;
            }

            @Override
            public void onItemDoubleClick(RecyclerView.ViewHolder vh, int position) {
                super.onItemDoubleClick(vh, position);
                isTouchingThumbnails = false;
            }

            @Override
            public void onTouchDown() {
                isScroll = false;
                // Stops the playback animation so it does not fight the user's finger.
                stopThumbnailsAnimation();
                if (!isDubbing) {
                    mTimelineView.cancelHighLightDubbing();
                }

                isTouchingThumbnails = true;
                if (mListener != null) {
                    mListener.needPauseVideo();
                }
            }

            @Override
            public void onTouchUp(MotionEvent ev, RecyclerView.ViewHolder currentView, int currentPosition) {
                // Only a tap reaches here: a drag has set isScroll. Example: a tap at x=300 with
                // the indicator centre at 200 scrolls by 100, bringing the tapped point under the
                // indicator.
                if (!isScroll) {
                    int distance = (int) (ev.getX() - mIndicatorCenterX);
                    mThumbnailsView.scrollBy(distance, 0);

                    // The time is read after scrolling, so it is the time now under the indicator;
                    // -1 means no time was found and no seek is sent.
                    long seekTime = mVPHelper.location2TimePosition(mThumbnailsView, mIndicatorCenterX, mIndicatorCenterY);
                    if (seekTime != -1 && mListener != null) {
                        mListener.needSeekVideo(seekTime);
                    }
                    mTimelineView.hasDubbingAt(seekTime);
                }
                isScroll = false;
            }
        };

        mThumbnailsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once a user drag settles, the recording under the indicator is selected,
                    // unless one is being recorded.
                    if (!isDubbing && isTouchingThumbnails) {
                        mTimelineView.hasDubbingAt(mVPHelper.location2TimePosition(mThumbnailsView, mIndicatorCenterX, mIndicatorCenterY));
                    }
                    isTouchingThumbnails = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx == 0 && dy == 0) {
                    return;
                }

                // Runs for animator scrolls as well as user drags, so the timeline and any
                // recording in progress follow playback too.
                isScroll = true;
                mTimelineView.scrollBy(dx, dy);
                updateDubbingIfNeed(dx);
                // Animator-driven scrolls must not seek the player, or playback would keep seeking
                // to its own position.
                if (!isTouchingThumbnails) {
                    return;
                }
                long seekTime = mVPHelper.location2TimePosition(recyclerView, mIndicatorCenterX, mIndicatorCenterY);
                if (seekTime != -1 && mListener != null) {
                    mListener.needSeekVideo(seekTime);
                }
            }
        });

        mIndicatorView = new View(context);
        mIndicatorView.setBackground(getResources().getDrawable(R.drawable.bg_video_preview_indicator));
        LayoutParams indicatorLayoutParams = new LayoutParams(DeviceUtil.dip2px(2), LayoutParams.MATCH_PARENT);
        indicatorLayoutParams.gravity = Gravity.CENTER;
        addView(mIndicatorView, indicatorLayoutParams);

        mIndicatorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the centre is measured once, after the first
                // layout; until then both coordinates are 0.
                mIndicatorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int left = mIndicatorView.getLeft();
                int right = mIndicatorView.getRight();
                int top = mIndicatorView.getTop();
                int bottom = mIndicatorView.getBottom();
                // Centre is in this layout's coordinates, for example left 539 and right 541 give
                // 540.0.
                mIndicatorCenterX = left + (right - left) / 2f;
                mIndicatorCenterY = top + (bottom - top) / 2f;
            }
        });
    }

    public void scrollThumbnail2StartPos() {
        if (mThumbnailsView != null) {
            mThumbnailsView.smoothScrollToPosition(0);
        }
    }

    public void scrollThumbnail2StartPos(int position) {
        if (mThumbnailsView != null) {
            mThumbnailsView.smoothScrollToPosition(position);
        }
    }

    /**
     * Needs the indicator centre to be measured, because the current time is read at that point.
     */
    private void startThumbnailsAnimation(int fromPosition) {
        stopThumbnailsAnimation();

        int currentTime = (int) mVPHelper.location2TimePosition(mThumbnailsView, mIndicatorCenterX, mIndicatorCenterY);
        // First aligns the strip so that fromPosition sits under the indicator, using the time
        // difference turned into pixels.
        int distance = mVPHelper.timePosition2Location(fromPosition - currentTime);
        mThumbnailsView.smoothScrollBy(distance, 0);

        int videoDuration = (int) mVPHelper.getDuration();
        int remainTime = videoDuration - fromPosition;
        // Nothing is left to play, so no animation runs and a deferred recording is not started.
        if (remainTime <= 0) {
            return;
        }

        // Pixels left to scroll, in proportion to time left. Example: duration 10000, fromPosition
        // 4000, total width 2000 gives remainTime 6000 and remainLocation 1200, scrolled over 6000
        // ms.
        int remainLocation = Math.round((float) mVPHelper.getTotalWidth() * remainTime / videoDuration);
        mLastTimePosition = mVPHelper.timePosition2Location(fromPosition);
        mTotalDifference = 0;
        mThumbnailsAnimator = ValueAnimator.ofInt(0, remainLocation);
        mThumbnailsAnimator.setDuration(remainTime);
        mThumbnailsAnimator.setInterpolator(new LinearInterpolator());
        mThumbnailsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tempCurrentValue = (int) animation.getAnimatedValue();
                // Turns the cumulative value into a per-frame step. Example: previous value 5, new
                // value 12 gives a step of 7; only positive steps scroll.
                mTotalDifference = tempCurrentValue - mTotalDifference;
                if (mTotalDifference > 0) {
                    mLastTimePosition += mTotalDifference;
                    mThumbnailsView.scrollBy(mTotalDifference, 0);
                }
                mTotalDifference = tempCurrentValue;
            }
        });
        mThumbnailsAnimator.start();

        // Completes a startDubbing call made while the video was not playing, placing the
        // recording at the start location plus the helper's default offset.
        if (needDubbingAfterTimeCorrecting) {
            needDubbingAfterTimeCorrecting = false;
            mTimelineView.startDubbing(mLastTimePosition + mVPHelper.getDefaultOffset(), fromPosition);
        }
    }

    private void stopThumbnailsAnimation() {
        mThumbnailsView.clearAnimation();
        // Cancels only a running animator; a finished or never-created one is left alone.
        if (mThumbnailsAnimator != null && mThumbnailsAnimator.isRunning()) {
            mThumbnailsAnimator.cancel();
        }
    }

    public void setVideoPreviewListener(OnVideoPreviewListener listener) {
        mListener = listener;
    }

    // callback methods for video player
    public void onVideoStart(int position) {
        // The position is the playback time the strip animation starts from.
        startThumbnailsAnimation(position);
    }

    public void onVideoPause(long time) {
        stopThumbnailsAnimation();
    }

    public void onVideoProgressUpdate(long time, long duration, int percentage) {
    }

    public void onVideoComplete() {
    }

    /**
     * 开始录音
     *
     * @param isVideoPlaying 视频是否正在播放，未播放时等视频开始播放后再开始录音
     * @param startX         开始录音时，时间轴上的横向位置
     * @param timePosition   开始录音时，时间轴所在时间
     */
    public void startDubbing(boolean isVideoPlaying, float startX, long timePosition) {
        // Recording starts now only if the video is already playing; otherwise it waits for the
        // next onVideoStart.
        isDubbing = true;
        if (isVideoPlaying) {
            needDubbingAfterTimeCorrecting = false;
            mTimelineView.startDubbing(startX, timePosition);
        } else {
            needDubbingAfterTimeCorrecting = true;
        }
    }

    /**
     * 是否允许时间轴滚动
     *
     * @param isEnable true允许, false 不允许
     */
    public void enableThumbnailScroll(boolean isEnable) {
        canThumbnailScroll = isEnable;
    }

    /**
     * 录音结束
     *
     * @param success      录音是否成功
     * @param audioLength  音频素材时长
     * @param saveFilePath 音频素材路径
     */
    public void stopDubbingIfNeed(boolean success, long audioLength, String saveFilePath) {
        // Does nothing unless a recording is in progress, so repeated calls are harmless.
        if (isDubbing) {
            isDubbing = false;
            // 不足1秒的录音视为失败
            if (success && audioLength < 1000) {
                success = false;
            }
            mTimelineView.stopDubbing(success, audioLength, saveFilePath);
            // Scrolling is switched back on after every stop, whatever the outcome.
            enableThumbnailScroll(true);
        }
    }

    public List<DubbingAudioModel> getDubbings() {
        return mTimelineView.getDubbings();
    }

    public boolean hasDubbing() {
        return mTimelineView.hasDubbing();
    }

    /**
     * 录音中，按滚动距离延长当前录音素材
     *
     * @param distance 一次滚动的距离
     */
    public void updateDubbingIfNeed(int distance) {
        // Only forward scrolls while recording extend it. Pixels become time as distance times
        // duration over total width, so 10 px with duration 10000 and width 2000 adds 50.
        if (isDubbing && distance > 0) {
            mTimelineView.updateDubbing(distance, (float) distance * mVPHelper.getDuration() / mVPHelper.getTotalWidth());
        }
    }

    public DubbingAudioModel deleteCurrentDubbing() {
        return mTimelineView.deleteCurrentDubbing();
    }


    /**
     * 清除录音选中状态
     */
    public void cancelHighLightDubbing() {
        mTimelineView.cancelHighLightDubbing();
    }

    public DubbingAudioModel getCurrentDubbing() {
        return mTimelineView.getCurrentDubbing();
    }

    /**
     * 获取当前指示器在时间轴上所在位置
     *
     * @return 距离时间轴原点的横向距离
     */
    public float getCurrentLocation() {
        // Depends on the indicator centre, which is measured only after the first layout.
        return mVPHelper.getCurrentLocation(mThumbnailsView, mIndicatorCenterX, mIndicatorCenterY);
    }

    public boolean isTouchingThumbnails() {
        return isTouchingThumbnails;
    }

    public interface OnVideoPreviewListener {
        void needSeekVideo(long time);

        void needPauseVideo();

        void onSelectedDubbing(DubbingAudioModel dubbingInfo);

        /**
         * 取消选择语音素材
         */
        void onSelectedCanceled();

        void onStopDubbing();
    }
}
