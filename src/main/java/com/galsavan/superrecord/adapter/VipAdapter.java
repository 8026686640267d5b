/*
 * Binds purchasable goods entries into banner pages, showing the trimmed price, the commodity name
 * and a tip taken from the entry's custom JSON. When an invite bean with a positive had count is
 * set, the entry at position 0 hides its middle layout and shows the unformatted price struck
 * through in a second price view. selectPosition is only stored and returned for callers.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.bannerview.BaseBannerAdapter;
import com.galsavan.superrecord.bannerview.BaseViewHolder;
import com.galsavan.superrecord.bean.InviteListBean;
import com.quaritor.record.R;
import com.quaritor.record.ocelot.pay.bean.GoodsResult;

import org.json.JSONObject;

public class VipAdapter extends BaseBannerAdapter<GoodsResult.GoodsDataResult.GoodsCommoditiesBean> {
    /**
     * Not read during binding; kept only for callers.
     */
    private int selectPosition;
    private Context context;
    /**
     * Stays null until setInviteBean; it only affects items bound after it is set, since setting
     * it triggers no refresh.
     */
    private InviteListBean inviteBean = null;

    public VipAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindItem(BaseViewHolder<GoodsResult.GoodsDataResult.GoodsCommoditiesBean> vh,
                            GoodsResult.GoodsDataResult.GoodsCommoditiesBean data, int position, int pageSize) {
        TextView priceTv = vh.findViewById(R.id.price_tv);
        vh.setText(R.id.price_tv, formatPrice(data.getPrice()));
        vh.findViewById(com.galsavan.superrecord.R.id.price_image).setVisibility(View.VISIBLE);
        TextView priceTv1 = vh.findViewById(com.galsavan.superrecord.R.id.price_tv1);
        TextView title = vh.findViewById(com.xm.xmlog.R.id.title);
        title.setText(data.getCommodityName());
        String custom = data.getCustom();
        String tip = "";
        // If custom is missing or is not a JSON object, the exception is caught and tip stays
        // empty; optString also yields an empty string for a missing key.
        try {
            JSONObject jsonObject = new JSONObject(custom);
            jsonObject.optString("img");
            tip = jsonObject.optString("tip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        vh.setText(R.id.can_user, tip);
        priceTv1.setVisibility(View.GONE);

        // The single-argument setTextSize takes sp units.
        priceTv.setTextSize(32);
        RelativeLayout middleLy = vh.findViewById(com.galsavan.superrecord.R.id.middle_ly);
        // Visibility is reset on every bind so the result never depends on what an earlier bind of
        // the same view left behind.
        middleLy.setVisibility(View.VISIBLE);
        priceTv1.setVisibility(View.GONE);
        if (inviteBean != null && inviteBean.getHad()>0 && position == 0) {
            middleLy.setVisibility(View.GONE);
            priceTv1.setVisibility(View.VISIBLE);
            priceTv1.setText("\uffe5"+data.getPrice());
            // Adds the strike-through flag while keeping the paint's other flags.
            priceTv1.getPaint().setFlags(priceTv1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    /**
     * Strips trailing zeros and then a bare dot: "12.00" becomes "12" by the first pattern,
     * "12.50" becomes "12.5" by the second, and "12." becomes "12" by the third.
     */
    private String formatPrice(String price) {
        return price.replaceAll("\\.0+$", "")
                .replaceAll("(\\.\\d*?)0+$", "$1")
                .replaceAll("\\.$", "");
    }

    @Override
    public int getItemLayout(int viewType) {
        // All view types share one layout.
        return com.galsavan.superrecord.R.layout.vip_price_item;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setInviteBean(InviteListBean inviteListBean) {
        this.inviteBean =inviteListBean;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
