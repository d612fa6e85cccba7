/*
 * Lists countries as single text rows, each built from the country_space string resource with the
 * country's name and number. A tapped row's position is reported to an optional
 * OnItemClickListener. The list is shown as given and never changed here.
 */
package com.ixletro.video.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.joylibrary.bean.responsebean.CountryRep
import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

class ChoiceCountryAdapter(private val activity: Activity, private val list: List<CountryRep>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Passing the parent without attaching it lets the row keep the layout params declared in
        // its own layout.
        val view = inflater.inflate(R.layout.choice_country_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tv = holder.getView(R.id.tv_content) as TextView
        val countryRep = list[position]
        // getString fills the resource's placeholders in order with countryName and then
        // countryNum.
        val space = String.format(activity.getString(R.string.country_space, countryRep.countryName, countryRep.countryNum))
        tv.text = space
        // The position is captured at bind time, and clicks are ignored while no listener is set.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(it, position)
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    init {
        inflater = LayoutInflater.from(activity)
    }
}
