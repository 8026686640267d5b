/*
 * Renders one feedback comment with the same author header rules as the feedback post rows: avatar
 * or default head, name, and a VIP badge from vip_level, or a guest name and no badge when there
 * is no user. Empty content hides the text view, a non-empty image is shown, and replies from
 * getChild() appear in a nested list driven by FeedCommentChildAdapter. Comment, image and like
 * taps go to the adapter's child click listener, while the more icon opens a ReportTypeDialog
 * itself.
 */
package com.galsavan.superrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.CommentFeedbackBean;
import com.galsavan.superrecord.dialog.ReportTypeDialog;
import com.galsavan.superrecord.utils.StorageUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FeedBackCommentAdapter extends BaseQuickAdapter<CommentFeedbackBean, BaseViewHolder> {

    public FeedBackCommentAdapter(@Nullable List<CommentFeedbackBean> data) {
        super(R.layout.look_list_item_feedback_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentFeedbackBean item) {

        CircleImageView headView = helper.getView(R.id.iv_user_head);
        ImageView moreView = helper.getView(R.id.user_item_more);
        TextView contentTextView = helper.getView(R.id.title_tv);
        // Empty content is cleared and hidden; the other branch sets visibility again because a
        // recycled view may have been hidden for an earlier item.
        if (TextUtils.isEmpty(item.getContent())) {
            contentTextView.setVisibility(View.GONE);
            contentTextView.setText("");
        } else {
            contentTextView.setText(item.getContent());
            contentTextView.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.time_tv, item.getCreated_at());
        ImageView levelview = helper.getView(R.id.level_iv);

        if (item.getUser() != null) {
            if (TextUtils.isEmpty(item.getUser().getAvatar())) {
                headView.setImageResource(R.drawable.icon_user_head);
            } else {
                Glide.with(helper.itemView.getContext()).load(item.getUser().getAvatar()).placeholder(R.drawable.icon_user_head).into(headView);
            }

            helper.setText(R.id.user_name_tv, item.getUser().getName());
            //vip 等级
            if (TextUtils.isEmpty(item.getUser().getVip_level())) {
                levelview.setVisibility(View.GONE);
            } else {
                // vip_level must parse as an integer. A failure hides the badge, a level above
                // zero shows it, and zero or below hides it.
                try {
                    int level = Integer.parseInt(item.getUser().getVip_level());
                    if (level > 0) {
                        levelview.setVisibility(View.VISIBLE);
                    } else {
                        levelview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    levelview.setVisibility(View.GONE);
                }

            }
        } else {
            headView.setImageResource(R.drawable.icon_user_head);
            // Guest rows build their name from a fixed prefix and StorageUtil.getRamdomString of
            // the comment id.
            helper.setText(R.id.user_name_tv, "游客" + StorageUtil.getRamdomString(item.getId()));
            levelview.setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.item_comment_tv);
        moreView.setOnClickListener(view -> new ReportTypeDialog(helper.itemView.getContext()).show());

        helper.addOnClickListener(R.id.item_image);
        helper.addOnClickListener(R.id.item_dianzan_tv);

        ImageView imageView = helper.getView(R.id.item_image);


        if (!TextUtils.isEmpty(item.getImg())) {
            Glide.with(helper.itemView.getContext()).load(item.getImg()).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }


        // mContext is the context field inherited from BaseQuickAdapter.
        RecyclerView recyclerView = helper.getView(R.id.item_recyclerview);
        // Replies show only when the child list is non-null and non-empty; otherwise the nested
        // list is hidden, which keeps a recycled row from showing another comment's replies.
        if (item.getChild() != null && item.getChild().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A new LinearLayoutManager and a new child adapter are created on each bind,
            // replacing whatever the recycled row held; the child adapter is given the list
            // returned by getChild().
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(new FeedCommentChildAdapter(item.getChild()));
        } else {
            recyclerView.setVisibility(View.GONE);
        }


    }
}
