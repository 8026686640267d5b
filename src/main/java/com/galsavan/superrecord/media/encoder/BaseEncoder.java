package com.galsavan.superrecord.media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MediaCodec track of a recording. The encoder registers itself with its muxer when built;
 * the muxer prepares, starts and stops it. Output is drained on the encoder's own thread and
 * written to the muxer with the paused time taken out of the timestamps.
 */
public abstract class BaseEncoder {
    private static final String TAG = "BaseEncoder";
    private static final long TIMEOUT_US = 10_000;

    public interface Listener {
        void onEncoderPrepared(BaseEncoder encoder);

        void onEncoderReleased(BaseEncoder encoder);
    }

    protected final MediaMuxerWrapper muxer;
    private final Listener listener;
    protected MediaCodec codec;
    protected volatile boolean running;
    private volatile boolean endOfStreamRequested;
    /** Set after a resume: output is dropped until the next key frame. */
    protected volatile boolean waitForKeyFrame;
    private Thread thread;
    private int trackIndex = -1;
    private long lastPtsUs = -1;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    protected BaseEncoder(MediaMuxerWrapper muxer, Listener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
    }

    /** Creates and configures the codec. */
    protected abstract void onPrepare() throws IOException;

    /** Runs on the encoder thread after the codec has started, until stop is asked for. */
    protected abstract void onLoop();

    /** Ends the codec's input so that the last drain meets END_OF_STREAM. */
    protected abstract void signalEndOfInput();

    /** Frees what the subclass holds besides the codec. */
    protected abstract void onRelease();

    void prepare() throws IOException {
        onPrepare();
        if (listener != null) {
            listener.onEncoderPrepared(this);
        }
    }

    void startRecording() {
        codec.start();
        running = true;
        thread = new Thread(this::run, getClass().getSimpleName());
        thread.start();
    }

    void stopRecording() {
        endOfStreamRequested = true;
        running = false;
    }

    void join() {
        if (thread != null) {
            try {
                thread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void run() {
        try {
            onLoop();
            if (endOfStreamRequested) {
                signalEndOfInput();
                drain(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "encoder stopped with an error", e);
            muxer.onEncoderError(e);
        } finally {
            release();
        }
    }

    /**
     * Moves every finished buffer to the muxer. With endOfStream it waits until the codec reports
     * END_OF_STREAM; otherwise it returns as soon as no output is ready.
     */
    protected void drain(boolean endOfStream) {
        int idleTries = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // A codec that never reports END_OF_STREAM is given up on after about 2 s.
                if (!endOfStream || ++idleTries > 200) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                trackIndex = muxer.addTrack(format);
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (waitForKeyFrame && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    waitForKeyFrame = false;
                }
                if (!config && bufferInfo.size > 0 && data != null && trackIndex >= 0
                        && !muxer.isPaused() && !waitForKeyFrame) {
                    long pts = bufferInfo.presentationTimeUs - muxer.getPausedUs();
                    if (pts <= lastPtsUs) {
                        pts = lastPtsUs + 1;
                    }
                    lastPtsUs = pts;
                    bufferInfo.presentationTimeUs = pts;
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void release() {
        try {
            codec.stop();
        } catch (Exception e) {
            Log.w(TAG, "codec stop", e);
        }
        codec.release();
        onRelease();
        muxer.onEncoderStopped(this);
        if (listener != null) {
            listener.onEncoderReleased(this);
        }
    }
}
