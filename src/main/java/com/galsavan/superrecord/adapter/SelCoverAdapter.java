/*
 * Shows a list of bitmaps as cover choices, one image per row. setBitmaps replaces the whole list
 * and redraws all rows.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;

import java.util.List;

public class SelCoverAdapter extends RecyclerView.Adapter<SelCoverAdapter.SelCoverViewHolder> {


    /**
     * Stays null until setBitmaps is called; getItemCount reports 0 while it is null, so no row is
     * bound before then.
     */
    private List<Bitmap> bitmaps;

    public SelCoverAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference, so changes the caller makes to it later appear only after
     * another notify.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    private Context context;

    @Override
    public void onBindViewHolder(SelCoverViewHolder holder, int position) {
        // The bounds check keeps a bind from failing when the position is past the current list
        // size; in that case the row keeps whatever image it had.
        if (position < bitmaps.size()) {
            holder.imageView.setImageBitmap(bitmaps.get(position));
        }
    }

    @Override
    public SelCoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the Context given to the constructor, not the parent's, and without
        // attaching the view to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.sel_cover_item, parent, false);
        SelCoverViewHolder selCoverViewHolder = new SelCoverViewHolder(view);
        return selCoverViewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return bitmaps != null ? bitmaps.size() : 0;
    }

    class SelCoverViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public SelCoverViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.sel_cover_iv);
        }
    }
}
