/*
 * A floating window that shows a live camera preview and can be dragged and resized, with buttons
 * to close it, switch between the front and back cameras, and change its size. Dragging the body
 * moves the window by updating the WindowManager.LayoutParams passed to setParams, which must be
 * called before any touch or resize. Dragging the zoom button grows or shrinks the preview square
 * between 80 and 160 dp. A tap toggles the three buttons, and after a drag or resize they are
 * hidden again three seconds later. The camera starts when the helper is built and on each attach.
 * It is released on detach, on camera switch and on configuration change.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.FloatWindowParams;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.j.CameraCallback;
import com.galsavan.superrecord.j.CameraHelper;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtil;

public class CameraFloatWindow extends LinearLayout implements CameraCallback {
    /**
     * Same value as Camera.CameraInfo.CAMERA_FACING_FRONT, so the window opens with the front
     * camera.
     */
    private static final int CAMERA_ID = 1;
    /**
     * Shared across instances once a lookup succeeds; if the lookup fails it stays 0 and is tried
     * again on the next call.
     */
    private static int statusBarHeight;
    /**
     * Set by the constructor to the initial 160 dp container size; resizing does not update them.
     */
    public static float viewHeight;
    public static float viewWidth;
    private CameraHelper cameraHelper;
    private float controlHeight;
    private float controlWidth;
    private Context mContext;
    private RoundTextureView mCameraPreView;
    private RelativeLayout mContainer;
    private FrameLayout.LayoutParams layoutParams;
    private int mMaxWidth;
    private int mMinWidth;
    private WindowManager.LayoutParams mParams;
    private ImageView mCloseCamera;
    private ImageView mSwitchCamera;
    private ImageView mScaleCamera;
    private float xDownInScreen;
    private float xInScreen;
    private float xInView;
    private float yDownInScreen;
    private float yInScreen;
    private float yInView;
    private WindowManager windowManager;

    private boolean isDragged = false;
    private boolean isMoving = false;
    private boolean isProtrait = false;

    /**
     * Holds CAMERA_ID while the front camera is in use and 2 after switching to the back camera.
     */
    private int cameraIndex = CAMERA_ID;

    //摄像机预览View的高度：宽度 比值
    private float mRatio = 1.0f;

    //定义控件移动的范围
    private int mRight = 0;
    private int mBottom = 0;
    /**
     * Captured from the container on each zoom-button press; the layout listener pins the
     * container back to mLeft and mTop, which are 0 until the first press.
     */
    private int mLeft = 0;
    private int mTop = 0;

    private int x;
    private int y;


    /**
     * Touch handler for the zoom button: it shows the buttons while moving, schedules their hiding
     * on release, and records the container bounds on press.
     */
    private final OnTouchListener onZoomBtnTouchListener = new OnTouchListener() {
        float lastX = 0.0f;
        float lastY = 0.0f;

        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragged = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    mRight = mContainer.getRight();
                    mBottom = mContainer.getBottom();
                    mLeft = mContainer.getLeft();
                    mTop = mContainer.getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    showZoomView();
                    handleMoveEvent(event); //加强版： 在水平与垂直方向的滑动都可以缩放控件
                    break;
                case MotionEvent.ACTION_UP:
                    displayZoomViewDelay();
                    isDragged = false;
                    break;
            }
            return true;
        }

        // Moves shorter than 5 px are dropped rather than accumulated, because lastX and lastY
        // still advance afterwards. Only a move that goes both left and up shrinks the preview;
        // any other direction grows it. At a size limit the method returns before lastX and lastY
        // are updated, so the distance keeps building from the last point that was used.
        private void handleMoveEvent(MotionEvent event) {
            isDragged = true;
            float currentX = event.getRawX();
            float currentY = event.getRawY();
            float dx = currentX - lastX;
            float dy = currentY - lastY;
            double dpi = Math.sqrt(dx * dx + dy * dy);
            if(dpi >= 5.0) {
                int containerWidth = mContainer.getWidth();
                if (currentX < lastX && currentY < lastY) { //向左上划动
                    //最小化内容宽度到一定程度就不能再缩小了
                    if(containerWidth == mMinWidth) return;
                    dpi = -dpi;
                } else if (containerWidth == mMaxWidth) {
                    //最大化内容宽度到一定程度就不能再放大了
                    return;
                }
                // Projects the diagonal distance onto one axis: a move of dx = -30 and dy = -40
                // gives 50 px, negated to -50 for shrinking, and an offset of (int)(-50 × 0.7071)
                // = -35.
                int offset = (int) (dpi * Math.cos(Math.toRadians(45.0)));

                updateContentViewSize(offset);
            }
            lastX = currentX;
            lastY = currentY;
        }
    };

    /**
     * If a layout places the container anywhere other than the recorded mLeft and mTop, it is laid
     * out again at those coordinates with its current size, clamped so neither edge is below 0.
     * For example, mLeft of -10 with width 300 gives 0 to 300. The clamped origin is also written
     * into mParams without calling updateViewLayout.
     */
    private final OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (left != mLeft || top != mTop) {
                int contentWidth = mContainer.getWidth();
                int contentHeight = mContainer.getHeight();
                int l = mLeft;
                int t = mTop;
                int r = l + contentWidth;
                int b = t + contentHeight;
                Log.e("-main-", "l==>" + l + ",t==>" + t + ",r==>" + r + ",b==>" + b);
                if (l < 0) {
                    l = 0;
                    r = l + contentWidth;
                }
                if (t < 0) {
                    t = 0;
                    b = t + contentHeight;
                }
                try {
                    mContainer.layout(l, t, r, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mParams.x = l;
                mParams.y = t;
            }
        }
    };

    /**
     * Hides the three buttons; posted with a delay after drags and resizes.
     */
    private final Runnable dispalyZoomBtnRunnable = new Runnable() {
        @Override
        public void run() {
            displayZoomView();
        }
    };

    public CameraFloatWindow(Context context) {
        super(context);
        mContext = context;
        windowManager = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        LayoutInflater mInflater = LayoutInflater.from(context);
        mContainer = mInflater
                .inflate(R.layout.camerasuface_portrit, this)
                .findViewById(R.id.rl_layout);

        mCameraPreView = mContainer.findViewById(R.id.texture_preview);


        mCloseCamera = mContainer.findViewById(R.id.iv_close_window);
        mSwitchCamera = mContainer.findViewById(R.id.iv_switch_btn);
        mScaleCamera = mContainer.findViewById(R.id.iv_zoom_btn);
        // The cast requires the container's parent in camerasuface_portrit to be a FrameLayout.
        layoutParams = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        layoutParams.width = DeviceUtil.dip2px(160);
        layoutParams.height = DeviceUtil.dip2px(160);

        // The container starts at the maximum width, so the first resize can only shrink it.
        mMaxWidth = DeviceUtil.dip2px(160);
        mMinWidth = DeviceUtil.dip2px(80);
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;
        mContainer.setLayoutParams(layoutParams);

        initCamera();

        // Clears the global flag before closing the window through FloatWindowHelper.
        mCloseCamera.setOnClickListener(v -> {
            Constants.isOpenZhuBo = false;
            FloatWindowHelper.closeCameraWindow(mContext);
        });

        mSwitchCamera.setOnClickListener(v -> {
            //这里先将摄像头资源释放
            cameraHelper.release();
            //检查是否要切换摄像头
            if (cameraIndex == CAMERA_ID) {
                // The new helper reuses the same preview view, with its current layout size as the
                // preview size; cameraIndex is then flipped so the next tap switches back.
                cameraHelper = new CameraHelper.Builder()
                        .setCallback(this)
                        .setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                        .setPreviewView(mCameraPreView)
                        .setPreviewSize(new Point(mCameraPreView.getLayoutParams().width, mCameraPreView.getLayoutParams().height))
                        .build();
                cameraIndex = 2;
            } else {
                cameraHelper = new CameraHelper.Builder()
                        .setCallback(this)
                        .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                        .setPreviewView(mCameraPreView)
                        .setPreviewSize(new Point(mCameraPreView.getLayoutParams().width, mCameraPreView.getLayoutParams().height))
                        .build();
                cameraIndex = CAMERA_ID;
            }
            cameraHelper.start();
        });

        mScaleCamera.setOnTouchListener(onZoomBtnTouchListener);

        mContainer.addOnLayoutChangeListener(onLayoutChangeListener);


    }

    /**
     * Clamps to the range mMinWidth to mMaxWidth; e.g. if mMaxWidth is 320 px, 340 becomes 320.
     */
    private int checkWidth(int offsetedWidth) {
        if(offsetedWidth > mMaxWidth) offsetedWidth = mMaxWidth;
        if(offsetedWidth < mMinWidth) offsetedWidth = mMinWidth;
        return offsetedWidth;
    }

    private void displayZoomView() {
        mScaleCamera.setVisibility(View.GONE);
        mCloseCamera.setVisibility(View.GONE);
        mSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * Removing the pending runnable first restarts the three-second countdown, so several hide
     * runs are not stacked.
     */
    private void displayZoomViewDelay() {
        removeCallbacks(dispalyZoomBtnRunnable);
        postDelayed(dispalyZoomBtnRunnable, 3000);
    }

    /**
     * Reads the framework's internal status_bar_height resource id by reflection and converts it
     * to pixels; on any failure the exception is printed and 0 is returned, so touch y positions
     * are then used unshifted.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void initCamera() {
        cameraHelper = new CameraHelper.Builder()
                .setCallback(this)
                .setCameraId(CAMERA_ID)
                .setPreviewView(mCameraPreView)
                .setPreviewSize(new Point(mCameraPreView.getLayoutParams().width, mCameraPreView.getLayoutParams().height))
                .build();
        cameraHelper.start();
    }

    /**
     * A gesture counts as a click while the current point stays within the system touch slop of
     * the down point on both axes.
     */
    private boolean isClickedEvent() {
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(mContext);
        int SLOP = mViewConfiguration.getScaledTouchSlop();
        return Math.abs(xDownInScreen - xInScreen) <= (float) SLOP
                && Math.abs(yDownInScreen - yInScreen) <= (float) SLOP;
    }

    private void showZoomView() {
        mScaleCamera.setVisibility(View.VISIBLE);
        mCloseCamera.setVisibility(View.VISIBLE);
        mSwitchCamera.setVisibility(View.VISIBLE);
    }

    /**
     * Height follows width through mRatio, which is 1.0, so the preview stays square; both the
     * container and the window are resized.
     */
    private void updateContentViewSize(int offset) {
        int width = mContainer.getWidth();

        int finalWidth = checkWidth(width + offset);

        int finalHeight = (int) (finalWidth * mRatio);

        updateViewLayoutParams(finalWidth, finalHeight);
    }

    private void updateViewLayoutParams(int width, int height) {
        if(mContainer != null) {
            layoutParams.height = height;
            layoutParams.width = width;
            mContainer.setLayoutParams(layoutParams);
            mParams.width = width;
            mParams.height = height;
            windowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * Subtracting the touch offset inside the view keeps the grabbed point under the finger.
     */
    private void updateViewPosition() {
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * Falls back to the minimum width when there is no container.
     */
    public int getContentViewWidth() {
        return mContainer != null ? mContainer.getWidth() : mMinWidth;
    }

    /**
     * Starts the helper on every attach; the constructor has already started it once through
     * initCamera.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cameraHelper != null) {
            cameraHelper.start();
        }
    }

    /**
     * Rebuilds the helper with the same facing so the preview is set up again after a rotation or
     * other configuration change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cameraHelper.release();
        cameraHelper = new CameraHelper.Builder()
                .setCallback(this)
                .setCameraId(cameraIndex == CAMERA_ID ? CAMERA_ID : Camera.CameraInfo.CAMERA_FACING_BACK)
                .setPreviewView(mCameraPreView)
                .setPreviewSize(new Point(mCameraPreView.getLayoutParams().width, mCameraPreView.getLayoutParams().height))
                .build();
        cameraHelper.start();
    }

    /**
     * Frees the camera whenever the window is removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cameraHelper != null) {
            cameraHelper.release();
        }
    }

    /**
     * Camera callbacks are ignored by this window.
     */
    @Override
    public void onCameraError(Exception error) {

    }

    @Override
    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {

    }

    @Override
    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onPreview(byte[] y, Camera camera) {

    }

    /**
     * On down, records where the finger is inside the view and on screen, with screen y shifted up
     * by the status bar height. The first move beyond the touch slop only sets isMoving; later
     * moves drag the window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                xInView = motionEvent.getX();
                yInView = motionEvent.getY();
                xDownInScreen = motionEvent.getRawX();
                yDownInScreen = motionEvent.getRawY() - getStatusBarHeight();
                xInScreen = motionEvent.getRawX();
                yInScreen = motionEvent.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = motionEvent.getRawX();
                yInScreen = motionEvent.getRawY() - getStatusBarHeight();
                if(!isMoving) {
                    isMoving = !isClickedEvent();
                } else {
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                FloatWindowParams params = new FloatWindowParams();
                params.setViewHeight(controlWidth - DeviceUtil.dip2px(15.0F));
                params.setViewWidth(controlHeight - DeviceUtil.dip2px(15.0F));
                // A tap toggles the buttons, showing them if all three are hidden and hiding them
                // otherwise; after a drag they are hidden three seconds later.
                if (isClickedEvent()) {
                    if(mScaleCamera.getVisibility() == View.GONE && mSwitchCamera.getVisibility() == View.GONE && mCloseCamera.getVisibility() == View.GONE) {
                        showZoomView();
                    } else {
                        displayZoomView();
                    }
                } else {
                    displayZoomViewDelay();
                }
                isMoving = false;
                break;
        }

        return true;
    }

    /**
     * Stores the params object that position and size changes write to and pass to
     * updateViewLayout; it must be set before any touch or resize.
     */
    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
        x = mParams.x;
        y = mParams.y;
    }

}
