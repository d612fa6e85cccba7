/*
 * Lists login devices from protobuf login_device_info messages as SettingItemOne rows titled with
 * phoneName, and reports taps by position. One shared click listener serves every row by reading
 * the position stored in the view's tag. The divider setup gives the first, middle and last rows
 * different top and bottom lines.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import batprotobuf.User

import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener
import com.ixletro.video.view.SettingItemOne

class DeviceManagementAdatper(private val context: Context, private val list: List<User.login_device_info>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = inflater.inflate(R.layout.device_management_item_layout, null)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val sioDeviceItem = viewHolder.getView<SettingItemOne>(R.id.device_item)
        // The tag is refreshed on every bind, so when a view is recycled the shared listener reads
        // the row's current position.
        sioDeviceItem.tag = position
        sioDeviceItem.setOnClickListener(onClickListener)
        sioDeviceItem.setTitle(list[position].phoneName)
        // The last-row check comes first, so a one-item list gets the last-row dividers: no top
        // line, and only the second bottom line.
        if (position == list.size - 1) {
            sioDeviceItem.showDividerTop(false)
            sioDeviceItem.showDividerBm(false)
            sioDeviceItem.showDividerBm1(true)
        } else if (position == 0) {
            sioDeviceItem.showDividerTop(true)
            sioDeviceItem.showDividerBm(true)
            sioDeviceItem.showDividerBm1(false)
        } else {
            sioDeviceItem.showDividerTop(false)
            sioDeviceItem.showDividerBm(true)
            sioDeviceItem.showDividerBm1(false)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Declared as a property so one instance is reused by all rows; it reads onItemClickListener
     * at click time, so a listener set after binding still takes effect.
     */
    private val onClickListener = View.OnClickListener { v ->
        if (onItemClickListener != null) {
            onItemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }
}
