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

/**
 * Comment row with avatar, nickname, text, like count, like colour and level badge.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    private Context context;

    public CommentAdapter(Context mContext, int layoutResId, @Nullable List<CommentBean> data) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        // Each comment must carry a non-null user, because it is read here without a check. With
        // an empty avatar no image request is made.
        if (!TextUtils.isEmpty(item.getUser().getAvatar())) {
            Glide.C(context).load(item.getUser().getAvatar())
                    .y0(R.mipmap.ic_default_head)
                    .z(R.mipmap.ic_default_head)
                    .into((ImageView) helper.k(R.id.iv_head));
        }

        helper.O(R.id.tv_nickname, item.getUser().getName());
        helper.O(R.id.tv_content, item.getContent());
        helper.O(R.id.tv_likecount, NumUtils.numberFilter(item.getZan_count()));
        IconFontTextView dianzanView = helper.k(R.id.zan_tv);
        // Only is_zan equal to 1 counts as liked. Any other value gets the muted colour.
        if (item.getIs_zan() == 1) {
            dianzanView.setTextColor(context.getResources().getColor(R.color.color_FF0041));
        } else {
            dianzanView.setTextColor(context.getResources().getColor(R.color.color_609b9b9b));
        }

        helper.c(R.id.zan_fv);
        helper.c(R.id.iv_head);
        GlideUtils.setLevelImage(helper.k(R.id.level_iv), item.getUser().getLevel());
    }
}
