/*
 * Draws a ring progress indicator: a full background ring, a foreground arc that starts at the top
 * and sweeps clockwise in proportion to currentProgress over totalProgress, and the percentage
 * text centered inside. Attributes are read once in the constructor and turned into paints.
 * setProgress stores the value and schedules a redraw, which onDraw renders.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galsavan.superrecord.R;

public class CircleProgressBar extends View {
    /* 画圆环的画笔 */
    private Paint ringPaint;
    /* 画圆环的画笔 */
    private Paint ringPaint1;
    /* 画字体的画笔 */
    private Paint textPaint;
    /* 圆环的颜色 */
    private int ringColor;
    /* 圆环的颜色 */
    private int ringColor1;
    /* 字体的颜色 */
    private int textColor;
    /* 半径 */
    private float radius;
    /* 圆环的宽度 */
    private float strokeWidth;
    /* 字体的宽度 */
    private float txtWidth;
    /* 字体的高度 */
    private float txtHeight;
    /* 总进度 */
    private int totalProgress = 100;
    /* 当前进度 */
    private int currentProgress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性
        initAttrs(context, attrs);
        // 初始化画笔
        initVariable();
    }

    /**
     * 获取自定义属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0);
        // Attributes are read by index in the styleable array, with pixel defaults of 80 for the
        // radius and 10 for the stroke.
        radius = typedArray.getDimension(0, 80);
        strokeWidth = typedArray.getDimension(3, 10);
        ringColor = typedArray.getColor(1, 0xFF0000);
        ringColor1 = typedArray.getColor(2, 0xFF0000);
        textColor = typedArray.getColor(4, 0xFFFFFF);
        typedArray.recycle();
    }

    /**
     * 画笔等初始化
     */
    private void initVariable() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);

        ringPaint1 = new Paint();
        ringPaint1.setAntiAlias(true);
        ringPaint1.setDither(true);
        ringPaint1.setColor(ringColor1);
        ringPaint1.setStyle(Paint.Style.STROKE);
        ringPaint1.setStrokeCap(Paint.Cap.ROUND);
        ringPaint1.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // Text size is half the radius. The text height is measured once here and reused by every
        // draw.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        //文字高度
        txtHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative progress draws nothing at all. Values above totalProgress are not clamped, so
        // 150 shows 150% with a sweep past 360 degrees.
        if (this.currentProgress >= 0) {
            RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius,
                    getWidth() / 2 + radius, getHeight() / 2 + radius);
            // 画圆环
            canvas.drawArc(oval, 0, 360, false, ringPaint1);
            // A start of -90 degrees puts the arc's start at the top; e.g. 25 of 100 sweeps 90
            // degrees, a quarter ring.
            canvas.drawArc(oval, -90, ((float) currentProgress) / ((float) totalProgress) * 360, false, ringPaint);
            // 画字体
            String txt = currentProgress + "%";
            // 测量字体宽度
            txtWidth = textPaint.measureText(txt, 0, txt.length());
            // Text is centered horizontally by its measured width, and the baseline sits a quarter
            // of the text height below the view center.
            canvas.drawText(txt, getWidth() / 2 - txtWidth / 2, getHeight() / 2 + txtHeight / 4, textPaint);
        }
    }

    /**
     * 设置进度，可在非主线程调用
     */
    public void setProgress(int progress) {
        currentProgress = progress;
        postInvalidate();
    }
}
