/*
 * Binds a list of VipRep items into a RecyclerView as single-choice rows, with the choice stored
 * in each item's isSelected flag. Clicking a row moves the flag from the tracked position to the
 * clicked one and redraws both rows. selectVip reads the flags back to find the chosen item.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.bean.responsebean.VipRep
import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

class VipItemAdapter(private val context: Context, private var list: List<VipRep>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Index of the item treated as selected. It starts at 0, so until another row is clicked,
     * clicks on item 0 do nothing, and the first click elsewhere clears item 0's flag.
     */
    private var prePos = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(inflater!!.inflate(R.layout.vip_item_layout, null))
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val llContent = holder.getView<View>(R.id.ll_content) as LinearLayout
        val title = holder.getView<View>(R.id.tv_title) as TextView
        val viewLeft = holder.getView<View>(R.id.divider_left)
        val viewRight = holder.getView<View>(R.id.divider_right)
        // Only the first row shows a left divider, while every row shows its right one.
        if (position == 0) {
            viewLeft.visibility = View.VISIBLE
            viewRight.visibility = View.VISIBLE
        } else {
            viewLeft.visibility = View.GONE
            viewRight.visibility = View.VISIBLE
        }
        val vipRep = list!![position]!!
        llContent.isSelected = vipRep.isSelected
        title.text = vipRep.title
        llContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag moves only when the clicked row differs from prePos. The listener fires
                // first, then the old row is cleared and the new one set. Both rows are notified,
                // so they rebind with the new flags.
                if (prePos != position) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                    list!![prePos]!!.isSelected = false
                    llContent.isSelected = vipRep.isSelected
                    notifyItemChanged(prePos)
                    list!![position]!!.isSelected = true
                    llContent.isSelected = vipRep.isSelected
                    notifyItemChanged(position)
                    prePos = position
                }
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Returns the first item whose isSelected is true, or null when none is set or the list is
     * empty.
     */
    fun selectVip(): VipRep? {
        var vipRep: VipRep? = null
        for (vip in list!!) {
            if (vip!!.isSelected) {
                vipRep = vip
                break
            }
        }
        return vipRep
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
