// Stand-in for LightCompressor's VideoCompressor (the app uses a fork of
// com.github.AbedElazizShe:LightCompressor that takes the target bitrate as a Long; neither is on
// Maven Central). It re-encodes the first video track to H.264 at the given bitrate with the
// platform's MediaExtractor, MediaCodec and MediaMuxer, keeping the picture size and copying the
// first audio track unchanged. Anything the device's codecs can't do ends in onFailure.
package com.abedelazizshe.lightcompressorlibrary;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoCompressor {

    /** With isMinBitRateEnabled, sources below this bitrate (bit/s) are refused. */
    private static final long MIN_SOURCE_BITRATE = 400_000L;
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10_000L;
    /** Gives up when the codecs make no progress for this long. */
    private static final long STALL_NS = 10_000_000_000L;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private VideoCompressor() {
    }

    /**
     * @param bitrate                target video bitrate in bit/s
     * @param isMinBitRateEnabled    refuse sources whose bitrate is already below 400 kbit/s
     * @param keepOriginalResolution the output always keeps the source picture size here
     */
    public static void start(String srcPath, String destPath, CompressionListener listener, long bitrate,
                             boolean isMinBitRateEnabled, boolean keepOriginalResolution) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        EXECUTOR.execute(() -> {
            String error;
            try {
                error = compress(srcPath, destPath, listener, bitrate, isMinBitRateEnabled);
            } catch (Exception | LinkageError e) {
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            if (error == null) {
                main.post(listener::onSuccess);
            } else {
                new File(destPath).delete();
                String message = error;
                main.post(() -> listener.onFailure(message));
            }
        });
    }

    /** Returns null on success, else the failure message. */
    private static String compress(String srcPath, String destPath, CompressionListener listener,
                                   long bitrate, boolean isMinBitRateEnabled) throws IOException {
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).canRead()) {
            return "The source video can't be read";
        }
        if (bitrate <= 0) {
            return "The target bitrate must be positive";
        }
        int rotation = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            String sourceBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (isMinBitRateEnabled && sourceBitrate != null && Long.parseLong(sourceBitrate) < MIN_SOURCE_BITRATE) {
                return "The source bitrate is below 400 kbit/s, too low to compress";
            }
            String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotationText != null) {
                rotation = Integer.parseInt(rotationText);
            }
        } catch (RuntimeException e) {
            return "The source is not a readable video";
        } finally {
            retriever.release();
        }

        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        Surface inputSurface = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            videoExtractor.setDataSource(srcPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                return "The source has no video track";
            }
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            videoExtractor.selectTrack(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;

            audioExtractor.setDataSource(srcPath);
            int audioTrack = findTrack(audioExtractor, "audio/");
            MediaFormat audioFormat = null;
            if (audioTrack >= 0) {
                audioFormat = audioExtractor.getTrackFormat(audioTrack);
                audioExtractor.selectTrack(audioTrack);
            }

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width & ~1, height & ~1);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int) Math.min(bitrate, Integer.MAX_VALUE));
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : 30);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = encoder.createInputSurface();
            encoder.start();

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, inputSurface, null, 0);
            decoder.start();

            File destDir = new File(destPath).getParentFile();
            if (destDir != null && !destDir.exists()) {
                destDir.mkdirs();
            }
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int videoOut = -1;
            int audioOut = -1;
            long lastActivity = System.nanoTime();
            while (!encoderDone) {
                if (System.nanoTime() - lastActivity > STALL_NS) {
                    return "The codecs stopped producing output";
                }
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = videoExtractor.readSampleData(decoder.getInputBuffer(index), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, videoExtractor.getSampleTime(), 0);
                            videoExtractor.advance();
                        }
                        lastActivity = System.nanoTime();
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        decoder.releaseOutputBuffer(index, info.size > 0);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                        lastActivity = System.nanoTime();
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (muxerStarted) {
                        return "The encoder changed its format twice";
                    }
                    videoOut = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        audioOut = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                    muxerStarted = true;
                    lastActivity = System.nanoTime();
                } else if (index >= 0) {
                    ByteBuffer encoded = encoder.getOutputBuffer(index);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        info.size = 0;
                    }
                    if (info.size > 0 && muxerStarted && encoded != null) {
                        encoded.position(info.offset);
                        encoded.limit(info.offset + info.size);
                        muxer.writeSampleData(videoOut, encoded, info);
                        if (durationUs > 0) {
                            listener.onProgress(Math.min(100f, info.presentationTimeUs * 100f / durationUs));
                        }
                    }
                    encoder.releaseOutputBuffer(index, false);
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    lastActivity = System.nanoTime();
                }
            }
            if (!muxerStarted) {
                return "The encoder produced no video";
            }
            if (audioOut >= 0) {
                copyAudio(audioExtractor, audioFormat, muxer, audioOut);
            }
            listener.onProgress(100f);
            return null;
        } finally {
            videoExtractor.release();
            audioExtractor.release();
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException ignored) {
                }
                encoder.release();
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (IllegalStateException ignored) {
                }
                muxer.release();
            }
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void copyAudio(MediaExtractor extractor, MediaFormat format, MediaMuxer muxer, int track) {
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, size, extractor.getSampleTime(), flags);
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
