/*
 * Lists video clips as rounded thumbnails with a duration label and a selection marker, on top of
 * BaseAdapter, which inflates item_clip_video and builds a ClipViewHolder per row. The adapter
 * keeps the list it was given and reads its models on every bind, so selection changes made on
 * those models appear after the next bind. getSelectedCount scans every model to count the
 * selected ones.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.ClipVideoModel;
import com.galsavan.superrecord.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ClipVideoAdapter extends BaseAdapter {

    private List<ClipVideoModel> data;
    private Context context;

    public ClipVideoAdapter(Context context, List<ClipVideoModel> data) {
        super(context);
        this.data = data;
        this.context = context;
    }

    /**
     * Counts models whose isSelected is true; a null or empty list gives 0, and three clips with
     * the first and third selected give 2.
     */
    public int getSelectedCount() {
        if (data == null || data.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (ClipVideoModel model : data) {
            if (model.isSelected()) {
                count++;
            }
        }

        return count;
    }

    @Override
    public void bindItemData(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ClipViewHolder) {
            ClipViewHolder viewHolder = (ClipViewHolder) holder;
            ClipVideoModel model = data.get(i);
            viewHolder.selectedView.setSelected(model.isSelected());
            viewHolder.durationView.setText(Utils.stringForTime(model.getDuration()));
            // A new RoundedCorners(6) transformation is built on each bind and applied by Glide to
            // the thumbnail loaded from getThumbPath.
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(6));
            Glide.with(context)
                    .load(model.getThumbPath())
                    .apply(options)
                    .into(viewHolder.thumbnailView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bindItemData is never asked to read from it.
        return data != null ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View inflateItemView) {
        return new ClipViewHolder(inflateItemView);
    }

    @Override
    public int getItemViewResource() {
        return R.layout.item_clip_video;
    }

    class ClipViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        ImageView selectedView;
        TextView durationView;

        public ClipViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            selectedView = itemView.findViewById(R.id.selected);
            durationView = itemView.findViewById(R.id.duration);
        }
    }
}
