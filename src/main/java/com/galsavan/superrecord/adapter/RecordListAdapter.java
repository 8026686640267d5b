/*
 * Shows recorded files in a three-column grid. Each file path is handed to Glide with a
 * placeholder image, and every thumbnail is sized as a square one third of the screen width.
 */
package com.galsavan.superrecord.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.utils.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：录像列表 adapter
 */
@Deprecated
public class RecordListAdapter extends BaseQuickAdapter<RecordVideoModel, BaseViewHolder> {

    public RecordListAdapter(int layoutResId, @Nullable List<RecordVideoModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordVideoModel item) {
        Glide.with(helper.itemView.getContext()).load(item.getFilePath())
                .placeholder(R.drawable.picture_image_placeholder)
                .error(R.drawable.picture_image_placeholder)
                .into((ImageView) helper.itemView.findViewById(R.id.iv_pic));

        // Side length is (screen width − 5 dp) / 3. On a 1080 px screen where 5 dp converts to 15
        // px, that is 1065 / 3 = 355 px, with integer division dropping any remainder.
        ViewGroup.LayoutParams layoutParams = helper.itemView.findViewById(R.id.iv_pic).getLayoutParams();
        layoutParams.width = (Utils.getScreenWidth(helper.itemView.getContext()) - Utils.dip2px(helper.itemView.getContext(), 5)) / 3;
        layoutParams.height = (Utils.getScreenWidth(helper.itemView.getContext()) - Utils.dip2px(helper.itemView.getContext(), 5)) / 3;
        // The changed params are set back on the view so the new size takes effect.
        helper.itemView.findViewById(R.id.iv_pic).setLayoutParams(layoutParams);
    }
}
