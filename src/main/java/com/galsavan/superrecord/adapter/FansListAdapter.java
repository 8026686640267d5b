/*
 * Binds a follower row: avatar with a default head, name, signature, follow button state, level
 * badge and a bottom divider. Empty names show as blank, and empty signatures fall back to a fixed
 * greeting text.
 */
package com.galsavan.superrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.utils.GlideUtils;
import com.galsavan.superrecord.view.FollowButton;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FansListAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {
    public FansListAdapter(int layoutResId, @Nullable List<FansBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).placeholder(R.drawable.icon_user_head).error(R.drawable.icon_user_head).into((ImageView) helper.itemView.findViewById(R.id.iv_user_head));
        helper.setText(R.id.user_list_user_name, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        helper.setText(R.id.user_list_user_sign, TextUtils.isEmpty(item.getComment()) ? "相遇即是缘分，快来关注我吧" : item.getComment());
        ((FollowButton) helper.itemView.findViewById(R.id.user_list_follow)).setTextByFollow("" + item.getIsFollow());
        // The follow state reaches FollowButton as a string, and only the follow button is
        // registered for child clicks.
        helper.addOnClickListener(R.id.user_list_follow);
        View bottomLine = helper.getView(R.id.bot_line);
        //最后一项隐藏底部分割线
        if (item.getId().equals(getData().get(getData().size() - 1).getId())) {
            // The last row is found by comparing this item's id with the id of the final entry in
            // getData(), not by position.
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        GlideUtils.setLevelImage(helper.getView(R.id.level_iv), item.getLevel());
    }
}
