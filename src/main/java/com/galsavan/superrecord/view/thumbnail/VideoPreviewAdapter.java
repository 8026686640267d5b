/*
 * Feeds ThumbnailModel entries into a RecyclerView through BaseAdapter hooks: the item layout, a
 * holder that finds the thumbnail ImageView, and a bind step. That bind step sizes the view from
 * the model and hands both to VideoPreviewImageHelper to fill. setThumbnails replaces the whole
 * list and refreshes every row.
 */
package com.galsavan.superrecord.view.thumbnail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.BaseAdapter;
import com.galsavan.superrecord.view.VideoPreviewImageHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoPreviewAdapter extends BaseAdapter {

    private VideoPreviewImageHelper mVPHelper;
    private List<ThumbnailModel> mThumbnails;

    public VideoPreviewAdapter(Context context) {
        super(context);

        mVPHelper = VideoPreviewImageHelper.get();
        mThumbnails = new ArrayList<>();
    }

    @Override
    public int getItemViewResource() {
        return R.layout.item_thumbnail;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new VideoPreviewViewHolder(view);
    }

    @Override
    public void bindItemData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoPreviewViewHolder) {
            ThumbnailModel model = mThumbnails.get(position);
            VideoPreviewViewHolder vpHolder = (VideoPreviewViewHolder) holder;
            // Width and height are set for every item, because a recycled view may still carry the
            // size of its previous model.
            vpHolder.thumbnailView.getLayoutParams().width = model.getWidth();
            vpHolder.thumbnailView.getLayoutParams().height = model.getHeight();
            mVPHelper.extractThumbnail(model, vpHolder.thumbnailView);
        }
    }

    @Override
    public int getItemCount() {
        return mThumbnails != null ? mThumbnails.size() : 0;
    }

    class VideoPreviewViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView;

        public VideoPreviewViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail_view);
        }
    }

    public void setThumbnails(List<ThumbnailModel> thumbnails) {
        if (thumbnails == null) {
            return;
        }

        // Entries are copied into the adapter's own list, so later changes to the caller's list do
        // not reach it; a null argument leaves the current rows unchanged.
        mThumbnails.clear();
        mThumbnails.addAll(thumbnails);

        // Every visible row is rebound, since the whole list may differ.
        notifyDataSetChanged();
    }
}
