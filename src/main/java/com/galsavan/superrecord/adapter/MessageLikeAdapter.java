/*
 * Binds like notifications: who liked, when, whether a video or a comment was liked, and the liked
 * video's thumbnail. A null item leaves the row's views unchanged, but the avatar click is still
 * registered.
 */
package com.galsavan.superrecord.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.UserMessageBean;
import com.galsavan.superrecord.utils.GlideUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：点赞消息适配器
 */
public class MessageLikeAdapter extends BaseQuickAdapter<UserMessageBean, BaseViewHolder> {


    public MessageLikeAdapter(int layoutResId, @Nullable List<UserMessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMessageBean item) {
        if (item != null) {
            // Avatar, name and level badge are filled only when the sender is present.
            if (item.getOther_user() != null) {
                Glide.with(helper.itemView.getContext()).load(item.getOther_user().getAvatar())
                        .placeholder(R.drawable.icon_user_head).error(R.drawable.icon_user_head)
                        .into((ImageView) helper.itemView.findViewById(R.id.iv_user_head));
                helper.setText(R.id.user_list_user_name, TextUtils.isEmpty(item.getOther_user().getName()) ? "" : item.getOther_user().getName());
                GlideUtils.setLevelImage(helper.getView(R.id.level_iv),item.getOther_user().getLevel());

            }
            helper.setText(R.id.user_video_time, item.getUpdated_at());

            // Only praise type 1 means a liked video; every other value is shown as a liked
            // comment.
            if (item.getPraise_type() == 1) {
                //视频被赞
                helper.setText(R.id.user_list_user_like, "赞了你的作品");
            } else
            {
                //评论被赞
                helper.setText(R.id.user_list_user_like, "赞了你的评论");
            }

            // Unlike the comment list, the thumbnail loads whenever a video is present, with no
            // status check.
            if (item.getVideo() != null) {
                Glide.with(helper.itemView.getContext()).load(item.getVideo().getFlag())
                        .placeholder(R.mipmap.ic_video_miss).error(R.mipmap.ic_video_miss)
                        .into((ImageView) helper.itemView.findViewById(R.id.video_thumb));
            } else {
                helper.setImageResource(R.id.video_thumb, R.mipmap.ic_video_miss);
            }
        }

        helper.addOnClickListener(R.id.iv_user_head);
    }
}
