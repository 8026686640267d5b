/*
 * Binds a user's works into rows: a cover image loaded through Glide with a gray placeholder, a
 * duration label hidden when the time is zero, a title that falls back to the upload time plus an
 * update label, and a counter. The counter shows the play count with a play icon when the work's
 * member id equals the given user's id; otherwise it shows real_count with a collect icon. With a
 * null user, every row takes the second branch.
 */
package com.galsavan.superrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.RecordUtils;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkListAdapter extends BaseQuickAdapter<UserWorkListBean, BaseViewHolder> {
    /**
     * Compared by id with each item's member_id to decide whether a row is the user's own work.
     */
    User user;
    public WorkListAdapter(int layoutResId, @Nullable List<UserWorkListBean> data, User user) {
        super(layoutResId, data);
        this.user= user;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserWorkListBean item) {
        // Placeholder and error share one colour, and the target view is cast to CircleImageView,
        // so the layout must use that type.
        Glide.with(helper.itemView.getContext())
                .load(item.getFlag())
                .placeholder(R.color.color_dddddd)
                .error(R.color.color_dddddd)
                .into((CircleImageView) helper.itemView.findViewById(R.id.big_thumg));
        TextView shiTv = helper.getView(R.id.video_time_iv);
        if (item.getTime() == 0) {
            shiTv.setVisibility(View.GONE);
        }else {
            shiTv.setVisibility(View.VISIBLE);
            shiTv.setText(RecordUtils.formatMinutesSeconds(item.getTime()));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.title_tv,  item.getTitle());
        }else {
            // upload_time is in seconds; the 1000L makes the product a long, because 3,000,000
            // seconds gives 3,000,000,000 ms, which is past the int maximum of 2,147,483,647.
            helper.setText(R.id.title_tv, RecordUtils.formatDateTime(item.getUpload_time()*1000L)+" 更新" );
        }
        ImageView imageView = helper.getView(R.id.collect_iv);
        // The user's own works show play_num; all other works show real_count, or "0" when it is
        // null or empty.
        if (user!=null&& (user!=null&&user.getId()==item.getMember_id())) {
            helper.setText(R.id.collect_number_iv, item.getPlay_num() +"");
            imageView.setImageResource(R.mipmap.work_play);
        }else {
            helper.setText(R.id.collect_number_iv, TextUtils.isEmpty(item.getReal_count()) ? "0":item.getReal_count());
            imageView.setImageResource(R.mipmap.look_collect);
        }
    }
}
