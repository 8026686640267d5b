/*
 * Shows UserWorkListBean rows with a fixed item layout and leaves all binding of each row to
 * VideoItemFindUtils.bindVideoItem.
 */
package com.galsavan.superrecord.adapter;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.utils.VideoItemFindUtils;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoListFindAdapter extends BaseQuickAdapter<UserWorkListBean, BaseViewHolder> {

    public VideoListFindAdapter(@Nullable List<UserWorkListBean> data) {
        super(R.layout.look_list_item_find, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserWorkListBean item) {
        // Because every bind delegates here, changes to row content belong in that helper rather
        // than in this adapter.
        VideoItemFindUtils.bindVideoItem(helper, item);
    }
}
