/*
 * Accumulates thumbnail bitmaps into an internal list and shows them in order. addBitmaps appends
 * and redraws. Binding the last position fires an optional callback, which callers can use to
 * learn that the final thumbnail has been drawn.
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

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> {

    /**
     * Starts empty and is only ever appended to; no method clears or replaces it.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    public void addBitmaps(List<Bitmap> bitmaps) {
        // The list is created at declaration, so this check always passes; the given list must not
        // be null, or addAll throws.
        if (this.bitmaps != null) {
            this.bitmaps.addAll(bitmaps);
            notifyDataSetChanged();
        }
    }

    private Context context;

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        Bitmap bitmap = bitmaps.get(position);
        holder.imageView.setImageBitmap(bitmap);
        // The callback fires each time the last row is bound, including rebinds after scrolling or
        // after addBitmaps, so it can run more than once.
        if(position == bitmaps.size() - 1){
            if(loadSuccessCallback != null){
                loadSuccessCallback.callback();
            }
        }
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the constructor's Context for inflation, and the view is not attached to the
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.thumb_item, parent, false);
        ThumbViewHolder thumbViewHolder = new ThumbViewHolder(view);
        return thumbViewHolder;
    }

    public ThumbAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bitmaps != null ? bitmaps.size() : 0;
    }

    class ThumbViewHolder extends RecyclerView.ViewHolder {

        public ThumbViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_thumb_iv);
        }

        ImageView imageView;
    }

    /**
     * Optional; when it is null, binding the last row does nothing extra.
     */
    private LoadSuccessCallback loadSuccessCallback;

    public void setLoadSuccessCallback(LoadSuccessCallback loadSuccessCallBack) {
        this.loadSuccessCallback = loadSuccessCallBack;
    }

    public interface LoadSuccessCallback {
        void callback();
    }
}
