// Stand-in for LightCompressor's VideoCompressor (the app uses a fork of
// com.github.AbedElazizShe:LightCompressor that takes the target bitrate as a Long; neither is on
// Maven Central). It hands the re-encode to the machine's `ffmpeg` on the PATH: the video to H.264
// at the given bitrate and picture width, the audio copied unchanged. The source's
// bitrate and duration are read with `ffprobe`. Anything ffmpeg can't do ends in onFailure.
package com.abedelazizshe.lightcompressorlibrary;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoCompressor {

    /** With isMinBitRateEnabled, sources below this bitrate (bit/s) are refused. */
    private static final long MIN_SOURCE_BITRATE = 400_000L;
    /** ffmpeg's progress lines: "... time=00:01:02.50 ...". */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static volatile Process running;
    private static volatile boolean cancelled;

    private VideoCompressor() {
    }

    /**
     * @param bitrate                target video bitrate in bit/s
     * @param isMinBitRateEnabled    refuse sources whose bitrate is already below 400 kbit/s
     * @param keepOriginalResolution keep the source picture size, whatever the width
     * @param width                  output picture width in pixels (0: the source's), the height
     *                               following the source's aspect ratio
     */
    public static void start(String srcPath, String destPath, CompressionListener listener, long bitrate,
                             boolean isMinBitRateEnabled, boolean keepOriginalResolution, int width) {
        Handler main = new Handler(Looper.getMainLooper());
        cancelled = false;
        main.post(listener::onStart);
        EXECUTOR.execute(() -> {
            String error;
            try {
                error = compress(srcPath, destPath, listener, bitrate, isMinBitRateEnabled,
                        keepOriginalResolution ? 0 : width);
            } catch (IOException | InterruptedException | RuntimeException e) {
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            if (cancelled) {
                new File(destPath).delete();
                listener.onCancelled();
            } else if (error == null) {
                main.post(listener::onSuccess);
            } else {
                new File(destPath).delete();
                String message = error;
                main.post(() -> listener.onFailure(message));
            }
        });
    }

    /** Stops the running compression: its listener gets onCancelled and no output is left. */
    public static void cancel() {
        cancelled = true;
        Process process = running;
        if (process != null) {
            process.destroy();
        }
    }

    /** Returns null on success, else the failure message. */
    private static String compress(String srcPath, String destPath, CompressionListener listener,
                                   long bitrate, boolean isMinBitRateEnabled, int width) throws IOException, InterruptedException {
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).canRead()) {
            return "The source video can't be read";
        }
        if (bitrate <= 0) {
            return "The target bitrate must be positive";
        }
        // Two lines: the duration in seconds, then the bitrate in bit/s.
        String[] probe = run(null, 0, "ffprobe", "-v", "error", "-show_entries", "format=duration,bit_rate",
                "-of", "default=noprint_wrappers=1:nokey=1", srcPath).trim().split("\\s+");
        if (probe.length < 2) {
            return "The source is not a readable video";
        }
        double durationSec;
        try {
            durationSec = Double.parseDouble(probe[0]);
            if (isMinBitRateEnabled && Long.parseLong(probe[1]) < MIN_SOURCE_BITRATE) {
                return "The source bitrate is below 400 kbit/s, too low to compress";
            }
        } catch (NumberFormatException e) {
            return "The source is not a readable video";
        }
        File destDir = new File(destPath).getParentFile();
        if (destDir != null && !destDir.exists()) {
            destDir.mkdirs();
        }
        String failure = run(listener, durationSec, "ffmpeg", "-y", "-i", srcPath, "-map", "0:v:0", "-map", "0:a?",
                "-vf", "scale=" + width + ":-2", "-c:v", "libx264", "-b:v", String.valueOf(bitrate),
                "-pix_fmt", "yuv420p", "-c:a", "copy", destPath);
        if (failure != null) {
            return failure;
        }
        listener.onProgress(100f);
        return null;
    }

    /**
     * Runs a command and returns its output; with a listener, reports ffmpeg's progress against
     * the duration and returns null on success or the output's last line on failure.
     */
    private static String run(CompressionListener listener, double durationSec, String... command)
            throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(listener != null).start();
        running = process;
        process.getOutputStream().close();
        StringBuilder output = new StringBuilder();
        String last = "";
        BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = lines.readLine()) != null; ) {
            output.append(line).append('\n');
            last = line.isEmpty() ? last : line;
            Matcher time = TIME.matcher(line);
            if (listener != null && durationSec > 0 && time.find()) {
                double done = Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                        + Double.parseDouble(time.group(3));
                listener.onProgress((float) Math.min(100, done * 100 / durationSec));
            }
        }
        int status = process.waitFor();
        running = null;
        if (listener == null) {
            return output.toString();
        }
        return status == 0 ? null : "ffmpeg failed: " + last;
    }
}
