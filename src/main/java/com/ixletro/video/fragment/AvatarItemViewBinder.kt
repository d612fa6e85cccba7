/*
 * Binds Category items in a MultiType RecyclerView list. onCreateViewHolder inflates the
 * avatar_category row without attaching it to the parent, and onBindViewHolder copies the category
 * title into that row. Each ViewHolder sets up its click toast once, when it is created.
 */
package com.ixletro.video.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ixletro.video.R
import com.ixletro.video.bean.Category

class AvatarItemViewBinder : ItemViewBinder<Category, AvatarItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.avatar_category, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Category) {
        holder.title.text = item.title
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.common_title)

        init {
            // The lambda reads adapterPosition and title.text at click time, so a recycled holder
            // reports the row it shows now; for example, position 3 titled "News" shows "3News".
            itemView.setOnClickListener { view -> Toast.makeText(view.context, adapterPosition.toString() + title.text, Toast.LENGTH_SHORT).show() }
        }
    }
}
