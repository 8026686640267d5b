/*
 * Exposes static video operations. Each one checks its inputs, creates the output's parent folder
 * and hands one job to the FfmpegCommander singleton, together with a response handler that turns
 * ffmpeg's output into listener callbacks. The handlers report the destination path on success,
 * pass on the failure message, and turn the time from Utils.getProgressTime into a percentage of a
 * media length read before the job starts. A false return from a commander call is reported at
 * once through onFail. Background-music mixing and dubbing may need two or three runs, which are
 * chained through the Bgm and Dubbing callback classes.
 */
package com.galsavan.superrecord.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.ClipVideoModel;
import com.galsavan.superrecord.bean.DubbingAudioModel;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责与ffmpeg交互
 */
public class VideoProcessor {
    /**
     * The name of the watermark image inside the app cache folder. getWatermarkPath and
     * saveWatermarkToCache both build the same File from it, so the cached file is found and
     * written at the same place.
     */
    private static final String WATERMARK_FILE = "lswatermark.png";
    /**
     * Mixes a music file under a video's own sound into dest, with a separate volume for each.
     * When the music is at least as long as the video, one mixAudio run does the work. Otherwise
     * the music is converted, looped and then mixed, in a chain of three runs.
     */
    public static void mixBackgroundMusic(final String src,
                                          final String bgm,
                                          final String dest,
                                          final float originVolume,
                                          final float bgmVolume,
                                          final FfmpegCallback listener) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(bgm) || TextUtils.isEmpty(dest)
                || !(new File(src).exists()) || !(new File(bgm).exists())) {
            // Empty arguments or a missing source or music file end here with "params err" before
            // any ffmpeg run. With a null listener the call just returns.
            if (listener != null) {
                listener.onFail("params err");
            }
            return;
        }
        // srcDuration is read from bgm and destDuration from src, so in the rest of the method
        // srcDuration is the music length and destDuration the video length. A length of 0 from
        // either file fails with an empty message.
        final long srcDuration = Utils.getMediaDuration(bgm);
        final long destDuration = Utils.getMediaDuration(src);
        if (srcDuration == 0 || destDuration == 0) {
            if (listener != null) {
                listener.onFail("");
            }
            return;
        }

        // The folder that will hold dest is created up front, so that it exists before ffmpeg
        // writes the output there.
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The video and music paths go through handleSpaceFilePath before they are put into a
        // command. dest is passed as given, and it is also the path reported on success.
        final String modifiedSrc = FileUtils.handleSpaceFilePath(src);
        final String modifiedBgm = FileUtils.handleSpaceFilePath(bgm);

        // Example: 30000 ms of music under a 20000 ms video takes this single-run branch. 10000 ms
        // of music under the same video takes the looping branch.
        if (srcDuration >= destDuration) {
            FfmpegCommander commander = FfmpegCommander.getInstance();
            if (!commander.mixAudio(modifiedSrc, modifiedBgm, dest, originVolume, bgmVolume,
                    new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String message) {
                            if (listener != null) {
                                listener.onSuccess(dest);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (listener != null) {
                                listener.onFail(message);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onProgress(String message) {
                            if (listener == null) {
                                return;
                            }
                            long progressTime = Utils.getProgressTime(message);
                            if (progressTime <= 0) {
                                return;
                            }

                            // Progress is measured against the video length: 10000 ms processed of
                            // a 20000 ms video gives 50. Any value of 100 or more is shown as 99.
                            int progress = Math.round(progressTime * 100.0f / destDuration);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            listener.onProgressUpdated(progress, "正在合成中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    })) {
                // A false return from mixAudio is reported with an empty message.
                if (listener != null) {
                    listener.onFail("");
                }
            }
        } else {
            //需要循环音频
            String bgm1 = FileUtils.APP_DIR + "BGM1.mp3";
            // Both temporary paths are fixed names under FileUtils.APP_DIR. bgm1 receives the
            // converted music, and bgm2 receives the looped result that the final mix reads.
            String bgm2 = FileUtils.APP_DIR + "BGM.mp3";
            FfmpegCommander commander = FfmpegCommander.getInstance();
            // This starts the first of three chained runs: convertToMp3, then loopAudio, then
            // mixAudio. BgmMixCallback carries every value the later stages need.
            if (!commander.convertToMp3(modifiedBgm, bgm1,
                    new BgmMixCallback(bgm1, bgm2, srcDuration, destDuration, modifiedSrc, dest, originVolume, bgmVolume, listener))) {
                // A false return from convertToMp3 stops the chain before the BgmMixCallback
                // handler is used, so the failure is reported here instead.
                if (listener != null) {
                    listener.onFail("");
                }
            }

        }
    }

    /**
     * 添加默认水印
     */
    public static void addDefaultWatermark(Context context, String src, String dest, final FfmpegCallback listener) {
        // Checks src and dest, then places the bundled watermark image at the top left through
        // addWatermarkTopLeft. The source, dest and watermark paths all go through
        // handleSpaceFilePath, but the listener is given the original dest.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest) || !(new File(src).exists())) {
            if (listener != null) {
                listener.onFail("params err");
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        String modifiedSource = FileUtils.handleSpaceFilePath(src);
        String modifiedDest = FileUtils.handleSpaceFilePath(dest);
        // getWatermarkPath writes the bundled image into the cache folder the first time it is
        // needed, so this call may decode and write a file on the calling thread.
        String watermarkPath = getWatermarkPath(context);
        String modifiedWatermark = FileUtils.handleSpaceFilePath(watermarkPath);

        // The source length is read here and captured by the handler as the 100 percent mark.
        final long duration = Utils.getMediaDuration(src);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.addWatermarkTopLeft(modifiedSource, modifiedWatermark, modifiedDest,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        // Progress times beyond the source length are skipped rather than shown.
                        // Within it, 15000 ms of a 60000 ms video gives 25, and 100 or more
                        // becomes 99.
                        if (progressTime <= duration) {
                            int progress = Math.round(progressTime * 100.0f / duration);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            listener.onProgressUpdated(progress, "正在存储中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    }
                })) {
            if (listener != null) {
                // A false return from addWatermarkTopLeft is reported as "ffmpeg err".
                listener.onFail("ffmpeg err");
            }
        }
    }

    /**
     * 把图片插入到视频里
     */
    public static void overlayImage(String source, String image, String dest, final FfmpegCallback listener) {
        // Both the video and the image must be non-empty paths that exist, but dest is not
        // checked, and its parent folder is created below. The paths go to addCoverImage
        // unchanged, without handleSpaceFilePath.
        if (TextUtils.isEmpty(source) || !(new File(source).exists())
                || TextUtils.isEmpty(image) || !(new File(image).exists())) {
            String error = "file not exists:" + source;
            if (listener != null) {
                listener.onFail(error);
            }
            return;
        }

        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The handler measures progress against this source length, using the same skip-and-cap
        // rule as the watermark methods.
        final long duration = Utils.getMediaDuration(source);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.addCoverImage(source, image, dest, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String message) {
                if (listener != null) {
                    listener.onSuccess(dest);
                }
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) {
                    listener.onFail(message);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onProgress(String message) {
                if (listener == null) {
                    return;
                }
                long progressTime = Utils.getProgressTime(message);
                if (progressTime <= 0) {
                    return;
                }
                if (progressTime <= duration) {
                    int progress = Math.round(progressTime * 100.0f / duration);
                    if (progress >= 100) {
                        progress = 99;
                    }
                    listener.onProgressUpdated(progress, "正在转码中，已处理视频长度：" + Utils.stringForTime(progressTime));
                }
            }
        })) {
            if (listener != null) {
                listener.onFail("ffmpeg err");
            }
        }
    }

    /**
     * 添加水印
     */
    public static void addWatermark(String source, String watermark, String dest, final FfmpegCallback listener) {
        // The watermark path is only checked for being non-empty, while the source must also
        // exist. The image goes to the top left through the same addWatermarkTopLeft call that
        // addDefaultWatermark uses.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest) || !(new File(source).exists()) || TextUtils.isEmpty(watermark)) {
            if (listener != null) {
                listener.onFail("params err");
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        String modifiedSource = FileUtils.handleSpaceFilePath(source);
        String modifiedDest = FileUtils.handleSpaceFilePath(dest);
        // All three paths are space-handled before the command is built, and the listener still
        // receives the original dest.
        String modifiedWatermark = FileUtils.handleSpaceFilePath(watermark);

        final long duration = Utils.getMediaDuration(source);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.addWatermarkTopLeft(modifiedSource, modifiedWatermark, modifiedDest,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        // A progress time past the source length is skipped. For example, 30000 ms
                        // of a 40000 ms video shows 75.
                        if (progressTime <= duration) {
                            int progress = Math.round(progressTime * 100.0f / duration);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            listener.onProgressUpdated(progress, "正在存储中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    }
                })) {
            if (listener != null) {
                listener.onFail("ffmpeg err");
            }
        }
    }

    /**
     * 取消所有视频处理操作
     */
    public static void cancelAll() {
        // Acts on the shared FfmpegCommander, so it reaches whichever run the singleton is
        // tracking. This method sends no listener callback itself.
        FfmpegCommander commander = FfmpegCommander.getInstance();
        commander.killRunningProcess();
    }

    /**
     * 裁剪视频
     */
    public static void trimVideo(Context ctx,
                                 String source,
                                 String parent,
                                 String child,
                                 final long begin,
                                 final long end,
                                 final FfmpegCallback listener) {
        // begin and end are in milliseconds. A reversed range, or a clip shorter than 1000 ms, is
        // rejected before any file check. For example, begin 5000 and end 5800 fail here with
        // "error duration:5000, 5800".
        if (begin > end || (end - begin) < 1000) {
            String e = "error duration:" + begin + ", " + end;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }
        if (TextUtils.isEmpty(source) || !(new File(source).exists())) {
            String e = "file not exists:" + source;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }

        // parent and child are joined as strings, with no separator added, so parent must already
        // end with one.
        if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(child)) {
            String e = "dest empty: parent=" + parent + ", child=" + child;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }

        File dest = new File(parent);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        final String finalDest = parent + child;
        // An output file that already exists is taken as an earlier result. The listener gets
        // success with that path and no trim runs.
        if (new File(finalDest).exists()) {
            if (listener != null) {
                listener.onSuccess(finalDest);
            }
            return;
        }
        final long outputMills = end - begin;

        //ffmpeg这里裁剪时的时间用秒来描述
        String modifiedVideo = FileUtils.handleSpaceFilePath(source);
        // Both values are rounded to whole seconds. Begin 2500 and end 7400 give a start of 3 and
        // a length of round(4.9) = 5, so the cut can differ from the request by up to half a
        // second at each end. destEndTime holds the clip length, not an end position.
        int destStartTime = Math.round((0.0f + begin) / 1000);
        long destEndTime = Math.round((0.0f + outputMills) / 1000);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.trimVideo(modifiedVideo, finalDest, destStartTime, destEndTime,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(finalDest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        // Progress is measured against the requested clip length in milliseconds,
                        // not against the whole source: 2450 ms of a 4900 ms clip gives 50.
                        int progress = Math.round(progressTime * 100.0f / outputMills);
                        if (progress >= 100) {
                            progress = 99;
                        }
                        listener.onProgressUpdated(progress, "正在剪辑中，已处理视频长度：" + Utils.stringForTime(progressTime));
                    }
                })) {
            if (listener != null) {
                listener.onFail("ffmpeg err");
            }
        }
    }

    /**
     * 压缩视频
     */
    public static void compressVideo(String source, String dest, int scaleSize, int bitrate, final FfmpegCallback listener) {
        // Rescales the source through scaleVideo with the given scaleSize and bitrate. The source
        // path is passed without handleSpaceFilePath, and dest is not checked for being empty.
        if (TextUtils.isEmpty(source) || !(new File(source).exists())) {
            String e = "file not exists:" + source;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        final long duration = Utils.getMediaDuration(source);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.scaleVideo(source, dest, scaleSize, bitrate,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }

                        // Only an exact 100 is lowered to 99. A progress time past the source
                        // length gives values above 100, and these reach the listener unchanged.
                        int progress = Math.round(progressTime * 100.0f / duration);
                        if (progress == 100) {
                            progress = 99;
                        }

                        listener.onProgressUpdated(progress, "正在合并中，已处理视频长度：" + Utils.stringForTime(progressTime));
                    }
                })) {
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

    /**
     * 缩放并翻转图片,暂时没有用
     */
    private static Bitmap scaleAndFlipBitmap(Bitmap bm, Size newSize) {
        // Builds one Matrix that scales to newSize and then mirrors top to bottom. Because
        // postScale appends, the flip acts on the already scaled image. For a 200 by 100 bitmap
        // and a 400 by 400 target, the factors are 2 and 4.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newSize.getWidth()) / width;
        float scaleHeight = ((float) newSize.getHeight()) / height;
        Matrix matrix = new Matrix();

        //scale
        matrix.postScale(scaleWidth, scaleHeight);

        //flip bitmap vertically
        matrix.postScale(1.0f, -1.0f);

        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The input bitmap is recycled, so after this returns only the returned bitmap may be
        // used.
        bm.recycle();
        return newBitmap;
    }

    /**
     * 混合配音
     */
    public static void mixDubbingAudio(final String source, final String dest,
                                       float originVolume, final List<DubbingAudioModel> sounds,
                                       final FfmpegCallback listener) {
        // Requires a non-empty source and dest and at least one sound. Every input error is
        // reported with an empty message, and the source file is not checked for existence.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest) || sounds == null || sounds.isEmpty()) {
            if (listener != null) {
                listener.onFail("");
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        // The source length is the 100 percent mark on both paths, and DubbingMixCallback carries
        // it on to the second run.
        final long duration = Utils.getMediaDuration(source);
        // On the path with an audio track, mixDubbingAudio runs straight on source and reports 0
        // to 99. On the path without one, DubbingMixCallback's first run reports 0 to 20 and
        // DubbingProgressCallback's mix reports 20 to 99.
        if (!Utils.hasAudioTrack(source)) {
            //源视频没有音轨时，先生成带静音音轨的临时文件再混音
            String tempPath = FileUtils.TEMP_DIR + "silent-" + System.currentTimeMillis() + ".mp4";
            // The temporary name under FileUtils.TEMP_DIR includes the current time in
            // milliseconds, so calls made in different milliseconds write different files.
            FfmpegCommander commander = FfmpegCommander.getInstance();
            DubbingMixCallback callback = new DubbingMixCallback(tempPath, dest, originVolume, sounds, listener, duration);
            if (!commander.addSilentAudio(source, tempPath, callback)) {
                if (listener != null) {
                    listener.onFail("");
                }
            }
        } else {
            FfmpegCommander commander = FfmpegCommander.getInstance();
            if (!commander.mixDubbingAudio(source, dest, originVolume, sounds,
                    new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String message) {
                            if (listener != null) {
                                listener.onSuccess(dest);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (listener != null) {
                                listener.onFail(message);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onProgress(String message) {
                            if (listener == null) {
                                return;
                            }
                            long progressTime = Utils.getProgressTime(message);
                            if (progressTime <= 0) {
                                return;
                            }

                            // For example, 4000 ms processed of an 8000 ms source gives 50. Only
                            // an exact 100 is lowered to 99.
                            int progress = Math.round(progressTime * 100.0f / duration);
                            if (progress == 100) {
                                progress = 99;
                            }

                            listener.onProgressUpdated(progress, "正在合成中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    })) {
                if (listener != null) {
                    listener.onFail("");
                }
            }
        }
    }

    /**
     * 抽取帧
     */
    public static void extractFrame(String source, final String dest, long timestamp, int scaleWidth, int scaleHeight, final FfmpegCallback listener) {
        // Writes one frame, taken at timestamp and scaled to scaleWidth by scaleHeight, to dest.
        // Its handler sends no progress, so the listener hears only success with dest or failure.
        if (TextUtils.isEmpty(source) || !(new File(source).exists())) {
            String e = "file not exists:" + source;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }

        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.extractFrame(source, timestamp, scaleWidth, scaleHeight, dest,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                    }
                })) {
            if (listener != null) {
                listener.onFail("ffmpeg错误");
            }
        }
    }

    /**
     * 合并视频片段
     */
    public static void concatClips(final List<ClipVideoModel> sources, final String output, final FfmpegCallback listener) {
        // At least two clips are required. A null, empty or one-item list fails with "error
        // videos" without touching any file.
        if (sources == null || sources.isEmpty() || sources.size() == 1) {
            if (listener != null) {
                listener.onFail("error videos");
            }
            return;
        }
        File file = new File(output).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The expected output length is the sum of each clip file's length. Clips of 4000 ms and
        // 6000 ms give 10000 ms, and 5000 ms processed then shows 50.
        long duration = 0;
        for (ClipVideoModel model : sources) {
            duration += Utils.getMediaDuration(model.getPath());
        }
        final long totalTimeToProcess = duration;
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.concatClips(sources, output,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(output);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }

                        // Only an exact 100 is lowered to 99, so a progress time past the summed
                        // length can produce values above 100.
                        int progress = Math.round(progressTime * 100.0f / totalTimeToProcess);
                        if (progress == 100) {
                            progress = 99;
                        }
                        listener.onProgressUpdated(progress, "正在合并中，已处理视频长度：" + Utils.stringForTime(progressTime));
                    }
                })) {
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

    /**
     * 合并视频
     */
    public static void concatVideos(List<String> sources, final String output, final FfmpegCallback listener) {
        // Uses the same checks and progress rule as concatClips, but the sources here are plain
        // path strings passed to concatVideos.
        if (sources == null || sources.isEmpty() || sources.size() == 1) {
            if (listener != null) {
                listener.onFail("error videos");
            }
            return;
        }
        File file = new File(output).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The summed length of every source is the 100 percent mark. A file whose length reads as
        // 0 adds nothing.
        long duration = 0;
        for (String s : sources) {
            duration += Utils.getMediaDuration(s);
        }
        final long totalTimeToProcess = duration;
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.concatVideos(sources, output,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(output);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }

                        int progress = Math.round(progressTime * 100.0f / totalTimeToProcess);
                        if (progress == 100) {
                            progress = 99;
                        }
                        listener.onProgressUpdated(progress, "正在合并中，已处理视频长度：" + Utils.stringForTime(progressTime));
                    }
                })) {
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

    /**
     * 合并视频文件
     */
    public static void concatVideoFiles(List<String> sources, final String output, final FfmpegCallback listener) {
        // Joins the listed files through concatTsFiles. As with the other joins, two or more
        // sources are required.
        if (sources == null || sources.isEmpty() || sources.size() == 1) {
            if (listener != null) {
                listener.onFail("error videos");
            }
            return;
        }
        File file = new File(output).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The progress total is again the sum of every source's length: three files of 2000 ms
        // each give 6000 ms.
        long duration = 0;
        for (String s : sources) {
            duration += Utils.getMediaDuration(s);
        }
        Log.i("JINGDU","JINDUE55555");
        final long totalTimeToProcess = duration;
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.concatTsFiles(sources, output,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(output);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }

                        int progress = Math.round(progressTime * 100.0f / totalTimeToProcess);
                        if (progress == 100) {
                            progress = 99;
                        }
                        listener.onProgressUpdated(progress, "正在合并中，已处理视频长度：" + Utils.stringForTime(progressTime));
                    }
                })) {
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

    /**
     * Creates the cached watermark on the first call and returns its absolute path either way. If
     * saving fails, the path is still returned even though no file may exist there.
     */
    public static String getWatermarkPath(Context context) {
        if (!(new File(context.getCacheDir(), WATERMARK_FILE)).exists()) {
            saveWatermarkToCache(context);
        }
        return new File(context.getCacheDir(), WATERMARK_FILE).getAbsolutePath();
    }

    /**
     * 给视频加入静音音轨
     */
    public static void addSilentAudioTrack(String videoWithoutAudio, String source,
                                           final String dest,
                                           final FfmpegCallback listener) {
        // Adds a silent audio track to videoWithoutAudio and writes the result to dest. The source
        // argument is read only for its length, which sets the progress scale.
        if (TextUtils.isEmpty(videoWithoutAudio) || !(new File(videoWithoutAudio).exists())) {
            String e = "file not exists:" + videoWithoutAudio;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        List<ClipVideoModel> videos = new ArrayList<>();

        long totalDuration = Utils.getMediaDuration(source);
        ClipVideoModel model = new ClipVideoModel();

        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.addSilentAudio(videoWithoutAudio, dest,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        // Progress is on a 0 to 20 scale against source's length, the same scale
                        // as the first stage of the dubbing chain. For example, 5000 ms of a 10000
                        // ms source gives 10, with no cap.
                        int progress = Math.round(progressTime * 20.0f / totalDuration);
                        listener.onProgressUpdated(progress, "正在合成中...");
                    }
                })) {
            if (listener != null) {
                listener.onFail("ffmpeg add silent audio track err");
            }
        }
    }

    /**
     * 转码视频
     */
    public static void convertVideo(String src, final String dest, final FfmpegCallback listener) {
        // Runs toAnnexB from src to dest without checking src. The parent folder of dest is still
        // created first.
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        final long totalDuration = Utils.getMediaDuration(src);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.toAnnexB(src, dest,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        // Times beyond the source length are skipped, and a value of 100 or more
                        // becomes 99, so no percentage above 99 is shown.
                        if (progressTime <= totalDuration) {
                            int progress = Math.round(progressTime * 100.0f / totalDuration);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            listener.onProgressUpdated(progress, "正在合并中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    }
                })) {
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

    public static void reverseVideo(String source, final String dest, boolean reverseAudio, final FfmpegCallback listener) {
        // The source must exist. reverseAudio is passed to the commander unchanged, and a false
        // return is reported as "ffmpeg err".
        if (TextUtils.isEmpty(source) || !(new File(source).exists())) {
            String e = "file not exists:" + source;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        final long duration = Utils.getMediaDuration(source);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.reverseVideo(source, dest, reverseAudio,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        // For example, 6000 ms of a 12000 ms source shows 50. Later times past the
                        // source length are not reported.
                        if (progressTime <= duration) {
                            int progress = Math.round(progressTime * 100.0f / duration);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            listener.onProgressUpdated(progress, "正在转码中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    }
                })) {
            if (listener != null) {
                listener.onFail("ffmpeg err");
            }
        }
    }

    public static void rotateVideo(String source, String dest, float degree, final FfmpegCallback listener) {
        // degree goes to the commander's rotateVideo unchanged. A false return is reported with an
        // empty message.
        if (TextUtils.isEmpty(source) || !(new File(source).exists())) {
            String e = "file not exists:" + source;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        final long duration = Utils.getMediaDuration(source);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.rotateVideo(source, dest, degree,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        if (progressTime <= duration) {
                            int progress = Math.round(progressTime * 100.0f / duration);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            listener.onProgressUpdated(progress, "正在转码中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    }
                })) {
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

    /**
     * 把默认水印保存到缓存文件夹中，随着app卸载而清除
     */
    public static void saveWatermarkToCache(Context context) {
        // Returns early when the file exists, so the bundled image is decoded and written only
        // when no cached copy is found.
        File file = new File(context.getCacheDir(), WATERMARK_FILE);
        if (file.exists()) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.awaterr);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            // Errors are printed and not rethrown, so callers cannot tell from this method whether
            // the file was written.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // flush and close run in finally, so the stream is released whether compress
                    // succeeded or threw.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理视频倍速
     * @param source 视频源
     * @param dest  视频处理后存放的位置
     * @param speed 倍率
     * @param isSpeedAudio 是否处理视频中的音频
     */
    public static void changeSpeed(String source, final String dest, float speed, boolean isSpeedAudio, final FfmpegCallback listener) {
        if (TextUtils.isEmpty(source) || !(new File(source).exists())) {
            String e = "文件不存在:" + source;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }

        // Speeds from 0.25 to 4 are accepted, with both ends included. Anything outside that range
        // fails with "err speed:" followed by the value.
        if (speed < 0.25f || speed > 4f) {
            String e = "err speed:" + speed;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }

        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The expected output length is the source length divided by speed. A 10000 ms source at
        // 2.0 gives 5000 ms and at 0.5 gives 20000 ms, so progress follows the shortened or
        // stretched result.
        final long duration = Math.round(Utils.getMediaDuration(source) / speed);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        // isSpeedAudio is passed to the commander unchanged, together with speed.
        if (!commander.changeSpeed(source, dest, speed, isSpeedAudio,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        int progress = Math.round(progressTime * 100.0f / duration);
                        if (progress >= 100) {
                            progress = 99;
                        }
                        listener.onProgressUpdated(progress, "正在转码中，已处理视频长度：" + Utils.stringForTime(progressTime));
                    }
                })) {
            if (listener != null) {
                listener.onFail("ffmpeg err");
            }
        }
    }

    /**
     * 转换横竖屏
     */
    public static void convertOrientation(String source, String dest, boolean vertical, final FfmpegCallback listener) {
        // vertical selects flipVertical and false selects flipHorizontal, and both report progress
        // the same way.
        if (TextUtils.isEmpty(source) || !(new File(source).exists())) {
            String e = "file not exists:" + source;
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        // Both handlers capture the same duration and listener, and only the commander call
        // differs. The boolean is kept in result, so one check below covers either branch.
        final long duration = Utils.getMediaDuration(source);
        boolean result;
        if (vertical) {
            FfmpegCommander commander = FfmpegCommander.getInstance();
            result = commander.flipVertical(source, dest,
                    new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String message) {
                            if (listener != null) {
                                listener.onSuccess(dest);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (listener != null) {
                                listener.onFail(message);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onProgress(String message) {
                            if (listener == null) {
                                return;
                            }
                            long progressTime = Utils.getProgressTime(message);
                            if (progressTime <= 0) {
                                return;
                            }
                            if (progressTime <= duration) {
                                int progress = Math.round(progressTime * 100.0f / duration);
                                if (progress >= 100) {
                                    progress = 99;
                                }
                                listener.onProgressUpdated(progress, "正在转码中，已处理视频长度：" + Utils.stringForTime(progressTime));
                            }
                        }
                    });
        } else {
            FfmpegCommander commander = FfmpegCommander.getInstance();
            result = commander.flipHorizontal(source, dest,
                    new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String message) {
                            if (listener != null) {
                                listener.onSuccess(dest);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            if (listener != null) {
                                listener.onFail(message);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onProgress(String message) {
                            if (listener == null) {
                                return;
                            }
                            long progressTime = Utils.getProgressTime(message);
                            if (progressTime <= 0) {
                                return;
                            }
                            if (progressTime <= duration) {
                                int progress = Math.round(progressTime * 100.0f / duration);
                                if (progress >= 100) {
                                    progress = 99;
                                }
                                listener.onProgressUpdated(progress, "正在转码中，已处理视频长度：" + Utils.stringForTime(progressTime));
                            }
                        }
                    });
        }

        // A false return from flipVertical or flipHorizontal is reported as "ffmpeg err".
        if (!result) {
            if (listener != null) {
                listener.onFail("ffmpeg err");
            }
        }
    }

    /**
     * 提取一部分视频
     */
    public static void extractSegment(final String source,
                                      final String dest,
                                      final long startSec,
                                      final long duration,
                                      final FfmpegCallback listener) {
        // startSec and duration are passed to makeGif with the space-handled source path, and dest
        // is passed as given.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest) || !(new File(source).exists())) {
            if (listener != null) {
                listener.onFail("params err");
            }
            return;
        }
        File file = new File(dest).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        String modifiedSource = FileUtils.handleSpaceFilePath(source);

        // Progress is measured against the whole source length, not against the requested
        // duration. For example, 3000 ms of progress time against a 60000 ms source reads 5.
        final long videoDuration = Utils.getMediaDuration(source);
        FfmpegCommander commander = FfmpegCommander.getInstance();
        if (!commander.makeGif(modifiedSource, dest, startSec, duration,
                new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(dest);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(String message) {
                        if (listener == null) {
                            return;
                        }
                        long progressTime = Utils.getProgressTime(message);
                        if (progressTime <= 0) {
                            return;
                        }
                        if (progressTime <= videoDuration) {
                            int progress = Math.round(progressTime * 100.0f / videoDuration);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            listener.onProgressUpdated(progress, "正在转码中，已处理视频长度：" + Utils.stringForTime(progressTime));
                        }
                    }
                })) {
            if (listener != null) {
                listener.onFail("ffmpeg err");
            }
        }
    }
}
