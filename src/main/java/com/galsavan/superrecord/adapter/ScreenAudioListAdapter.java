/*
 * Lists the audio sources for screen recording as four rows, identified by getIndex 0 to 3, and
 * marks the one saved in AppPrefs as selected. Each bind sets the row's texts, a divider, a
 * purchase button for system audio on older Android versions, the selection mark with a shaped
 * background, and a membership or unlock badge. The adapter is also the listener for ToBuyDialog:
 * tapping the buy button opens the dialog, and confirming it opens the stored buy link.
 */
package com.galsavan.superrecord.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.AudioSettingBean;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.ToBuyDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述： 录屏的声音源适配器
 */
public class ScreenAudioListAdapter extends BaseQuickAdapter<AudioSettingBean, BaseViewHolder> implements ToBuyDialog.OnNextCallListener {


    public ScreenAudioListAdapter(int layoutResId, @Nullable List<AudioSettingBean> data) {
        super(layoutResId, data);
    }

    /**
     * 弹出提示框
     */
    private void showDialog(BaseViewHolder helper, View view) {

        // The dialog gets this adapter as its callback, so the user's answer arrives in onChoice.
        ToBuyDialog toBuyDialog = new ToBuyDialog(helper.itemView.getContext());
        toBuyDialog.setOnNextCallListener(this);
        toBuyDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, AudioSettingBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_title1, item.getDes());
        // Row 3 is the last row and hides its bottom view. INVISIBLE keeps the space it takes in
        // the layout.
        if (item.getIndex() == 3) {
            helper.getView(R.id.bot_v).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.bot_v).setVisibility(View.VISIBLE);
        }
        Button btn_buy = (Button) helper.getView(R.id.botton_buy);
        // Hidden on every bind so a recycled row never keeps the button; only row 1 below Android
        // 10 shows it again.
        btn_buy.setVisibility(View.GONE);
        if (item.getIndex() == 1) {
            TextView tv_title1 = (TextView) helper.getView(R.id.tv_title1);
            // From Android 10 (Q) the row only carries explanatory text. Earlier versions show a
            // shorter text plus the buy button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tv_title1.setText("仅录手机系统内声音，被录制应用不支持则无声音");
            } else {
                tv_title1.setText("仅录手机系统内声音需");
                btn_buy.setVisibility(View.VISIBLE);
                btn_buy.setOnClickListener(view -> showDialog(helper, view));
            }
        }

        // The saved setting and the row index do not match one to one: settings 0, 1, 2 and 3
        // select rows 0, 1, 3 and 2. For example, setting 2 marks row 3 and gives it the bottom
        // selected background.
        int settingIndex = AppPrefs.getValmeBean(helper.itemView.getContext());
        if (settingIndex == 0) {
            if (item.getIndex() == 0) {
                helper.getView(R.id.show_select_iv).setVisibility(View.VISIBLE);
                // Row 0 uses top variants of the backgrounds and row 3 uses bottom variants; the
                // rows in between use the plain ones.
                helper.itemView.setBackgroundResource(R.drawable.index_top_select_trueaudio);
            } else {
                helper.getView(R.id.show_select_iv).setVisibility(View.INVISIBLE);
                // The plain unselected background is set first, then replaced for the end row that
                // needs its own variant.
                helper.itemView.setBackgroundResource(R.drawable.index_select_false);
                if (item.getIndex() == 3) {
                    helper.itemView.setBackgroundResource(R.drawable.index_bottom_select_false);
                }
            }
        } else if (settingIndex == 1) {
            if (item.getIndex() == 1) {
                helper.getView(R.id.show_select_iv).setVisibility(View.VISIBLE);
                helper.itemView.setBackgroundResource(R.drawable.index_select_true);

            } else {
                helper.getView(R.id.show_select_iv).setVisibility(View.INVISIBLE);
                helper.itemView.setBackgroundResource(R.drawable.index_select_false);
                if (item.getIndex() == 0) {
                    helper.itemView.setBackgroundResource(R.drawable.index_top_select_false);
                } else if (item.getIndex() == 3) {
                    helper.itemView.setBackgroundResource(R.drawable.index_bottom_select_false);
                }
            }

        } else if (settingIndex == 2) {
            if (item.getIndex() == 3) {
                helper.getView(R.id.show_select_iv).setVisibility(View.VISIBLE);
                helper.itemView.setBackgroundResource(R.drawable.index_bottom_select_true);

            } else {
                helper.getView(R.id.show_select_iv).setVisibility(View.INVISIBLE);
                helper.itemView.setBackgroundResource(R.drawable.index_select_false);
                if (item.getIndex() == 0) {
                    helper.itemView.setBackgroundResource(R.drawable.index_top_select_false);
                }
            }

        } else if (settingIndex == 3) {
            if (item.getIndex() == 2) {
                helper.getView(R.id.show_select_iv).setVisibility(View.VISIBLE);
                helper.itemView.setBackgroundResource(R.drawable.index_select_true);

            } else {
                helper.getView(R.id.show_select_iv).setVisibility(View.INVISIBLE);
                helper.itemView.setBackgroundResource(R.drawable.index_select_false);
                if (item.getIndex() == 0) {
                    helper.itemView.setBackgroundResource(R.drawable.index_top_select_false);
                } else if (item.getIndex() == 3) {
                    helper.itemView.setBackgroundResource(R.drawable.index_bottom_select_false);
                }
            }
        }

        MemberStatus memberStatus = AppPrefs.getMemberStatus(helper.itemView.getContext());
        ImageView adIv = (ImageView) helper.getView(R.id.ad_iv);
        // Members with status 1 or 5, and users with the once-quality flag, get the VIP badge;
        // everyone else sees the unlock image.
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            adIv.setVisibility(View.VISIBLE);
            adIv.setImageResource(R.mipmap.ic_member_vip);
        } else {
            if (AppPrefs.getOnceQuality(helper.itemView.getContext())) {
                adIv.setVisibility(View.VISIBLE);
                adIv.setImageResource(R.mipmap.ic_member_vip);
            } else {
                adIv.setVisibility(View.VISIBLE);
                adIv.setImageResource(R.mipmap.jiesuo_img);
            }
        }
        // isType decides visibility last, so the badge chosen above appears only on rows whose
        // item has this flag.
        if (item.isType()) {
            helper.getView(R.id.ad_iv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ad_iv).setVisibility(View.GONE);
        }


    }


    /**
     * Called by ToBuyDialog. Only a true answer opens the purchase link; false does nothing.
     */
    @Override
    public void onChoice(boolean index) {
        if (index) {
            // Parsing the stored link and starting a VIEW intent can fail, for example when no app
            // handles the URI. The exception is only printed.
            try {
                Intent iteent = new Intent();
                iteent.setAction("android.intent.action.VIEW");
                // mContext is the context held by BaseQuickAdapter, used here because the callback
                // has no view holder.
                Uri content_url = Uri.parse(AppPrefs.getBuyLink(mContext));
                iteent.setData(content_url);
                mContext.startActivity(iteent);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
