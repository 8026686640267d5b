/*
 * Coordinates several encoders that write into one MP4 MediaMuxer. Encoders are registered through
 * addEncoder, then prepare and startRecording are called in that order. Each encoder calls
 * addTrack once, and the call that brings the track count up to the number of encoders starts the
 * muxer and wakes writers blocked in writeSampleData. Each encoder reports its end through
 * onEncoderStopped; the last one stops and releases the muxer and passes the first recorded error,
 * or null, to the finish listener. The pause flag and the total paused time live here, for the
 * package's encoders to read through isPaused and getPausedUs.
 */
package com.galsavan.superrecord.media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.galsavan.superrecord.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An mp4 file fed by the encoders built on it. The muxer starts once every encoder has added
 * its track and stops when the last encoder has finished. Pausing makes the encoders drop their
 * output; the paused time is taken out of later timestamps so the file plays without a gap.
 */
public class MediaMuxerWrapper {
    private static final String TAG = "MediaMuxerWrapper";

    public interface OnFinishListener {
        /** error is null when the file was closed normally. */
        void onFinish(String outputPath, Throwable error);
    }

    private final String outputPath;
    private final MediaMuxer muxer;
    private final List<BaseEncoder> encoders = new ArrayList<>();
    /**
     * Number of addTrack calls so far; the muxer starts when it equals encoders.size().
     */
    private int addedTracks;
    /**
     * Set to the encoder count by startRecording and lowered by each onEncoderStopped; at zero the
     * muxer is finalized.
     */
    private int runningEncoders;
    private boolean started;
    /**
     * Volatile because isPaused is read without the lock.
     */
    private volatile boolean paused;
    /**
     * Microseconds from System.nanoTime at the moment of pausing; only meaningful while paused.
     */
    private long pauseStartUs;
    /**
     * Total paused time in microseconds. For example, pausing at 5,000,000 and resuming at
     * 7,500,000 adds 2,500,000.
     */
    private volatile long pausedUs;
    /**
     * Only the first error is kept; it is what the finish listener receives.
     */
    private Throwable error;
    private OnFinishListener onFinishListener;

    /** A relative outputPath is placed in the recording directory. */
    public MediaMuxerWrapper(Context context, String outputPath) throws IOException {
        File file = new File(outputPath);
        if (!file.isAbsolute()) {
            // A bare name such as "clip.mp4" ends up inside the recording directory.
            file = new File(FileUtils.getSaveRecordDirectory(), outputPath);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates missing parent directories so the muxer can create the file there.
            parent.mkdirs();
        }
        this.outputPath = file.getAbsolutePath();
        // The muxer opens the output file here, so a path that cannot be written fails in the
        // constructor with IOException.
        muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    /**
     * Must happen before any addTrack call, because encoders.size() decides when the muxer starts.
     */
    synchronized void addEncoder(BaseEncoder encoder) {
        encoders.add(encoder);
    }

    /**
     * Prepares encoders in the order they were added; the first exception propagates and leaves
     * later encoders unprepared.
     */
    public void prepare() throws IOException {
        for (BaseEncoder encoder : encoders) {
            encoder.prepare();
        }
    }

    public synchronized void startRecording() {
        // Set before any encoder starts, so each later onEncoderStopped counts down from the full
        // number.
        runningEncoders = encoders.size();
        for (BaseEncoder encoder : encoders) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        List<BaseEncoder> list;
        synchronized (this) {
            // Takes a copy under the lock so the encoder calls below run without holding this
            // object's monitor, which addTrack, writeSampleData and onEncoderStopped all need.
            list = new ArrayList<>(encoders);
        }
        for (BaseEncoder encoder : list) {
            encoder.stopRecording();
        }
    }

    /** Waits for the encoder threads to finish after stopRecording. */
    public void awaitStop() {
        // Joins the encoders one after another and returns once all of them have ended.
        for (BaseEncoder encoder : new ArrayList<>(encoders)) {
            encoder.join();
        }
    }

    public synchronized void pauseRecording() {
        // Repeated pause calls keep the first start time.
        if (!paused) {
            paused = true;
            pauseStartUs = System.nanoTime() / 1000;
        }
    }

    public synchronized void resumeRecording() {
        if (paused) {
            // Adds the length of this pause to the running total before clearing the flag.
            pausedUs += System.nanoTime() / 1000 - pauseStartUs;
            paused = false;
        }
    }

    boolean isPaused() {
        return paused;
    }

    long getPausedUs() {
        return pausedUs;
    }

    synchronized int addTrack(MediaFormat format) {
        // MediaMuxer accepts tracks only before start, so a late track is rejected.
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        int track = muxer.addTrack(format);
        addedTracks++;
        // With a video and an audio encoder, the first call only adds its track and the second
        // reaches 2 and starts the muxer.
        if (addedTracks == encoders.size()) {
            muxer.start();
            started = true;
            // Wakes writers waiting in writeSampleData for the start.
            notifyAll();
        }
        return track;
    }

    /** Blocks until every track is added, so no sample is written before the muxer starts. */
    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Waits in 100 ms steps while the muxer is not started and no encoder has stopped. Once an
        // encoder stops, runningEncoders falls below the count, so the loop ends and the sample is
        // dropped because started is still false.
        while (!started && runningEncoders == encoders.size()) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller; the sample is dropped.
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    synchronized void onEncoderError(Throwable throwable) {
        // Later errors are ignored so the first cause is reported.
        if (error == null) {
            error = throwable;
        }
    }

    synchronized void onEncoderStopped(BaseEncoder encoder) {
        runningEncoders--;
        // Lets writers blocked in writeSampleData re-check now that fewer encoders are running.
        notifyAll();
        if (runningEncoders > 0) {
            return;
        }
        try {
            // The muxer is stopped only if it was started; otherwise the recording is reported as
            // failed.
            if (started) {
                muxer.stop();
            } else if (error == null) {
                error = new IllegalStateException("no track was written");
            }
        } catch (Exception e) {
            Log.e(TAG, "muxer stop", e);
            if (error == null) {
                error = e;
            }
        }
        // Released after a normal stop and after a failed one alike.
        muxer.release();
        if (onFinishListener != null) {
            // The listener runs on the thread of the last stopping encoder while this object's
            // lock is held.
            onFinishListener.onFinish(outputPath, error);
        }
    }
}
