/*
 * Binds wallet records into rows that show order number, amount, time and a title made of a type
 * label and a status label. For type 2 records, the title and an extra payment line are replaced
 * with text for the payment channel, built from price and other_price. The two combined-payment
 * cases split the total into the other_price part and the remainder. Records of other types hide
 * the payment line.
 */
package com.galsavan.superrecord.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.PurseDataBean;
import com.galsavan.superrecord.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WalletAdapter extends BaseQuickAdapter<PurseDataBean, BaseViewHolder> {
    public WalletAdapter(@Nullable List<PurseDataBean> data) {
        super(R.layout.layout_wallet_item_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PurseDataBean item) {
        helper.setText(R.id.item_order_tv, item.getOrdersn());
        helper.setText(R.id.item_pic_tv, item.getPrice() );
        helper.setText(R.id.item_time_tv, item.getCreated_at());
        // An unknown type or status leaves its part empty, so the title can end up as just the
        // dash with one or no label.
        String title = "";
        String status = "";
        switch (item.getType()) {
            case 1:
                title="收益";
                break;
            case 2:
                title="支出";
                break;
            case 3:
                title="提现";
                break;
            default:
                break;
        }
        //1处理中 2已到账 3已拒绝
        switch (item.getStatus()) {
            case 1:
                // Status 1 gets a different label for type 3 records than for the others.
                status = item.getType()==3?"冻结中":"处理中";
                break;
            case 2:
                status="已到账";
                break;
            case 3:
                status="已拒绝";
                break;
            default:
                break;
        }

        // For type 2 records this title is overwritten below when the pay type is 1 to 5.
        helper.setText(R.id.item_title_tv, title+"-"+status);

        LinearLayout orderly = helper.getView(R.id.item_pay_type_ly);
        if (item.getType() == 2) {
            orderly.setVisibility(View.VISIBLE);
            // These cases need other_price (and price for 3 to 5) to be numeric strings, since
            // Float.valueOf throws on anything else. Pay types 1 and 2 also replace the amount
            // with other_price. Types 4 and 5 show other_price and price minus other_price; price
            // 30 and other_price 10 give 10 and 20. Any other pay type keeps the type-status title
            // and sets no payment text here.
            switch (item.getPay_type()) {
                case 1:
                    helper.setText(R.id.item_title_tv,"微信-充值会员");
                    helper.setText(R.id.item_order_type_tv, "微信-" + DateUtil.getPriceFrommate(Float.valueOf(item.getOther_price().trim())));
                    helper.setText(R.id.item_pic_tv,item.getOther_price());
                    break;
                case 2:
                    helper.setText(R.id.item_title_tv,"支付宝-充值会员");
                    helper.setText(R.id.item_order_type_tv, "支付宝-" +DateUtil.getPriceFrommate(Float.valueOf(item.getOther_price().trim())));
                    helper.setText(R.id.item_pic_tv,item.getOther_price());
                    break;
                case 3:
                    helper.setText(R.id.item_title_tv,"余额-充值会员");
                    helper.setText(R.id.item_order_type_tv, "余额-" + DateUtil.getPriceFrommate(Float.valueOf(item.getPrice().trim())));
                    break;
                case 4:
                    helper.setText(R.id.item_title_tv,"钱包组合-充值会员");
                    helper.setText(R.id.item_order_type_tv, "微信-" +
                            DateUtil.getPriceFrommate(Float.valueOf(item.getOther_price().trim()))+"  钱包-"+
                            DateUtil.getPriceFrommate(Float.valueOf(item.getPrice().trim())-Float.valueOf(item.getOther_price().trim())) );
                    break;
                case 5:
                    helper.setText(R.id.item_title_tv,"钱包组合-充值会员");
                    helper.setText(R.id.item_order_type_tv, "支付宝-" +
                            DateUtil.getPriceFrommate(Float.valueOf(item.getOther_price().trim()))+"  钱包-"+
                            DateUtil.getPriceFrommate(Float.valueOf(item.getPrice().trim())-Float.valueOf(item.getOther_price().trim())) );
                    break;
            }
        } else {
            // Hidden for every type except 2, so a reused row does not keep the payment line.
            orderly.setVisibility(View.GONE);
        }
    }


}
