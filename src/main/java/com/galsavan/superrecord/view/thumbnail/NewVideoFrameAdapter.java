/*
 * RecyclerView adapter that shows one video frame per VideoFrameModel, loading the image at its
 * path with Glide. Each row is a bare ImageView, center-cropped, at the fixed item size given to
 * the constructor. The adapter keeps the caller's list reference rather than a copy, so frames the
 * caller adds appear once a notify method is called.
 */
package com.galsavan.superrecord.view.thumbnail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class NewVideoFrameAdapter extends RecyclerView.Adapter<NewVideoFrameAdapter.FrameViewHolder> {

    private Context mContext;
    private int mItemWidth;
    private int mItemHeight;
    private List<VideoFrameModel> mFrames;

    public NewVideoFrameAdapter(Context ctx, int itemWidth, int itemHeight, List<VideoFrameModel> frames) {

        this.mContext = ctx;
        this.mItemWidth = itemWidth;
        this.mItemHeight = itemHeight;
        this.mFrames = frames;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mFrames != null ? mFrames.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {

        VideoFrameModel frame = mFrames.get(position);
        Glide.with(mContext).load(frame.path).into(holder.mFrameView);
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ImageView imageView = new ImageView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mItemWidth, mItemHeight);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);
        return new FrameViewHolder(imageView);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {

        ImageView mFrameView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder builds each item view as an ImageView.
            mFrameView = (ImageView) itemView;
        }
    }
}
