package com.galsavan.dkplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galsavan.dkplayer.contriller.BaseVideoController;
import com.galsavan.dkplayer.render.IRenderView;
import com.galsavan.dkplayer.render.RenderViewFactory;
import com.galsavan.dkplayer.render.TextureRenderView;
import com.galsavan.dkplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Video player view. It holds a black container with the render view at the bottom and the
 * controller (if any) on top, creates a player engine from its PlayerFactory on start(), and
 * reports play states (STATE_*) and player states (PLAYER_*) to the controller and to the
 * OnStateChangeListeners.
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout {

    private static final String TAG = "VideoView";

    /** Scales the video to fit inside the view, keeping its aspect ratio. */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /** Stretches the video to the view. */
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    /** Scales the video to cover the view, keeping its aspect ratio; the overflow is cut off. */
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    /** start() was refused because the controller's showNetWarning() returned true. */
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** Factory of the next player engine; defaults to the one in VideoViewManager's config. */
    public PlayerFactory<? extends AbstractPlayer> mPlayerFactory;
    protected P mMediaPlayer;
    protected IRenderView mRenderView;
    protected BaseVideoController mVideoController;
    protected final FrameLayout mPlayerContainer;

    private RenderViewFactory mRenderViewFactory;
    private final List<OnStateChangeListener> mStateChangeListeners = new ArrayList<>();
    private String mUrl;
    private long mCurrentPosition;
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mStartOnPrepared;
    private final int[] mVideoSize = {0, 0};
    private int mScreenScaleType;
    private boolean mLooping;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    // No initializers: View's constructor may already call setRotation.
    private int mVideoRotation;
    private boolean mMirror;
    private boolean mVerticalMirror;
    private boolean mIsFullScreen;
    private int mOrientationBeforeFullScreen;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerFactory = VideoViewManager.getConfig().mPlayerFactory;
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPlayerFactory(PlayerFactory<P> playerFactory) {
        mPlayerFactory = playerFactory;
    }

    /** Used for the render view created by the next start(); by default a TextureRenderView. */
    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        mRenderViewFactory = renderViewFactory;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListeners.add(listener);
    }

    /**
     * Starts playback of the url when idle, or continues a prepared, paused or completed playback.
     */
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_START_ABORT) {
            startPlay();
        } else if (mCurrentPlayState == STATE_PREPARING) {
            mStartOnPrepared = true;
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Pauses playback; while still preparing, the video will stop at its first frame. */
    public void pause() {
        if (mCurrentPlayState == STATE_PREPARING) {
            mStartOnPrepared = false;
        } else if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Continues a paused playback. Completed playback is left as it is. */
    public void resume() {
        if (mCurrentPlayState == STATE_PREPARING) {
            mStartOnPrepared = true;
        } else if (isInPlaybackState() && mCurrentPlayState != STATE_PLAYBACK_COMPLETED && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Releases the player and the render view; a later start() opens the url again. */
    public void release() {
        if (mCurrentPlayState == STATE_IDLE) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
            mRenderView = null;
        }
        mCurrentPosition = 0;
        mVideoSize[0] = 0;
        mVideoSize[1] = 0;
        setPlayState(STATE_IDLE);
    }

    /** Prepares the url again and plays it, from the start or from the last position. */
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mCurrentPosition = 0;
        }
        if (mMediaPlayer == null) {
            startPlay();
        } else {
            prepare(true);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    /** The playback position in ms; before preparing, the position that playback will start at. */
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        }
        return mCurrentPosition;
    }

    /** Seeks in a prepared video; before that, the position is used once the video is prepared. */
    public void seekTo(long position) {
        mCurrentPosition = position;
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(position);
        }
    }

    public int getBufferedPercentage() {
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void setSpeed(float speed) {
        if (isInPlaybackState()) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    /** One of the SCREEN_SCALE_* constants. */
    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        if (mRenderView != null) {
            mRenderView.setScaleType(screenScaleType);
        }
    }

    /** Mirrors the picture left to right. */
    public void setMirrorRotation(boolean enable) {
        mMirror = enable;
        if (mRenderView != null) {
            mRenderView.getView().setScaleX(enable ? -1f : 1f);
        }
    }

    /** Mirrors the picture top to bottom. */
    public void setVerticalMirrorRotation(boolean enable) {
        mVerticalMirror = enable;
        if (mRenderView != null) {
            mRenderView.getView().setScaleY(enable ? -1f : 1f);
        }
    }

    /**
     * Rotates the picture, not this view, by the given degrees; at 90 and 270 the picture is
     * fitted with its sides swapped.
     */
    @Override
    public void setRotation(float rotation) {
        mVideoRotation = (int) rotation;
        if (mRenderView != null) {
            mRenderView.setVideoRotation(mVideoRotation);
        }
    }

    /** Width and height of the video in pixels, {0, 0} until they are known. */
    public int[] getVideoSize() {
        return mVideoSize;
    }

    /** The area the picture covers, in screen coordinates (empty without a render view). */
    public Rect getSurfaceViewLocation() {
        if (mRenderView == null) {
            return new Rect();
        }
        View view = mRenderView.getView();
        int[] location = new int[2];
        mPlayerContainer.getLocationOnScreen(location);
        int centerX = location[0] + (view.getLeft() + view.getRight()) / 2;
        int centerY = location[1] + (view.getTop() + view.getBottom()) / 2;
        int width = view.getWidth();
        int height = view.getHeight();
        if (mVideoRotation % 180 != 0) {
            width = view.getHeight();
            height = view.getWidth();
        }
        return new Rect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    /** Gives the controller the back press, e.g. to leave full screen; true if it was used. */
    public boolean onBackPressed() {
        return mVideoController != null && mVideoController.onBackPressed();
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Moves the player into the window's root view and hides the system bars. In an activity, a
     * landscape video also turns the screen to landscape.
     */
    public void startFullScreen() {
        View root = getRootView();
        if (mIsFullScreen || root == this || !(root instanceof FrameLayout)) {
            return;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            mOrientationBeforeFullScreen = activity.getRequestedOrientation();
            if (mVideoSize[0] > mVideoSize[1]) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        removeView(mPlayerContainer);
        ((FrameLayout) root).addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mIsFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Puts the player back into this view and restores the system bars and orientation. */
    public void stopFullScreen() {
        if (!mIsFullScreen) {
            return;
        }
        ViewGroup parent = (ViewGroup) mPlayerContainer.getParent();
        if (parent != null) {
            parent.removeView(mPlayerContainer);
        }
        mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(mOrientationBeforeFullScreen);
        }
        mIsFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING
                && mCurrentPlayState != STATE_START_ABORT;
    }

    private void startPlay() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mVideoController != null && mVideoController.showNetWarning()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        mMediaPlayer = createPlayer();
        addDisplay();
        prepare(false);
    }

    @SuppressWarnings("unchecked")
    private P createPlayer() {
        PlayerFactory<? extends AbstractPlayer> factory = mPlayerFactory != null
                ? mPlayerFactory : VideoViewManager.getConfig().mPlayerFactory;
        P player = (P) factory.createPlayer(getContext());
        player.setPlayerEventListener(mPlayerEventListener);
        player.initPlayer();
        return player;
    }

    private void addDisplay() {
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
        }
        mRenderView = mRenderViewFactory != null
                ? mRenderViewFactory.createRenderView(getContext()) : new TextureRenderView(getContext());
        mRenderView.attachToPlayer(mMediaPlayer);
        mRenderView.setScaleType(mScreenScaleType);
        mRenderView.setVideoRotation(mVideoRotation);
        View view = mRenderView.getView();
        view.setScaleX(mMirror ? -1f : 1f);
        view.setScaleY(mVerticalMirror ? -1f : 1f);
        mPlayerContainer.addView(view, 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Opens the url in the current player (reset first when reusing it) and prepares it. */
    private void prepare(boolean reset) {
        if (reset) {
            mMediaPlayer.reset();
            // reset() drops the surface, so it is handed to the player again.
            if (mRenderView != null) {
                mRenderView.attachToPlayer(mMediaPlayer);
            }
        }
        mMediaPlayer.setLooping(mLooping);
        mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        if (!mMediaPlayer.setDataSource(mUrl)) {
            return;
        }
        mStartOnPrepared = true;
        setPlayState(STATE_PREPARING);
        setPlayerState(mIsFullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
        mMediaPlayer.prepareAsync();
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        mPlayerContainer.setKeepScreenOn(playState == STATE_PLAYING || playState == STATE_BUFFERING
                || playState == STATE_PREPARING);
        if (VideoViewManager.getConfig().mIsEnableLog) {
            Log.d(TAG, "play state " + playState);
        }
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mStateChangeListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mStateChangeListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    private final AbstractPlayer.PlayerEventListener mPlayerEventListener = new AbstractPlayer.PlayerEventListener() {

        @Override
        public void onPrepared() {
            setPlayState(STATE_PREPARED);
            if (mMediaPlayer == null || mCurrentPlayState != STATE_PREPARED) {
                return;
            }
            if (mCurrentPosition > 0) {
                mMediaPlayer.seekTo(mCurrentPosition);
            }
            if (mStartOnPrepared) {
                mMediaPlayer.start();
                setPlayState(STATE_PLAYING);
            } else {
                setPlayState(STATE_PAUSED);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_START && mCurrentPlayState == STATE_PLAYING) {
                setPlayState(STATE_BUFFERING);
            } else if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_END && mCurrentPlayState == STATE_BUFFERING) {
                setPlayState(mMediaPlayer.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            mVideoSize[0] = width;
            mVideoSize[1] = height;
            if (mRenderView != null) {
                mRenderView.setVideoSize(width, height);
            }
        }

        @Override
        public void onCompletion() {
            setPlayState(STATE_PLAYBACK_COMPLETED);
        }

        @Override
        public void onError() {
            setPlayState(STATE_ERROR);
        }
    };

    public interface OnStateChangeListener {

        /** One of the PLAYER_* constants. */
        void onPlayerStateChanged(int playerState);

        /** One of the STATE_* constants. */
        void onPlayStateChanged(int playState);
    }

    /** OnStateChangeListener that ignores both events, for overriding only what is needed. */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
