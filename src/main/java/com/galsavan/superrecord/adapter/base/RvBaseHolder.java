/*
 * Base ViewHolder that caches child-view lookups by id in a SparseArray and calls the subclass's
 * initViews from its constructor, before the subclass's own field initializers have run. bindData
 * receives each item, and the click, long-click, selection and activity-result hooks do nothing by
 * default.
 */
package com.galsavan.superrecord.adapter.base;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RvBaseHolder<D> extends RecyclerView.ViewHolder {
    protected Context context;

    private SparseArray<View> viewCache;

    private Object tag;

    public RvBaseHolder(View view) {
        super(view);
        this.context = view.getContext();
        viewCache = new SparseArray<>();
        initViews();
    }

    public Object getTag() {
        return tag;
    }

    public <V extends View> V findViewById(int id) {
        View view = viewCache.get(id);
        // A miss runs itemView.findViewById once; a null result is cached too but reads back as a
        // miss, so lookups for absent ids repeat.
        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.append(id, view);
        }
        return (V) view;
    }

    public abstract void bindData(D d, RvBaseAdapter adapter, int position);

    public boolean isSelectable() {
        return false;
    }

    public abstract void initViews();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onSelectChanged(boolean selected) {}

    public void onItemClick(D d) {
    }

    public void onItemLongClick(D d) {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
