/*
 * A generic RecyclerView adapter that lays out header views, then the data list, then footer views
 * in one position space. Subclasses create the holders for data rows through
 * onCreateItemViewHolder. Header and footer rows get their own view types and a FrameLayout
 * holder, and the stored view is moved into that frame on bind. These rows span the whole row on a
 * staggered grid, which onAttachedToRecyclerView detects, and footers also span all grid columns
 * once added together with their RecyclerView. Each data row is tagged with its holder so the
 * adapter's own click handlers can find it, call the holder hook and then the registered listener.
 */
package com.galsavan.superrecord.adapter.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galsavan.superrecord.listener.OnItemClickListener;
import com.galsavan.superrecord.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class RvBaseAdapter<D> extends RecyclerView.Adapter<RvBaseHolder<D>> implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Data rows must not use these values as their type, or onCreateViewHolder would give them a
     * frame holder instead.
     */
    private static final int HEADER_VIEW_TYPE = 7898;

    private static final int FOOTER_VIEW_TYPE = 7899;

    /**
     * Stored in layoutType only when attached to a StaggeredGridLayoutManager; any other manager
     * leaves layoutType at 0.
     */
    private static final int STAGGERED_LAYOUT_TYPE = 3;

    private OnItemClickListener<D> clickListener;

    private OnItemLongClickListener<D> longClickListener;

    private LayoutInflater inflater;

    private List<View> headerViews = new ArrayList<>();

    private List<View> footerViews = new ArrayList<>();

    /**
     * Kept by reference: the list passed to the constructor, or a new empty list for null, is the
     * one that clearData, setData and appendData change and that getData returns.
     */
    private List<D> dataList;

    protected Context context;

    private int layoutType;

    public RvBaseAdapter(Context context, OnItemClickListener<D> clickListener) {
        this(context, null, clickListener);
    }

    public RvBaseAdapter(Context context, List<D> dataList, OnItemClickListener<D> clickListener) {
        if (dataList == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = dataList;
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    // 获取Footer View数量
    public int getFooterCount() {
        return footerViews.size();
    }

    // 获取Header View数量
    private int getHeaderCount() {
        return headerViews.size();
    }

    // 获取内容View数量
    private int getDataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Positions from headers plus data onward are footers; for example, 1 header and 4 data items
     * make positions 5 and up footers.
     */
    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getDataCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * Moves a header or footer view into the holder's frame. On a staggered grid the frame's
     * layout params are replaced with full-span ones so the row covers every column.
     */
    private void bindFullSpanView(FrameViewHolder viewHolder, View view) {
        if (layoutType == STAGGERED_LAYOUT_TYPE) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);

            layoutParams.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(layoutParams);
        }

        // A view can have only one parent, so it is detached from whatever frame held it before,
        // such as another recycled holder.
        if (view.getParent() != null) {
            ViewGroup vp = (ViewGroup) view.getParent();
            vp.removeView(view);
        }

        // A recycled frame may still hold a previously bound view, which is cleared before the new
        // one goes in.
        viewHolder.container.removeAllViews();
        viewHolder.container.addView(view);
    }

    /**
     * Adds a footer only once, ignoring a view already in the list, and notifies its insertion at
     * the last adapter position; for example, 0 headers, 5 data items and a first footer notify
     * position 5.
     */
    public void addFooterView(View footerView, RecyclerView recyclerView) {
        if (!footerViews.contains(footerView)) {
            footerViews.add(footerView);
            // 通知View刷新
            notifyItemInserted(getHeaderCount() + getDataCount() + footerViews.size() - 1);

            // Without a RecyclerView the grid span lookup is not set, so on a grid layout the
            // footer takes one column.
            if (recyclerView == null) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // On a grid, footer positions get the full span count and every other position gets
            // one column; this replaces any span lookup already set on the manager.
            if (layoutManager instanceof GridLayoutManager) {
                // 设置Grid类型Item占用的列数
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager
                        .SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isFooterPosition(position) ? ((GridLayoutManager) layoutManager)
                                .getSpanCount() : 1;
                    }
                });
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the staggered case is recorded, and bindFullSpanView reads it when binding headers
        // and footers.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            layoutType = STAGGERED_LAYOUT_TYPE;
        }
    }

    /**
     * Empties the list without notifying, so callers must trigger a refresh such as
     * notifyDataChanged afterwards.
     */
    public void clearData() {
        dataList.clear();
    }

    public List<D> getData() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are checked before footers, so the two ranges never overlap; the remaining
        // positions are data rows.
        if (isHeaderPosition(position)) {
            return HEADER_VIEW_TYPE;
        } else if (isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE;
        } else {
            return getDataItemViewType(position);
        }
    }

    /**
     * By default each data row gets a view type equal to its own position; subclasses can override
     * this to return layout-based types.
     */
    protected int getDataItemViewType(int position) {
        return position;
    }

    protected View inflateView(int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RvBaseHolder<D> holder, int position) {
        if (holder == null) {
            return;
        }

        if (isHeaderPosition(position)) {
            View view = headerViews.get(position);
            bindFullSpanView((FrameViewHolder) holder, view);
        } else if (isFooterPosition(position)) {
            // The footer index is the position minus the data and header counts; for example, with
            // 0 headers and 3 data items, position 4 binds footer 1.
            View view = footerViews.get(position - getDataCount() - getHeaderCount());
            bindFullSpanView((FrameViewHolder) holder, view);
        } else {
            // The holder is stored as the item view's tag so onClick and onLongClick, which share
            // this adapter as listener, can recover it from the clicked view.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            holder.bindData(dataList.get(position % dataList.size()), this, position);
        }
    }

    @Override
    public RvBaseHolder<D> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer rows get an empty full-width, wrap-height FrameLayout; the actual view
        // is inserted later in onBindViewHolder.
        if (viewType == HEADER_VIEW_TYPE || viewType == FOOTER_VIEW_TYPE) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FrameViewHolder<>(layout);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    protected abstract RvBaseHolder<D> onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onClick(View view) {
        // The tag set in onBindViewHolder gives back the holder, and its adapter position indexes
        // dataList; the holder hook runs before the listener dispatch.
        RvBaseHolder holder = (RvBaseHolder) view.getTag();
        D data = dataList.get(holder.getAdapterPosition());
        holder.onItemClick(data);
        dispatchItemClick(data, holder, view, this);
    }

    @Override
    public boolean onLongClick(View view) {
        RvBaseHolder holder = (RvBaseHolder) view.getTag();
        D data = dataList.get(holder.getAdapterPosition());
        holder.onItemLongClick(data);
        dispatchItemLongClick(data, holder, view, this);
        // Returning false leaves the long press unconsumed, so the view may also deliver a normal
        // click when released.
        return false;
    }

    protected void dispatchItemClick(D data, RvBaseHolder holder, View view, RvBaseAdapter
            adapter) {
        // The listener gets -1 as position when no holder is passed, and nothing is sent when no
        // listener is set.
        if (clickListener != null) {
            clickListener.onItemClick(data, holder == null ? -1 : holder.getAdapterPosition(), view,
                    adapter);
        }
    }

    protected void dispatchItemLongClick(D data, RvBaseHolder holder, View view, RvBaseAdapter
            adapter) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(data, holder == null ? -1 : holder.getAdapterPosition(), view,
                    adapter, holder);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void appendData(List<D> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataChanged();
    }

    /**
     * Replaces the contents of the owned list rather than the list itself; a null argument leaves
     * it empty, and appendData's notify refreshes the view either way.
     */
    public void setData(List<D> dataList) {
        this.dataList.clear();
        appendData(dataList);
    }

    public void removeFooterView(View footerView) {
        if (footerViews.contains(footerView)) {
            // The position is computed before removal because indexOf needs the view still to be
            // in the list.
            notifyItemRemoved(getHeaderCount() + getDataCount() + footerViews.indexOf(footerView));
            footerViews.remove(footerView);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The long-click listener can only be set here, not through the constructors; until it is set,
     * long clicks reach just the holder hook.
     */
    public void setLongClickListener(OnItemLongClickListener<D> longClickListener) {
        this.longClickListener = longClickListener;
    }

    // Header/Footer View的容器Holder
    private static class FrameViewHolder<D> extends RvBaseHolder<D> {
        /**
         * The holder's item view itself, cast once so that binding can swap its child.
         */
        FrameLayout container;

        FrameViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }

        @Override
        public void initViews() {
        }

        @Override
        public void bindData(D data, RvBaseAdapter adapter, int position) {
        }
    }

}
