/*
 * Binds a mixed list in which record entries use one layout and other entries use a second layout.
 * Record rows show an optional check box, a duration, and either the saved thumbnail or a video
 * frame. A missing file hides the play icon and the duration. Entries that are not records get no
 * binding.
 */
package com.galsavan.superrecord.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.AdsenseModel;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.List;

@Deprecated
public class VideoAllAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Activity activity;


    /**
     * Item type 0 maps to the record layout and type 1 to the second layout, so every entry must
     * report one of these two types.
     */
    public VideoAllAdapter(Activity context, int layoutResId, int layoutAdResId, List<MultiItemEntity> data) {
        super(data);
        addItemType(0, layoutResId);
        addItemType(1, layoutAdResId);
        activity = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof RecordVideoModel) {
            final RecordVideoModel recordItem = (RecordVideoModel) item;
            // Clears child click ids carried over from a recycled holder; this adapter registers
            // no new ones.
            helper.getChildClickViewIds().clear();

            // The check box is shown or hidden per item, following the item's own flag.
            if (recordItem.isShowCheck()) {
                helper.setVisible(R.id.item_check, true);
            } else {
                helper.setVisible(R.id.item_check, false);
            }
            helper.setText(R.id.item_recTime, recordItem.getRecordTime());
            // The placeholder is set on the CircleImageView, so the layout's item_video_img must
            // be that type or the cast fails.
            if (!new File(recordItem.getFilePath()).exists()) {
                ((CircleImageView) helper.getView(R.id.item_video_img)).setImageResource(R.mipmap.delete_video_postr);
                helper.getView(R.id.item_video_play).setVisibility(View.GONE);
                helper.getView(R.id.item_recTime).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.item_video_play).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_recTime).setVisibility(View.VISIBLE);

                // The saved thumbnail is used when its path is non-empty and the file exists;
                // otherwise a frame 2000000 microseconds (2 seconds) into the video is decoded.
                if (!TextUtils.isEmpty(recordItem.getThumbImg()) && new File(recordItem.getThumbImg()).exists()) {
                    Glide.with(activity)
                            .load(recordItem.getThumbImg())
                            .apply(RequestOptions.centerCropTransform())
                            .into(((ImageView) helper.getView(R.id.item_video_img)));
                } else {
                    Glide.with(activity)
                            .setDefaultRequestOptions(new RequestOptions().frame( 2000000L))
                            .load(recordItem.getFilePath())
                            .into(((ImageView) helper.getView(R.id.item_video_img)));
                }
            }

            // Runs for every record row, whether or not the file exists, so the checked state
            // always follows the model.
            helper.setChecked(R.id.item_check, recordItem.isChecked());

        } else {
            boolean isAd = item instanceof AdsenseModel;
        }
    }
}
