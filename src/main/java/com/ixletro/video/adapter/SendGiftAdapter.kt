/*
 * Shows a list of ChooseGiftBean as gift cells from item_gift_send, each with image, name and
 * price, and draws a highlight background on entries whose isSelect is set. Views are fetched from
 * BaseViewHolder by id, and a listener set through setOnItemClickListener gets the tapped
 * position.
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

class SendGiftAdapter(private val context: Context, private val list: List<ChooseGiftBean>) : RecyclerView.Adapter<BaseViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.item_gift_send, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val view = holder.getView(R.id.new_photoIv) as ImageView
        val bgView = holder.getView(R.id.gift_bg) as LinearLayout
        val tvName = holder.getView(R.id.gift_name) as TextView
        val tvPrice = holder.getView(R.id.gift_price) as TextView
        val bean = list[position]
        val data = bean.gift
        val isSelect = bean.isSelect
        // Both branches set the background, so a recycled cell loses an earlier highlight when its
        // bean is not selected.
        if (isSelect) {
            bgView.setBackgroundResource(R.drawable.bg_choose_gift)
        } else {
            bgView.background = null
        }
        // Glide loads the gift url into the image, showing a half-size thumbnail first and caching
        // both source and resized results on disk; a null gift gives a null url.
        Glide.with(context)
                .load(data?.url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view)
        tvName.text = data?.name
        // price is turned into text as it is, so a null gift yields the text "null".
        tvPrice.text = (data?.price).toString()
        // The listener is read only when tapped, so one set after binding still works; the
        // position passed is the one captured at bind time, not a fresh adapter position.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(v, position)
                }
            }
        })
    }

    companion object {
        const val TAG = "SendGiftAdapter"
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
