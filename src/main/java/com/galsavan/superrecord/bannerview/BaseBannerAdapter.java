/*
 * A base adapter for banner pages: setData copies the given list into mList and redraws every
 * page, onCreateViewHolder inflates the layout the subclass names for the view type, and
 * onBindViewHolder passes each item, its position and the page count to bindItem.
 */
package com.galsavan.superrecord.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of banner pages: each page is inflated from getItemLayout and filled by bindItem.
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    /**
     * setData replaces the contents of this list but never the reference, so the list returned by
     * getData reflects later setData calls.
     */
    protected final List<T> mList = new ArrayList<>();

    public void setData(List<T> list) {
        mList.clear();
        // A null list leaves zero pages.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mList;
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // pageSize is the size of the whole list: with 3 items, positions 0, 1 and 2 are each
        // bound with pageSize 3.
        bindItem(holder, mList.get(position), position, mList.size());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected abstract void bindItem(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getItemLayout(int viewType);
}
