/*
 * Runs a foreground service that shows a draggable floating ball through FloatingViewManager and,
 * when the ball is tapped, a radial menu of recording controls in a second overlay window.
 * onStartCommand builds the ball first and the menu second; the order matters because the menu
 * code and the blink timer use ball views such as smallContainer and smallDot. Menu buttons post
 * integer codes on RxBus, and both views change their chronometers, icons and blinking dot only in
 * their RecordTypeEvent subscriptions. closeOpenCircleMenu flips isHideCircularMenu, places the
 * menu window against the edge nearest the ball's last position, and side() animates each button
 * along its circleAngle. onDestroy releases the subscriptions, the timer and both windows.
 */
package com.galsavan.superrecord.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.NotificationCompat
import androidx.core.view.ViewCompat
import com.galsavan.superrecord.R
import com.galsavan.superrecord.bean.RecordTypeEvent
import com.galsavan.superrecord.capture2.FloatWindowHelper
import com.galsavan.superrecord.permission.OverlayPermission
import com.galsavan.superrecord.service.RecordVideoService
import com.galsavan.superrecord.utils.Constants
import com.galsavan.superrecord.utils.DeviceUtils
import com.galsavan.superrecord.utils.RecordStateUtils
import com.galsavan.superrecord.utils.RxBus
import com.galsavan.superrecord.utils.Utils
import java.util.Timer
import java.util.TimerTask
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewMoveListener
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import kotlin.math.cos
import kotlin.math.sin

/**
 * The class implements the FloatingViewManager listener interfaces, so the library reports ball
 * creation, drag start and stop, finishing and the final touch position back to this service.
 */
class FloatingCircularMenuService : Service(), FloatingViewListener, FloatingViewMoveListener {
    companion object {
        val TAG: String = FloatingCircularMenuService::class.java.simpleName
        /**
         * Intent extra key read in initFloatingView. Its value goes to setSafeInsetRect when it is
         * a Rect; any other value becomes null through the safe cast.
         */
        const val EXTRA_CUTOUT_SAFE_AREA = "cutout_safe_area"
        private const val NOTIFICATION_ID = 0x70
    }

    /**
     * Lazy so that the lookup runs after the service's base context is attached. An eager
     * initializer would run in the constructor, before getSystemService can work.
     */
    private val windowManger: WindowManager by lazy { getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    /**
     * Non-null once the ball has been added; onStartCommand uses this to ignore later start
     * requests.
     */
    private var floatingViewManager: FloatingViewManager? = null

    /**
     * Last ball position reported by onTouchFinished. Until that first report both stay 0, so
     * isRTL() returns false and the menu opens on the left.
     */
    private var xPosition: Int = 0
    private var yPosition: Int = 0

    /**
     * Snapshot taken once in onStartCommand. When it is false, none of the three state branches in
     * either init method runs, so the views keep their layout defaults.
     */
    private var isRecServiceAvailable = false
    /**
     * Main-looper handler assigned in onStartCommand before initFloatingView, because the library
     * callbacks onCreateFloatingView and onStopFloatingViewMove post through it.
     */
    private lateinit var mHandler: Handler
    /**
     * Receives every touch on the menu window; a confirmed single tap toggles the menu.
     */
    private lateinit var gestureDetector: GestureDetector

    /**
     * Main and action button container parameters
     */
    private lateinit var circularMenuParams: WindowManager.LayoutParams
    /**
     * Centre button of the menu (control_frame). Every action button calls callOnClick on it
     * first, so the menu collapses before the action runs.
     */
    private lateinit var controlContanier: FrameLayout
    private lateinit var circularMenu: ConstraintLayout
    private lateinit var recordTime: Chronometer
    private lateinit var controlRecord: AppCompatImageView
    private lateinit var startRecord: AppCompatImageView
    private lateinit var stopRecord: AppCompatImageView
    private lateinit var suspendRecord: AppCompatImageView
    private lateinit var resumeRecord: AppCompatImageView
    private lateinit var recordSetting: AppCompatImageView
    private lateinit var recordHome: AppCompatImageView
    /**
     * Scratch holders for the buttons' layout params. closeOpenCircleMenu reassigns them on every
     * open and writes them back to their views.
     */
    private lateinit var recordStartParams: ConstraintLayout.LayoutParams
    private lateinit var recordResumeParams: ConstraintLayout.LayoutParams
    private lateinit var recordStopParams: ConstraintLayout.LayoutParams
    private lateinit var recordSuspendParams: ConstraintLayout.LayoutParams
    private lateinit var recordHomeParams: ConstraintLayout.LayoutParams
    private lateinit var recordSettingParams: ConstraintLayout.LayoutParams
    /**
     * Views inside the floating ball, bound in initFloatingView after the ball is added to the
     * window.
     */
    private lateinit var smallRecordTime: Chronometer
    private lateinit var smallContainer: FrameLayout
    private lateinit var smallControl: AppCompatImageView
    private lateinit var smallDot: ImageView
    private lateinit var timerContainer: RelativeLayout
    /**
     * At most one Timer is live: recordTime() cancels the previous one before it creates another.
     */
    private var timer: Timer? = null
    /**
     * Holds both RxBus subscriptions, one per view; onDestroy clears it.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Flipped on every blink tick, so successive ticks alternate the dot between transparent and
     * opaque.
     */
    private var boolStar: Boolean = false



    /**
     * Time of the last handled touch on the menu; touches within 700 ms of it are ignored.
     */
    private var mPrevClickBackTime: Long = -1

    // ConstraintSets placing the control button on the left or right side of the menu
    private val constraintSetRTL = ConstraintSet()
    private val constraintSetLTR = ConstraintSet()

    /**
     * Both values are in pixels. The menu window is radius + actionButtonSize wide and 2 * radius
     * + actionButtonSize tall; for example, radius 100 and size 48 give a 148 x 248 window.
     */
    private val radius: Int by lazy { resources.getDimensionPixelSize(R.dimen.radius) }
    private val actionButtonSize: Int by lazy { resources.getDimensionPixelSize(R.dimen.floating_main_icon_size) }

    /**
     * True while the menu is collapsed. It starts true, so the first tap opens the menu.
     */
    private var isHideCircularMenu = true
    /**
     * Filled once by getMetrics in initFloatingView and not refreshed after that; fields derived
     * from it must first be read after that call.
     */
    private val metrics = DisplayMetrics()
    /**
     * For example, density 3.0 gives 6 px. This is first read in initFloatingView after the
     * metrics are filled, so it never caches a value from zero density.
     */
    private val overMargin: Int by lazy {
        (2 * metrics.density).toInt()
    }

    /**
     * Constant true, so closeOpenCircleMenu always takes the edge branch for the menu's x
     * position.
     */
    private val isMoveToEdge = true


    /**
     * Attached to the menu root. With FLAG_WATCH_OUTSIDE_TOUCH the window also gets ACTION_OUTSIDE
     * for touches elsewhere on the screen, and such a touch collapses the open menu.
     */
    private inner class FloatingButtonTouchListener : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            val currentTime = System.currentTimeMillis()
            // Only the outside-touch handling is throttled; the gesture detector above sees every
            // event. The timestamp is refreshed by any event that passes, whatever its action.
            // Example: last handled at 10_000 ms, a touch at 10_500 is skipped and one at 10_800
            // is handled.
            if (mPrevClickBackTime == (-1).toLong() || currentTime - mPrevClickBackTime > 700) {
                mPrevClickBackTime = currentTime
                if (event.actionMasked == MotionEvent.ACTION_OUTSIDE && circularMenu.visibility != View.GONE) {
                    controlContanier.callOnClick()
                }
            }

            // Every event is consumed. Consuming ACTION_DOWN is what makes the rest of the gesture
            // keep coming to this listener and to the detector.
            return true
        }
    }


    /**
     * Binding is not supported; the service works only through start requests.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Entry point for each start request. Only the first start builds the views; later starts
     * return at once.
     */
    @SuppressLint("InflateParams")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A second start while the ball is up would add a second ball.
        if (floatingViewManager != null) return Service.START_NOT_STICKY
        // Promotes the service to the foreground with an ongoing notification before any overlay
        // is created.
        startForeground(NOTIFICATION_ID, createNotification(this))

        // Checks whether RecordVideoService is running. The result decides whether the saved
        // recording state is restored into the views.
        isRecServiceAvailable = DeviceUtils.isServiceRunning(this, RecordVideoService::class.java.name)
        mHandler = Handler(Looper.getMainLooper())
        // Must run before initCircularMenu, which reads smallContainer and, through the blink
        // timer, smallDot.
        initFloatingView(intent)
        initCircularMenu()

        return Service.START_NOT_STICKY
    }

    /**
     * Builds the ongoing notification on channel "default". On Android O and later the channel is
     * created first; creating it again with the same id does not add a second channel.
     */
    @Suppress("DEPRECATION")
    private fun createNotification(context: Context): Notification {

        val builder = NotificationCompat.Builder(context, "default")

        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentTitle(getString(R.string.float_ball_title))
        builder.setContentText(getString(R.string.float_ball_text))
        builder.setOngoing(true)
        // PRIORITY_MIN applies only below Android O. From O on, the channel's IMPORTANCE_DEFAULT
        // governs how the notification is shown.
        builder.priority = NotificationCompat.PRIORITY_MIN
        builder.setCategory(Notification.CATEGORY_SERVICE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("default",
                "App Service",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            (context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                notificationChannel
            )
        }
       return builder.build()
    }

    private fun initCircularMenu() {
        // Inflated with no parent, so the XML root's layout params are ignored; the window size
        // comes from circularMenuParams.
        circularMenu = LayoutInflater.from(this).inflate(R.layout.floating_action_circle_menu, null, false) as ConstraintLayout

        // Both sets start as copies of the inflated layout. The LTR set pins the centre button to
        // the parent's start and the RTL set to its end. closeOpenCircleMenu then clears the
        // opposite side, so the button sits on the screen edge where the ball is.
        constraintSetLTR.clone(this.circularMenu);
        constraintSetLTR.connect(R.id.control_frame, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSetLTR.connect(R.id.control_frame, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSetLTR.connect(R.id.control_frame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        constraintSetRTL.clone(this.circularMenu);
        constraintSetRTL.connect(R.id.control_frame, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSetRTL.connect(R.id.control_frame, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSetRTL.connect(R.id.control_frame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )


        controlContanier = circularMenu.findViewById(R.id.control_frame)
        recordTime = circularMenu.findViewById(R.id.view_timer)
        controlRecord = circularMenu.findViewById(R.id.control_record)
        startRecord = circularMenu.findViewById(R.id.record_start)
        suspendRecord = circularMenu.findViewById(R.id.record_suspend)
        resumeRecord = circularMenu.findViewById(R.id.record_resume)
        recordSetting = circularMenu.findViewById(R.id.record_setting)
        recordHome = circularMenu.findViewById(R.id.record_home)
        stopRecord = circularMenu.findViewById(R.id.record_stop)
        recordTime.visibility = View.VISIBLE

        // Tapping the centre button toggles the menu.
        controlContanier.setOnClickListener {
            closeOpenCircleMenu()
        }

        // Posts an integer code through RxBus and changes no view itself. The views here change
        // only when a RecordTypeEvent arrives in the handlers below.
        startRecord.setOnClickListener {
            controlContanier.callOnClick()
            RxBus.getInstance().post(100)
        }

        suspendRecord.setOnClickListener {
            controlContanier.callOnClick()
            RxBus.getInstance().post(307)
        }

        resumeRecord.setOnClickListener {
            controlContanier.callOnClick()
            RxBus.getInstance().post(306)

        }

        stopRecord.setOnClickListener {
            controlContanier.callOnClick()
            RxBus.getInstance().post(102)
            Log.e("-main-", "First step")
        }

        // While Constants.IS_IN_EDITACTIVITY is set, this shows a message and returns without
        // collapsing the menu. Otherwise it jumps to the main screen and then collapses the menu.
        recordHome.setOnClickListener {
            if (Constants.IS_IN_EDITACTIVITY){
                FloatWindowHelper.showMessage(this@FloatingCircularMenuService, "转gif中,请稍后!")
                return@setOnClickListener
            }
            Utils.jumpToMain(this@FloatingCircularMenuService, 0)
            controlContanier.callOnClick()
        }

        recordSetting.setOnClickListener {
            controlContanier.callOnClick()
            FloatWindowHelper.openSettings(this@FloatingCircularMenuService)
        }

        // Restores the saved recording state when the service starts while the recording service
        // runs. The chronometer shows elapsedRealtime() - base; for example, StartTime 50_000 and
        // OffsetsTime 5_000 give base 44_800, so at elapsedRealtime 110_000 the display shows
        // 65_200 ms, that is 01:05.
        if (isRecServiceAvailable && RecordStateUtils.isRecord()) {
            controlRecord.visibility = View.GONE
            recordTime.visibility = View.VISIBLE
            recordTime.base = Constants.StartTime - Constants.OffsetsTime - 200
            recordTime.start()
            recordTime()
        } else if (isRecServiceAvailable && RecordStateUtils.isPause()) {
            controlRecord.visibility = View.GONE
            recordTime.visibility = View.VISIBLE
            recordTime.base = SystemClock.elapsedRealtime() - Constants.OffsetsTime
            recordTime.stop()
            // The text is split on ':' to count its fields. Three fields mean the H:MM:SS form,
            // for example 3_725_000 ms shows as 1:02:05, and the text is shrunk to 7sp to fit.
            val times: Array<String> = recordTime.text.toString().split(":".toRegex()).toTypedArray()
            if (times.size > 2) recordTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
            timer?.cancel()
        } else if (isRecServiceAvailable) {
            controlRecord.visibility = View.VISIBLE
            recordTime.visibility = View.INVISIBLE
            recordTime.base = SystemClock.elapsedRealtime()
            recordTime.stop()
            timer?.cancel()
        }

        /**
         * 录屏时更新状态
         */
        subscriptions.add(RxBus.getInstance().toObservable(RecordTypeEvent::class.java).subscribe(object : Action1<RecordTypeEvent> {
            // Mirrors recording-state events into the menu's views. The ball's subscription
            // receives the same events and also manages the shared blink timer.
            override fun call(recordTypeEvent: RecordTypeEvent) {
                when (recordTypeEvent.recordType) {
                    /**
                     * 开始录屏
                     */
                    101 -> {
                        // Also shows the ball again if an earlier hide event set it GONE.
                        smallContainer.visibility = View.VISIBLE
                        // Restores the normal size after a possible 7sp shrink in the pause
                        // branch.
                        recordTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                        recordTime.visibility = View.VISIBLE
                        controlRecord.visibility = View.GONE
                        recordTime.base = SystemClock.elapsedRealtime()
                        recordTime.start()
                    }

                    /**
                     * 暂停录屏
                     */
                    305 -> {
                        // The frozen display shows Constants.OffsetsTime as elapsed time, using
                        // the same three-field shrink rule as the restore code above.
                        recordTime.base = SystemClock.elapsedRealtime() - Constants.OffsetsTime
                        controlRecord.visibility = View.GONE
                        recordTime.stop()
                        val times: Array<String> = recordTime.text.toString().split(":".toRegex()).toTypedArray()
                        if (times.size > 2) recordTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
                    }

                    /**
                     * 恢复录屏
                     */
                    304 -> {
                        controlRecord.visibility = View.GONE
                        // Counting resumes from OffsetsTime plus 200 ms; for example, OffsetsTime
                        // 12_000 shows 00:12 at once and then ticks on. recordTime() restarts the
                        // dot blinking.
                        recordTime.base = SystemClock.elapsedRealtime() - Constants.OffsetsTime - 200
                        recordTime.start()
                        recordTime()
                    }

                    /**
                     * 停止录屏
                     */
                    103 -> {
                        // This branch does not cancel the timer; the ball's handler does that for
                        // the same event.
                        recordTime.visibility = View.GONE
                        controlRecord.visibility = View.VISIBLE
                        recordTime.base = SystemClock.elapsedRealtime()
                        recordTime.stop()
                    }

                }
            }
        }))

        // onSingleTapConfirmed fires only after the double-tap timeout, so a tap on the menu
        // background toggles the menu with a short delay.
        val onGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                closeOpenCircleMenu()
                return super.onSingleTapConfirmed(e)
            }
        }

        gestureDetector = GestureDetector(this, onGestureListener)
        circularMenu.setOnTouchListener(FloatingButtonTouchListener())

        // TYPE_APPLICATION_OVERLAY is required from Android O. Earlier versions use the phone
        // window type, which receives touches.
        val type: Int =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }

        // Main button container with size of the action button expanded by the radius
        circularMenuParams = WindowManager.LayoutParams(
            radius + actionButtonSize,
            radius * 2 + actionButtonSize,
            type,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        )
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, while
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE. FLAG_DIM_BEHIND with
        // 0.4 dims the rest of the screen while the menu is attached and visible.
        circularMenuParams.dimAmount = 0.4F
        // The top-start gravity makes x and y offsets from the top-left corner;
        // closeOpenCircleMenu sets both before it shows the window.
        circularMenuParams.gravity = Gravity.TOP or Gravity.START

    }

    /**
     * Toggles the menu. Opening hides the ball, positions the window, applies the side's
     * constraint set, removes buttons that don't fit the recording state, and then adds or
     * re-shows the window. In both directions a short animation on the centre button then drives
     * side() for each other child. Closing also fades the ball back in and later dims it.
     */
    private fun closeOpenCircleMenu() {
        if (isHideCircularMenu) {
            smallContainer.animate().cancel()
            // Hides the ball at once and resets its scale and offset, because the menu's centre
            // button now sits where the ball was.
            smallContainer.animate().alpha(0f).scaleX(1f).scaleY(1f).translationX(0f).setDuration(0).setStartDelay(0).start()

            isHideCircularMenu = false

            // Left side: x = -overMargin. Right side: screen width - window width + overMargin.
            // For example, 1080 - 148 + 6 = 938.
            circularMenuParams.x = if(isMoveToEdge) ((if(!isRTL()) -overMargin else getScreenWidth() - circularMenuParams.width + overMargin)) else (if (!isRTL()) xPosition else xPosition - circularMenuParams.width + actionButtonSize)
            // Centres the menu vertically on the ball. For example, a 48 px ball and a 248 px menu
            // give y = yPosition - 100.
            circularMenuParams.y = yPosition + (smallContainer.height - circularMenuParams.height)/2




            // Clears the opposite horizontal anchor so that only one side pins the centre button.
            // The cleared set is kept for later calls.
            if (isRTL()) {
                constraintSetRTL.clear(R.id.control_frame, ConstraintSet.START)
                constraintSetRTL.applyTo(circularMenu)
            } else {
                constraintSetLTR.clear(R.id.control_frame, ConstraintSet.END)
                constraintSetLTR.applyTo(circularMenu)

            }

            // Zero width and height are what actually hide these buttons. The animation's start
            // action below sets every non-centre child VISIBLE on opening, which overrides GONE.
            // These sizes are never restored in this class.
            if (isRecServiceAvailable && RecordStateUtils.isRecord()) {
                recordStartParams = startRecord.layoutParams as ConstraintLayout.LayoutParams
                recordStartParams.width = 0
                recordStartParams.height = 0
                startRecord.layoutParams = recordStartParams
                startRecord.visibility = View.GONE
                recordResumeParams = resumeRecord.layoutParams as ConstraintLayout.LayoutParams
                recordResumeParams.width = 0
                recordResumeParams.height = 0
                resumeRecord.layoutParams = recordResumeParams
                resumeRecord.visibility = View.GONE
            } else if (isRecServiceAvailable && RecordStateUtils.isPause()) {
                recordStartParams = startRecord.layoutParams as ConstraintLayout.LayoutParams
                recordStartParams.width = 0
                recordStartParams.height = 0
                startRecord.layoutParams = recordStartParams
                startRecord.visibility = View.GONE
                recordSuspendParams = suspendRecord.layoutParams as ConstraintLayout.LayoutParams
                recordSuspendParams.width = 0
                recordSuspendParams.height = 0
                suspendRecord.layoutParams = recordSuspendParams
                suspendRecord.visibility = View.GONE
            } else if (isRecServiceAvailable) {
                recordHomeParams = recordHome.layoutParams as ConstraintLayout.LayoutParams
                recordHomeParams.circleAngle = 25f
                recordHome.layoutParams = recordHomeParams
                recordSettingParams = recordSetting.layoutParams as ConstraintLayout.LayoutParams
                recordSettingParams.circleAngle = 90f
                recordSetting.layoutParams = recordSettingParams
                recordStopParams = stopRecord.layoutParams as ConstraintLayout.LayoutParams
                recordStopParams.width = 0
                recordStopParams.height = 0
                stopRecord.layoutParams = recordStopParams
                stopRecord.visibility = View.GONE
                recordResumeParams = resumeRecord.layoutParams as ConstraintLayout.LayoutParams
                recordResumeParams.width = 0
                recordResumeParams.height = 0
                resumeRecord.layoutParams = recordResumeParams
                resumeRecord.visibility = View.GONE
                recordSuspendParams = suspendRecord.layoutParams as ConstraintLayout.LayoutParams
                recordSuspendParams.width = 0
                recordSuspendParams.height = 0
                suspendRecord.layoutParams = recordSuspendParams
                suspendRecord.visibility = View.GONE
            }
            // The first open adds the window, and only with overlay permission. Later opens
            // re-show it, because closing the last item set the root GONE; the window itself stays
            // attached.
            if (!ViewCompat.isAttachedToWindow(circularMenu)) {
                if (OverlayPermission.hasOverlayPermission(this)) {
                    try {
                        windowManger.addView(circularMenu, circularMenuParams)
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            } else {
                circularMenu.visibility = View.VISIBLE
                windowManger.updateViewLayout(circularMenu, circularMenuParams)
            }
        } else {
            // Closing only flips the flag; the animation below does the rest.
            isHideCircularMenu = true
        }

        // A 100 ms rotation to 0 that serves as a timing carrier: its start action launches the
        // button animations and its end action restores the ball.
        controlContanier.animate().cancel()
        controlContanier.animate().rotation(0f).setDuration(100).setInterpolator(AccelerateDecelerateInterpolator()).withStartAction {
            // The child at index childCount - 2 is passed as the last item; when its close
            // animation ends, side() sets the whole menu GONE. With 8 children, that is index 6.
            val lastIndex = circularMenu.childCount - 1 // Index of the last child of the menu
            val children = (0 until circularMenu.childCount).map { circularMenu.getChildAt(it) }

            for ((index, view) in children.withIndex()) {
                if (view.id != R.id.control_frame) {
                    if (!isHideCircularMenu) {
                        view.visibility = if (isHideCircularMenu) View.GONE else View.VISIBLE
                    }
                    side(view, isHideCircularMenu, radius, isRTL(), index == lastIndex - 1)
                }
            }
        }.withEndAction {
            if (isHideCircularMenu) {
                smallContainer.animate().cancel()
                smallContainer.animate().alpha(1f).setDuration(100).setStartDelay(0).withEndAction {
                    if (isRTL()) {
                        smallContainer.animate().cancel()
                        smallContainer.animate().alpha(.6f).scaleX(.9f).scaleY(.9f).translationX(20f).setDuration(600).setStartDelay(2000).start()
                    } else {
                        smallContainer.animate().cancel()
                        smallContainer.animate().alpha(.6f).scaleX(.9f).scaleY(.9f).translationX(-20f).setDuration(600).setStartDelay(2000).start()
                    }
                }.start()
            }
        }.start()
    }

    /**
     * Slides one button between the centre and distance radius along its circleAngle over 200 ms:
     * outward when opening, inward when closing. RTL negates the angle, which mirrors x (sin) and
     * keeps y (cos). For example, 90° with radius 100 ends at translationX 100 on the left or -100
     * on the right, with translationY 0.
     */
    private fun side(view: View, isGone: Boolean, radius: Int, isRTL: Boolean = false, isLastItem: Boolean = false) {
        val angle = (view.layoutParams as ConstraintLayout.LayoutParams).circleAngle.toDouble()
        var radian: Double = Math.toRadians(angle)
        if (isRTL) {
            radian = -radian
        }
        val initVal: Int
        val endVal: Int

        // On close, the ball is also restored at once; this repeats for each child, which is
        // harmless since every call sets the same values.
        if (isGone) {
            endVal = 0
            initVal = radius
            smallContainer.animate().cancel()
            smallContainer.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).setDuration(0).setStartDelay(0).start()
        } else {
            endVal = radius
            initVal = 0
        }

        val anim: ValueAnimator = ValueAnimator.ofInt(initVal, endVal)
        anim.duration = 200
        anim.interpolator = AccelerateDecelerateInterpolator()
        // The offset is recomputed from the current distance on every frame, so the button moves
        // along a straight line.
        anim.addUpdateListener {
            val timer: Int = it.animatedValue as Int
            val off_x = sin(radian) * timer
            val off_y = cos(radian) * timer
            view.translationX = off_x.toFloat()
            view.translationY = off_y.toFloat()
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Hides the button only on close. When the last item ends, the menu root becomes GONE.
            override fun onAnimationEnd(animation: Animator) {
                if (isGone) {
                    view.visibility = if (isGone) View.GONE else View.VISIBLE
                    if (isLastItem) circularMenu.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        anim.start()
    }


    /**
     * Removes the ball through its manager, then the menu. removeView throws
     * IllegalArgumentException when the menu was never attached, and that exception is caught.
     */
    private fun destroyFloatingViews() {
        floatingViewManager?.removeAllViewToWindow()

        try {
            if (::circularMenu.isInitialized) windowManger.removeView(circularMenu)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (ee: UninitializedPropertyAccessException) {
            ee.printStackTrace()
        }
    }

    /**
     * Unsubscribes and stops the timer before removing the views, so no event or tick touches
     * views that are being torn down.
     */
    override fun onDestroy() {
        subscriptions.clear()
        timer?.cancel()
        destroyFloatingViews()
        super.onDestroy()
    }


    /**
     * Creates the ball; the metrics are read first because overMargin and the start position
     * depend on them.
     */
    private fun initFloatingView(intent: Intent?) {
        windowManger.defaultDisplay.getMetrics(metrics)
        smallContainer = LayoutInflater.from(this).inflate(R.layout.floating_action_button, null, false) as FrameLayout
        smallContainer.setOnClickListener {
            closeOpenCircleMenu()
        }
        val cutoutSafeArea = Rect().apply { set(0, 0, 0, 0) }

        floatingViewManager = FloatingViewManager(this, this, this).apply {
            // Passes the cutout safe area from the start intent so the library can keep the ball
            // clear of it.
            setSafeInsetRect(intent!!.getParcelableExtra<Parcelable>(EXTRA_CUTOUT_SAFE_AREA) as? Rect)
            val options = FloatingViewManager.Options().apply {
                moveDirection = 5
                overMargin = this@FloatingCircularMenuService.overMargin
                // The ball starts on the right edge, centred vertically. For example, width 1080,
                // size 48, radius 100 and margin 6 give x 938; height 2340 gives y 1146.
                floatingViewX = metrics.widthPixels - actionButtonSize - radius + overMargin
                floatingViewY = (metrics.heightPixels - actionButtonSize) / 2
            }
            isTrashViewEnabled = false
            displayMode = 1
            addViewToWindow(smallContainer, options)
        }
        timerContainer = smallContainer.findViewById(R.id.rl_timer)
        smallControl = smallContainer.findViewById(R.id.small_control)
        smallRecordTime = smallContainer.findViewById(R.id.view_timer)
        smallDot = smallContainer.findViewById(R.id.small_dot)
        // Restores the saved recording state on the ball, with the same three cases and
        // chronometer arithmetic as the menu restore.
        if (isRecServiceAvailable && RecordStateUtils.isRecord()) {
            smallControl.visibility = View.GONE
            timerContainer.visibility = View.VISIBLE
            smallRecordTime.visibility = View.VISIBLE
            smallDot.visibility = View.VISIBLE

            smallRecordTime.base = Constants.StartTime - Constants.OffsetsTime - 200
            smallRecordTime.start()
            recordTime()
        } else if (isRecServiceAvailable && RecordStateUtils.isPause()) {
            smallControl.visibility = View.GONE
            smallRecordTime.visibility = View.VISIBLE
            timerContainer.visibility = View.VISIBLE
            smallDot.visibility = View.VISIBLE

            smallRecordTime.base = SystemClock.elapsedRealtime() - Constants.OffsetsTime
            smallRecordTime.stop()
            val times: Array<String> = smallRecordTime.text.toString().split(":".toRegex()).toTypedArray()
            if (times.size > 2) smallRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
            timer?.cancel()
        } else if (isRecServiceAvailable) {
            smallControl.visibility = View.VISIBLE
            timerContainer.visibility = View.INVISIBLE
            smallRecordTime.visibility = View.INVISIBLE
            smallDot.visibility = View.GONE
            smallRecordTime.base = SystemClock.elapsedRealtime()
            smallRecordTime.stop()
            timer?.cancel()
        }


        /**
         * 录屏时更新状态
         */
        subscriptions.add(RxBus.getInstance().toObservable(RecordTypeEvent::class.java).subscribe(object : Action1<RecordTypeEvent> {
            // Mirrors recording-state events into the ball's views and controls the blink timer.
            override fun call(recordTypeEvent: RecordTypeEvent) {
                when (recordTypeEvent.recordType) {
                    /**
                     * 开始录屏
                     */
                    101 -> {
                        // Only updates the ball while overlay permission is held.
                        if (OverlayPermission.hasOverlayPermission(this@FloatingCircularMenuService)) {
                            smallRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                            smallRecordTime.visibility = View.VISIBLE
                            smallControl.visibility = View.GONE
                            timerContainer.visibility = View.VISIBLE
                            smallDot.visibility = View.VISIBLE
                            smallRecordTime.base = SystemClock.elapsedRealtime()
                            smallRecordTime.start()
                            recordTime()
                        }
                    }

                    /**
                     * 隐藏悬浮球
                     */
                    111 -> {
                        // The ball stays hidden until the start branch in the menu's handler shows
                        // it again.
                        smallContainer.visibility = View.GONE
                    }

                    /**
                     * 暂停录屏
                     */
                    305 -> {
                        // The dot is hidden and the timer cancelled, so the dot stops blinking
                        // while the time stays frozen at OffsetsTime.
                        smallRecordTime.base = SystemClock.elapsedRealtime() - Constants.OffsetsTime
                        smallControl.visibility = View.GONE
                        timerContainer.visibility = View.VISIBLE
                        smallDot.visibility = View.GONE
                        smallRecordTime.stop()
                        val times: Array<String> = smallRecordTime.text.toString().split(":".toRegex()).toTypedArray()
                        if (times.size > 2) smallRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
                        timer?.cancel()
                    }

                    /**
                     * 恢复录屏
                     */
                    304 -> {
                        // Resumes counting from OffsetsTime plus 200 ms and restarts the blinking.
                        smallControl.visibility = View.GONE
                        timerContainer.visibility = View.VISIBLE
                        smallDot.visibility = View.VISIBLE
                        smallRecordTime.base = SystemClock.elapsedRealtime() - Constants.OffsetsTime - 200
                        smallRecordTime.start()
                        recordTime()
                    }

                    /**
                     * 停止录屏
                     */
                    103 -> {
                        // Back to idle: record icon shown, timer area and dot hidden, clock reset
                        // and blinking stopped.
                        smallRecordTime.visibility = View.GONE
                        smallControl.visibility = View.VISIBLE
                        timerContainer.visibility = View.GONE
                        smallRecordTime.visibility = View.INVISIBLE
                        smallDot.visibility = View.GONE
                        smallRecordTime.base = SystemClock.elapsedRealtime()
                        smallRecordTime.stop()
                        timer?.cancel()
                    }

                }
            }
        }))
    }

    /**
     * Picks one of the two dimensions stored in metrics, read once in initFloatingView, according
     * to the current orientation. The result sets the menu's right-edge x.
     */
    private fun getScreenWidth(): Int {

        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            metrics.heightPixels
        } else {
            metrics.widthPixels
        }
    }

    /**
     * 700 ms after the ball appears, this queues the dimmed state, which waits a further 2000 ms.
     * The shift is +20, matching the ball's start on the right edge.
     */
    override fun onCreateFloatingView() {
        mHandler.postDelayed({
            smallContainer.animate().cancel()
            smallContainer.animate().alpha(.6f).scaleX(.9f).scaleY(.9f).translationX(20f).setDuration(600).setStartDelay(2000).start()
        }, 700)
    }

    /**
     * While the ball is dragged it is shown at full size and opacity at once.
     */
    override fun onStartFloatingViewMove() {
        smallContainer.animate().cancel()
        smallContainer.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).setDuration(0).setStartDelay(0).start()

    }

    /**
     * isRTL() is checked when the posted block runs, 700 ms after the drag stops, using whatever
     * position onTouchFinished has stored by then.
     */
    override fun onStopFloatingViewMove() {
        mHandler.postDelayed({
            if (isRTL()) {
                smallContainer.animate().cancel()
                smallContainer.animate().alpha(.6f).scaleX(.9f).scaleY(.9f).translationX(20f).setDuration(600).setStartDelay(2000).start()
            } else {
                smallContainer.animate().cancel()
                smallContainer.animate().alpha(.6f).scaleX(.9f).scaleY(.9f).translationX(-20f).setDuration(600).setStartDelay(2000).start()
            }
        }, 700)
    }

    /**
     * Stopping the service leads to onDestroy, which removes both windows.
     */
    override fun onFinishFloatingView() {
        stopSelf()
    }

    /**
     * The position is stored only when the touch does not finish the ball.
     */
    override fun onTouchFinished(isFinishing: Boolean, x: Int, y: Int) {
        if (isFinishing) {
            Log.d("-main-", "isFinishing==>isFinishing")
        } else {
            xPosition = x
            yPosition = y
        }
    }

    /**
     * True when the ball is strictly right of the screen's middle. For width 1080, x 600 is true
     * and x 540 is false.
     */
    private fun isRTL(): Boolean {
        return xPosition > metrics.widthPixels / 2
    }

    /**
     * 定时器
     */
    private fun recordTime() {
        // Any earlier timer is cancelled, so only one blink loop runs. The new Timer ticks at once
        // and then every 300 ms on its own background thread.
        if (timer != null) timer!!.cancel()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Each tick posts to the main thread, because views may be changed only there. The
                // dot blinks only while the recording state is active.
                Handler(Looper.getMainLooper()).post {
                    if (RecordStateUtils.isRecord()) {
                        animalForDot()
                    }
                }
            }
        }, 0, 300)
    }

    /**
     * Makes the dot visible and switches its alpha with no animation. With 300 ms ticks, the dot
     * is on for 300 ms and off for 300 ms, a 600 ms cycle.
     */
    private fun animalForDot() {
        this.smallDot.visibility = View.VISIBLE
        if (boolStar) {
            smallDot.animate().alpha(0F).setDuration(0).start()
        } else {
            smallDot.animate().alpha(1F).setDuration(0).start()
        }
        boolStar = !boolStar
    }
}
