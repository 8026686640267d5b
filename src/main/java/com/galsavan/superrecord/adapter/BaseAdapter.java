/*
 * A RecyclerView adapter base in which subclasses supply a layout id, a view holder factory and a
 * bind method, while this class does the inflation and click wiring. onCreateViewHolder inflates
 * getItemViewResource(), makes this adapter the row's click and long-click listener, then hands
 * the view to getViewHolder; onBindViewHolder just forwards to bindItemData. Clicks reach the one
 * ItemClickListener set through setItemClickListener, which receives the clicked View rather than
 * a position.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    private ItemClickListener mItemClickListener;
    private Context mContext;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItemData(holder, i);
    }

    public abstract RecyclerView.ViewHolder getViewHolder(View inflateItemView);

    @Override
    public final void onClick(View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        int resource = getItemViewResource();
        // A zero or negative layout id makes this method return no holder instead of inflating
        // anything.
        if (resource <= 0) {
            return null;
        }
        View itemView = LayoutInflater.from(mContext).inflate(resource, viewGroup, false);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return getViewHolder(itemView);
    }

    public abstract int getItemViewResource();

    @Override
    public boolean onLongClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemLongClick(v);
        }
        // Returning false leaves the long press unconsumed after the listener has been told.
        return false;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public abstract void bindItemData(RecyclerView.ViewHolder holder, int i);

    public interface ItemClickListener {
        void onItemClick(View v);
        void onItemLongClick(View v);
    }
}
