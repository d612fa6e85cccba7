/*
 * Offers a menu of up to five text items in a PopupWindow built from general_pop_layout. Each item
 * click reports its PopMode to the OnPopListener, if one is set, and then closes the popup.
 * Callers set item labels and visibility, register a listener, and call one of the show methods.
 * Each show method does nothing while the popup is already visible.
 */
package com.ixletro.video.view.pop

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletro.video.R

class GeneralPop(
    activity: Activity
) : PopupWindow() {

    private var activity: Activity = activity
    private lateinit var inflater: LayoutInflater
    private var tvItemOne: TextView? = null
    private var tvItemTwo: TextView? = null
    private var tvItemThree: TextView? = null
    private var tvItemFour: TextView? = null
    private var tvItemFive: TextView? = null
    private var llPop: LinearLayout? = null
    /**
     * Content size measured once in init, before any item is hidden or relabelled.
     */
    private var mWidth: Int
    private var mHeight: Int
    private var listener: OnPopListener? = null


    /**
     * ITEM_ONE stands for tv_item_one, and so on through ITEM_FIVE for tv_item_five.
     */
    enum class PopMode {
        ITEM_ONE, ITEM_TWO, ITEM_THREE, ITEM_FOUR, ITEM_FIVE
    }


    init {
        inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.general_pop_layout, null)
        tvItemOne = view.findViewById(R.id.tv_item_one)
        tvItemTwo = view.findViewById(R.id.tv_item_two)
        tvItemThree = view.findViewById(R.id.tv_item_three)
        tvItemFour = view.findViewById(R.id.tv_item_four)
        tvItemFive = view.findViewById(R.id.tv_item_five)
        llPop = view.findViewById(R.id.ll_pop)
        // Wrap content, so the popup takes the size of its visible items.
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        // A zero MeasureSpec is UNSPECIFIED, so the content measures to its natural size without a
        // parent.
        view.measure(0, 0)
        mWidth = view.measuredWidth
        mHeight = view.measuredHeight
        // Focusable together with outside touchable lets a tap outside the popup close it.
        isFocusable = true
        isOutsideTouchable = true
        // From API 21 the popup gets a shadow through elevation; older versions get a transparent
        // background drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 10f
        } else {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this.activity, R.color.transparent)))
        }
        contentView = view
        tvItemOne?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.let {
                    // The listener is told before dismissPop runs, so it sees the popup still
                    // showing.
                    listener?.onPop(PopMode.ITEM_ONE)
                }
                dismissPop()
            }
        })
        tvItemTwo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.let {
                    listener?.onPop(PopMode.ITEM_TWO)
                }
                dismissPop()
            }
        })
        tvItemThree?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.let {
                    listener?.onPop(PopMode.ITEM_THREE)
                }
                dismissPop()
            }
        })
        tvItemFour?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.let {
                    listener?.onPop(PopMode.ITEM_FOUR)
                }
                dismissPop()
            }
        })
        tvItemFive?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.let {
                    listener?.onPop(PopMode.ITEM_FIVE)
                }
                dismissPop()
            }
        })
    }

    fun setOnPopListener(listener: OnPopListener) {
        this.listener = listener
    }

    /**
     * Called from the item click handler with the PopMode of the tapped item.
     */
    interface OnPopListener {
        fun onPop(mode: PopMode)
    }

    /**
     * Sets the activity window alpha, where 1f is opaque. For example, 0.5f adds FLAG_DIM_BEHIND
     * and 1f clears it, so the same method both dims and restores the window.
     */
    private fun setBackGround(alpha: Float) {
        val window = activity.window
        val lp = window.attributes
        lp.alpha = alpha // 0.0~1.0
        if (lp.alpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        window.attributes = lp
    }

    fun show(v: View) {
        if (!isShow()) {
            // Anchors the popup below the anchor view's bottom-left corner.
            showAsDropDown(v)
        }
    }

    fun show(v: View, xOffset: Int, yOffset: Int) {
        if (!isShow()) {
            showAsDropDown(v, xOffset, yOffset)
        }
    }

    /**
     * gravity chooses which edge of the anchor the popup lines up with, for example Gravity.END.
     */
    fun show(v: View, xOffset: Int, yOffset: Int, gravity: Int) {
        if (!isShow()) {
            showAsDropDown(v, xOffset, yOffset, gravity)
        }
    }

    /**
     * Places the popup in the anchor's window at x and y relative to gravity, rather than under
     * the view.
     */
    fun showLocation(v: View, gravity: Int, x: Int, y: Int) {
        if (!isShow()) {
            showAtLocation(v, gravity, x, y);
        }
    }

    /**
     * Does nothing when the popup is already hidden.
     */
    fun dismissPop() {
        if (isShow()) {
            dismiss()
        }
    }

    private fun isShow(): Boolean {
        return isShowing
    }


    /**
     * isBlank also holds for the empty string, so both "" and "  " count as empty.
     */
    private fun isEmpty(text: String): Boolean {
        return text.isEmpty() || text.isBlank()
    }

    /**
     * GONE removes the item from the layout so the popup shrinks, while mWidth and mHeight keep
     * their init values.
     */
    fun showItemOne(isShow: Boolean) {
        tvItemOne?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemOneText(text: String) {
        // Blank text is ignored, and the label from the layout or an earlier call stays.
        if (isEmpty(text)) return
        tvItemOne?.text = text
    }

    fun showItemTwo(isShow: Boolean) {
        tvItemTwo?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemTwoText(text: String) {
        if (isEmpty(text)) return
        tvItemTwo?.text = text
    }

    fun showItemThree(isShow: Boolean) {
        tvItemThree?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemThreeText(text: String) {
        if (isEmpty(text)) return
        tvItemThree?.text = text
    }

    fun showItemFour(isShow: Boolean) {
        tvItemFour?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemFourText(text: String) {
        if (isEmpty(text)) return
        tvItemFour?.text = text
    }

    fun showItemFive(isShow: Boolean) {
        tvItemFive?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemFiveText(text: String) {
        if (isEmpty(text)) return
        tvItemFive?.text = text
    }


}
