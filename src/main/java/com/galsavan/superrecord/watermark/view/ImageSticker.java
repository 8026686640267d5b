package com.galsavan.superrecord.watermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture sticker on the watermark canvas.
 */
public class ImageSticker extends BaseWatermarkView {

    private ImageView imageView;

    public ImageSticker(Context context) {
        this(context, null, 0);
    }

    public ImageSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    /**
     * Shows the bitmap at the given size in pixels (keep the bitmap's aspect ratio for an
     * undistorted picture).
     */
    public void setBitmap(Bitmap bitmap, int width, int height) {
        imageView.setImageBitmap(bitmap);
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        imageView.requestLayout();
    }
}
