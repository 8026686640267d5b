/*
 * Builds an H.264 encoder that takes its frames from a Surface. onPrepare configures the codec,
 * creates its input surface and, when a decor bitmap is given, places a GlHelper in front of it.
 * startRecording creates the virtual display aimed at whichever surface comes first in that chain.
 * onLoop drains the codec until running is cleared and sends pending key-frame requests.
 * signalEndOfInput stops the display before signalling end of stream, and onRelease frees the
 * display, the GL helper and the surface in that order.
 */
package com.galsavan.superrecord.media.encoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;

/**
 * H.264 track fed by a VirtualDisplay of the MediaProjection. Without a decor bitmap the display
 * draws straight into the codec's input surface; with one, frames pass through GlHelper, which
 * draws the bitmap over them.
 */
public class VideoEncoder extends BaseEncoder {
    private final int width;
    private final int height;
    private final MediaProjection projection;
    private final int densityDpi;
    private final GlHelper.DecorBitmap decor;
    private final int frameRate;
    private final int bitrate;
    private final int iFrameInterval;
    private Surface inputSurface;
    private GlHelper glHelper;
    private VirtualDisplay virtualDisplay;
    /**
     * Volatile because requestSyncFrame sets it on the caller's thread and onLoop reads it on the
     * encoder thread.
     */
    private volatile boolean requestSyncFrame;

    public VideoEncoder(int width, int height, MediaMuxerWrapper muxer, Listener listener,
                        MediaProjection projection, int densityDpi, GlHelper.DecorBitmap decor,
                        int frameRate, int bitrate, int iFrameInterval) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
        this.projection = projection;
        this.densityDpi = densityDpi;
        this.decor = decor;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.iFrameInterval = iFrameInterval;
    }

    @Override
    protected void onPrepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface colour format means frames arrive through an input Surface rather than through
        // buffers, which createInputSurface requires.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        // Repeats the last frame while the screen is still, so players keep a steady frame rate.
        format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 1_000_000L / Math.max(frameRate, 1));
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // createInputSurface must follow configure and precede the codec start, hence its place
        // right after this call.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        if (decor != null) {
            // GlHelper draws into the codec surface and offers its own input surface for the
            // display.
            glHelper = new GlHelper(inputSurface, width, height, decor);
        }
    }

    @Override
    void startRecording() {
        super.startRecording();
        // The display feeds the GL helper when there is a decor bitmap, and otherwise the codec
        // surface directly.
        Surface target = glHelper != null ? glHelper.getInputSurface() : inputSurface;
        // The display uses the encoder's width and height, so its frames match the configured
        // video size.
        virtualDisplay = projection.createVirtualDisplay("record", width, height, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, target, null, null);
    }

    /** Asks for a key frame and drops output until it comes, so playback after a resume starts clean. */
    public void requestSyncFrame() {
        // Output is held back by waitForKeyFrame from now on; the loop sends the actual request on
        // its next pass.
        waitForKeyFrame = true;
        requestSyncFrame = true;
    }

    @Override
    protected void onLoop() {
        while (running) {
            if (requestSyncFrame) {
                // Cleared before setParameters, so a request arriving during the call is kept for
                // the next pass.
                requestSyncFrame = false;
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                codec.setParameters(params);
            }
            // Drains pending output each pass; the loop keeps turning until running is cleared.
            drain(false);
        }
    }

    @Override
    protected void signalEndOfInput() {
        if (virtualDisplay != null) {
            // Releasing the display first stops new frames before the end of stream is signalled.
            virtualDisplay.release();
            virtualDisplay = null;
        }
        // End of stream on a surface-input encoder is signalled through this call rather than
        // through an input buffer.
        codec.signalEndOfInputStream();
    }

    @Override
    protected void onRelease() {
        // The null checks let this run whether or not signalEndOfInput has already released the
        // display.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (glHelper != null) {
            // Frame producers are released before the surfaces they draw into.
            glHelper.release();
            glHelper = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
