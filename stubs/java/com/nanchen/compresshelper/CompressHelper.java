// Stand-in for nanchen2251's CompressHelper (com.github.nanchen2251:CompressHelper, not on Maven
// Central): decodes a picture scaled down to fit the maximum width and height, turned upright by
// its EXIF orientation, and passed through the chosen format and quality.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CompressHelper {

    private final float maxWidth;
    private final float maxHeight;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    private CompressHelper(Builder builder) {
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.compressFormat = builder.compressFormat;
        this.quality = builder.quality;
    }

    /**
     * Returns null when the file can't be decoded as a picture.
     */
    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int rotation = readRotation(file);
        boolean swapped = rotation == 90 || rotation == 270;
        int srcWidth = swapped ? bounds.outHeight : bounds.outWidth;
        int srcHeight = swapped ? bounds.outWidth : bounds.outHeight;
        float ratio = Math.min(1f, Math.min(maxWidth / srcWidth, maxHeight / srcHeight));

        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (srcWidth / (sample * 2) >= srcWidth * ratio && srcHeight / (sample * 2) >= srcHeight * ratio) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            return null;
        }
        int targetWidth = Math.max(1, Math.round(srcWidth * ratio));
        int targetHeight = Math.max(1, Math.round(srcHeight * ratio));
        int decodedWidth = swapped ? decoded.getHeight() : decoded.getWidth();
        int decodedHeight = swapped ? decoded.getWidth() : decoded.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(targetWidth / (float) decodedWidth, targetHeight / (float) decodedHeight);
        Bitmap scaled = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!scaled.compress(compressFormat, quality, out)) {
            return scaled;
        }
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (result == null) {
            return scaled;
        }
        scaled.recycle();
        return result;
    }

    private static int readRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static class Builder {

        private float maxWidth = 720f;
        private float maxHeight = 960f;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private int quality = 80;

        /**
         * The context is ignored in this stub. The library's Builder keeps it to place the files
         * that its file-writing methods produce, and this stub doesn't offer those methods.
         */
        public Builder(Context context) {
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
