/*
 * Shows a centered dialog that lists two choices in a RecyclerView: an "all" row marked free and a
 * second row priced from SPCommonUtils. It also shows the coin balance from SPUserUtils and an ok
 * button. Tapping a row stores its position, reports it through onEnsure and closes the dialog.
 * The ok button reports onBuy and then closes. The adapter keeps its own copy of the selected
 * position, starting from the one passed in, and uses it only to highlight a row.
 */
package com.ixletro.video.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R

/**
 * 其他性别选择
 */
class OtherSelectDialog(private var activity: Context, isCancel: Boolean, selectPos: Int) {
    private val mDialog: Dialog
    private val mContentView: View
    private var mTvTitle: TextView? = null
    private var mTvOk: TextView? = null
    private var mTvCancel: TextView? = null
    private var mRecycler: RecyclerView? = null
    private val mAdapter: Adapter
    private var onGeneralDialogListener: OnGeneralDialogListener? = null
    /**
     * Starts at -1, takes selectPos in the init block, and is then replaced by each row tap.
     */
    private var mSlectedPos = -1
    private var mTvCoin: TextView? = null

    val isShow: Boolean
        get() = mDialog.isShowing

    fun show() {
        if (!isShow) {
            mDialog.show()
        }
    }

    /**
     * Only closes when showing, so repeated calls, such as a click handler running after a cancel,
     * do nothing.
     */
    fun dismiss() {
        if (isShow) {
            mDialog.dismiss()
        }
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    /**
     * After this, row taps and ok still close the dialog but report nothing.
     */
    fun removeListener() {
        this.onGeneralDialogListener = null
    }

    interface OnGeneralDialogListener {
        fun onEnsure(data: Int)
        fun onBuy()
    }

    /**
     * Always lists exactly two rows. selectPos only decides which row is drawn as selected.
     */
    private class Adapter(
        context: Context,
        selectPos: Int,
        l: OnItemClickListener,
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        private var mContext: Context? = null
        /**
         * Set in init. A value outside 0..1, such as -1, leaves every row unselected.
         */
        private var mSelectPos: Int? = null
        private var mOnItemClickListener: OnItemClickListener? = null
        private var mShowIcon = true
        init {
            mContext = context
            mSelectPos = selectPos
            mOnItemClickListener = l
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.other_gender_select_dialog, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val context = holder.itemView.context
            when (mSelectPos) {
                else -> {
                }
            }
            // Read again on every bind, so a changed price appears after the next rebind.
            holder.tvDiamond.text = SPCommonUtils.getInstance().chooseModelPrice.toString()
            // Row 0 shows the free label in place of a price, and row 1 shows the price.
            if (position == 0) {
                holder.ivFree.visibility = View.VISIBLE
                holder.tvDiamond.visibility = View.GONE
            } else {
                holder.ivFree.visibility = View.GONE
                holder.tvDiamond.visibility = View.VISIBLE
            }
            holder.tvGender.text = when (position) {
                0 -> context.resources.getString(R.string.all)
                1 -> context.resources.getString(R.string.agora_select_host)
                else -> context.resources.getString(R.string.all)
            }
            holder.ivGender.setImageResource(when (position) {
                0 -> R.drawable.other_all_selector
                1 -> R.drawable.other_modo_selector
                else -> R.drawable.other_all_selector
            })
            // Setting selected on the row view also passes the state to its child views, so
            // state-dependent drawables inside the row follow it.
            holder.itemView.isSelected = (mSelectPos != null && mSelectPos!! == position)
            // The outer listener runs first and already dismisses the dialog. The adapter then
            // stores the tapped position and rebinds both rows so that only it stays selected.
            holder.itemView.setOnClickListener {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener?.onItemClick(position)
                }
                mSelectPos = position
                notifyDataSetChanged()


            }
        }

        override fun getItemCount(): Int = 2

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvGender: TextView
            var ivState: ImageView
            var ivGender: ImageView
            var ivFree: TextView
            var tvDiamond: TextView

            init {
                tvGender = itemView.findViewById(R.id.tv_gender)
                ivState = itemView.findViewById(R.id.iv_selected_state)
                ivGender = itemView.findViewById(R.id.iv_gender)
                ivFree = itemView.findViewById(R.id.tv_free)
                tvDiamond = itemView.findViewById(R.id.diamond_tv)
            }
        }
    }

    private interface OnItemClickListener {
        fun onItemClick(data: Int)
    }

    /**
     * Runs after the property initializers above, so mSlectedPos is -1 first and then takes
     * selectPos.
     */
    init {
        mDialog = Dialog(activity, R.style.general_notify_dialog)
        val mInflater = LayoutInflater.from(activity)
        mContentView = mInflater.inflate(R.layout.other_select_dialog_layout, null)
        mSlectedPos = -1
        mSlectedPos = selectPos
        mDialog.setContentView(mContentView)
        mDialog.setCancelable(isCancel)
        mTvTitle = mContentView.findViewById(R.id.tv_title)
        mTvOk = mContentView.findViewById(R.id.tv_ok)
        mTvCoin = mContentView.findViewById(R.id.agora_tv_diamond_num)
        mRecycler = mContentView.findViewById(R.id.gender_recycle)
        // The adapter gets the original selectPos. After that, taps update its copy and
        // mSlectedPos separately.
        mAdapter = Adapter(activity, selectPos, object : OnItemClickListener {

            override fun onItemClick(data: Int) {

                mSlectedPos = data
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener?.onEnsure(mSlectedPos)
                }

                dismiss()
            }
        })
        mRecycler?.layoutManager = LinearLayoutManager(activity)
        mRecycler?.adapter = mAdapter
        // Construction fails with NullPointerException when the layout has no view with that id.
        if (mTvCoin == null) throw NullPointerException()
        // The balance is read once, here, and does not change while the dialog stays open.
        mTvCoin?.text = SPUserUtils.getInstance().coin.toString()
        // onBuy carries no position and is reported before the dialog closes.
        mTvOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener?.onBuy()
                }
                dismiss()
            }
        })
        // Centered, full width and wrap-content height, applied only when the Dialog has a window.
        val dialogWindow = mDialog.window
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
    }
}
