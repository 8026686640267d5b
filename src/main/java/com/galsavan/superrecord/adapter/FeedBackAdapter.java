/*
 * Renders a feedback post: author header, text, creation time, optional image, and like and
 * comment counters. When a user is present it supplies the avatar, the name and a VIP badge whose
 * visibility comes from the vip_level string; with no user the row gets the default head, a guest
 * name built from the post id, and no badge. Every view touched in one branch is also set in the
 * other, which matters because RecyclerView reuses row views. Image and like taps go to the
 * adapter's child click listener, while the more icon opens a ReportTypeDialog itself.
 */
package com.galsavan.superrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.ReportBean;
import com.galsavan.superrecord.dialog.ReportTypeDialog;
import com.galsavan.superrecord.utils.StorageUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FeedBackAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {

    public FeedBackAdapter(@Nullable List<ReportBean> data) {
        super(R.layout.look_list_item_feedback, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBean item) {

        CircleImageView headView = helper.getView(R.id.iv_user_head);
        ImageView moreView = helper.getView(R.id.user_item_more);
        TextView contentTextView = helper.getView(R.id.title_tv);
        contentTextView.setText(item.getContent());
        helper.setText(R.id.time_tv, item.getCreatTime());
        TextView dianzanview = helper.getView(R.id.item_dianzan_tv);
        ImageView levelview = helper.getView(R.id.level_iv);


        if (item.getUser() != null) {
            if (TextUtils.isEmpty(item.getUser().getAvatar())) {
                headView.setImageResource(R.drawable.icon_user_head);
            } else {
                Glide.with(helper.itemView.getContext())
                        .load(item.getUser().getAvatar())
                        .placeholder(R.drawable.icon_user_head)
                        .into(headView);
            }
            helper.setText(R.id.user_name_tv, item.getUser().getName());
            //vip 等级

            if (TextUtils.isEmpty(item.getUser().getVip_level())) {
                levelview.setVisibility(View.GONE);
            } else {
                // vip_level must parse as an integer. A parse failure hides the badge and a level
                // above zero shows it. Zero or below hides it.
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
            // The guest name is a fixed prefix followed by StorageUtil.getRamdomString applied to
            // the item id.
            helper.setText(R.id.user_name_tv, "游客" + StorageUtil.getRamdomString(item.getId()));
            levelview.setVisibility(View.GONE);
        }

        // Any non-zero isPraise marks the like view selected; only 0 clears it.
        if (item.getIsPraise() == 0) {
            dianzanview.setSelected(false);
        } else {
            dianzanview.setSelected(true);
        }

        // A positive count shows as its number, so 5 shows "5"; zero or a negative count shows the
        // fixed label text instead.
        if (item.getPraise() > 0) {
            dianzanview.setText("" + item.getPraise());
        } else {
            dianzanview.setText("点赞");
        }

        // Same rule for comments: a positive count shows as digits, otherwise a label.
        if (item.getCommentCount() > 0) {
            helper.setText(R.id.item_pinglun_tv, "" + item.getCommentCount());
        } else {
            helper.setText(R.id.item_pinglun_tv, "评论");
        }
        // A new dialog is created on every tap of the more icon, and this click does not pass
        // through the adapter's child click listener.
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

    }
}
