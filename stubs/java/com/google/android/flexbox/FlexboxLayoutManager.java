// Stand-in for Google Flexbox's FlexboxLayoutManager (com.google.android.flexbox:flexbox is served only
// as an AAR): a vertically scrolling RecyclerView layout that places items in lines along the flex
// direction. ROW fills each line from the left, ROW_REVERSE from the right; with WRAP or WRAP_REVERSE an
// item that doesn't fit starts a new line, with NOWRAP all items share one line. The column directions
// put one item on each line.
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int scrollOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        if (this.flexDirection != flexDirection) {
            this.flexDirection = flexDirection;
            requestLayout();
        }
    }

    /**
     * This stub accepts WRAP_REVERSE and lays it out like WRAP. The library's FlexboxLayoutManager
     * rejects it with an UnsupportedOperationException.
     */
    public void setFlexWrap(int flexWrap) {
        if (this.flexWrap != flexWrap) {
            this.flexWrap = flexWrap;
            requestLayout();
        }
    }

    /**
     * Plain RecyclerView.LayoutParams carry no flex grow, shrink or basis, so items keep their
     * measured size. The library gives out its own FlexboxLayoutManager.LayoutParams that carry
     * those values.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            scrollOffset = 0;
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        boolean column = flexDirection == FlexDirection.COLUMN || flexDirection == FlexDirection.COLUMN_REVERSE;
        boolean reverse = flexDirection == FlexDirection.ROW_REVERSE;
        boolean wrap = flexWrap != FlexWrap.NOWRAP;
        int lineTop = getPaddingTop();
        int lineHeight = 0;
        int used = 0;
        // Every item is laid out and stays attached on each pass. The library adds only the views
        // that fill the visible area.
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            boolean newLine = used > 0 && (column || (wrap && used + w > right - left));
            if (newLine) {
                lineTop += lineHeight;
                lineHeight = 0;
                used = 0;
            }
            int x = reverse ? right - used - w : left + used;
            int top = lineTop - scrollOffset + lp.topMargin;
            layoutDecorated(child, x + lp.leftMargin, top,
                    x + lp.leftMargin + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
            used += w;
            lineHeight = Math.max(lineHeight, h);
        }
        contentHeight = lineTop + lineHeight + getPaddingBottom();
        int maxOffset = Math.max(0, contentHeight - getHeight());
        if (scrollOffset > maxOffset) {
            int shift = scrollOffset - maxOffset;
            scrollOffset = maxOffset;
            offsetChildrenVertical(shift);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
