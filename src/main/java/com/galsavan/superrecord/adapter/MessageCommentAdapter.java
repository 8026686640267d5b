/*
 * Binds one comment notification per row: the other user's avatar, name and level badge, the
 * update time, the comment text and the related video's thumbnail. Deleted comments and
 * unavailable videos get fixed placeholder text and a fixed image. Taps on the avatar are passed
 * to the adapter's child click listener.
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
 * 描述：评论消息适配器
 */
public class MessageCommentAdapter extends BaseQuickAdapter<UserMessageBean, BaseViewHolder> {


    public MessageCommentAdapter(int layoutResId, @Nullable List<UserMessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMessageBean item) {
        if (item.getOther_user() != null) {
            Glide.with(helper.itemView.getContext()).load(item.getOther_user().getAvatar())
                    .placeholder(R.drawable.icon_user_head).error(R.drawable.icon_user_head)
                    .into((ImageView) helper.itemView.findViewById(R.id.iv_user_head));
            // A null or empty name is shown as an empty string.
            helper.setText(R.id.user_list_user_name, TextUtils.isEmpty(item.getOther_user().getName()) ? "" : item.getOther_user().getName());
            GlideUtils.setLevelImage(helper.getView(R.id.level_iv),item.getOther_user().getLevel());
        }

        helper.setText(R.id.user_video_time, item.getUpdated_at());
        // Only status 1 counts as visible. Any other status, or no comment at all, shows the
        // deleted-comment message.
        if (item.getComment()!=null && item.getComment().getStatus()==1){//显示评论正常，其他的都提示已被删除
            helper.setText(R.id.user_list_user_comment, item.getComment().getContent());
        }
        else
        {
            helper.setText(R.id.user_list_user_comment, "该评论已被删除！");
        }


        // The thumbnail URL comes from getFlag and is loaded only for status 1. Otherwise the
        // missing-video image is set directly, which also replaces a thumbnail left behind by a
        // recycled row.
        if (item.getVideo() != null && item.getVideo().getStatus()==1) {
            Glide.with(helper.itemView.getContext()).load(item.getVideo().getFlag())
                    .placeholder(R.mipmap.ic_video_miss).error(R.mipmap.ic_video_miss)
                    .into((ImageView) helper.itemView.findViewById(R.id.video_thumb));
        } else {
            helper.setImageResource(R.id.video_thumb, R.mipmap.ic_video_miss);
        }
        helper.addOnClickListener(R.id.iv_user_head);
    }
}
