/*
 * Binds one follower per row: avatar, name, signature, level badge, and a follow button whose
 * label follows the item's follow state. Taps on that button go to the adapter's child click
 * listener.
 */
package com.galsavan.superrecord.adapter;

import android.text.TextUtils;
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

/**
 * 描述：粉丝消息适配器
 */
public class MessageFansAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {


    public MessageFansAdapter(int layoutResId, @Nullable List<FansBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {
        Glide.with(helper.itemView.getContext()).load(item.getAvatar())
                .placeholder(R.drawable.icon_user_head).error(R.drawable.icon_user_head)
                .into((ImageView) helper.itemView.findViewById(R.id.iv_user_head));
        helper.setText(R.id.user_list_user_name, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        // An empty or null signature falls back to a fixed invitation line instead of leaving the
        // view blank.
        helper.setText(R.id.user_list_user_sign, TextUtils.isEmpty(item.getComment()) ? "相遇即是缘分，快来关注我吧" : item.getComment());
        FollowButton followButton = helper.itemView.findViewById(R.id.user_list_follow);
        // The follow value is turned into a string by concatenation, and FollowButton picks its
        // label from that text.
        followButton.setTextByFollow("" + item.getIsFollow());
        helper.addOnClickListener(R.id.user_list_follow);
        GlideUtils.setLevelImage(helper.getView(R.id.level_iv), item.getLevel());

    }
}
