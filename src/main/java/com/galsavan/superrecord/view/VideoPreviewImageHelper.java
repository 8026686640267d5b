/*
 * Builds the thumbnail strip for a video timeline and converts between touch points, strip offsets
 * and playback times. One lazily created instance holds all strip state, so only one timeline is
 * described at a time. setVideoAdapter must run before setVideoPath. setVideoPath reads the
 * duration and fills mThumbnails with one transparent placeholder at each end and evenly spaced
 * frame items between them, then hands the list to the adapter. extractThumbnail paints each item,
 * and the location methods read the same list and widths, returning -1 until at least one frame
 * item exists.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.thumbnail.ThumbnailModel;
import com.galsavan.superrecord.view.thumbnail.VideoPreviewAdapter;
import com.galsavan.superrecord.view.thumbnail.VideoPreviewCache;

import java.util.ArrayList;
import java.util.List;

public class VideoPreviewImageHelper {

    private Context mContext;
    private VideoPreviewAdapter mVideoPreviewAdapter;
    private List<ThumbnailModel> mThumbnails;
    private VideoPreviewCache mVideoPreviewCache;
    /**
     * Screen width minus 24 dp; each end placeholder takes half of it, and getDefaultOffset
     * returns that half.
     */
    private int mPlaceHolderWidth;
    private Drawable mDefDrawable;
    private Drawable mTransParentDrawable;
    private int mWidth;
    private int mHeight;
    private int mTotalWidth;
    private long mDuration;
    /**
     * Strip pixels per millisecond of video, used by timePosition2Location.
     */
    private float mPerMillsWidth;


    private static VideoPreviewImageHelper sInstance;

    private VideoPreviewImageHelper() {
        mContext = SuperRecordApplication.getInstance();
        mThumbnails = new ArrayList<>();
        mVideoPreviewCache = new VideoPreviewCache(mContext, this);
        mPlaceHolderWidth = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(24);
        mDefDrawable = new ColorDrawable(Color.parseColor("#313131"));
        mTransParentDrawable = new ColorDrawable(Color.TRANSPARENT);
        mWidth = DeviceUtil.dip2px(64);
        mHeight = DeviceUtil.dip2px(44);
    }

    /**
     * Creates the single instance on the first call, holding the application context.
     */
    public static VideoPreviewImageHelper get() {
        if (sInstance == null) {
            synchronized (VideoPreviewImageHelper.class) {
                if (sInstance == null) {
                    sInstance = new VideoPreviewImageHelper();
                }
            }
        }
        return sInstance;
    }

    public void setVideoPreviewAdapter(VideoPreviewAdapter adapter) {
        this.mVideoPreviewAdapter = adapter;
    }

    public void setVideoPath(String path) {
        mDuration = Utils.getMediaDuration(path);
        // Allots 15 dp per second, divided into items of mWidth. Example: for 10000 ms with
        // dip2px(15) = 30 and mWidth = 128, count = 10 * 30 / 128 = 2.34375.
        float count = (mDuration / 1000f) * DeviceUtil.dip2px(15) / mWidth;
        mTotalWidth = 0;
        mThumbnails.clear();
        mThumbnails.add(getPlaceholderThumbnail());

        // Loops while i < count, so a fractional count adds one extra item. In the example, i = 0,
        // 1 and 2 give positions 0, 4266 and 8533 ms and widths 128, 128 and 44, so mTotalWidth =
        // 300 and mPerMillsWidth = 0.03. A zero duration adds no frame items.
        for (int i = 0; i < count; i++) {
            ThumbnailModel info = new ThumbnailModel();
            info.setPath(path);
            long pos = (long) Math.min((mDuration * i) / count, mDuration);
            info.setPosition(pos);
            info.setWidth(getItemWidth(count, i));
            info.setHeight(mHeight);
            mThumbnails.add(info);
            mTotalWidth += info.getWidth();
        }
        mPerMillsWidth = mTotalWidth / (float) mDuration;
        mThumbnails.add(getPlaceholderThumbnail());

        mVideoPreviewAdapter.setThumbnails(mThumbnails);
        mVideoPreviewAdapter.notifyDataSetChanged();
    }

    /**
     * Gives full width unless fewer than one item's worth remains. For a remainder of 0.34375 it
     * returns round(128 * 0.34375) = 44.
     */
    private int getItemWidth(float count, int position) {
        float remain = count - position;
        if (remain >= 1) {
            return mWidth;
        }
        return Math.round(mWidth * Math.abs(remain));
    }

    private ThumbnailModel getPlaceholderThumbnail() {
        ThumbnailModel thumb = new ThumbnailModel();
        thumb.setType(2);
        thumb.setWidth(Math.round(mPlaceHolderWidth / 2f));
        thumb.setHeight(mHeight);
        return thumb;
    }

    public void extractThumbnail(ThumbnailModel tbInfo, ImageView tbView) {
        if (tbInfo == null || tbView == null) {
            return;
        }
        // Placeholders (type 2) show only a transparent drawable and never request a frame.
        if (tbInfo.getType() == 2) {
            tbView.setImageDrawable(mTransParentDrawable);
            return;
        }
        // The view is tagged with its model and shows the dark default colour before the cache is
        // asked for the frame at that position.
        tbView.setTag(tbInfo);
        tbView.setImageDrawable(mDefDrawable);
        mVideoPreviewCache.getThumbnailAt(tbInfo.getPath(), mWidth, mHeight, tbInfo.getPosition(), tbView);
    }

    /**
     * 坐标转换成播放的时间
     */
    public long location2TimePosition(RecyclerView recyclerView, float x, float y) {
        if (recyclerView == null || mVideoPreviewAdapter == null) {
            return -1;
        }
        int itemCount = mThumbnails.size();
        if (itemCount < 3) {
            return -1;
        }
        View tempView = recyclerView.findChildViewUnder(x, y);
        if (tempView == null) {
            return -1;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(tempView);
        if (holder == null) {
            return -1;
        }
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return -1;
        }
        // The left placeholder maps to 0 and the right one to the full duration.
        if (pos == 0) {
            return 0;
        }
        if (pos == itemCount - 1) {
            return mDuration;
        }
        ThumbnailModel tbInfo = mThumbnails.get(pos);
        // The last frame item has no next item, so it interpolates toward mDuration. Other items
        // interpolate toward the next item's position, by the fraction of the item's width left of
        // x. Example: position 4266, next 8533, width 128, 64 px in gives 4266 + 4267 * 0.5 =
        // 6399.5, rounded to 6400.
        if (pos == itemCount - 2) {
            return Math.min(Math.round(tbInfo.getPosition() + (mDuration - tbInfo.getPosition()) * Math.abs(x - tempView.getLeft()) / tbInfo.getWidth()), mDuration);
        } else {
            return Math.min(Math.round(tbInfo.getPosition() + (mThumbnails.get(pos + 1).getPosition() - tbInfo.getPosition()) * Math.abs(x - tempView.getLeft()) / tbInfo.getWidth()), mDuration);
        }
    }


    /**
     * 根据触摸坐标获取横向滑动的位置
     */
    public float getCurrentLocation(RecyclerView recyclerView, float x, float y) {
        if (recyclerView == null || mVideoPreviewAdapter == null) {
            return -1;
        }
        int itemCount = mThumbnails.size();
        if (itemCount < 3) {
            return -1;
        }
        View tempView = recyclerView.findChildViewUnder(x, y);
        if (tempView == null) {
            return -1;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(tempView);
        if (holder == null) {
            return -1;
        }
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return -1;
        }
        // Offsets include the left placeholder's half width: the first placeholder reports that
        // half width, and the last reports it plus mTotalWidth.
        if (pos == 0) {
            return mPlaceHolderWidth / 2f;
        }
        if (pos == itemCount - 1) {
            return mPlaceHolderWidth / 2f + mTotalWidth;
        }
        // Sums the widths of the frame items before pos and adds the placeholder half and the
        // touch offset inside the item. With half = 500 and 64 px into item 2 of the example, that
        // is 128 + 500 + 64 = 692.
        int left = 0;
        for (int i = 1; i < pos; i++) {
            left += mThumbnails.get(i).getWidth();
        }
        return left + mPlaceHolderWidth / 2f + (x - tempView.getLeft());
    }


    /**
     * Does not include the placeholder offset, unlike getCurrentLocation. For example, 6400 ms *
     * 0.03 gives 192 px.
     */
    public int timePosition2Location(long position) {
        return Math.round(position * mPerMillsWidth);
    }


    public long getDuration() {
        return mDuration;
    }

    public int getTotalWidth() {
        return mTotalWidth;
    }

    /**
     * Equals the rounded width given to each placeholder, i.e. the strip's starting offset.
     */
    public int getDefaultOffset() {
        return Math.round(mPlaceHolderWidth / 2f);
    }
}
