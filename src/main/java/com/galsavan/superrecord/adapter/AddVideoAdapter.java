/*
 * Binds each recorded-video entry into an item_add_video row, showing a thumbnail and the
 * recording time text. The thumbnail path is used only when it is non-empty and the file exists on
 * disk; otherwise Glide is given the video file path itself.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class AddVideoAdapter extends BaseQuickAdapter<RecordVideoModel, BaseViewHolder> {
    private Context context;

    public AddVideoAdapter(Context context, List<RecordVideoModel> data) {
        super(R.layout.item_add_video, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordVideoModel item) {
        //加载视频缩略图
        if(!TextUtils.isEmpty(item.getThumbImg()) && new File(item.getThumbImg()).exists()){
            Glide.with(context).load(item.getThumbImg()).into((ImageView)helper.getView(R.id.video_image));
        } else {
            // Fallback for a missing or deleted thumbnail file, so the row still gets an image,
            // loaded by Glide from the video path.
            Glide.with(context).load(item.getFilePath()).into((ImageView) helper.getView(R.id.video_image));
        }

        //视频时长
        helper.setText(R.id.video_duration, item.getRecordTime());
    }
}
