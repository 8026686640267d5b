/*
 * Binds importable videos to checkable rows showing a cover loaded from the file path, a duration
 * text, and the item's checked state. A static helper builds a 300×300 thumbnail bitmap directly
 * from a video file.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoImportAdapter extends BaseQuickAdapter<RecordVideoModel, BaseViewHolder> {

    private Context context;

    public VideoImportAdapter(Context context, List<RecordVideoModel> data) {
        super(R.layout.item_video_import, data);
        this.context = context;
    }

    /**
     * Decodes a thumbnail with ThumbnailUtils, then crops and scales it to 300×300, letting that
     * call recycle the first bitmap. Any exception is printed and the method returns whatever b
     * held, null if creation failed.
     */
    public static Bitmap loadVideoThumbnail(String filePath) {
        Bitmap b = null;
        try {
            b = ThumbnailUtils.createVideoThumbnail(filePath, 1);
            b = ThumbnailUtils.extractThumbnail(b, 300, 300,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (b == null)
            return null;
        return b;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordVideoModel item) {

        ImageView ImageView = helper.getView(R.id.iv_cover);
        // Glide loads asynchronously, so only exceptions thrown while the request is being set up
        // reach this catch; that is the only case where the placeholder is shown.
        try {
            Glide.with(context)
                    .load(item.getFilePath())
                    .apply(RequestOptions.centerCropTransform())
                    .into(ImageView);
        } catch (Exception e) {
            ImageView.setImageResource(R.drawable.picture_image_placeholder);
        }
        // The "" prefix turns a null duration into the text "null" instead of passing null; the
        // check box then mirrors the model's checked flag.
        helper.setText(R.id.tv_title, "" + item.getRecordTime());
        ((CheckBox) helper.getView(R.id.cb_check)).setChecked(item.isChecked());

    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }
}
