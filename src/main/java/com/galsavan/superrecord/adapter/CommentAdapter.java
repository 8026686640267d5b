/*
 * Fills a comment row, using a layout chosen by the caller, with the author's avatar, name and
 * level badge, the comment text, the like count and a like icon coloured by whether the item is
 * liked. Taps on the like area and on the avatar are registered through BaseQuickAdapter's child
 * click mechanism, so the hosting screen handles both through the adapter's child click listener.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.CommentBean;
import com.galsavan.superrecord.utils.GlideUtils;
import com.galsavan.superrecord.utils.NumUtils;
import com.galsavan.superrecord.view.video.IconFontTextView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    private Context context;

    public CommentAdapter(Context mContext, int layoutResId, @Nullable List<CommentBean> data) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        if (!TextUtils.isEmpty(item.getUser().getAvatar())) {
            Glide.with(context).load(item.getUser().getAvatar())
                    .placeholder(R.mipmap.ic_default_head)
                    .error(R.mipmap.ic_default_head)
                    .into((ImageView) helper.getView(R.id.iv_head));
        } else {
            ImageView headView = helper.getView(R.id.iv_head);
            // With no avatar, any pending Glide load on this recycled view is cleared before the
            // default image is set, so an earlier row's request cannot replace it later.
            Glide.with(context).clear(headView);
            headView.setImageResource(R.mipmap.ic_default_head);
        }

        helper.setText(R.id.tv_nickname, item.getUser().getName());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_likecount, NumUtils.numberFilter(item.getZan_count()));
        IconFontTextView dianzanView = helper.getView(R.id.zan_tv);
        // Only is_zan equal to 1 gets the highlight colour; every other value uses the dimmed
        // colour.
        if (item.getIs_zan() == 1) {
            dianzanView.setTextColor(context.getResources().getColor(R.color.color_FF0041));
        } else {
            dianzanView.setTextColor(context.getResources().getColor(R.color.color_609b9b9b));
        }

        helper.addOnClickListener(R.id.zan_fv);
        helper.addOnClickListener(R.id.iv_head);
        GlideUtils.setLevelImage(helper.getView(R.id.level_iv), item.getUser().getLevel());
    }
}
