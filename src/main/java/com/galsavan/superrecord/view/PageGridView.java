/*
 * Keeps its own copy of the list handed to setData and shows it through a private adapter wired
 * up, together with a four-column GridLayoutManager, in the constructor. After that, callers only
 * need setData to refresh. A tap looks up the tile's position at the moment of the tap, then
 * passes it to the listener.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.FunctionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of function tiles, each an icon above its name, four to a row. A tap reports the tile's
 * position in the list given to setData.
 */
public class PageGridView<T extends FunctionModel> extends RecyclerView {

    private static final int COLUMNS = 4;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Owned copy that the adapter reads; later changes to the caller's list do not show until
     * setData is called again.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PageGridView(@NonNull Context context) {
        this(context, null);
    }

    public PageGridView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new TileAdapter());
    }

    /**
     * A null list empties the grid rather than failing.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // A full refresh, because the whole contents are replaced at once.
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class TileAdapter extends Adapter<TileHolder> {
        @NonNull
        @Override
        public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the view layout params,
            // which the next lines change, while leaving attachment to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_pre, parent, false);
            // The tile layout is also used by the sideways list; here each tile fills its column.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return new TileHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TileHolder holder, int position) {
            T item = items.get(position);
            holder.icon.setImageResource(item.getIconId());
            holder.name.setText(item.getName());
            // A new click listener is set on each bind, so a recycled tile never reports an older
            // item.
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind, so moves since
                // binding are honoured; NO_POSITION (for example, while the holder is being
                // removed) reports nothing.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != NO_POSITION) {
                    listener.onItemClick(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class TileHolder extends ViewHolder {
        final ImageView icon;
        final TextView name;

        TileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_img);
            name = itemView.findViewById(R.id.item_text);
        }
    }
}
