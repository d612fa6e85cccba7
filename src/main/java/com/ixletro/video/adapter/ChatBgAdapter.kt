/*
 * Shows chat background choices as image tiles, each with a check mark that appears only when its
 * ChatBgRep is marked selected. Clicks are only reported, with the tile's position, to the
 * registered OnItemClickListener. This adapter never changes isSelected itself, so the caller must
 * update the items and refresh the adapter for the check mark to move.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.ixletro.joylibrary.bean.responsebean.ChatBgRep
import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

class ChatBgAdapter(private val context: Context, private val list: List<ChatBgRep>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.chat_bg_item_layout, null)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivImg = holder.getView(R.id.iv_img) as ImageView
        val ivCheck = holder.getView(R.id.iv_check) as ImageView
        // The click listener is set again on every bind and captures the position as it was at
        // bind time; with no listener set, clicks do nothing.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(it, position)
            }
        })
        val chatBgRep = list[position]
        // Glide is asked for the image at a fixed 118 by 160 dp, converted to this device's
        // pixels.
        Glide.with(context)
            .load(chatBgRep.resId)
            .override(SizeUtils.dp2px(118f), SizeUtils.dp2px(160f))
            .into(ivImg)
        ivCheck.visibility = if (chatBgRep.isSelected) View.VISIBLE else View.GONE
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The inflater is created once from the constructor's context and reused for every view
     * holder.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
