package com.galsavan.superrecord.watermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The watermark canvas laid over the video: a base bitmap the size of the video frame (drawn
 * scaled to this view) with text and picture stickers on top. getWatermarkBitmap renders the
 * stickers into a copy of the base bitmap, so what sits where on screen lands at the same place
 * in video pixels.
 */
public class IMGView extends FrameLayout implements BaseWatermarkView.StickerCallback {

    public interface StickerListener {
        void onStickerMoved(BaseWatermarkView sticker);

        void onStickerClick(BaseWatermarkView sticker);

        void onStickerChanged(BaseWatermarkView sticker);
    }

    private Bitmap image;
    private final Rect imageBounds = new Rect();
    private StickerListener stickerListener;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClipChildren(false);
    }

    public void setCallBack(StickerListener listener) {
        this.stickerListener = listener;
    }

    /** The base layer; its size sets the resolution of getWatermarkBitmap. */
    public void setImageBitmap(Bitmap bitmap) {
        this.image = bitmap;
        invalidate();
    }

    /** Fits the canvas over the video surface (the margins come from the host). */
    public void setMyLayoutParams(RelativeLayout.LayoutParams params) {
        setLayoutParams(params);
        requestLayout();
    }

    /** Adds a text sticker in the middle, selected. */
    public void addTextSticker(StickerTextView sticker, int index) {
        addSticker(sticker, index);
    }

    /** Adds a picture sticker in the middle, selected, at most half the canvas in either side. */
    public void addImageSticker(int index, Bitmap bitmap) {
        ImageSticker sticker = new ImageSticker(getContext());
        addSticker(sticker, index);
        sizeImageSticker(sticker, bitmap);
    }

    /**
     * Puts the bitmap into the selected picture sticker, or into the newest one when none is
     * selected. Does nothing when the canvas has no picture sticker.
     */
    public void replaceImageSticker(Bitmap bitmap) {
        ImageSticker target = null;
        for (BaseWatermarkView sticker : getStickers()) {
            if (sticker instanceof ImageSticker && (target == null || sticker.isShowing() || !target.isShowing())) {
                target = (ImageSticker) sticker;
            }
        }
        if (target != null) {
            sizeImageSticker(target, bitmap);
            selectOnly(target);
        }
    }

    public void clearStickers() {
        for (BaseWatermarkView sticker : getStickers()) {
            removeView(sticker);
        }
    }

    public boolean isStickerEmpty() {
        return getStickers().isEmpty();
    }

    /** Unselects every sticker. */
    public void finishEditing() {
        for (BaseWatermarkView sticker : getStickers()) {
            sticker.dismiss();
        }
    }

    /**
     * The stickers drawn over a copy of the base bitmap, at its resolution; null when no base
     * bitmap was set or the canvas has no size yet. Stickers are unselected first so no frame is
     * drawn.
     */
    public Bitmap getWatermarkBitmap() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        finishEditing();
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        canvas.scale(result.getWidth() / (float) getWidth(), result.getHeight() / (float) getHeight());
        for (BaseWatermarkView sticker : getStickers()) {
            canvas.save();
            canvas.translate(sticker.getLeft(), sticker.getTop());
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && !image.isRecycled()) {
            imageBounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(image, null, imageBounds, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap on the bare canvas unselects the selected sticker; with none selected the touch
        // goes on to the views below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean anyShowing = false;
            for (BaseWatermarkView sticker : getStickers()) {
                anyShowing |= sticker.isShowing();
            }
            if (!anyShowing) {
                return false;
            }
            finishEditing();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSelected(BaseWatermarkView sticker) {
        selectOnly(sticker);
        if (stickerListener != null) {
            stickerListener.onStickerClick(sticker);
        }
    }

    @Override
    public void onContentTap(BaseWatermarkView sticker) {
        selectOnly(sticker);
    }

    @Override
    public void onMoved(BaseWatermarkView sticker) {
        if (stickerListener != null) {
            stickerListener.onStickerMoved(sticker);
        }
    }

    @Override
    public void onRemoved(BaseWatermarkView sticker) {
        if (sticker.getParent() == this) {
            removeView(sticker);
        }
        if (stickerListener != null) {
            stickerListener.onStickerChanged(sticker);
        }
    }

    private void addSticker(BaseWatermarkView sticker, int index) {
        sticker.setIndex(index);
        sticker.setStickerCallback(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Stickers stay in the order of their index: a lower index is drawn below.
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseWatermarkView && ((BaseWatermarkView) child).getIndex() <= index) {
                position = i + 1;
            }
        }
        addView(sticker, position, params);
        selectOnly(sticker);
    }

    private void selectOnly(BaseWatermarkView selected) {
        for (BaseWatermarkView sticker : getStickers()) {
            if (sticker == selected) {
                sticker.show();
            } else {
                sticker.dismiss();
            }
        }
    }

    private void sizeImageSticker(ImageSticker sticker, Bitmap bitmap) {
        int limit = getWidth() > 0 && getHeight() > 0 ? Math.min(getWidth(), getHeight()) / 2
                : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics()));
        int width = Math.max(1, bitmap.getWidth());
        int height = Math.max(1, bitmap.getHeight());
        float ratio = Math.min(1f, Math.min(limit / (float) width, limit / (float) height));
        sticker.setBitmap(bitmap, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)));
    }

    private List<BaseWatermarkView> getStickers() {
        List<BaseWatermarkView> stickers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseWatermarkView) {
                stickers.add((BaseWatermarkView) child);
            }
        }
        return stickers;
    }
}
