/*
 * Binds official notices, showing each one's creation time, title and description as plain text in
 * three fields.
 */
package com.galsavan.superrecord.adapter;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.MessageInformBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：消息中心-官方公告适配器
 */
public class MessageNoticeAdapter extends BaseQuickAdapter<MessageInformBean, BaseViewHolder> {

    public MessageNoticeAdapter(int layoutResId, @Nullable List<MessageInformBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInformBean item) {
        helper.setText(R.id.notice_time, item.getCreated_at());
        helper.setText(R.id.notice_title, item.getTitle());
        helper.setText(R.id.notice_content, item.getDesc());
    }
}
