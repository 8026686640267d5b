/*
 * Shows each editing function as an icon and a name, both taken straight from the FunctionModel.
 * The row layout comes from the caller and must contain item_img as an ImageView and item_text.
 */
package com.galsavan.superrecord.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.FunctionModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EditPreViewAdapter extends BaseQuickAdapter<FunctionModel, BaseViewHolder> {

    public EditPreViewAdapter(int layoutResId, @Nullable List<FunctionModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionModel item) {
        ((ImageView) helper.getView(R.id.item_img)).setImageResource(item.getIconId());
        helper.setText(R.id.item_text, item.getName());
    }
}
