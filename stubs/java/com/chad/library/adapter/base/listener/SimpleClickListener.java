// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SimpleClickListener (the library is served only
// by JitPack, unreachable here): a RecyclerView.OnItemTouchListener that turns taps on the items of
// a BaseQuickAdapter into item clicks, long presses and clicks on child views registered with
// BaseViewHolder.addOnClickListener. Positions exclude the header.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    dispatch(event, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    dispatch(event, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatch(MotionEvent event, boolean longPress) {
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        View itemView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (itemView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
        int viewType = holder.getItemViewType();
        if (viewType == BaseQuickAdapter.HEADER_VIEW || viewType == BaseQuickAdapter.EMPTY_VIEW
                || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        int position = holder.getAdapterPosition() - adapter.getHeaderLayoutCount();
        if (longPress) {
            onItemLongClick(adapter, itemView, position);
            return;
        }
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            for (int id : baseHolder.getChildClickViewIds()) {
                View child = baseHolder.getView(id);
                if (child != null && child.isShown() && child.isEnabled() && contains(child, event)) {
                    onItemChildClick(adapter, child, position);
                    return;
                }
            }
        }
        onItemClick(adapter, itemView, position);
    }

    /** Whether the event, in RecyclerView coordinates, falls inside the view. */
    private boolean contains(View view, MotionEvent event) {
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);
        recyclerView.offsetDescendantRectToMyCoords(view, bounds);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    /** Called on a click inside a child view registered with BaseViewHolder.addOnClickListener. */
    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Declared for subclasses; long presses are reported through onItemLongClick, since this
     * stand-in has no registration of child views for long presses.
     */
    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
