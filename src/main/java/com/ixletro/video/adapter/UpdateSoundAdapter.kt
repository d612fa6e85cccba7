/*
 * Shows a list of SoundRep names with a check mark on the selected one and keeps the selection to
 * a single entry. selectPos holds the selected index, or -1 for none; it is found when holders are
 * created, updated while binding and moved by taps. selectSound reads it to return the chosen
 * name.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.bean.responsebean.SoundRep
import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.utils.notifyutils.NotifyUtils

class UpdateSoundAdapter(private val context: Context, private val list: List<SoundRep>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var selectPos = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val size = list.size
        // The scan stops at the first bean with isSelected set; it runs again on each holder
        // creation, and every bean it reaches must be non-null for the !! to pass.
        if (size >= 0) {
            for (i in 0 until size) {
                val bean: SoundRep? = list[i]
                val selected = bean?.isSelected
                if (selected!!) {
                    selectPos = i
                    break
                }
            }
        }
        val view: View? = inflater.inflate(R.layout.update_sound_item_layout, parent, false)
        return BaseViewHolder(view!!)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvName = holder.getView(R.id.tv_title) as TextView
        val ivCheck = holder.getView(R.id.iv_check) as ImageView
        val bean = list[position]
        tvName.text = bean.soundName
        // INVISIBLE keeps the check's space in the layout, so names stay aligned whether checked
        // or not.
        ivCheck.visibility = if (bean.isSelected) View.VISIBLE else View.INVISIBLE
        // Binding a selected row also moves selectPos to it, so the field follows the data as rows
        // are drawn.
        if (bean.isSelected) selectPos = position
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the current row does nothing.
                // Otherwise any old bean is cleared, the new one is set, the rows are redrawn and
                // the tapped sound is played.
                if (selectPos != position) {
                    if (selectPos != -1) {
                        val oldBean = list[selectPos]
                        oldBean.setSelected(false)
                        notifyItemChanged(selectPos)
                    }
                    selectPos = position
                    val newBean = list[selectPos]
                    newBean.setSelected(true)
                    notifyItemChanged(selectPos)
                    // bean is the same object as newBean here, because position and selectPos are
                    // equal at this point.
                    NotifyUtils.getInstance().startSoundPool(context, bean.soundName)
                }
            }
        })
    }

    fun selectSound(): String {
        var selectSound_ = ""
        // With no selection the result stays empty; otherwise it is the soundName at selectPos.
        if (selectPos != -1) {
            val bean: SoundRep? = list[selectPos]
            selectSound_ = bean!!.soundName
        }
        return selectSound_
    }
}
