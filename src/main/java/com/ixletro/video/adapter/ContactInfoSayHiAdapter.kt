/*
 * Shows say-hi entries as rows of a name and its content text, with views looked up once per
 * holder and only text set on bind. The list is kept as passed in, and the adapter has no method
 * to replace it.
 */
package com.ixletro.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.video.R
import com.ixletro.video.bean.ContactInfoSayHi

class ContactInfoSayHiAdapter(private var list: List<ContactInfoSayHi>) :
    RecyclerView.Adapter<ContactInfoSayHiAdapter.H>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_info_say_hi, parent, false)
        return H(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: H, position: Int) {
        var data = list[position]
        var context = viewHolder.itemView.context
        viewHolder.tvName.text = data.name
        viewHolder.tvContent.text = data.content
    }

    /**
     * Caches both TextViews when the holder is created, so binding avoids repeated findViewById
     * lookups.
     */
    class H(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
    }
}
