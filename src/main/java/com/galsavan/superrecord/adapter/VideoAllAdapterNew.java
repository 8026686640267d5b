/*
 * Binds recorded-video entries to selectable grid cells. Each cell shows a check mark, a duration
 * and a thumbnail. An empty duration is looked up from the media store, and a lookup of zero or
 * less is treated like a missing file. Only the check view is registered for child clicks, so
 * callers toggle selection through that click.
 */
package com.galsavan.superrecord.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.RecordUtils;
import com.galsavan.superrecord.utils.MediaStoreUtils;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class VideoAllAdapterNew extends BaseMultiItemQuickAdapter<RecordVideoModel, BaseViewHolder> {
    private Activity activity;


    public VideoAllAdapterNew(Activity context, int layoutResId, int layoutAdResId, List<RecordVideoModel> data) {
        super(data);
        // Only type 0 gets a layout, so every entry must report item type 0.
        addItemType(0, layoutResId);
        activity = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, RecordVideoModel item) {
        final RecordVideoModel recordItem = item;
        helper.getChildClickViewIds().clear();

        // The check view is always visible; its image is switched below between checked and
        // unchecked.
        helper.setVisible(R.id.item_check, true);
        helper.setText(R.id.item_recTime, recordItem.getRecordTime());
        if (!new File(recordItem.getFilePath()).exists()) {
            ((CircleImageView) helper.getView(R.id.item_video_img)).setImageResource(R.mipmap.delete_video_postr);
            helper.getView(R.id.item_video_play).setVisibility(View.GONE);
            helper.getView(R.id.item_recTime).setVisibility(View.GONE);
        } else {
            // Stays true when a duration is already stored. It becomes false only when a lookup
            // returns zero or less, which skips the thumbnail loading below.
            boolean hasDuration = true;
            if (TextUtils.isEmpty(recordItem.getRecordTime())) {
                boolean isScopedStorageHook = false;
                // From API 29 on, the lookup gets the flag set to true; this method only passes it
                // through.
                if (Build.VERSION.SDK_INT >= 29) {
                    isScopedStorageHook = true;
                }
                long recordDurtion = MediaStoreUtils.getVideoDuration(mContext, recordItem.getFilePath(), isScopedStorageHook);
                // Zero or negative is treated as unplayable: placeholder image, with the play icon
                // and duration hidden.
                if (recordDurtion <= 0) {
                    hasDuration = false;
                    ((CircleImageView) helper.getView(R.id.item_video_img)).setImageResource(R.mipmap.delete_video_postr);
                    helper.getView(R.id.item_video_play).setVisibility(View.GONE);
                    helper.getView(R.id.item_recTime).setVisibility(View.GONE);
                } else {
                    // Overwrites the empty stored text with the formatted looked-up duration; the
                    // model itself is not updated, so the lookup repeats on each bind.
                    helper.setText(R.id.item_recTime, "" + RecordUtils.formatTimeOfDay(recordDurtion));
                }
            }
            if (hasDuration) {
                helper.getView(R.id.item_video_play).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_recTime).setVisibility(View.VISIBLE);

                // The saved thumbnail file wins when it exists; otherwise a frame 3000000
                // microseconds (3 seconds) into the video is decoded.
                if (!TextUtils.isEmpty(recordItem.getThumbImg()) && new File(recordItem.getThumbImg()).exists()) {
                    Glide.with(activity)
                            .load(recordItem.getThumbImg())
                            .apply(RequestOptions.centerCropTransform())
                            .into(((ImageView) helper.getView(R.id.item_video_img)));
                } else {
                    Glide.with(activity)
                            .setDefaultRequestOptions(new RequestOptions().frame( 3000000L))
                            .load(recordItem.getFilePath())
                            .into(((ImageView) helper.getView(R.id.item_video_img)));
                }
            }
        }
        // Set on every bind, whatever the file state, so recycled cells never show a stale
        // selection.
        ImageView checkImg = ((ImageView) helper.getView(R.id.item_check));
        if (recordItem.isChecked()) {
            checkImg.setImageResource(R.mipmap.ic_state_checked);
        } else {
            checkImg.setImageResource(R.mipmap.ic_state_uncheck);
        }

        // Registered after the clear above, so this is the only child click id each cell reports.
        helper.addOnClickListener(R.id.item_check);
    }
}
