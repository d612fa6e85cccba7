/*
 * Shows one page of a ModeBean list as icon cells from item_mode, where currentIndex picks the
 * page and pageSize sets its length. getItemCount gives that page's size, and onBindViewHolder
 * turns each cell position into an index into the whole list.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.bean.chatbean.ModeBean
import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

class SingleChoiceAdapter(private val context: Context, private val list: List<ModeBean>, private val currentIndex: Int, private val pageSize: Int) : RecyclerView.Adapter<BaseViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.item_mode, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A full page is shown while more items lie past this page, otherwise the remainder; with
        // 20 items and pageSize 8, pages 0 and 1 have 8 cells and page 2 has 20 - 16 = 4.
        return if (list.size > (currentIndex + 1) * pageSize)
            pageSize
        else
            list.size - currentIndex * pageSize
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val view = holder.getView(R.id.new_photoIv) as ImageView
        // On page 2 with pageSize 8, cell 3 maps to list index 19.
        val pos: Int = position + currentIndex * pageSize
        view.setImageResource(list[pos].resId)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onItemClickListener != null) {
                    // The listener receives the index into the whole list, not the cell position
                    // within the page.
                    onItemClickListener?.onItemClick(v, pos)
                }
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    companion object {
        const val PICTURE: String = "picture"
        const val CAMERA: String = "camera"
        const val CALL: String = "call"
        const val GIFT: String = "gift"
        const val VIDEO: String = "video"
    }
}
