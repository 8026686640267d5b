package com.galsavan.dkplayer.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;

import com.galsavan.dkplayer.PlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.exo.ExoMediaPlayer;

/**
 * VideoView that always plays with ExoMediaPlayer (the Android MediaPlayer engine here).
 */
public class ExoVideoView extends VideoView<ExoMediaPlayer> {

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPlayerFactory(new PlayerFactory<ExoMediaPlayer>() {
            @Override
            public ExoMediaPlayer createPlayer(Context context) {
                return new ExoMediaPlayer(context);
            }
        });
    }

    /**
     * Has no effect: MediaPlayer has no data-source cache to switch. Network videos are cached by
     * the app's VideoCacheManager, whose proxy url callers pass to setUrl.
     */
    public void setCacheEnabled(boolean enabled) {
    }
}
