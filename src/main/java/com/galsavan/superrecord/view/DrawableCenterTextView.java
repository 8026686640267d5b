/*
 * Centers the left compound drawable and the text as one block. It recomputes equal left and right
 * padding on every draw from the view width, the drawable width, the drawable padding and the
 * widest text line.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int innerWidth = (int) (getWidth());
        float totalTextWidth = 0;
        Layout layout = getLayout();
        // Before the first layout there is no Layout, so the text width stays 0 and only the
        // drawable is centered.
        if (layout != null) {
            int lineCount = layout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                // getLineRight is taken as each line's width, and the widest line sets the width
                // of the block.
                float textLineWidth = layout.getLineRight(i);
                totalTextWidth = Math.max(totalTextWidth, textLineWidth);
            }
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the left drawable counts toward the width; the top, right and bottom drawables are
        // ignored.
        Drawable leftDrawable = drawables[0];
        float totalDrawableWidth = leftDrawable != null ? leftDrawable.getIntrinsicWidth() : 0;
        // The gap is added only when there is both text and a left drawable.
        if (totalTextWidth > 0 && leftDrawable != null) totalDrawableWidth += getCompoundDrawablePadding();
        totalDrawableWidth += totalTextWidth;
        // Example: inner width 300, drawable 40, padding 8 and text 100 give offset 76 on the
        // left and right. Top and bottom padding become 0.
        int offset = (int) ((innerWidth - totalDrawableWidth) / 2);
        if (offset != getPaddingLeft() || offset != getPaddingRight()) {
            // Padding changes inside onDraw only when the computed offset differs from the
            // current padding.
            setPadding((int) offset, 0, offset, 0);
        }
        super.onDraw(canvas);
    }

}
