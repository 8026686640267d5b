/*
 * Background thread that pulls evenly spaced frames from a video file, scales each one to a fixed
 * width, saves it as a JPEG and reports each saved image through a Handler. run walks the time
 * range, reuses a JPEG already on disk under the same size-and-time name, and otherwise calls
 * extractFrame, which chains scaleImage and saveImageToSDForEdit. Each available image goes to
 * sendAPic, which posts a VideoFrameModel. Setting exit from another thread stops the loop before
 * the next frame, and the retriever is released after the loop ends.
 */
package com.galsavan.superrecord.view.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.galsavan.superrecord.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 线程提取视频帧
 */
public class ExtractThumbThread extends Thread {

    /**
     * Message what value for a saved thumbnail; msg.obj carries a VideoFrameModel.
     */
    public static final int MSG_SAVE_A_THUMB_SUCCESS = 0;
    /**
     * volatile so that a write from another thread is seen by the loop condition in run.
     */
    public volatile boolean exit = false;
    private int extractW;
    /**
     * Used only in the file name; scaling keeps the frame's aspect ratio and is driven by extractW
     * alone.
     */
    private int extractH;
    private Handler handler;
    private String videoPath;
    private long startPosition;
    private long endPosition;
    private int thumbnailsCount;

    public ExtractThumbThread(int extractW, int extractH, Handler handler,
                              String videoPath, long startPositionMills, long endPositionMills,
                              int thumbnailsCount) {
        super();
        this.videoPath = videoPath;
        this.startPosition = startPositionMills;
        this.endPosition = endPositionMills;
        this.thumbnailsCount = thumbnailsCount;
        this.extractW = extractW;
        this.extractH = extractH;
        this.handler = handler;
    }

    /**
     * 抽取帧
     *
     * @return 是否抽帧成功
     */
    private boolean extractFrame(MediaMetadataRetriever mmr, long time,
                                 String OutPutFileDirPath, String filename) {
        // time is in milliseconds while getFrameAtTime takes microseconds, hence the
        // multiplication by 1000; OPTION_CLOSEST_SYNC returns the sync frame nearest that time, so
        // the picture may come from slightly before or after it.
        Bitmap frame = mmr.getFrameAtTime(time * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0) {
            return false;
        }
        // A null result from scaleImage makes the save return an empty path, so this method
        // returns false.
        Bitmap bitmap = scaleImage(frame);
        String savedPath = saveImageToSDForEdit(bitmap, OutPutFileDirPath,
                filename);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return !savedPath.isEmpty();
    }

    private String saveImageToSDForEdit(Bitmap bmp, String dirPath,
                                        String filename) {
        if (bmp == null) {
            return "";
        }
        File appDir = new File(dirPath);
        if (!appDir.exists()) {
            // mkdir creates only the last directory; run has already created this one with mkdirs.
            appDir.mkdir();
        }
        File file = new File(appDir, filename);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // compress reports failure by returning false instead of throwing, so a false result
            // deletes the partial file and returns an empty path; 80 is the JPEG quality out of
            // 100.
            boolean written = !bmp.isRecycled()
                    && bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            if (!written) {
                file.delete();
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return "";
        }
        return file.getAbsolutePath();
    }

    private Bitmap scaleImage(Bitmap bm) {
        Bitmap resizeBmp = null;
        if (bm == null) {
            return resizeBmp;
        }
        int bmpWidth = bm.getWidth();
        int bmpHeight = bm.getHeight();

        if (bmpWidth <= 0 || bmpHeight <= 0) {
            return resizeBmp;
        }
        if (bmpWidth > 0 && bmpHeight > 0) {
            // Example: a 1280x720 frame with extractW 160 gives a scale of 0.125 and a 160x90
            // thumbnail, since the same factor is applied to both axes.
            float scaleWidth = extractW * 1f / bmpWidth;// 按固定宽度缩放
            if (scaleWidth > 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                resizeBmp = Bitmap.createBitmap(bm, 0, 0, bmpWidth, bmpHeight,
                        matrix, true);
                // The full-size frame is freed as soon as the scaled copy exists.
                if (!bm.isRecycled())
                    bm.recycle();
            }
        }
        return resizeBmp;
    }

    /**
     * Does nothing without a handler; the message is processed on the handler's thread, not on
     * this one.
     */
    private void sendAPic(String path, long time) {
        if (handler == null) {
            return;
        }
        VideoFrameModel videoModel = new VideoFrameModel();
        videoModel.path = path;
        videoModel.time = time;
        Message msg = handler.obtainMessage(MSG_SAVE_A_THUMB_SUCCESS);
        msg.obj = videoModel;
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        super.run();
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return;
        }

        // 生成的图片放到缩略图目录下以视频名命名的子目录中
        File thumbFileDir = new File(FileUtils.THUMBNAIL_DIR + FileUtils.getFileNameNoEx(videoFile.getName()) + "/");
        if (!thumbFileDir.exists()) {
            thumbFileDir.mkdirs();
        }

        String thumbFileDirPath = thumbFileDir.getAbsolutePath() + "/";

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);

        // Needs thumbnailsCount of at least 2, since a count of 1 divides by zero and throws
        // ArithmeticException. Example: 0 to 10000 ms with 5 thumbnails gives a step of 2500,
        // sampling 0, 2500, 5000, 7500 and then the last one.
        long eachExtract = (endPosition - startPosition)
                / (thumbnailsCount - 1);
        for (int i = 0; i < thumbnailsCount && !exit; i++) {
            long extractTime = startPosition + eachExtract * i;
            // The last sample is taken 800 ms before the end when steps exceed 1000 ms, which
            // gives 9200 instead of 10000 in the example above; with shorter steps it is the end
            // itself.
            if (i == thumbnailsCount - 1) {
                if (eachExtract > 1000)
                    extractTime = endPosition - 800;
                else
                    extractTime = endPosition;
            }
            // The name holds both sizes and the time, so a file found under it was made for the
            // same size and moment and is reused without decoding.
            String filename = extractW + "-" + extractH + "-" + extractTime + ".jpg";
            File f = new File(thumbFileDirPath + filename);
            if (!f.exists()) {
                if (!extractFrame(mmr, extractTime, thumbFileDirPath, filename)) {
                    // A failed frame is skipped and never reported, so fewer messages than
                    // thumbnailsCount can arrive.
                    continue;
                }
            }
            // A message is posted for every index with a thumbnail, even when the file was already there.
            sendAPic(thumbFileDirPath + filename, extractTime);
        }
        try {
            // release declares IOException, which run cannot declare, so sneakyThrow rethrows it
            // unchanged.
            mmr.release();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // 不经包装直接抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception propagates; the return type only lets the caller write throw.
        throw (T) thrown;
    }

}
