/*
 * Holds one banner page and caches child views by id, so repeated binds skip the search of the
 * view tree.
 */
package com.galsavan.superrecord.bannerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of one banner page; child views are looked up once and cached.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int viewId) {
        View view = views.get(viewId);
        // An id that is not in the page stores null, which the next call treats as not cached, so
        // it searches again.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: if the view is the wrong type, the ClassCastException is thrown
        // at the caller's assignment.
        return (V) view;
    }

    public void setText(@IdRes int viewId, String text) {
        // viewId must name a TextView in this page.
        TextView textView = findViewById(viewId);
        textView.setText(text);
    }
}
