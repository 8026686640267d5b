/*
 * Shows a strip of video thumbnails with two draggable handles that pick a trim interval in
 * milliseconds, plus time labels and a playback indicator bar. setVideoInfo starts an
 * ExtractThumbThread that is given mMessageHandler; the handler takes VideoFrameModel objects from
 * messages with what 0, appends them to mFrames and notifies the adapter. The cover, indicator and
 * handle views, mAvailableWidth and mFrameWidth are only created in a one-shot global-layout
 * callback, so values that setVideoInfo derives from widths depend on that callback having run.
 * Touches go from onTouchEvent to trackTouchEvent, which moves views through layout-param margins,
 * and to onUpdateTrackingTouch, which turns positions into times. On release, the reset methods
 * animate any bounce, then onFinalStopTrackingTouch recomputes the times and stores the positions
 * as margins.
 */
package com.galsavan.superrecord.view.thumbnail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.data.RecordUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoThumbnailView extends FrameLayout {
    /**
     * Values of mCurrentMode. They record which part a gesture moves: the left handle, the covered
     * band between the handles (moved as a whole), or the right handle.
     */
    private static final int CLICK_LEFT = 0; // 点击左边滑块
    private static final int CLICK_MIDDLE = 1; // 点击中间
    private static final int CLICK_RIGHT = 2; // 点击右边滑块

    /**
     * Sentinel for mCurrentMode and mTouchDownX meaning no gesture is active. onTouchEvent writes
     * the same value as the float literal -999f.
     */
    private static final int NOT_START = -999;
    /**
     * Values of mPointerStyle, read from index 6 of the styled attributes. getPointerBitmap maps
     * each of the four values to a drawing method and returns null for any other value.
     */
    private static final int POINTER_ARROW = 0; // 箭头滑块
    private static final int POINTER_SIMPLE = 1; // 简单滑块 类型1
    private static final int POINTER_SIMPLE2 = 2; // 简单滑块 类型2
    private static final int POINTER_CIRCLE = 3; // 圆形滑块

    /**
     * Holds the view through a weak reference so that queued frame messages do not keep a detached
     * view alive. It is built in a field initializer, so it binds to the Looper of the thread that
     * constructs the view.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VideoThumbnailView> mView;

        MessageHandler(VideoThumbnailView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoThumbnailView view = mView.get();
            // The view may have been collected while messages were still queued. Those messages
            // are dropped.
            if (view == null) return;
            switch (msg.what) {
                case 0:
                    // A frame is appended only if the adapter already exists and the list holds
                    // fewer than mFrameCount items. Frames that arrive before the first layout, or
                    // beyond the count, are discarded.
                    if (view.mFrameAdapter != null && view.mFrames.size() < view.mFrameCount) {
                        VideoFrameModel model = (VideoFrameModel) msg.obj;
                        view.mFrames.add(model);
                        // The frame was appended at the end, so the inserted position is the last
                        // index.
                        view.mFrameAdapter.notifyItemInserted(view.mFrames.size() - 1);
                    }
                    break;
                default:
                    // do nothing
            }
        }
    }

    /**
     * Drag callbacks, each sent only while a video is set. onSeekStart fires when a drag or tap
     * begins. onSeekUpdate receives the newly computed time in ms, narrowed to int, and onSeekStop
     * fires once the handles have settled.
     */
    public interface OnVideoSeekListener {
        void onSeekStart();

        void onSeekUpdate(int position);

        void onSeekStop();
    }

    /**
     * onVideoProgressUpdate calls this when playback reaches or passes the selected end time.
     */
    public interface VideoStatusCallback {
        void onNeedVideoPause();
    }

    private Context mContext;

    /**
     * One handler is shared by every extraction thread. setVideoInfo and reset() remove its
     * pending what-0 messages so that frames of an earlier video are not appended.
     */
    private MessageHandler mMessageHandler = new MessageHandler(this);

    /**
     * Set true by onStartTrackingTouch and cleared by onStopTrackingTouch. onTouchEvent uses it to
     * tell a drag apart from a tap.
     */
    private boolean mIsDragging;

    /**
     * Raw screen X of the last processed touch point. trackTouchEvent measures its offset from
     * here and then overwrites it, so each move applies only the delta since the previous accepted
     * event.
     */
    private float mTouchDownX = NOT_START;
    private int mScaledTouchSlop;
    /**
     * True while a bounce animation runs. onTouchEvent rejects every event then, so a new drag
     * cannot fight the animator over the same views.
     */
    private boolean isAnimate = false;

    private RecyclerView mFrameListView;
    private NewVideoFrameAdapter mFrameAdapter;
    private RelativeLayout mFramesCover;
    private TextView mLeftTimeView;
    private TextView mRightTimeView;
    private ValueAnimator mIndicatorAnimator;
    private ImageView mLeftPointer;
    private ImageView mRightPointer;
    private ImageView mDisableView; // 禁用状态视图
    private View mIndicatorView;

    /**
     * mOriginStartTime and mOriginEndTime are the bounds passed to setVideoInfo, and mDuration is
     * their difference. A content x maps to mOriginStartTime + mDuration * (x - mPaddingLeft) /
     * mAvailableWidth. For example, with width 800 px and duration 10000 ms, x 200 gives 2500 ms
     * after the origin start.
     */
    private long mDuration = 0; // 总时长
    /**
     * Currently selected start and end, absolute in ms. They stay clamped to the origin bounds by
     * the update and stop handlers.
     */
    private long mStartTime; // 头部滑块对应的时间
    private long mEndTime; // 尾部滑块对应的时间
    private long mOriginStartTime; // 开始位置时间
    private long mOriginEndTime; // 结束位置时间

    /**
     * Pixel distance equal to mMinMillis. With width 800 px and duration 10000 ms it is round(800
     * * 1000 / 10000) = 80 px. If the duration is at most 1000 ms, it becomes the whole width.
     */
    private int mMinDistance = 0; // 开始、结束滑动之间的最短距离(px)
    private int mCurrentMode = NOT_START;
    /**
     * Content width inside the horizontal padding. It is set by generateCoverView and stays 0
     * until the first layout.
     */
    private int mAvailableWidth = 0;
    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;

    /**
     * Shared with the adapter, which reads the same list. Only the handler, setVideoInfo and
     * reset() change it.
     */
    private List<VideoFrameModel> mFrames = new ArrayList<>();
    /**
     * Number of thumbnails across the strip, at least 1, because the layout callback divides the
     * list width by it.
     */
    private int mFrameCount = 0;
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private int mCoverColor = 0;
    private int mTimeColor = 0;
    private int mPointerColor = 0;
    /**
     * Negative padding applied to the handle images. It is non-zero only for the circle style.
     */
    private int mPointerOffset = 0;
    private int mIndicatorColor = 0;
    private int mPointerStyle = 0;
    /**
     * At least 16dp. It is the length scale of the exponential damping that trackTouchEvent
     * applies once a drag passes a bound.
     */
    private int mOSD = 0;
    private float mMinMillis = 1000f; // 设置裁剪的最短毫秒数
    private boolean mShowTime = true; // 是否显示时间
    /**
     * When true, a handle pushed past the minimum distance from the other handle is snapped to
     * that distance, then both handles spring out to the strip edges.
     */
    private boolean mReset = false; // 设置超出边界后是否自动回弹到边界

    /**
     * Set at the end of setVideoInfo and cleared by reset(). Touch handling and listener callbacks
     * are gated on it.
     */
    private boolean isVideoSetted;
    private ExtractThumbThread mExtractThumbThread;
    private OnVideoSeekListener mVideoSeekListener;
    private VideoStatusCallback mVideoStatusCallback;
    private DisplayMetrics mDisplayMetrics;
    private String mVideoPath;

    public VideoThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init reads the attributes before building any view, because the views use the colours,
        // sizes and mShowTime read from them.
        init(context, attrs);
    }

    /**
     * 设置Touch事件的父控件不捕获事件
     */
    private void attemptClaimDrag() {
        // Stops an enclosing scrolling parent from intercepting the rest of the gesture once a
        // drag has started.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private int dp2px(float dp) {
        // Converts using the display metrics captured in init and rounds to whole pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mDisplayMetrics));
    }

    /**
     * 生成覆盖布局
     *
     * @param anchor
     */
    private void generateCoverView(final View anchor) {
        // The paddings and content width are captured once, here, and every later position-to-time
        // mapping uses these cached values.
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
        mAvailableWidth = getWidth() - mPaddingRight - mPaddingLeft;
        // 最短距离
        int minDis = dp2px(30);

        // The indicator is 2dp wide and as tall as the frames. It stays hidden until indicatorAnim
        // makes it visible.
        mIndicatorView = new View(mContext);
        mIndicatorView.setBackgroundColor(mIndicatorColor);
        mIndicatorView.setVisibility(View.INVISIBLE);
        LayoutParams indicatorParams = new LayoutParams(dp2px(2), mFrameHeight);
        addView(mIndicatorView, indicatorParams);

        // These children are added after the RecyclerView, so they draw above the thumbnails. The
        // cover starts full width, and its margins later follow the handles.
        mFramesCover = new RelativeLayout(mContext);
        mFramesCover.setBackgroundColor(mCoverColor);
        LayoutParams framesParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                mFrameHeight);
        addView(mFramesCover, framesParams);

        mLeftPointer = new ImageView(mContext);
        // Each handle is 24dp wide with height WRAP_CONTENT. The bitmap's height, which is taller
        // than the frames for the arrow and circle styles, therefore sets the handle's height.
        mLeftPointer.setImageBitmap(
                getPointerBitmap(mPointerStyle, dp2px(24), mFrameHeight, true));
        // Negative padding pushes the image content outward by mPointerOffset. Only the circle
        // style sets this offset.
        mLeftPointer.setPadding(-mPointerOffset, 0, 0, 0);
        LayoutParams leftParams = new LayoutParams(dp2px(24),
                LayoutParams.WRAP_CONTENT);
        // The left handle starts at the left edge and the right handle at the right edge.
        // trackTouchEvent later moves them through leftMargin and rightMargin respectively.
        leftParams.gravity = Gravity.LEFT;
        addView(mLeftPointer, leftParams);

        mRightPointer = new ImageView(mContext);
        mRightPointer.setImageBitmap(
                getPointerBitmap(mPointerStyle, dp2px(24), mFrameHeight, false));
        mRightPointer.setPadding(0, 0, -mPointerOffset, 0);
        LayoutParams rightParams = new LayoutParams(dp2px(24),
                LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.RIGHT;
        addView(mRightPointer, rightParams);
    }

    private Bitmap getArrowPointerBitmap(int width, int height, boolean isLeft) {
        // The bar is 4dp wide and the arrow area adds 16dp below the frames. For a 48 px frame
        // height on a density-2 screen, the bitmap is 48 + 32 = 80 px tall.
        int lineWidth = dp2px(4);
        int arrowHeight = dp2px(16);
        int rectHeight = height + arrowHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, rectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(mPointerColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The bar runs the whole bitmap height on the outer edge: x 0 to lineWidth for the left
        // handle, and width - lineWidth to width for the right handle.
        canvas.drawRect(isLeft ? 0 : width - lineWidth, 0,
                isLeft ? lineWidth : width,
                rectHeight, paint);
        // The triangle starts at the bar's inner edge at frame height, points inward by two more
        // bar widths at the middle of the arrow area, and returns to the bar at the bottom.
        Path path = new Path();
        path.moveTo(isLeft ? lineWidth : width - lineWidth, height);
        path.lineTo(isLeft ? lineWidth * 3 : width - lineWidth * 3,
                height + arrowHeight * 0.5f);
        path.lineTo(isLeft ? lineWidth : width - lineWidth, rectHeight);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private Bitmap getCirclePointerBitmap(int width, int height, boolean isLeft) {
        // The bar is 4dp wide. The circle has an 8dp radius, and its centre sits one radius in
        // from the outer edge.
        int lineWidth = dp2px(4);
        int circleWidth = dp2px(8);
        int rectHeight = height + lineWidth;
        // The bitmap height is height + lineWidth + 2 * circleWidth. The circle, centred at
        // rectHeight + circleWidth, therefore touches the bottom edge exactly.
        Bitmap bitmap = Bitmap.createBitmap(width, rectHeight + circleWidth * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(mPointerColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        int lineCenter;
        if (isLeft) {
            lineCenter = circleWidth;
            canvas.drawRect(lineCenter - lineWidth / 2, 0,
                    lineCenter + lineWidth / 2, height + circleWidth, paint);
        } else {
            lineCenter = width - circleWidth;
            canvas.drawRect(lineCenter - lineWidth / 2, 0,
                    lineCenter - lineWidth / 2 + lineWidth, height + circleWidth, paint);
        }
        canvas.drawCircle(lineCenter, rectHeight + circleWidth, circleWidth, paint);
        return bitmap;
    }

    /**
     * Builds an image for the disabled state: a gradient across the frame area, bars at both
     * edges, and, for the arrow style only, the same arrows as the handles so the outline matches.
     */
    private Bitmap getDisableViewBitmap(int width, int height) {
        int lineWidth = dp2px(4);
        int extraHeight = dp2px(16);
        // 只有箭头滑块样式需要加高，其它样式无需加高绘制图片
        boolean needHeight = mPointerStyle == POINTER_ARROW;
        int bitmapHeight = height;
        if (needHeight) bitmapHeight += extraHeight;
        Bitmap bitmap = Bitmap.createBitmap(width,
                bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // A horizontal gradient across the full width. With null positions, the three colours are
        // spread evenly, and CLAMP repeats the edge colour beyond the ends.
        paint.setShader(new LinearGradient(0, height / 2, width, height / 2,
                new int[]{Color.parseColor("#787399"), Color.parseColor("#3A4570"), Color.parseColor("#787399")},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#3A4570"));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        // The edge bars extend into the extra 16dp only when the arrow area exists.
        canvas.drawRect(0, 0, lineWidth, needHeight ? height + extraHeight : height, linePaint);
        canvas.drawRect(width - lineWidth, 0, width, needHeight ? height + extraHeight : height, linePaint);
        if (needHeight) {
            // 从左侧绘制小箭头
            Path pathLeft = new Path();
            pathLeft.moveTo(lineWidth, height);
            pathLeft.lineTo(lineWidth * 3, height + extraHeight * 0.5f);
            pathLeft.lineTo(lineWidth, height + extraHeight);
            canvas.drawPath(pathLeft, linePaint);
            // 从右侧绘制小箭头
            Path pathRight = new Path();
            pathRight.moveTo(width - lineWidth, height);
            pathRight.lineTo(width - lineWidth * 3, height + extraHeight * 0.5f);
            pathRight.lineTo(width - lineWidth, height + extraHeight);
            canvas.drawPath(pathRight, linePaint);
        }
        return bitmap;
    }

    /**
     * 绘制自定义外观按钮
     *
     * @param pointerStyle
     * @param width
     * @param height
     * @param isLeft
     * @return
     */
    private Bitmap getPointerBitmap(int pointerStyle, int width, int height, boolean isLeft) {
        switch (pointerStyle) {
            case POINTER_ARROW:
                return getArrowPointerBitmap(width, height, isLeft);
            case POINTER_SIMPLE:
                return getSimplePointerBitmap(width, height, isLeft);
            case POINTER_SIMPLE2:
                return getSimple2PointerBitmap(width, height, isLeft);
            case POINTER_CIRCLE:
                return getCirclePointerBitmap(width, height, isLeft);
            default:
                return null;
        }
    }

    private Bitmap getSimple2PointerBitmap(int width, int height, boolean isLeft) {
        // The bar is 12dp wide on the outer edge, with a small rectangle drawn over it in a second
        // colour.
        int lineWidth = dp2px(12);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(mPointerColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawRect(isLeft ? 0 : width - lineWidth, 0,
                isLeft ? lineWidth : width,
                height, paint);

        // 绘制矩形
        paint.setColor(Color.parseColor("#696b71"));
        // The inner mark spans from 3/8 to 5/8 of the height. For height 48 that is y 18 to 30.
        float top = height * 3 / 8.0f;
        float bottom = height * 5 / 8.0f;
        float left;
        float right;
        if (isLeft) {
            left = lineWidth / 2f;
            right = lineWidth * 5 / 12.0f;
        } else {
            left = width - lineWidth + lineWidth / 2f;
            right = width - lineWidth + lineWidth * 5 / 12.0f;
        }
        canvas.drawRect(left, top, right, bottom, paint);
        return bitmap;
    }

    private Bitmap getSimplePointerBitmap(int width, int height, boolean isLeft) {
        // A plain 4dp bar on the outer edge, as tall as the frames.
        int lineWidth = dp2px(4);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(mPointerColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawRect(isLeft ? 0 : width - lineWidth, 0,
                isLeft ? lineWidth : width,
                height, paint);
        return bitmap;
    }

    /**
     * 当前指示条动画
     *
     * @param startMs
     */
    private void indicatorAnim(long startMs) {
        if (mIndicatorView.getVisibility() != View.VISIBLE) {
            mIndicatorView.setVisibility(View.VISIBLE);
        }
        final LayoutParams lp = (LayoutParams) mIndicatorView.getLayoutParams();
        // Times are made relative to mOriginStartTime before the conversion. The end subtracts the
        // bar's own 2dp width so that its right edge stops at the end position.
        mIndicatorAnimator = ValueAnimator.ofInt(time2leftMargin(startMs - mOriginStartTime),
                time2leftMargin(mEndTime - mOriginStartTime) - dp2px(2));
        // A new animator replaces the field. onVideoStart, onVideoPause and onVideoComplete cancel
        // the previous one before or instead of starting another.
        mIndicatorAnimator.setDuration(mEndTime - startMs);
        mIndicatorAnimator.setInterpolator(new LinearInterpolator());
        mIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the margin and reassigns the params, which triggers a relayout
                // of the bar.
                lp.leftMargin = (int) valueAnimator.getAnimatedValue();
                mIndicatorView.setLayoutParams(lp);
            }
        });
        mIndicatorAnimator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        // 自定义属性
        initCustomAttrs(context, attrs);
        initView(mContext);
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        // Values are read by index from the L2 styleable array. Each getter supplies the default
        // used when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.L2);
        mFrameCount = ta.getInt(1, 1);
        if (mFrameCount < 1) {
            mFrameCount = 1;
        }
        int defaultHeight = dp2px(16);
        // Frame height is raised to at least 16dp. The RecyclerView, cover, indicator and handle
        // bitmaps all use this height.
        int frameHeight = (int) ta.getDimension(2, defaultHeight);
        mFrameHeight = frameHeight < defaultHeight ? defaultHeight : frameHeight;
        mCoverColor = ta.getColor(0, Color.parseColor("#7f7697ff"));
        mPointerColor = ta.getColor(5, Color.parseColor("#7697ff"));
        mTimeColor = ta.getColor(9, Color.parseColor("#7697ff"));
        mIndicatorColor = ta.getColor(3, Color.parseColor("#FFFFFF"));
        int defaultORDimen = dp2px(16);
        int OrDimen = (int) ta.getDimension(4, defaultORDimen);
        // mOSD is floored at 16dp. A larger value makes over-drag damping gentler.
        mOSD = OrDimen < defaultORDimen ? defaultORDimen : OrDimen;
        mShowTime = ta.getBoolean(8, true);
        mReset = ta.getBoolean(7, false);
        mPointerStyle = ta.getInt(6, 0);
        // Only the circle style gets a 12dp outward shift of its handle images.
        mPointerOffset = mPointerStyle == POINTER_CIRCLE ? dp2px(12) : 0;
        // The TypedArray is released only after every value has been copied into a field.
        ta.recycle();
    }

    private void initView(final Context context) {
        // The system touch slop: the distance a finger must move before a touch becomes a drag.
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLeftTimeView = new TextView(context);
        mLeftTimeView.setId(R.id.leftTime);
        mLeftTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mLeftTimeView.setTextColor(mTimeColor);
        mLeftTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams leftParams = new LayoutParams(dp2px(55), dp2px(16));
        leftParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        leftParams.topMargin = dp2px(66);
        addView(mLeftTimeView, leftParams);
        // When mShowTime is false the labels are GONE, and setLeftTime and setRightTime then
        // ignore their text.
        mLeftTimeView.setVisibility(mShowTime ? View.VISIBLE : View.GONE);

        mRightTimeView = new TextView(context);
        mRightTimeView.setId(R.id.rightTime);
        mRightTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mRightTimeView.setTextColor(mTimeColor);
        mRightTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams rightParams = new LayoutParams(dp2px(55), dp2px(16));
        rightParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        rightParams.topMargin = dp2px(66);
        addView(mRightTimeView, rightParams);
        mRightTimeView.setVisibility(mShowTime ? View.VISIBLE : View.GONE);

        mFrameListView = new RecyclerView(context);
        mFrameListView.setId(R.id.frameList);
        mFrameListView.setBackgroundColor(Color.parseColor("#9F9F9F"));
        // 取消过度滚动效果
        mFrameListView.setOverScrollMode(OVER_SCROLL_NEVER);
        // 取消滚动条线
        mFrameListView.setVerticalScrollBarEnabled(false);
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                mFrameHeight);
        addView(mFrameListView, frameParams);
        // Together with the intercepting item-touch listener below, this keeps the strip from
        // scrolling, so thumbnails stay fixed under the handles.
        mFrameListView.setLayoutFrozen(true);
        mFrameListView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // 如果需要屏蔽RecyclerView的Touch事件，则拦截返回true
                return true;
            }
        });
        // With fixed size, inserting frames one by one does not make the RecyclerView remeasure
        // itself.
        mFrameListView.setHasFixedSize(true);
        mFrameListView.setLayoutManager(new LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false));
        // The listener removes itself first, so the body runs once, after the first layout, when
        // real widths exist.
        mFrameListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mFrameListView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // 生成覆盖布局
                        generateCoverView(mFrameListView);
                        // 计算帧宽度
                        mFrameWidth = mFrameListView.getWidth() / mFrameCount;
                        // 帧适配器
                        mFrameAdapter = new NewVideoFrameAdapter(context,
                                mFrameWidth, mFrameHeight, mFrames);
                        mFrameListView.setAdapter(mFrameAdapter);
                    }
                });
    }

    /**
     * 判断点击位置是否在指定范围内
     *
     * @param view
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchPointInView(View view, float x, float y, boolean needsAddOffset) {
        if (view == null) {
            return false;
        }
        Rect frame = new Rect();
        view.getGlobalVisibleRect(frame);
        // 是否需要额外增加区域
        if (needsAddOffset) {
            int actualWidth = frame.bottom - frame.top;
            int centerX = (frame.right + frame.left) / 2;
            frame.left = centerX - actualWidth / 2;
            frame.right = centerX + actualWidth / 2;
        }
        // Raw coordinates are rounded to whole pixels before the containment check.
        return frame.contains(Math.round(x), Math.round(y));
    }

    /**
     * 重置滑块
     *
     * @param mode
     */
    private void reset(int mode) {
        // Dispatches on the mode of the gesture that just ended. NOT_START matches no case and
        // does nothing.
        switch (mode) {
            case CLICK_LEFT:
                resetLeft();
                break;
            case CLICK_MIDDLE:
                resetMiddle();
                break;
            case CLICK_RIGHT:
                resetRight();
                break;
        }
    }

    /**
     * 调整左边滑块位置
     */
    private void resetLeft() {
        // Two bounds are checked in order. If the left edge passes the left padding, the handle
        // animates right by the overshoot. If it comes closer than mMinDistance to the right
        // handle's edge, that overshoot replaces the first one and the handle animates back left.
        final int originLeft = mLeftPointer.getLeft();
        int distance = 0;
        if (originLeft < mPaddingLeft) {
            distance = mPaddingLeft - originLeft;
        }
        boolean overMinDistance = false;
        final boolean isToLeft;
        // Example: right handle edge 600, min distance 80, left edge 550. The limit is 520, so the
        // handle animates 30 px back to the left.
        if (originLeft > mRightPointer.getRight() - mMinDistance) {
            distance = originLeft - (mRightPointer.getRight() - mMinDistance);
            // With mReset, the animation is skipped for this case. The handle is instead snapped
            // to the limit below, and both handles then spring to the sides.
            if (mReset) {
                distance = 0;
                overMinDistance = true;
            }
            isToLeft = true;
        } else {
            isToLeft = false;
        }
        if (distance > 0) {
            // 距离大于0说明越界了，回弹
            isAnimate = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, distance);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int dis = (int) valueAnimator.getAnimatedValue();
                    // The animated value grows from 0 to distance. The handle moves from its
                    // position at release toward the bound in the chosen direction, and the cover
                    // follows its left edge.
                    int left = isToLeft ? originLeft - dis : originLeft + dis;
                    mLeftPointer.layout(left, mLeftPointer.getTop(),
                            left + mLeftPointer.getMeasuredWidth(), mLeftPointer.getBottom());
                    mFramesCover.layout(left, mFramesCover.getTop(),
                            mRightPointer.getRight(), mFramesCover.getBottom());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared before the final stop so that touches are accepted again once the
                    // times are saved.
                    isAnimate = false;
                    if (mReset && isToLeft) {
                        onFinalStopTrackingTouch(originLeft - mPaddingLeft < 0 ? originLeft - mPaddingLeft : 0, 0);
                    } else {
                        onFinalStopTrackingTouch();
                    }
                }
            });
            animator.start();
        } else {
            if (mReset) {
                if (overMinDistance) {
                    // 左边越界（超过最小距离）
                    mLeftPointer.layout(mRightPointer.getRight() - mMinDistance, mLeftPointer.getTop(),
                            mRightPointer.getRight() - mMinDistance + mLeftPointer.getMeasuredWidth(),
                            mLeftPointer.getBottom());
                }
                resetToBothSides();
            } else {
                // Nothing overshot, so the times are computed directly from the current positions.
                onFinalStopTrackingTouch();
            }
        }
    }

    private void resetMiddle() {
        // The band moves as a whole. A left overshoot shifts it right. A right overshoot past the
        // content end is checked second and wins, shifting it left.
        final int originLeft = mLeftPointer.getLeft();
        int distance = 0;
        if (originLeft < mPaddingLeft) {
            distance = mPaddingLeft - originLeft;
        }
        final int originRight = mRightPointer.getRight();
        final boolean isToLeft;
        if (originRight > mPaddingLeft + mAvailableWidth) {
            isToLeft = true;
            distance = originRight - (mPaddingLeft + mAvailableWidth);
        } else {
            isToLeft = false;
        }

        if (distance > 0) {
            isAnimate = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, distance);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int dis = (int) valueAnimator.getAnimatedValue();
                    // The same signed offset is added to both original edges, so the band width
                    // stays unchanged throughout the bounce.
                    dis = isToLeft ? -dis : dis;
                    mLeftPointer.layout(originLeft + dis, mLeftPointer.getTop(), originLeft +
                            dis + mLeftPointer.getMeasuredWidth(), mLeftPointer.getBottom());
                    mRightPointer.layout(originRight + dis - mRightPointer.getMeasuredWidth(),
                            mRightPointer.getTop(), originRight + dis, mRightPointer.getBottom());
                    mFramesCover.layout(originLeft + dis, mFramesCover.getTop(),
                            originRight + dis, mFramesCover.getBottom());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimate = false;
                    onFinalStopTrackingTouch();
                }
            });
            animator.start();
        } else {
            onFinalStopTrackingTouch();
        }
    }

    private void resetRight() {
        // Mirror of resetLeft. Passing the content's right end pulls the handle back left. Coming
        // within mMinDistance of the left handle replaces that amount and pushes the handle right,
        // unless mReset asks for a snap-and-spread instead.
        final int originRight = mRightPointer.getRight();
        int distance = 0;
        if (originRight > mPaddingLeft + mAvailableWidth) {
            distance = originRight - (mPaddingLeft + mAvailableWidth);
        }
        boolean overMinDistance = false;
        final boolean isToLeft;
        if (originRight < mLeftPointer.getLeft() + mMinDistance) {
            distance = mLeftPointer.getLeft() + mMinDistance - originRight;
            if (mReset) {
                distance = 0;
                overMinDistance = true;
            }
            isToLeft = false;
        } else {
            isToLeft = true;
        }
        if (distance > 0) {
            // 距离大于0，说明越界了，则回弹
            isAnimate = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, distance);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int dis = (int) valueAnimator.getAnimatedValue();
                    // The right edge moves from its value at release. The cover's right side
                    // follows it, and the cover's left side stays on the left handle.
                    final int right = isToLeft ? originRight - dis : originRight + dis;
                    mRightPointer.layout(right - mRightPointer.getMeasuredWidth(),
                            mRightPointer.getTop(), right, mRightPointer.getBottom());
                    mFramesCover.layout(mLeftPointer.getLeft(), mFramesCover.getTop(),
                            right, mFramesCover.getBottom());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimate = false;
                    if (mReset && !isToLeft) {
                        onFinalStopTrackingTouch(0, 0);
                    } else {
                        onFinalStopTrackingTouch();
                    }
                }
            });
            animator.start();
        } else {
            if (mReset) {
                if (overMinDistance) {
                    // 右边越界 (超过最小距离)
                    mRightPointer.layout(mLeftPointer.getLeft() + mMinDistance - mRightPointer.getMeasuredWidth(),
                            mRightPointer.getTop(), mLeftPointer.getLeft() + mMinDistance,
                            mRightPointer.getBottom());
                }
                resetToBothSides();
            } else {
                onFinalStopTrackingTouch();
            }
        }
    }

    /**
     * 左\右侧都调整回两边
     */
    private void resetToBothSides() {
        // Gap between the left handle and the content start, and between the right handle and the
        // content end. Both are captured once, before the animation moves anything.
        final int leftDis = mLeftPointer.getLeft() - mPaddingLeft;
        final int rightDis = mAvailableWidth - mRightPointer.getRight() + mPaddingLeft;

        if (leftDis == 0 && rightDis == 0) {
            onFinalStopTrackingTouch();
        } else {
            isAnimate = true;
            // One 0-to-1 fraction drives both handles, so they reach the edges together after 250
            // ms.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = (float) valueAnimator.getAnimatedValue();
                    int newLeft;
                    if (leftDis != 0) {
                        // Slides the left pointer's distance from the content edge from leftDis
                        // down to 0 as fraction goes from 0 to 1.
                        newLeft = mPaddingLeft + Math.round((1 - fraction) * leftDis);
                        mLeftPointer.layout(newLeft, mLeftPointer.getTop(),
                                newLeft + mLeftPointer.getMeasuredWidth(), mLeftPointer.getBottom());
                    }
                    if (rightDis != 0) {
                        // The right gap shrinks from rightDis to 0. For example, with rightDis 100
                        // at fraction 0.5, the edge sits 50 px before the content end.
                        newLeft = mPaddingLeft + mAvailableWidth - Math.round(rightDis * (1 - fraction));
                        mRightPointer.layout(newLeft - mRightPointer.getMeasuredWidth(),
                                mRightPointer.getTop(), newLeft, mRightPointer.getBottom());
                    }
                    // The cover is relaid out to span from the left handle to the right handle on
                    // every frame.
                    mFramesCover.layout(mLeftPointer.getLeft(), mFramesCover.getTop(),
                            mRightPointer.getRight(), mFramesCover.getBottom());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimate = false;
                    // The original gaps, not the final positions, define the new interval. That is
                    // the range that lay between the handles before they spread.
                    onFinalStopTrackingTouch(leftDis, rightDis);
                }
            });
            animator.start();
        }
    }

    /**
     * 将滑块\覆盖布局移动到对应Margin
     */
    private void saveLayout2Margin() {
        LayoutParams leftParams;
        LayoutParams rightParams;
        LayoutParams coverParams;
        if (mLeftPointer != null) {
            leftParams = (LayoutParams) mLeftPointer.getLayoutParams();
            leftParams.leftMargin = Math.abs(mLeftPointer.getLeft());
            mLeftPointer.setLayoutParams(leftParams);
        }
        if (mRightPointer != null) {
            rightParams = (LayoutParams) mRightPointer.getLayoutParams();
            // The right margin is the distance from the handle's right edge to the content end.
            rightParams.rightMargin = mPaddingLeft + mAvailableWidth -
                    mRightPointer.getRight();
            mRightPointer.setLayoutParams(rightParams);
        }
        if (mFramesCover != null) {
            coverParams = (LayoutParams) mFramesCover.getLayoutParams();
            coverParams.leftMargin = mLeftPointer.getLeft();
            coverParams.rightMargin = mPaddingLeft + mAvailableWidth - mRightPointer.getRight();
            mFramesCover.setLayoutParams(coverParams);
        }
    }

    private int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, mDisplayMetrics));
    }

    /**
     * Start tracking touch events
     *
     * @param event
     */
    private void startDrag(MotionEvent event) {
        // Order matters. The start callback fires before the first movement update, and the parent
        // is told to stop intercepting only once the drag is real.
        mFrameListView.setPressed(true);
        onStartTrackingTouch();
        trackTouchEvent(event);
        attemptClaimDrag();
    }

    /**
     * 时间对应成leftMargin
     *
     * @param timeMs
     * @return
     */
    private int time2leftMargin(final long timeMs) {
        // Returns 0 when no duration is set, which avoids a division by zero. For example, with
        // width 800, duration 10000 and 2500 ms, the result is 200 plus the left padding. The
        // product is computed in long arithmetic and divided before rounding.
        return mDuration <= 0 ? 0 : Math.round(timeMs * mAvailableWidth / mDuration) + mPaddingLeft;
    }

    /**
     * Event触发后处理，手指滑动到界面后滑块随之滑动
     *
     * @param event
     */
    private void trackTouchEvent(MotionEvent event) {
        final float touchX = event.getRawX();
        float offset = touchX - mTouchDownX;
        // Moves under 1 px return before mTouchDownX is updated, so tiny moves accumulate until
        // they pass the threshold.
        if (Math.abs(offset) < 1) {
            return;
        }
        switch (mCurrentMode) {
            case CLICK_LEFT:
                // The left handle moves through its leftMargin. afterPos is where its margin would
                // land if the offset were applied unchanged.
                LayoutParams params = (LayoutParams) mLeftPointer.getLayoutParams();
                int leftMargin = params.leftMargin;
                float afterPos = leftMargin + offset;
                if (offset < 0) {
                    if (afterPos < mPaddingLeft) {
                        // Past the bound, the step is scaled by an exponential of the overshoot
                        // over mOSD. With zero padding and an overshoot equal to mOSD, the factor
                        // is about 0.37, so a 10 px move becomes about 3.7 px.
                        offset = (float) (offset * Math.exp(afterPos / mOSD));
                        // A damped step of 0.8 px or less is dropped without updating mTouchDownX,
                        // so the handle resists further movement past the bound.
                        if (Math.abs(offset) <= 0.8) {
                            return;
                        }
                    }
                } else {
                    // Moving right, the limit is the right handle's edge minus mMinDistance. The
                    // further beyond it, the smaller each step becomes.
                    if (afterPos > mRightPointer.getRight() - mMinDistance) {
                        offset = (float) (offset * Math.exp((mRightPointer.getRight() -
                                mMinDistance - afterPos) / mOSD));
                        if (Math.abs(offset) <= 0.8) {
                            return;
                        }
                    }
                }
                leftMargin = leftMargin + Math.round(offset);
                params.leftMargin = leftMargin;
                mLeftPointer.setLayoutParams(params);
                int rightMargin = ((LayoutParams) mRightPointer
                        .getLayoutParams()).rightMargin;
                // The cover's left margin follows only while the two margins fit within the
                // content width. That keeps the cover from receiving margins wider than the
                // content when the handles cross.
                if (0 + leftMargin + rightMargin <= mAvailableWidth) {
                    LayoutParams frameParams = (LayoutParams) mFramesCover.getLayoutParams();
                    frameParams.leftMargin = leftMargin;
                    mFramesCover.setLayoutParams(frameParams);
                }
                // Reports the new margin as the position, from which the start time is derived.
                onUpdateTrackingTouch(mCurrentMode, offset, leftMargin);
                break;
            case CLICK_MIDDLE:
                // Only the leading edge is damped: the left handle when moving left, the right
                // handle when moving right.
                if (offset < 0) {
                    float leftX = mLeftPointer.getLeft();
                    float newLeft = leftX + offset;
                    if (newLeft < mPaddingLeft) {
                        offset = (float) (offset * Math.exp(newLeft / mOSD));
                        if (Math.abs(offset) <= 0.8) {
                            return;
                        }
                    }
                    // The listener update uses the damped offset before the margins change below.
                    onUpdateTrackingTouch(mCurrentMode, offset, leftX + offset);
                } else {
                    float rightX = mRightPointer.getRight();
                    float newRight = rightX + offset;
                    if (newRight > mPaddingLeft + mAvailableWidth) {
                        offset = (float) (offset * Math.exp((mPaddingLeft + mAvailableWidth - newRight) / mOSD));
                        if (Math.abs(offset) <= 0.8) {
                            return;
                        }
                    }
                    onUpdateTrackingTouch(mCurrentMode, offset, rightX + offset);
                }
                // One rounded delta is added to the left margin and subtracted from the right
                // margins, so both handles and the cover shift together.
                int dis = Math.round(offset);
                LayoutParams leftParams = (LayoutParams) mLeftPointer.getLayoutParams();
                leftParams.leftMargin = leftParams.leftMargin + dis;
                mLeftPointer.setLayoutParams(leftParams);
                LayoutParams rightParams = (LayoutParams) mRightPointer.getLayoutParams();
                rightParams.rightMargin = rightParams.rightMargin - dis;
                mRightPointer.setLayoutParams(rightParams);
                LayoutParams frameParams = (LayoutParams) mFramesCover.getLayoutParams();
                frameParams.leftMargin = frameParams.leftMargin + dis;
                frameParams.rightMargin = frameParams.rightMargin - dis;
                mFramesCover.setLayoutParams(frameParams);
                break;
            case CLICK_RIGHT:
                // The right handle works from its laid-out right edge, not its margin. The lower
                // bound is the left handle's edge plus mMinDistance.
                int right = mRightPointer.getRight();
                float newRight = right + offset;
                if (offset < 0) {
                    if (newRight < mLeftPointer.getLeft() + mMinDistance) {
                        offset = (float) (offset * Math.exp((newRight - mLeftPointer.getLeft() -
                                mMinDistance) / mOSD));
                        if (Math.abs(offset) <= 0.8) {
                            return;
                        }
                    }
                } else {
                    if (newRight > mPaddingLeft + mAvailableWidth) {
                        offset = (float) (offset * Math.exp((mPaddingLeft + mAvailableWidth - newRight) / mOSD));
                        if (Math.abs(offset) <= 0.8) {
                            return;
                        }
                    }
                }
                int rightPos = right + Math.round(offset);
                // Converts the new right edge into a margin from the content end. For example,
                // with zero padding, width 800 and new edge 700, the margin is 100.
                int cutMargin = mPaddingLeft + mAvailableWidth - rightPos;
                LayoutParams params2 = (LayoutParams) mRightPointer.getLayoutParams();
                params2.rightMargin = cutMargin;
                mRightPointer.setLayoutParams(params2);
                int leftMargin2 = ((LayoutParams) mLeftPointer.getLayoutParams()).leftMargin;
                // Same width guard as the left case, so crossing handles do not give the cover
                // oversized margins.
                if (0 + cutMargin + leftMargin2 <= mAvailableWidth) {
                    LayoutParams params3 = (LayoutParams) mFramesCover.getLayoutParams();
                    params3.rightMargin = cutMargin;
                    mFramesCover.setLayoutParams(params3);
                }
                onUpdateTrackingTouch(mCurrentMode, offset, rightPos);
                break;
        }
        // Reached only when a step was applied. The next offset is then measured from this event.
        mTouchDownX = touchX;
    }

    public long[] getCutInterval() {
        // Returns a new two-element array holding the absolute start and end in ms.
        return new long[]{mStartTime, mEndTime};
    }

    /**
     * Called when the user finished dragging the seek bar
     */
    void onFinalStopTrackingTouch() {
        // Posted so that it runs after queued work such as the margin relayout, and it reads
        // handle positions only then.
        post(new Runnable() {
            @Override
            public void run() {
                // Start truncates through long division. End adds half a pixel and rounds. For
                // example, with origin 0, width 800, duration 10000, left at 200 and right at 600,
                // start is 2500 and end is round(7506.25) = 7506.
                mStartTime = mOriginStartTime + mDuration
                        * (mLeftPointer.getLeft() - mPaddingLeft) / mAvailableWidth;
                mEndTime = mOriginStartTime + Math.round(mDuration *
                        (mRightPointer.getRight() - mPaddingLeft + 0.5) / mAvailableWidth);
                // Clamps both times to the origin bounds, because bounce positions can slightly
                // overshoot the content range.
                if (mEndTime > mOriginEndTime) {
                    mEndTime = mOriginEndTime;
                }
                if (mStartTime < mOriginStartTime) {
                    mStartTime = mOriginStartTime;
                }
                saveLayout2Margin();
                setLeftTime(RecordUtils.formatTimeOfDay(mStartTime));
                setRightTime(RecordUtils.formatTimeOfDay(mEndTime));
                if (isVideoSetted && mVideoSeekListener != null
                        && (isVideoSetted || mCurrentMode != CLICK_MIDDLE)) {
                    mVideoSeekListener.onSeekStop();
                }
            }
        });
    }

    /**
     * This is called when the user has started touching this widget.
     */
    void onStartTrackingTouch() {
        // Marks the gesture as a drag. Every later move then goes straight to trackTouchEvent.
        mIsDragging = true;
        if (isVideoSetted && mVideoSeekListener != null) {
            mVideoSeekListener.onSeekStart();
        }
    }

    /**
     * This is called when the user either released his touch or canceled
     * his touch.
     */
    void onStopTrackingTouch() {
        mIsDragging = false;
        // Uses the mode of the finished gesture before it is cleared. Any bounce runs
        // asynchronously and ends in onFinalStopTrackingTouch.
        reset(mCurrentMode);
        mCurrentMode = NOT_START;
    }

    /**
     * Event传递到View
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered.
        // Touches are ignored while a bounce runs or before a video is set.
        if (isAnimate || !isVideoSetted) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getRawX();
                float touchY = event.getRawY();
                Rect leftFrame = new Rect();
                Rect rightFrame = new Rect();
                mLeftPointer.getGlobalVisibleRect(leftFrame);
                mRightPointer.getGlobalVisibleRect(rightFrame);
                // The handles overlap when the right handle's left edge lies left of the left
                // handle's right edge.
                boolean leftRightCrossed = leftFrame.right > rightFrame.left;
                // When they overlap and the start sits in the last third, the left handle is
                // hit-tested first, so it can be pulled back. For example, with a 9000 ms
                // duration, the threshold is 6000 ms after the origin.
                if (leftRightCrossed && mStartTime - mOriginStartTime > mDuration * 2 / 3) {
                    // 左右滑块交叉
                    if (isTouchPointInView(mLeftPointer, touchX, touchY, true)) {
                        mTouchDownX = touchX;
                        mCurrentMode = CLICK_LEFT;
                        return true;
                    } else if (isTouchPointInView(mRightPointer, touchX, touchY, true)) {
                        mTouchDownX = touchX;
                        mCurrentMode = CLICK_RIGHT;
                        return true;
                    }
                }
                // The default priority is right handle, then left handle, then the covered band. A
                // touch elsewhere starts no gesture.
                if (isTouchPointInView(mRightPointer, touchX, touchY, true)) {
                    mTouchDownX = touchX;
                    mCurrentMode = CLICK_RIGHT;
                } else if (isTouchPointInView(mLeftPointer, touchX, touchY, true)) {
                    mTouchDownX = touchX;
                    mCurrentMode = CLICK_LEFT;
                } else if (isTouchPointInView(mFramesCover, touchX, touchY, false)) {
                    mTouchDownX = touchX;
                    mCurrentMode = CLICK_MIDDLE;
                } else {
                    mTouchDownX = -999f;
                    mCurrentMode = NOT_START;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d("SPA", "ACTION_UP");
                if (mCurrentMode != NOT_START) {
                    if (mIsDragging) {
                        // Applies the final movement before stopping, so the release position is
                        // included.
                        trackTouchEvent(event);
                        onStopTrackingTouch();
                        mFrameListView.setPressed(false);
                        mTouchDownX = -999f;
                    } else {
                        // Touch up when we never crossed the touch-slop threshold
                        // should be interpreted as a tap-seek to that location.
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        onStopTrackingTouch();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode != NOT_START) {
                    if (mIsDragging) {
                        trackTouchEvent(event);
                    } else {
                        // mTouchDownX still holds the down position here, because trackTouchEvent
                        // has not run yet. The drag therefore begins once the finger moves more
                        // than the slop from where it landed.
                        final float xDiff = Math.abs(event.getRawX() - mTouchDownX);
                        if (xDiff > mScaledTouchSlop) {
                            startDrag(event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d("SPA", "ACTION_CANCEL");
                // A cancel only ends a drag already in progress. Handles then settle as they would
                // on release.
                if (mCurrentMode != NOT_START && mIsDragging) {
                    onStopTrackingTouch();
                    mFrameListView.setPressed(false);
                    mTouchDownX = -999f;
                }
                break;
            default:
                // do nothing
        }
        // Consumes every other event so that the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Turns a handle or band move into times and labels. Moves under 1.5 px return early, leaving
     * the times unchanged even though trackTouchEvent may still have moved the views.
     */
    synchronized void onUpdateTrackingTouch(int whichTouch, float distance, float afterPos) {
        if (Math.abs(distance) < 1.5) {
            return;
        }
        float left;
        float right;
        long newTime = 0L;
        switch (whichTouch) {
            case CLICK_LEFT:
                // The position is made relative to the content start and floored at 0. For
                // example, with width 800, duration 10000 and 200 px, the start is the origin plus
                // 2500.
                left = afterPos - mPaddingLeft;
                left = left >= 0 ? left : 0;
                newTime = mOriginStartTime + Math.round(mDuration * left / mAvailableWidth);
                mStartTime = newTime;
                setLeftTime(RecordUtils.formatTimeOfDay(newTime));
                break;
            case CLICK_MIDDLE:
                // The pixel move becomes a time shift, clamped so the band stays within the origin
                // bounds. For example, a computed +800 with the end 500 ms before the origin end
                // becomes +500.
                long offsetTime = Math.round(mDuration * distance / mAvailableWidth);
                boolean isMoveBack;
                if (offsetTime > 0) {
                    isMoveBack = false;
                    if (mEndTime + offsetTime > mOriginEndTime) {
                        offsetTime = mOriginEndTime - mEndTime;
                    }
                } else {
                    isMoveBack = true;
                    if (mStartTime + offsetTime < mOriginStartTime) {
                        offsetTime = mOriginStartTime - mStartTime;
                    }
                }
                // A shift of zero happens when the band is already at a bound, so there is nothing
                // to update or report.
                if (offsetTime == 0) {
                    return;
                }
                // Both times shift by the same amount. The reported time is the end when moving
                // forward and the start when moving back.
                newTime = mEndTime += offsetTime;
                mStartTime += offsetTime;
                if (mStartTime < 0) {
                    mStartTime = 0;
                }
                newTime = isMoveBack ? mStartTime : newTime;
                setLeftTime(RecordUtils.formatTimeOfDay(mStartTime));
                setRightTime(RecordUtils.formatTimeOfDay(mEndTime));
                break;
            case CLICK_RIGHT:
                right = afterPos - mPaddingLeft;
                right = right >= 0 ? right : 0;
                // Mapped the same way as the left case, then clamped to the origin end, which
                // bounce overshoot can exceed.
                newTime = mOriginStartTime + Math.round(mDuration * right / mAvailableWidth);
                mEndTime = newTime;
                if (mEndTime > mOriginEndTime) {
                    mEndTime = mOriginEndTime;
                }
                newTime = mEndTime;
                setRightTime(RecordUtils.formatTimeOfDay(newTime));
                break;
        }
        if (isVideoSetted && mVideoSeekListener != null) {
            // Reports the time computed for the case that ran, as an int.
            mVideoSeekListener.onSeekUpdate((int) newTime);
        }
    }

    public void onVideoComplete() {
        // Hides the bar and stops its animation. The bar is shown again only by a later
        // onVideoStart.
        if (mIndicatorView.getVisibility() == View.VISIBLE) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
        mIndicatorView.clearAnimation();
        if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
            mIndicatorAnimator.cancel();
        }
    }

    public void onVideoPause() {
        if (mIndicatorView.getVisibility() == View.VISIBLE) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
        mIndicatorView.clearAnimation();
        if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
            mIndicatorAnimator.cancel();
        }
    }

    public void onVideoProgressUpdate(long currentPosition, long duration, int buffPerc) {
        // Only asks the player to pause. The indicator is stopped when the player then reports the
        // pause.
        if (currentPosition >= mEndTime) {
            // 当前时刻大于结束对应时间，直接暂停
            if (mVideoStatusCallback != null) {
                mVideoStatusCallback.onNeedVideoPause();
            }
        }
    }

    public void onVideoStart(long currentPosition) {
        // Any running animation is cancelled first. The bar restarts from the given position only
        // if it lies before the selection end.
        mIndicatorView.clearAnimation();
        if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
            mIndicatorAnimator.cancel();
        }
        if (currentPosition < mEndTime) {
            indicatorAnim(currentPosition);
        }
    }

    /**
     * 同步更新禁用状态视图
     *
     * @param enable
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (mDisableView == null) {
            return;
        }
        // While the disable view is visible, its touch listener consumes every touch, and the time
        // labels are blanked.
        mDisableView.setVisibility(enable ? View.GONE : View.VISIBLE);
        if (enable) {
            mDisableView.setOnTouchListener(null);
        } else {
            if (mLeftTimeView != null && mLeftTimeView.getVisibility() == View.VISIBLE) {
                mLeftTimeView.setText("");
            }
            if (mRightTimeView != null && mRightTimeView.getVisibility() == View.VISIBLE) {
                mRightTimeView.setText("");
            }
            mDisableView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }

    public void setInterval(long start, long end) {
        // Does nothing until a video is set, because the mapping divides by mDuration.
        if (!isVideoSetted) return;
        mStartTime = start;
        mEndTime = end;
        // Maps times to x relative to the origin start. For example, with origin 0, width 800 and
        // duration 10000, a start of 2500 gives 200.
        int left = Math.round((start - mOriginStartTime) * mAvailableWidth / mDuration);
        int right = Math.round((end - mOriginStartTime) * mAvailableWidth / mDuration);
        // Moves the views immediately with layout(). saveLayout2Margin at the end stores the
        // result so the next layout pass keeps it.
        mLeftPointer.layout(left, mLeftPointer.getTop(), left + mLeftPointer.getMeasuredWidth(), mLeftPointer.getBottom());
        mRightPointer.layout(right - mRightPointer.getMeasuredWidth(), mRightPointer.getTop(), right, mRightPointer.getBottom());
        mFramesCover.layout(left, mFramesCover.getTop(), right, mFramesCover.getBottom());
        setLeftTime(RecordUtils.formatTimeOfDay(mStartTime));
        setRightTime(RecordUtils.formatTimeOfDay(mEndTime));
        saveLayout2Margin();
    }

    /**
     * 设置左侧时间文字
     *
     * @param text
     */
    public void setLeftTime(String text) {
        // Ignored when the labels are hidden.
        if (mShowTime) {
            mLeftTimeView.setText(text);
        }
    }

    public void setOnVideoSeekListener(OnVideoSeekListener videoSeekListener) {
        this.mVideoSeekListener = videoSeekListener;
    }

    /**
     * 设置右侧时间文字
     *
     * @param text
     */
    public void setRightTime(String text) {
        if (mShowTime) {
            mRightTimeView.setText(text);
        }
    }

    /**
     * 设置视频信息
     *
     * @param path  视频路径
     * @param start 视频开始时间（单位毫秒）
     * @param end   视频结束时间（单位毫秒）
     */
    public void setVideoInfo(String path, long start, long end) {
        // Asks the previous extraction thread to exit through its flag, drops its queued frames
        // and empties the strip before starting again.
        if (mExtractThumbThread != null) {
            mExtractThumbThread.exit = true;
            mExtractThumbThread = null;
            mMessageHandler.removeMessages(0);
            mFrames.clear();
            mFrameAdapter.notifyDataSetChanged();
        }
        mVideoPath = path;
        // 提取视频帧
        mExtractThumbThread = new ExtractThumbThread(mFrameWidth, mFrameHeight,
                mMessageHandler, path, start, end, mFrameCount);
        mExtractThumbThread.start();
        // 设置开始、结束时间
        this.mStartTime = start;
        this.mEndTime = end;
        this.mOriginStartTime = start;
        this.mOriginEndTime = end;
        // 设置视频总时长
        this.mDuration = end - start;
        // 计算最小距离
        mMinDistance = mDuration <= mMinMillis ? mAvailableWidth : Math.round(mAvailableWidth * mMinMillis / mDuration);
        // 设置两侧时间文字
        setLeftTime(RecordUtils.formatTimeOfDay(mStartTime));
        setRightTime(RecordUtils.formatTimeOfDay(mEndTime));
        // Set last, so touches and callbacks are enabled only after the times and labels are in
        // place.
        isVideoSetted = true;
    }

    /**
     * 越界后回弹到指定位置
     *
     * @param resetLeft
     * @param resetRight
     */
    void onFinalStopTrackingTouch(int resetLeft, int resetRight) {
        mStartTime = mOriginStartTime + mDuration * resetLeft / mAvailableWidth;
        mEndTime = mOriginStartTime + Math.round(mDuration *
                (mAvailableWidth - resetRight + 0.5) / mAvailableWidth);
        if (mEndTime > mOriginEndTime) {
            mEndTime = mOriginEndTime;
        }
        saveLayout2Margin();
        if (isVideoSetted) {
            setLeftTime(RecordUtils.formatTimeOfDay(mStartTime));
            setRightTime(RecordUtils.formatTimeOfDay(mEndTime));
            if (!TextUtils.isEmpty(mVideoPath)) {
                // Calling setVideoInfo makes the selected range the new origin. The strip reloads
                // frames for it, and the range then spans the full width.
                setVideoInfo(mVideoPath, mStartTime, mEndTime);
            }
            if (mVideoSeekListener != null) {
                // The listener is told the drag is over only after the strip has been restarted
                // for the new range.
                mVideoSeekListener.onSeekStop();
            }
        }
    }

    public void reset() {
        // Clears labels, frames and queued frame messages. It returns the handles and cover to the
        // edges, zeroes every time value and marks no video, so touches are ignored until
        // setVideoInfo runs again.
        mLeftTimeView.setText("");
        mRightTimeView.setText("");
        mMessageHandler.removeMessages(0);
        mFrames.clear();
        if (mFrameAdapter != null) {
            mFrameAdapter.notifyDataSetChanged();
        }
        if (mIndicatorView != null) {
            LayoutParams layoutParams = (LayoutParams) mIndicatorView.getLayoutParams();
            layoutParams.leftMargin = 0;
            mIndicatorView.setLayoutParams(layoutParams);
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
        if (mLeftPointer != null) {
            // Each view gets both an immediate layout() and zeroed margins, so the edge positions
            // also survive the next layout pass.
            mLeftPointer.layout(0, mLeftPointer.getTop(),
                    mLeftPointer.getMeasuredWidth(), mLeftPointer.getBottom());
            LayoutParams layoutParams = (LayoutParams) mLeftPointer.getLayoutParams();
            layoutParams.leftMargin = 0;
            mLeftPointer.setLayoutParams(layoutParams);
        }
        if (mRightPointer != null) {
            // The right handle is placed starting at the content end, with a zero right margin.
            mRightPointer.layout(mPaddingLeft + mAvailableWidth, mRightPointer.getTop(),
                    mPaddingLeft + mAvailableWidth + mRightPointer.getMeasuredWidth(), mRightPointer.getBottom());
            LayoutParams layoutParams = (LayoutParams) mRightPointer.getLayoutParams();
            layoutParams.rightMargin = 0;
            mRightPointer.setLayoutParams(layoutParams);
        }
        if (mFramesCover != null) {
            // The cover spans from 0 to the right handle's edge, and its margins are cleared to
            // match.
            mFramesCover.layout(0, mFramesCover.getTop(), mRightPointer.getRight(), mFramesCover.getBottom());
            LayoutParams layoutParams = (LayoutParams) mFramesCover.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            mFramesCover.setLayoutParams(layoutParams);
        }
        mStartTime = 0;
        mEndTime = 0;
        mOriginStartTime = 0;
        mOriginEndTime = 0;
        mDuration = 0;
        mMinDistance = 0;
        // The times are cleared above and this flag is cleared last. Later calls to setInterval
        // and onTouchEvent then return early.
        isVideoSetted = false;
    }
}
