/*
 * Shows each reply as one line: the author's name in grey followed by a colon, then the reply
 * text, or an anonymous label when the reply has no user.
 */
package com.galsavan.superrecord.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.CommentFeedbackBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FeedCommentChildAdapter extends BaseQuickAdapter<CommentFeedbackBean, BaseViewHolder> {

    public FeedCommentChildAdapter(@Nullable List<CommentFeedbackBean> data) {
        super(R.layout.look_list_item_child_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentFeedbackBean item) {
        TextView contentTextView = helper.getView(R.id.title_tv);

        // 用户名以灰色显示，后接评论内容
        if (item.getUser() != null) {
            // The name is HTML-escaped before going into the font markup, so a character like < in
            // a name shows literally; String.valueOf turns a null name or null content into the
            // text "null".
            contentTextView.setText(TextUtils.concat(Html.fromHtml("<font color ='#666666'>" + TextUtils.htmlEncode(String.valueOf(item.getUser().getName())) + "：" + "</font>"), String.valueOf(item.getContent())));
        } else {
            contentTextView.setText(TextUtils.concat(Html.fromHtml("<font color ='#666666'>" + "匿名用户：" + "</font>"), String.valueOf(item.getContent())));
        }

    }
}
