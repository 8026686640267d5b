package com.galsavan.superrecord.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galsavan.superrecord.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps for the watermark editor: text rendered to drawables, and where picked sticker images
 * and composed watermark layers are written.
 */
public class BitmapUtils {

    /** Copies of the pictures picked as image stickers. */
    public static String picStickerDir = FileUtils.APP_DIR + ".sticker/";

    /** Composed watermark layers handed to the video compose step. */
    public static String watermarkDir = FileUtils.TEMP_DIR + "watermark/";

    private BitmapUtils() {
    }

    /**
     * Puts a line break after every character but the last, so a TextView shows the text top to
     * bottom.
     */
    public static String toVerticalText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length() * 2);
        int offset = 0;
        while (offset < text.length()) {
            int codePoint = text.codePointAt(offset);
            if (offset > 0) {
                builder.append('\n');
            }
            builder.appendCodePoint(codePoint);
            offset += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * The text on one line, centred in a width × height drawable (sized to the text when either is
     * not positive).
     *
     * @param color    a colour resource id (as IMGText stores it) or, failing that, a colour value
     * @param textSize text size in pixels
     */
    public static Drawable createTextDrawable(Context context, int color, String text, int textSize, int width, int height) {
        return drawLines(context, color, new String[]{text == null ? "" : text}, textSize, width, height);
    }

    /**
     * Like createTextDrawable, with one character per line, top to bottom.
     */
    public static Drawable createStackedTextDrawable(Context context, int color, String text, int textSize, int width, int height) {
        String vertical = toVerticalText(text == null ? "" : text);
        return drawLines(context, color, vertical.split("\n"), textSize, width, height);
    }

    /**
     * Writes the bitmap to the file, creating its folder first. Failures are logged and leave no
     * partial file.
     */
    public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean written = false;
        try (OutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!written) {
            file.delete();
        }
    }

    private static Drawable drawLines(Context context, int color, String[] lines, int textSize, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resolveColor(context, color));
        paint.setTextSize(Math.max(1, textSize));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        float textHeight = lineHeight * lines.length;
        int bitmapWidth = width > 0 ? width : Math.max(1, (int) Math.ceil(textWidth));
        int bitmapHeight = height > 0 ? height : Math.max(1, (int) Math.ceil(textHeight));
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float top = (bitmapHeight - textHeight) / 2;
        for (int i = 0; i < lines.length; i++) {
            float baseline = top + lineHeight * i - metrics.ascent;
            canvas.drawText(lines[i], bitmapWidth / 2f, baseline, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static int resolveColor(Context context, int color) {
        try {
            return ContextCompat.getColor(context, color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }
}
