/*
 * Turns raw touches on a RecyclerView into item click, double-click, touch-down and touch-up
 * callbacks that subclasses override; every callback is empty by default. The constructor
 * registers the listener on the given RecyclerView itself. Each intercepted event goes through a
 * GestureDetectorCompat to detect taps, while down and up actions are reported directly.
 * onInterceptTouchEvent always returns false, so the RecyclerView keeps handling scrolling and its
 * children's touches.
 */
package com.galsavan.superrecord.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewItemTouchListener
        implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;

    private RecyclerView mRecyclerView;

    public RecyclerViewItemTouchListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnItemTouchListener(this);
        mGestureDetector = new GestureDetectorCompat(mRecyclerView.getContext(), new MyGestureListener());
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            RecyclerView.ViewHolder vh = findViewHolderUnder(e.getX(), e.getY());
            if (vh != null) {
                // Math.max turns NO_POSITION (-1) into 0, so the callback never receives a
                // negative position.
                onItemDoubleClick(vh, Math.max(vh.getAdapterPosition(), 0));
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            RecyclerView.ViewHolder vh = findViewHolderUnder(e.getX(), e.getY());
            if (vh != null) {
                onItemClick(vh, Math.max(vh.getAdapterPosition(), 0));
            }
            return true;
        }
    }

    private RecyclerView.ViewHolder findViewHolderUnder(float x, float y) {
        View child = mRecyclerView.findChildViewUnder(x, y);
        if (child != null) return mRecyclerView.getChildViewHolder(child);
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event is fed to the detector first, so taps are recognised even though this method
        // never claims the gesture.
        mGestureDetector.onTouchEvent(e);
        RecyclerView.ViewHolder vh;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onTouchDown();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // getX() and getY() without an index read the first pointer, so the hit test uses
                // that pointer's position.
                vh = findViewHolderUnder(e.getX(), e.getY());
                // The position passed is -1 when no item lies under the touch.
                onTouchUp(e, vh, vh != null ? vh.getAdapterPosition() : -1);
                break;
            case MotionEvent.ACTION_UP:
                vh = findViewHolderUnder(e.getX(), e.getY());
                onTouchUp(e, vh, vh != null ? vh.getAdapterPosition() : -1);
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void onItemClick(RecyclerView.ViewHolder vh, int position) {
    }

    public void onItemDoubleClick(RecyclerView.ViewHolder vh, int position) {
    }

    public void onTouchDown() {
    }

    public void onTouchUp(MotionEvent motionEvent, RecyclerView.ViewHolder vh, int position) {
    }
}
