package com.galsavan.dkplayer.contriller;

import android.view.View;
import android.view.animation.Animation;

/**
 * A part of a controller's UI (or any listener) added with BaseVideoController.addControlComponent.
 */
public interface IControlComponent {

    /** Gives access to the player and controller. */
    void attach(ControlWrapper controlWrapper);

    /** The view added to the controller, or null for a component without one. */
    View getView();

    /** The controller was shown or hidden; anim is the fade to run with it. */
    void onVisibilityChanged(boolean isVisible, Animation anim);

    /** One of VideoView's STATE_* constants. */
    void onPlayStateChanged(int playState);

    /** One of VideoView's PLAYER_* constants. */
    void onPlayerStateChanged(int playerState);

    /** Called regularly while playing, in ms. */
    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
