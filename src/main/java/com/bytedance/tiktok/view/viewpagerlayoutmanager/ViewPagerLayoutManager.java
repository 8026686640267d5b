/*
 * Wires a PagerSnapHelper and a child attach listener into the RecyclerView while this manager is
 * attached, and removes both on detach. Each scroll step stores the sign of its delta in drift,
 * and a detaching child's release callback reads that sign to report the direction. When scrolling
 * goes idle, the snap helper's chosen view gives the selected position. The two-argument
 * constructor allows a horizontal pager, whose steps are recorded the same way.
 */
package com.bytedance.tiktok.view.viewpagerlayoutmanager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that turns a RecyclerView of full-height items into a pager: a fling
 * or drag settles on exactly one item, and the listener hears when the first item is laid out,
 * which item a scroll settled on, and which item left the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    /**
     * Also used after scrolling stops to find which item the pager settled on.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /** Sign of the last scroll step: positive towards later items. */
    private int drift;
    /**
     * Never reset, so onInitComplete fires at most once per manager, even across detach and
     * re-attach.
     */
    private boolean initNotified;

    private final RecyclerView.OnChildAttachStateChangeListener childListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Fires only when the attaching child is counted as the only one, which is the
                    // first item laid into an empty list.
                    if (onViewPagerListener != null && !initNotified && getChildCount() == 1) {
                        initNotified = true;
                        onViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (onViewPagerListener != null) {
                        // True when the last step moved towards later items, or when no scroll has
                        // happened yet and drift is still 0. For example, dy = 40 gives true and
                        // dy = -40 gives false.
                        onViewPagerListener.onPageRelease(drift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL);
    }

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Undoes both hooks from onAttachedToWindow, so a later attach does not register the
        // listener a second time.
        view.removeOnChildAttachStateChangeListener(childListener);
        snapHelper.attachToRecyclerView(null);
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Dragging and settling states are ignored; only the final idle state reports a selection.
        if (state != RecyclerView.SCROLL_STATE_IDLE || onViewPagerListener == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView != null) {
            int position = getPosition(snapView);
            // The flag is true only for the last item; with 5 items it is true at position 4.
            onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The requested delta is stored before super runs; super may scroll less than dy, but only
        // the sign is used.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
