/*
 * Lists the gifts that can be chosen, showing each gift's image, name and price and marking the
 * selected ones. Selection lives in the isSelect flag of each ChooseGiftBean, and this adapter
 * only reads it. A click just reports its position to the listener set by setOnItemClickListener.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixletro.video.R
import com.ixletro.video.bean.ChooseGiftBean
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

/**
 * 礼物列表的adapter
 */
class GiftAdapter(private val context: Context, private val list: List<ChooseGiftBean>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    //点击事件
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * 设置条目的点击事件
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    companion object {
        const val TAG = "GiftAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.item_gift, null)
        return BaseViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val photoIv = holder.getView<ImageView>(R.id.new_photoIv)
        val giftBg = holder.getView<LinearLayout>(R.id.gift_bg)
        val nameTv = holder.getView<TextView>(R.id.gift_name)
        val priceTv = holder.getView<TextView>(R.id.gift_price)
        val chooseGiftBean = list[position]
        val gift = chooseGiftBean.gift
        val select = chooseGiftBean.isSelect
        if (select) {
            giftBg.setBackgroundResource(R.drawable.bg_choose_gift)
        } else {
            // Clearing the background is required so that a recycled holder does not keep an
            // earlier row's selection highlight.
            giftBg.background = null
        }

        // thumbnail(0.5f) first shows a half-resolution version of the same image while the full
        // one loads.
        Glide.with(context).load(gift?.url).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoIv)
        nameTv.text = gift?.name
        // If gift is null, the safe call gives null and toString() renders the text null.
        priceTv.text = gift?.price.toString()

        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(it, position)
            }
        }
    }

}
