/*
 * Holds one thumbnail request (video path, target size, position in ms, target view), decoded off
 * the main thread and delivered on it. getFrameAtTime grabs the nearest sync frame with
 * MediaMetadataRetriever, scales it to fill the target size and recycles the full frame.
 * onFrameLoaded runs afterwards: it wraps the result in a BitmapDrawable, caches it under
 * path/position, and shows it only if the view's ThumbnailModel tag still names the same path and
 * position.
 */
package com.galsavan.superrecord.view.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.ImageView;

public class VideoThumbnailTask {
    public long position;
    private String path;
    private int width;
    private int height;
    private Bitmap thumbnail;
    private ImageView thumbnailView;


    public VideoThumbnailTask(String path, int width, int height, long position, ImageView thumbnailView) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.position = position;
        this.thumbnailView = thumbnailView;
    }


    /**
     * Returns true only if this call recycled a live bitmap; a null or already recycled bitmap
     * gives false.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        bitmap.recycle();
        return bitmap.isRecycled();
    }

    /**
     * Center-crop scale: the source is centred on the new canvas, then scaled about the centre by
     * the larger ratio so it covers the canvas, e.g. 1280x720 into 100x100 uses max(100/720,
     * 100/1280) ≈ 0.139. Returns null if creating or drawing fails.
     */
    public static Bitmap scaleBitmap(Bitmap src, float newWith, float newHeight) {
        Bitmap res = null;
        try {
            res = Bitmap.createBitmap((int) newWith, (int) newHeight, src.getConfig());
            Canvas canvas = new Canvas(res);

            float width = src.getWidth();
            float height = src.getHeight();

            Matrix matrix = new Matrix();

            PointF midprompt = new PointF((float) canvas.getWidth() / 2, (float) canvas.getHeight() / 2);
            PointF midpoint = new PointF((float) width / 2, (float) height / 2);

            matrix.postTranslate(midprompt.x - midpoint.x, midprompt.y - midpoint.y);

            //取缩放比例中大的 作为最终的缩放比例
            float sx = newHeight / height;
            float sy = newWith / width;
            final float scasalse = sx > sy ? sx : sy;
            matrix.postScale(scasalse, scasalse, midprompt.x, midprompt.y);
            canvas.drawBitmap(src, matrix, null);
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }


    public void getFrameAtTime(VideoPreviewCache cache) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            mediaMetadataRetriever.setDataSource(path);
            // position is in milliseconds and getFrameAtTime takes microseconds, hence * 1000;
            // OPTION_CLOSEST_SYNC picks the nearest key frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(position * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no frame, thumbnail stays unset, so onFrameLoaded caches a drawable without a
        // bitmap, which canGetBitmap treats as a miss.
        if (bitmap == null) {
            return;
        }

        thumbnail = scaleBitmap(bitmap, width, height);
        // The full-size frame is freed once the scaled copy exists; if scaling failed, thumbnail
        // is null.
        recycleBitmap(bitmap);
    }


    public void onFrameLoaded(VideoPreviewCache cache) {

        BitmapDrawable bitmapDrawable = new BitmapDrawable(thumbnailView.getResources(), thumbnail);
        cache.addBitmapToCache(path + "/" + position, bitmapDrawable);

        // The tag check keeps a reused view that now shows another item from being overwritten.
        if (thumbnailView != null && thumbnailView.getTag() != null && thumbnailView.getTag() instanceof ThumbnailModel) {

            ThumbnailModel model = (ThumbnailModel) thumbnailView.getTag();
            if (model.getPosition() == position && TextUtils.equals(path, model.getPath())) {
                thumbnailView.setImageDrawable(bitmapDrawable);
            }
        }
    }
}
