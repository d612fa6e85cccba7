/*
 * Shows media grouped by date: each row binds a date heading and a nested four-column grid whose
 * own adapter is built from that group's imgVideoBeans. Check events from every nested grid go out
 * through this adapter's single listener, so a caller registers once with setOnCheckFileListener
 * and gets each toggle together with that grid's current check list. The isEncry and isSetting
 * flags are handed unchanged to each inner adapter.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.bean.chatbean.FileInfoBean
import com.ixletro.joylibrary.bean.responsebean.ChooseImgVideoBean
import com.ixletro.video.R
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.agora.util.AgoraSizeUtils as SizeUtils
import com.ixletro.video.view.GridDecoration

class ChooseImgVideoAdapter(private val context: Context, private val list: List<ChooseImgVideoBean>,private val isEncry: Boolean,private val isSetting: Boolean) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var listener: OnCheckFileListener? = null
    private var isDivider = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = inflater.inflate(R.layout.choose_img_video_item, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val tvDate = viewHolder.getView<TextView>(R.id.tv_date)
        val rvNext = viewHolder.getView<RecyclerView>(R.id.rv_next)
        tvDate.text = list[position].date
        // A new layout manager and a new inner adapter are created on every bind, so a recycled
        // row starts with a fresh inner adapter whose check list is empty.
        rvNext.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        // The decoration count check keeps a recycled RecyclerView from getting another 2dp white
        // divider each time the row is rebound; isDivider is private and never changed here, so
        // only the count decides.
        if (isDivider && rvNext.itemDecorationCount == 0) {
            val itemDecoration = GridDecoration(context,
                SizeUtils.getInstance().dip2px(context, 2f),
                R.color.white
            )
            rvNext.addItemDecoration(itemDecoration)
        }
        val adapter = ChooseImgVideoNextAdapter(context, list[position].imgVideoBeans,isEncry,isSetting)
        rvNext.adapter = adapter
        // The inner adapter reports non-null values, while this adapter's interface declares them
        // nullable, so receivers must handle the nullable types.
        adapter.setOnCheckFileListener(object : ChooseImgVideoNextAdapter.OnCheckFileListener {
            override fun onCheck(checkList: MutableList<FileInfoBean>, fileInfoBean: FileInfoBean, isChecked: Boolean) {
                if (listener != null) {
                    listener?.onCheck(checkList, fileInfoBean, isChecked)
                }
            }
        })
    }

    fun setOnCheckFileListener(listener: OnCheckFileListener) {
        this.listener = listener
    }

    interface OnCheckFileListener {
        fun onCheck(checkList: MutableList<FileInfoBean>?, fileInfoBean: FileInfoBean?, isChecked: Boolean)
    }
}
