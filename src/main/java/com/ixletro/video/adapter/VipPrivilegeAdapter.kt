/*
 * Shows a list of VipPrivilegeRep items in a RecyclerView, each as an image from a drawable
 * resource plus a name. Rows hold no selection state. A click only forwards the view and its bound
 * position to an optional OnItemClickListener set through setOnItemClickListener.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.bean.responsebean.VipPrivilegeRep
import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

class VipPrivilegeAdapter(private val context: Context, private var list: List<VipPrivilegeRep>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(inflater!!.inflate(R.layout.vip_privilege_item_layout, null))
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imageView = holder.getView<View>(R.id.iv_img) as ImageView
        val title = holder.getView<View>(R.id.tv_title) as TextView
        // The click handler is set again on every bind, so it reports the position of the current
        // binding. Without a listener the click is ignored.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (null != onItemClickListener) {
                    onItemClickListener!!.onItemClick(v, position)
                }
            }
        })
        val vipRep = list!![position]!!
        // setImageResource treats logoId as an Android resource id, so it must name a drawable.
        imageView.setImageResource(vipRep.logoId)
        title.text = vipRep.logoName
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
