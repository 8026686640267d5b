/*
 * Shows purchasable goods as fixed-size cards, each with a name, a tip read from its custom JSON
 * and a trimmed price, and highlights the card at selectedPosition. The owner fills the list with
 * setGoodsList, chooses the highlighted index with setSelectedPosition and receives taps through
 * OnItemClickListener. Neither setter calls a notify method, so a change shows only after the
 * caller notifies the adapter.
 */
package com.galsavan.superrecord.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galsavan.superrecord.R
import com.quaritor.record.ocelot.pay.bean.GoodsResult

import org.json.JSONObject

class VipAdapter2(private val context: Context) : RecyclerView.Adapter<VipAdapter2.VipViewHolder>() {

    private var selectedPosition = 0
    private var onItemClickListener: OnItemClickListener? = null
    private val goodsList = mutableListOf<GoodsResult.GoodsDataResult.GoodsCommoditiesBean>()

    override fun onBindViewHolder(holder: VipViewHolder, position: Int) {
        val commoditiesBean = goodsList[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = commoditiesBean.commodityName
        val custom = commoditiesBean.custom
        var text: String? = ""
        // Custom text that is missing or not JSON leaves the tip blank instead of failing the
        // bind, and optString returns a default instead of throwing when "tip" is absent.
        try {
            text = JSONObject(custom).optString("tip")
        } catch (e: Exception) {
            e.printStackTrace()
            text = ""
        }
        holder.itemView.findViewById<TextView>(R.id.can_user).text = text
        // When is_pay_order is 0, the first-discount price is shown; any other value shows the
        // regular price.
        if (commoditiesBean.is_pay_order == 0) {
            var price = commoditiesBean.firstDiscountPrice
            price = formatPrice(price)
            holder.itemView.findViewById<TextView>(R.id.price_tv).text = price
        } else {
            var price = commoditiesBean.price
            price = formatPrice(price)
            holder.itemView.findViewById<TextView>(R.id.price_tv).text = price
        }
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.bg_vip_item_selected)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_vip_item)
        }
        holder.itemView.setOnClickListener {
            // position is the index captured at bind time, so the listener receives the index this
            // row had when it was last bound.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener!!.onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.vip_price_item, parent, false)
        // Card width is the screen width divided by 3.5, and height is 1.5 times the width; a
        // 1080-pixel-wide screen gives 308 by 462.
        val w = (context.resources.displayMetrics.widthPixels / 3.5).toInt()
        val h = w * 3.0 / 2
        itemView.layoutParams =
            ViewGroup.LayoutParams(w, h.toInt())
        return VipViewHolder(itemView)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class VipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun formatPrice(price: String): String {
        var price = price
        /**
         * Trailing zeros are trimmed in three passes. The first turns "12.00" into "12", the
         * second turns "12.50" into "12.5", and the third drops a trailing dot, so "12." becomes
         * "12".
         */
        price = price.replace("\\.0+$".toRegex(), "")
        price = price.replace("(\\.\\d*?)0+$".toRegex(), "$1")
        price = price.replace("\\.$".toRegex(), "")
        return price
    }

    override fun getItemCount(): Int {
        return goodsList.size
    }

    fun setGoodsList(goodsList: List<GoodsResult.GoodsDataResult.GoodsCommoditiesBean>?) {
        this.goodsList.clear()
        // The given items replace the whole old list.
        this.goodsList.addAll(goodsList!!)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setSelectedPosition(selectPosition: Int) {
        selectedPosition = selectPosition
    }
}
