/*
 * Turns touches on the controller into actions through a GestureDetector and the inner
 * GestureListener: a tap, a double tap or a scroll. The first scroll of a touch starts a slide,
 * and startSlide fixes its mode (seek, brightness or volume) until the finger lifts. onSlide
 * applies each movement relative to the values saved at the start. finishSlide runs from
 * onTouchEvent on up or cancel; it commits a seek and restores progress ticks and fade-out. Slides
 * need a GestureView among the components, which also shows the changing values.
 */
package com.galsavan.dkplayer.contriller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.component.GestureView;
import com.galsavan.dkplayer.util.PlayerUtils;

/**
 * Controller with a loading spinner and touch handling: a tap shows or hides the components, a
 * double tap plays or pauses. When a GestureView was added, a horizontal slide seeks, and a
 * vertical slide changes the brightness (left half) or the media volume (right half).
 */
public class StandardVideoController extends BaseVideoController {

    /**
     * SLIDE_NONE means no slide is running; onDown resets to it at every new touch.
     */
    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_SEEK = 1;
    private static final int SLIDE_BRIGHTNESS = 2;
    private static final int SLIDE_VOLUME = 3;
    /** A slide across the whole width seeks this far (at most the whole video). */
    private static final long SEEK_SPAN_MS = 90_000;

    private final ProgressBar mLoading;
    private final GestureDetector mGestureDetector;
    private final AudioManager mAudioManager;
    private int mSlideMode = SLIDE_NONE;
    /**
     * Position in ms when the seek slide began; each onSlide offsets from it, not from the
     * previous move.
     */
    private int mSlideStartPosition;
    /**
     * Seek target in ms; finishSlide applies it once, so the video is not sought during the slide.
     */
    private int mSlideTargetPosition;
    private float mSlideStartBrightness;
    private int mSlideStartVolume;

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        // The spinner shows only while preparing or buffering and is brought to the front, so
        // components added later do not cover it.
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            mLoading.bringToFront();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first; onDown returning true makes it keep receiving
        // the rest of the gesture.
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector has no callback for the end of a scroll, so the slide is finished here when
        // the finger lifts or the gesture is cancelled.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSlideMode != SLIDE_NONE) {
            finishSlide();
        }
        return handled || super.onTouchEvent(event);
    }

    private boolean hasGestureView() {
        for (IControlComponent component : mControlComponents) {
            if (component instanceof GestureView) {
                return true;
            }
        }
        return false;
    }

    private boolean startSlide(MotionEvent down, float distanceX, float distanceY) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // The direction comes from the first scroll step only: a move at least as wide as it is
        // tall seeks, otherwise the side of the touch-down point picks brightness or volume.
        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
            // With no known duration there is nothing to seek in, so no slide starts and the
            // scroll goes unhandled.
            if (mControlWrapper.getDuration() <= 0) {
                return false;
            }
            mSlideMode = SLIDE_SEEK;
            mSlideStartPosition = (int) mControlWrapper.getCurrentPosition();
            mSlideTargetPosition = mSlideStartPosition;
            // Stops the periodic progress so it does not overwrite the seek target while the slide
            // is shown.
            mControlWrapper.stopProgress();
        } else if (down.getX() < getWidth() / 2f) {
            if (activity == null) {
                return false;
            }
            mSlideMode = SLIDE_BRIGHTNESS;
            mSlideStartBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A negative window brightness means there is no override, so the start value is taken
            // from the system setting, scaled to 0..1, with 128 when the setting is missing.
            if (mSlideStartBrightness < 0) {
                // The window follows the system brightness (0..255).
                mSlideStartBrightness = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
            }
        } else {
            mSlideMode = SLIDE_VOLUME;
            mSlideStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Keeps the controls on screen for as long as the slide lasts.
        stopFadeOut();
        for (IControlComponent component : mControlComponents) {
            if (component instanceof GestureView) {
                ((GestureView) component).onStartSlide();
            }
        }
        return true;
    }

    private void onSlide(float deltaX, float deltaY) {
        for (IControlComponent component : mControlComponents) {
            if (!(component instanceof GestureView)) {
                continue;
            }
            GestureView gestureView = (GestureView) component;
            if (mSlideMode == SLIDE_SEEK) {
                int duration = (int) mControlWrapper.getDuration();
                long span = Math.min(duration, SEEK_SPAN_MS);
                // Example: width 1000 px and duration 600000 ms give a span of 90000 ms, so a 500
                // px slide right moves the target 45000 ms later. A 30000 ms video cuts the span
                // to 30000 ms. The target is then clamped to 0..duration.
                int target = mSlideStartPosition + (int) (deltaX / getWidth() * span);
                mSlideTargetPosition = Math.max(0, Math.min(duration, target));
                gestureView.onPositionChange(mSlideTargetPosition, duration);
            } else if (mSlideMode == SLIDE_BRIGHTNESS) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                // A slide over the full height changes brightness by 1.0; the floor of 0.01 keeps
                // the screen from going fully dark.
                float brightness = Math.max(0.01f, Math.min(1f, mSlideStartBrightness + deltaY / getHeight()));
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.screenBrightness = brightness;
                activity.getWindow().setAttributes(attributes);
                gestureView.onBrightnessChange((int) (brightness * 100));
            } else {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: max 15 and height 800 px; a 400 px slide up adds round(7.5) = 8 steps
                // to the start volume, clamped to 0..max. Flag 0 asks for no system volume UI.
                int volume = Math.max(0, Math.min(max, mSlideStartVolume + Math.round(deltaY / getHeight() * max)));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                gestureView.onVolumeChange(max > 0 ? volume * 100 / max : 0);
            }
        }
    }

    private void finishSlide() {
        if (mSlideMode == SLIDE_SEEK) {
            // The only seek of the slide, followed by restarting the progress ticks that
            // startSlide stopped.
            mControlWrapper.seekTo(mSlideTargetPosition);
            mControlWrapper.startProgress();
        }
        mSlideMode = SLIDE_NONE;
        for (IControlComponent component : mControlComponents) {
            if (component instanceof GestureView) {
                ((GestureView) component).onStopSlide();
            }
        }
        // startSlide stopped the fade-out, so it is restarted here, but only if the controls are
        // showing.
        if (isShowing()) {
            startFadeOut();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mSlideMode = SLIDE_NONE;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleShowState();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 can be null when the detector has no down event. With no wrapper or no
            // GestureView, scrolls are left unhandled.
            if (e1 == null || mControlWrapper == null || !hasGestureView()) {
                return false;
            }
            // startSlide runs only on the first scroll of a touch; later scrolls keep its mode.
            if (mSlideMode == SLIDE_NONE && !startSlide(e1, distanceX, distanceY)) {
                return false;
            }
            // deltaY grows when sliding up.
            onSlide(e2.getX() - e1.getX(), e1.getY() - e2.getY());
            return true;
        }
    }
}
