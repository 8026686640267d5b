/*
 * Binds each recording-quality option to one list row. The row shows a title, a parameter line,
 * and a divider that is hidden for the "DIY" entry. A check mark and background are chosen by
 * comparing the row's index with the index of the quality saved in preferences. A badge icon
 * reflects the stored membership or purchase state, and the item's type flag then decides whether
 * that badge is shown at all.
 */
package com.galsavan.superrecord.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScreenRecordingQualityListAdapter extends BaseQuickAdapter<RecordingQualityBean, BaseViewHolder> {

    public ScreenRecordingQualityListAdapter(int layoutResId, @Nullable List<RecordingQualityBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("NewApi")
    @Override
    protected void convert(BaseViewHolder helper, RecordingQualityBean item) {
        helper.setText(R.id.tv_title, item.getTitleDes());
        // The three values are joined after the label with four spaces between them, in the order
        // malv, fps, bps.
        helper.setText(R.id.tv_title1, "参数：   " + item.getMalv() + "    " + item.getFps() + "    " + item.getBps());
        // equals is called on getTitle1(), so every item needs a non-null title1; only an exact
        // "DIY" match hides the divider.
        if (item.getTitle1().equals("DIY")){
            //自定义移除掉横线
            helper.getView(R.id.bot_v).setVisibility(View.INVISIBLE);
        }else {
            helper.getView(R.id.bot_v).setVisibility(View.VISIBLE);
        }

        // The saved quality JSON is read and parsed again on every bind, and the row counts as
        // selected when its index equals the stored one. The generic background is set first and
        // then overridden for index 0 (top shape) and index 3 (bottom shape). For example, when
        // index 3 is selected the row ends up with index_bottom_select_true.
        if (GsonUtils.getObjFromJSON(AppPrefs.getQualityList(helper.itemView.getContext()), RecordingQualityBean.class).getIndex()==item.getIndex()){
            helper.getView(R.id.show_select_iv).setVisibility(View.VISIBLE);
            helper.itemView.setBackgroundResource(R.drawable.index_select_true);
            if (item.getIndex() == 0){
                helper.itemView.setBackgroundResource(R.drawable.index_top_select_true);
            }else if (item.getIndex() == 3){
                helper.itemView.setBackgroundResource(R.drawable.index_bottom_select_true);
            }
        }else {
            // The unselected branch mirrors the selected one: generic background first, then top
            // or bottom variants for indexes 0 and 3.
            helper.getView(R.id.show_select_iv).setVisibility(View.INVISIBLE);
            helper.itemView.setBackgroundResource(R.drawable.index_select_false);
            if (item.getIndex()==0){
                helper.itemView.setBackgroundResource(R.drawable.index_top_select_false);
            }else if (item.getIndex() == 3){
                helper.itemView.setBackgroundResource(R.drawable.index_bottom_select_false);
            }
        }

        MemberStatus memberStatus = AppPrefs.getMemberStatus(helper.itemView.getContext());
        ImageView imageView = helper.getView(R.id.ad_iv);
        // Status 1 or 5, or the stored purchase flag, gives the VIP icon; otherwise the unlock
        // image is used. Every branch sets the badge visible, but the isType check below makes the
        // final visibility decision.
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {// 会员
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_member_vip);
        } else if (AppPrefs.getBuyVip(helper.itemView.getContext())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_member_vip);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.jiesuo_img);
        }

        // This runs after the icon choice and overrides its visibility, so rows whose type flag is
        // false never show the badge.
        if (item.isType()) {
            helper.getView(R.id.ad_iv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ad_iv).setVisibility(View.GONE);
        }
    }
}
