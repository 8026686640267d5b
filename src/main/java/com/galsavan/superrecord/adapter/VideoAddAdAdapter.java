/*
 * Binds recorded-video entries to rows with title, size, duration, thumbnail and action buttons.
 * Each row falls into one of three states. If the file is missing, or its looked-up duration is
 * zero or less, the row shows a placeholder and only the delete button. A known duration shows
 * every action, and an unknown duration that can be read is looked up and formatted. Child click
 * ids are reset at the start of each bind and re-registered per state. A bottom line is shown only
 * on the last row.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordUtils;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.MediaStoreUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class VideoAddAdAdapter extends BaseQuickAdapter<RecordVideoModel, BaseViewHolder> {


    public VideoAddAdAdapter(int layoutResId, @Nullable List<RecordVideoModel> data) {
        super(layoutResId, data);
    }

    private int cachedIndex;


    private static void setupExpressAd(Context context, final FrameLayout expressContainer) {
        if (AppPrefs.getAdState(expressContainer.getContext()) == 0) {
            expressContainer.setVisibility(View.GONE);
            return;
        }
        DeviceUtil.px2dip(context, DeviceUtil.SCREEN_WIDTH);
    }

    @Override
    protected void convert(final BaseViewHolder helper, RecordVideoModel item) {
        final RecordVideoModel recordItem = item;
        // Recycled holders keep the child click ids from their previous bind, so they are cleared
        // before each state registers its own set.
        helper.getChildClickViewIds().clear();
        // This is the stored duration text; the branch that reads the duration from the media
        // store overwrites it.
        helper.setText(R.id.item_recTime, "时长：" + item.getRecordTime());
        helper.setText(R.id.item_size, "大小：" + item.getFileSize());
        helper.setText(R.id.item_title, "" + item.getTitle());
        // A file missing from disk takes the placeholder state. The image and play views are not
        // registered for clicks here, so tapping the thumbnail of a missing file reports nothing.
        if (!new File(item.getFilePath()).exists()) {
            ((ImageView) helper.getView(R.id.item_video_img)).setImageResource(R.mipmap.delete_video_postr);
            helper.setText(R.id.item_size, "大小：" + "0M");
            helper.getView(R.id.item_recTime).setVisibility(View.GONE);
            helper.getView(R.id.item_video_share).setVisibility(View.GONE);
            helper.getView(R.id.item_video_more).setVisibility(View.GONE);
            helper.getView(R.id.item_video_delete).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_video_play).setVisibility(View.GONE);
            helper.getView(R.id.item_video_lead_out).setVisibility(View.GONE);
            helper.getView(R.id.item_video_rename).setVisibility(View.GONE);
            helper.addOnClickListener(R.id.item_video_share);
            helper.addOnClickListener(R.id.item_video_more);
            helper.addOnClickListener(R.id.item_video_delete);
            helper.addOnClickListener(R.id.item_video_lead_out);
            helper.addOnClickListener(R.id.item_video_rename);
        } else {
            // An empty stored duration means it has to be looked up. On API 29 and above the
            // lookup gets a flag set to true, which this method passes to MediaStoreUtils.
            if (TextUtils.isEmpty(recordItem.getRecordTime())) {
                boolean isScopedStorageHook = false;
                if (Build.VERSION.SDK_INT >= 29) {
                    isScopedStorageHook = true;
                }
                long recordDurtion = MediaStoreUtils.getVideoDuration(mContext, recordItem.getFilePath(), isScopedStorageHook);
                // A duration of zero or less is handled like a missing file, and the image also
                // gets a ripple background.
                if (recordDurtion <= 0) {
                    ImageView itemImg = helper.getView(R.id.item_video_img);
                    itemImg.setBackgroundResource(R.drawable.bg_ripple);
                    itemImg.setImageResource(R.mipmap.delete_video_postr);
                    helper.setText(R.id.item_size, "大小：" + "0M");
                    helper.getView(R.id.item_recTime).setVisibility(View.GONE);
                    helper.getView(R.id.item_video_share).setVisibility(View.GONE);
                    helper.getView(R.id.item_video_more).setVisibility(View.GONE);
                    helper.getView(R.id.item_video_delete).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_video_play).setVisibility(View.GONE);
                    helper.getView(R.id.item_video_lead_out).setVisibility(View.GONE);
                    helper.getView(R.id.item_video_rename).setVisibility(View.GONE);
                    helper.addOnClickListener(R.id.item_video_share);
                    helper.addOnClickListener(R.id.item_video_more);
                    helper.addOnClickListener(R.id.item_video_delete);
                    helper.addOnClickListener(R.id.item_video_lead_out);
                    helper.addOnClickListener(R.id.item_video_rename);
                } else {
                    helper.getView(R.id.item_recTime).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_video_share).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_video_more).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_video_play).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_video_lead_out).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_video_rename).setVisibility(View.VISIBLE);
                    // The duration comes from the lookup above, in whatever unit getVideoDuration
                    // returns, and is formatted for display.
                    helper.setText(R.id.item_recTime, "" + RecordUtils.formatTimeOfDay(recordDurtion));
                    // Glide's frame option is given in microseconds, so 1000000L takes the frame
                    // at 1 second into the video.
                    Glide.with(helper.itemView.getContext())
                            .setDefaultRequestOptions(new RequestOptions().frame( 1000000L))
                            .load(recordItem.getFilePath())
                            .apply(RequestOptions.centerCropTransform())
                            .into(((ImageView) helper.getView(R.id.item_video_img)));
                    helper.addOnClickListener(R.id.item_video_share);
                    helper.addOnClickListener(R.id.item_video_more);
                    helper.addOnClickListener(R.id.item_video_img);
                    helper.addOnClickListener(R.id.item_video_delete);
                    helper.addOnClickListener(R.id.item_video_lead_out);
                    helper.addOnClickListener(R.id.item_video_play);
                    helper.addOnClickListener(R.id.item_video_rename);
                }
            } else {
                // A stored duration means the file is taken as playable without a lookup, and
                // every action is shown.
                helper.getView(R.id.item_recTime).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_video_share).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_video_more).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_video_delete).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_video_play).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_video_lead_out).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_video_rename).setVisibility(View.VISIBLE);

                // A saved thumbnail file is preferred; if its path is empty or the file is gone, a
                // frame 1 second into the video is decoded instead.
                if (!TextUtils.isEmpty(recordItem.getThumbImg()) && new File(recordItem.getThumbImg()).exists()) {
                    Glide.with(helper.itemView.getContext())
                            .load(recordItem.getThumbImg())
                            .apply(RequestOptions.centerCropTransform())
                            .into(((ImageView) helper.getView(R.id.item_video_img)));
                } else {
                    Glide.with(helper.itemView.getContext())
                            .setDefaultRequestOptions(new RequestOptions().frame( 1000000L))
                            .load(recordItem.getFilePath())
                            .apply(RequestOptions.centerCropTransform())
                            .into(((ImageView) helper.getView(R.id.item_video_img)));
                }
                helper.addOnClickListener(R.id.item_video_share);
                helper.addOnClickListener(R.id.item_video_more);
                helper.addOnClickListener(R.id.item_video_img);
                helper.addOnClickListener(R.id.item_video_delete);
                helper.addOnClickListener(R.id.item_video_lead_out);
                helper.addOnClickListener(R.id.item_video_play);
                helper.addOnClickListener(R.id.item_video_rename);
            }
        }

        // Hidden first so that a recycled row does not keep the line. It is then shown only when
        // this item's id equals the id of the last data item, so ids must be non-null and unique
        // for exactly one row to get it.
        helper.getView(R.id.bot_line).setVisibility(View.GONE);
        if (getData() != null && getData().size() > 0 && recordItem.getId().equals(getData().get(getData().size() - 1).getId())) {
            helper.getView(R.id.bot_line).setVisibility(View.VISIBLE);
        }
    }

    private void loadAd() {
    }
}
