package com.galsavan.dkplayer;

/**
 * App-wide player settings, installed with VideoViewManager.setConfig.
 */
public class VideoViewConfig {

    public final boolean mIsEnableLog;
    /** Player factory of every VideoView that is not given its own. */
    public final PlayerFactory<? extends AbstractPlayer> mPlayerFactory;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        mPlayerFactory = builder.mPlayerFactory != null ? builder.mPlayerFactory : AndroidMediaPlayerFactory.create();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private boolean mIsEnableLog;
        private PlayerFactory<? extends AbstractPlayer> mPlayerFactory;

        /** Logs VideoView state changes to logcat. */
        public Builder setLogEnabled(boolean enabled) {
            mIsEnableLog = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory<? extends AbstractPlayer> playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
