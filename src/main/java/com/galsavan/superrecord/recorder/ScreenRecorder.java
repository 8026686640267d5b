/*
 * start() builds a MediaMuxerWrapper, attaches a VideoEncoder and possibly an AudioEncoder to it,
 * then prepares and starts it. The muxer's finish listener comes back through the main-looper
 * handler to onFinish. pause, resume, stop and the progress task share the fields startedAt,
 * pausedAt and pausedTotal, so that recordedTime leaves out paused spans. Call setOutputFile
 * before start. pause and resume do nothing until start has succeeded, and stop then only cancels
 * the progress ticks.
 */
package com.galsavan.superrecord.recorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;

import androidx.core.content.ContextCompat;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.media.encoder.AudioEncoder;
import com.galsavan.superrecord.media.encoder.MediaMuxerWrapper;
import com.galsavan.superrecord.media.encoder.VideoEncoder;
import com.galsavan.superrecord.utils.Constants;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen of a MediaProjection to an mp4: H.264 video, and AAC audio when sound is
 * switched on (Constants.isOpenVoice) and RECORD_AUDIO is granted. Callbacks arrive on the main
 * thread: onProgress every second with the recorded time, then onOutput or onError.
 */
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";

    private final MediaProjection projection;
    private final int dpi;
    private final int bitrate;
    private final int frameRate;
    private final boolean fitEncoderSize;
    private int width;
    private int height;
    private File outputFile;
    private RecordCallback callback;
    private MediaMuxerWrapper muxer;
    private VideoEncoder videoEncoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds of SystemClock.elapsedRealtime. pausedAt is 0 whenever the recording is not
     * paused, and pause and resume use that value to tell the state.
     */
    private long startedAt;
    private long pausedAt;
    private long pausedTotal;
    /**
     * Re-posts itself every 1000 ms until pause or stop removes it. The first tick comes one
     * second after start or resume.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onProgress(recordedTime());
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * fitEncoderSize: some devices' encoders refuse sizes they do not list; with it set the size
     * is reduced, keeping its shape, to one the H.264 encoder supports.
     */
    public ScreenRecorder(MediaProjection projection, int dpi, int width, int height, int bitrate,
                          int frameRate, boolean fitEncoderSize) {
        this.projection = projection;
        this.dpi = dpi;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.fitEncoderSize = fitEncoderSize;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /** Starts recording; false (after onError) when the encoders or the file could not be set up. */
    public boolean start() {
        try {
            if (projection == null) {
                throw new IllegalStateException("no MediaProjection");
            }
            if (fitEncoderSize) {
                fitSize();
            }
            // A null outputFile throws here, inside the try, so that case also ends in onError and
            // a return of false.
            muxer = new MediaMuxerWrapper(null, outputFile.getAbsolutePath());
            videoEncoder = new VideoEncoder(width, height, muxer, null, projection, dpi, null,
                    frameRate, bitrate, 1);
            if (Constants.isOpenVoice && ContextCompat.checkSelfPermission(SuperRecordApplication.getInstance(),
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                new AudioEncoder(projection, muxer, null);
            }
            // Posting to the main-looper handler keeps onFinish, and so onOutput and onError, on
            // the main thread, whatever thread the muxer reports from.
            muxer.setOnFinishListener((path, error) -> handler.post(() -> onFinish(path, error)));
            muxer.prepare();
            muxer.startRecording();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start failed", e);
            // Stops whatever part of the setup had already been built. The 0 takes the place where
            // onFinish passes the file length.
            if (muxer != null) {
                muxer.stopRecording();
            }
            muxer = null;
            if (callback != null) {
                callback.onError(e, 0);
            }
            return false;
        }
        // The clock starts only after the muxer has started, so setup time is not counted.
        startedAt = SystemClock.elapsedRealtime();
        pausedTotal = 0;
        pausedAt = 0;
        handler.postDelayed(progressTask, 1000);
        return true;
    }

    public void pause() {
        // The pausedAt check makes a second pause a no-op, so the first pause's start time is
        // kept.
        if (muxer != null && pausedAt == 0) {
            muxer.pauseRecording();
            pausedAt = SystemClock.elapsedRealtime();
            handler.removeCallbacks(progressTask);
        }
    }

    public void resume() {
        if (muxer != null && pausedAt != 0) {
            // For example, paused at 10000 and resumed at 13000 adds 3000 to pausedTotal.
            pausedTotal += SystemClock.elapsedRealtime() - pausedAt;
            pausedAt = 0;
            // Asks for a key frame so the video after the gap can be decoded on its own.
            videoEncoder.requestSyncFrame();
            muxer.resumeRecording();
            handler.postDelayed(progressTask, 1000);
        }
    }

    /** Ends the recording and waits until the file is written. */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (muxer == null) {
            return;
        }
        // After stop, recordedTime measures up to the current time, so an open pause has to be
        // moved into pausedTotal to be subtracted.
        if (pausedAt != 0) {
            pausedTotal += SystemClock.elapsedRealtime() - pausedAt;
            pausedAt = 0;
        }
        muxer.stopRecording();
        // Blocks the calling thread. When that is the main thread, the posted onFinish runs only
        // after stop returns.
        muxer.awaitStop();
    }

    private long recordedTime() {
        // While paused, the end is frozen at pausedAt, so the reported time stops growing. For
        // example, started at 0, now at 65000, with 5000 paused, the result is 60000.
        long end = pausedAt != 0 ? pausedAt : SystemClock.elapsedRealtime();
        return end - startedAt - pausedTotal;
    }

    private void onFinish(String path, Throwable error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onOutput(path, null, recordedTime());
        } else {
            // The length of the partial file is reported. File.length gives 0 when the file does
            // not exist.
            callback.onError(error, new File(path).length());
        }
    }

    /**
     * Caps the long side at the encoder's limit for that axis, then scales the short side in
     * proportion and rounds both down to the alignment. It steps the long side down by the
     * alignment until the size is supported. For example, portrait 1080x2400 with a height limit
     * of 2304 and alignment 16 first tries 1024x2304. If no size fits, width and height stay
     * unchanged. The codec is released in every case.
     */
    private void fitSize() throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        try {
            MediaCodecInfo.VideoCapabilities caps = codec.getCodecInfo()
                    .getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
            if (caps.isSizeSupported(width, height)) {
                return;
            }
            // A square counts as landscape.
            boolean portrait = height > width;
            int longSide = Math.max(width, height);
            int shortSide = Math.min(width, height);
            Range<Integer> longRange = portrait ? caps.getSupportedHeights() : caps.getSupportedWidths();
            // The larger of the two alignments is used for both sides.
            int align = Math.max(caps.getWidthAlignment(), caps.getHeightAlignment());
            int newLong = Math.min(longSide, longRange.getUpper());
            while (newLong > 0) {
                int newShort = Math.round(shortSide * (float) newLong / longSide) / align * align;
                int w = portrait ? newShort : newLong / align * align;
                int h = portrait ? newLong / align * align : newShort;
                if (caps.isSizeSupported(w, h)) {
                    width = w;
                    height = h;
                    return;
                }
                newLong -= align;
            }
        } finally {
            codec.release();
        }
    }
}
