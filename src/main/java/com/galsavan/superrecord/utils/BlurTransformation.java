/*
 * Glide transformation. It draws the source into a pooled bitmap that is smaller by the sampling
 * factor, then runs three rounds of a horizontal and a vertical box blur, which together come
 * close to a Gaussian blur. Radius and sampling decide equality, the hash and the disk cache key,
 * so each setting is cached separately.
 */
package com.galsavan.superrecord.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation that blurs the image: it is scaled down by the sampling factor, then
 * blurred with three box-blur passes of the given radius (close to a Gaussian blur).
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * Part of both the hash and the disk cache key, so changing it makes earlier cached blurs
     * miss.
     */
    private static final String ID = "com.galsavan.superrecord.utils.BlurTransformation.1";
    private static final int MAX_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 1;

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context) {
        this(context, MAX_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        // Keeps the radius between 1 and 25. For example, 40 becomes 25 and 0 becomes 1.
        this.radius = Math.max(1, Math.min(MAX_RADIUS, radius));
        // At least 1, so the divisions and the 1/sampling scale below never divide by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 1000x600 source with sampling 4 gives 250x150. Each side is at least 1 px. The result
        // has this reduced size, whatever outWidth and outHeight are.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the whole source fit into the smaller bitmap. The filter flag
        // smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each horizontal pass writes into buffer and the vertical pass writes back into pixels,
        // so pixels holds the result after every round.
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, with edge pixels repeated. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each output pixel is the average of this many neighbours along the line.
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Sets up the sum for position 0 by clamping positions before the start to the first
            // pixel. With r = 2 it adds pixel 0 three times, then pixels 1 and 2.
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps the alpha byte from being sign-extended into a negative
                // value.
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                // Slides the window one step: after writing position i, it adds position i+r+1 and
                // drops i-r. The sums then cover i+1-r to i+1+r, with the ends clamped.
                int add = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                int remove = in[index(line, clamp(i - r, length), width, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                green += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                blue += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // For horizontal passes the line is a row, at line*width+i. For vertical passes it is a
        // column, at i*width+line.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // With radius 25 and sampling 1, this adds 25000 + 10 to the ID hash.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text includes both settings, so images blurred with different values are kept
        // apart on disk.
        messageDigest.update((ID + "radius=" + radius + ",sampling=" + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
