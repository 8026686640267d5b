/*
 * Spaces the cells of a RecyclerView laid out by a GridLayoutManager: each cell gets half the
 * space on its inner left and right sides, and every row after the first gets the full space on
 * top. Outer grid edges and the bottom of each cell get no gap, so two neighbouring halves add up
 * to one full gap between columns.
 */
package com.galsavan.superrecord.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.utils.DeviceUtil;

public class RecycleGridDivider extends RecyclerView.ItemDecoration {

    private int color;
    private int space;
    private Paint mPaint;

    public RecycleGridDivider() {
        // Defaults to 2 dp converted to pixels.
        this(DeviceUtil.dip2px(2));
    }

    public RecycleGridDivider(int space) {
        this(space, 0);
    }

    public RecycleGridDivider(int space, int color) {
        this.space = space;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager fails this cast.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        parent.getChildCount();
        int spanCount = layoutManager.getSpanCount();

        // For example space 4 and spanCount 3: position 0 gets (0, 0, 2, 0), position 4 is column
        // 1 of row 2 and gets (2, 4, 2, 0).
        int gap = space / 2;
        int position = parent.getChildAdapterPosition(view);
        // Only the top offset differs between the first row and the rest; the left and right
        // offsets depend on the column alone.
        if (position < spanCount) {//第一行
            int index = position % spanCount;
            if (index == 0) {//第一个
                outRect.set(0, 0, gap, 0);
            } else if (index == spanCount - 1) {//最后一个
                outRect.set(gap, 0, 0, 0);
            } else {
                outRect.set(gap, 0, gap, 0);
            }
        } else {
            int index = position % spanCount;
            if (index == 0) {//第一个
                outRect.set(0, space, gap, 0);
            } else if (index == spanCount - 1) {//最后一个
                outRect.set(gap, space, 0, 0);
            } else {
                outRect.set(gap, space, gap, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }
}
