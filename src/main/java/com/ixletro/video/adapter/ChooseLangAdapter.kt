/*
 * Lists language choices as rows whose background and text color show whether each ChooseLangBean
 * is selected, and reports row taps by position to one OnItemClickListener. The adapter only reads
 * isSelect and never changes it, so for the highlight to move, selection has to be changed on the
 * beans outside this adapter and the list refreshed.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.video.R
import com.ixletro.video.bean.ChooseLangBean
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

class ChooseLangAdapter(private val context: Context, private val list: List<ChooseLangBean>) : RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = inflater.inflate(R.layout.item_lang, null)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val llBg = viewHolder.getView<LinearLayout>(R.id.lang_bg)
        val tvName = viewHolder.getView<TextView>(R.id.lang_name)
        val chooseLangBean = list[position]
        tvName.text = chooseLangBean.langName
        if (chooseLangBean.isSelect) {
            llBg.setBackgroundResource(R.drawable.bg_choose_gift)
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_2b88fa))
        } else {
            llBg.setBackgroundResource(R.drawable.bg_lang_gray_gift)
            // Unselected text color follows the saved night-theme flag, gray at night and black
            // otherwise; selected rows use the blue color in both themes.
            if (SPCommonUtils.getInstance().themeNight) {
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_A6A6A6))
            } else {
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_000000))
            }
        }
        // A new click listener is set on every bind, replacing the one from the row's previous
        // position; taps are ignored while no listener is registered.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(v, position)
                }
            }
        })
    }

    companion object{
        const val TAG ="ChooseLangAdapter"
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

}
