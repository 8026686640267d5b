/*
 * Records the microphone on a new thread per call to startRecord, and the private record method
 * does the whole job on that thread. record opens an AudioRecord and a WavFileWriter, copies PCM
 * buffers while the recording flag is set, and ends the writer on a normal exit. It always stops
 * and releases the AudioRecord and the writer, then works out the duration and posts the result to
 * the main thread. The thread field marks the recording that currently owns the flag, so a thread
 * that has been replaced leaves its loop and does not clear the flag of the new one. stopRecord
 * only clears the flag.
 */
package com.galsavan.superrecord.media.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galsavan.superrecord.media.recorder.exception.RecorderGetBufferSizeException;
import com.galsavan.superrecord.media.recorder.exception.RecorderInitException;
import com.galsavan.superrecord.media.recorder.exception.RecorderReadException;
import com.galsavan.superrecord.media.recorder.exception.RecorderStartException;

/**
 * Records the microphone to a WAV file on a background thread. The result listener is called on
 * the main thread once the recording has ended, with the error or with the file and its length.
 */
public class DubbingRecorder {

    public interface RecordResultListener {
        void onResult(Throwable error, RecordResult result);

        /**
         * Carries the file path and the duration worked out from the bytes written.
         */
        class RecordResult {
            private final String path;
            private final long duration;

            public RecordResult(String path, long duration) {
                this.path = path;
                this.duration = duration;
            }

            public String getPath() {
                return path;
            }

            /** Length of the recording in milliseconds. */
            public long getDuration() {
                return duration;
            }
        }
    }

    /**
     * Fixed format for every recording; nothing here replaces it.
     */
    private final RecorderProperty property = new RecorderProperty();
    /**
     * Bound to the main looper so results are always delivered on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordResultListener listener;
    /**
     * Volatile because the recording thread reads it in its loop while other threads set it.
     */
    private volatile boolean recording;
    /**
     * Owner of the current recording; the loop and the cleanup compare it with the running thread.
     */
    private volatile Thread thread;

    public void setRecordResultListener(RecordResultListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts recording to path; false when a recording is already running. */
    public synchronized boolean startRecord(String path) {
        // The check and the set happen under the same lock as stopRecord and the cleanup, so two
        // callers cannot both start.
        if (recording) {
            return false;
        }
        recording = true;
        thread = new Thread(() -> record(path), "DubbingRecorder");
        thread.start();
        return true;
    }

    /** Ends the recording; the listener is called when the file is complete. */
    public synchronized void stopRecord() {
        // The thread notices this after its current read returns, then ends the writer and posts
        // the result.
        recording = false;
    }

    @SuppressLint("MissingPermission")
    private void record(String path) {
        // A channel count of 2 selects stereo; any other value records mono.
        int channelMask = property.getChannelCount() == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        AudioWriter writer = new WavFileWriter(path, property);
        AudioRecord audioRecord = null;
        Throwable error = null;
        long startedAt = SystemClock.elapsedRealtime();
        long writtenBytes = 0;
        try {
            // getMinBufferSize returns a negative error code for an unsupported format, which the
            // check below turns into an exception.
            int bufferSize = AudioRecord.getMinBufferSize(property.getSampleRate(), channelMask,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize <= 0) {
                throw new RecorderGetBufferSizeException(bufferSize);
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, property.getSampleRate(),
                    channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new RecorderInitException();
            }
            // The writer is started before capture begins, so the file is ready before the first
            // samples arrive.
            writer.start();
            audioRecord.startRecording();
            // startRecording may return without starting, so the recording state is checked
            // explicitly.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new RecorderStartException();
            }
            AudioBuffer buffer = new AudioBuffer();
            buffer.setData(new byte[bufferSize]);
            // Ends when the recording is stopped or when a newer startRecord has replaced this
            // thread.
            while (recording && thread == Thread.currentThread()) {
                int read = audioRecord.read(buffer.getData(), 0, buffer.getData().length);
                // A negative read is an error code from AudioRecord.
                if (read < 0) {
                    throw new RecorderReadException(read);
                }
                buffer.setSize(read);
                // While paused, buffers are still read but are neither written nor counted toward
                // the duration.
                if (!writer.isPaused()) {
                    writer.writeAudio(buffer.getData(), buffer.getSize());
                    writtenBytes += read;
                }
            }
            // Only a normal exit ends the writer; after an error it is only released.
            writer.end();
        } catch (Throwable t) {
            error = t;
        } finally {
            synchronized (this) {
                // Clears the flag only if this thread still owns it, so a newer recording keeps
                // running.
                if (thread == Thread.currentThread()) {
                    recording = false;
                }
            }
            if (audioRecord != null) {
                // Stop is skipped when capture never began.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
            writer.release();
        }
        // With the defaults this is 44100 × 1 × 16 / 8 = 88,200 bytes per second.
        int bytesPerSecond = property.getSampleRate() * property.getChannelCount() * property.getBitsPerSample() / 8;
        // For example, 441,000 written bytes give 441000 × 1000 / 88200 = 5000 ms. With nothing
        // written, the duration falls back to the time since the thread began.
        long duration = writtenBytes > 0 ? writtenBytes * 1000 / bytesPerSecond : SystemClock.elapsedRealtime() - startedAt;
        Throwable finalError = error;
        // On error the result is null, and the error alone is passed on.
        RecordResultListener.RecordResult result = error == null ? new RecordResultListener.RecordResult(path, duration) : null;
        mainHandler.post(() -> {
            // The listener is read when the post runs, so the one set at that moment is called.
            if (listener != null) {
                listener.onResult(finalError, result);
            }
        });
    }
}
