/*
 * Binds one task record to a list row that shows a title, a diamond reward and progress, and
 * forwards clicks on the action text to a listener. The title is either a fixed string or the
 * layout's own text, which is saved once when the holder is made so that recycled rows can restore
 * it. The listener is set and cleared from outside, and clicks do nothing while none is set.
 */
package com.ixletro.video.activity.contact

import android.view.ViewGroup
import android.widget.TextView
import batprotobuf.Task
import com.blankj.utilcode.util.LogUtils
import com.ixletro.video.R
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder

class TaskCenterHolder(parent: ViewGroup) : BaseViewHolder<Task.task>(parent, R.layout.task_item) {

    private val taskTitle = itemView.findViewById<TextView>(R.id.task_title)
    private val defaultTitle: CharSequence? = taskTitle.text
    private val taskMsg = itemView.findViewById<TextView>(R.id.task_msg)
    private val toDo = itemView.findViewById<TextView>(R.id.to_do)
    private val addDiamondTv = itemView.findViewById<TextView>(R.id.add_diamond_tv)
    private var toDoListener: ToDoListener? = null

    override fun setData(data: Task.task?) {
        super.setData(data)
        LogUtils.d(TAG, "data:$data")
        // Only category 1 sets a title. Other categories show the layout's default title.
        when(data?.cate){
            1 ->{
                taskTitle.text = context.resources.getString(R.string.task_item_title)
            }
            else ->{
                taskTitle.text = defaultTitle
            }
        }
        addDiamondTv.text = String.format(context.resources.getString(R.string.register_add_diamond),data?.diamonds)
        taskMsg.text = String.format(context.resources.getString(R.string.task_item_msg),data?.finished,data?.total)
        // The click reports the category and whether finished is still below total; for example, 2
        // of 5 done gives true. Data must be non-null when the click happens, or it throws.
        toDo.setOnClickListener {
            toDoListener?.apply {
                toDo(data!!.cate,data.finished<data.total)
            }
        }
    }

    fun setToDoListener(toDoListener: ToDoListener) {
        this.toDoListener = toDoListener
    }

    fun closeListener() {
        if (this.toDoListener != null) {
            this.toDoListener = null
        }
    }

    interface ToDoListener {
        fun toDo(cate: Int,isShowDialog: Boolean)
    }

    companion object {
        const val TAG = "AngleHolder"
    }
}
