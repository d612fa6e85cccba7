/*
 * Shows a small drop-down menu of five text entries and reports which one was tapped. The
 * constructor inflates the layout, looks up the five entries, sizes and configures the popup, then
 * wires each entry to send its PopMode to the registered OnPopListener and close the menu. The
 * show overloads and showLocation open it only while it is closed, and dismissPop closes it only
 * while it is open, so repeated calls do nothing extra.
 */
package com.ixletro.video.view.pop

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletro.video.R

class HomePop(private val activity: Activity) : PopupWindow() {


    /**
     * Nullable because findViewById returns null when the id is absent from the layout; the safe
     * calls below then leave that entry without a click handler.
     */
    private var tvGroup: TextView?
    private var tvBroadcast: TextView?
    private var tvTemp : TextView?
    private var tvContact : TextView?
    private var tvScan : TextView?

    private var listener : OnPopListener? = null

    private var mWidth = 0
    private var mHeight = 0


    @SuppressLint("ClickableViewAccessibility")
    private var inflater = LayoutInflater.from(activity)

    init {

        val view = inflater.inflate(R.layout.home_pop_layout, null)

        tvGroup = view.findViewById(R.id.tv_group)
        tvBroadcast = view.findViewById(R.id.tv_broadcast)
        tvTemp = view.findViewById(R.id.tv_temp)
        tvContact = view.findViewById(R.id.tv_contact)
        tvScan = view.findViewById(R.id.tv_scan)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // measure(0, 0) passes UNSPECIFIED for both axes, so the content reports the size it wants
        // with no limit.
        view.measure(0, 0)
        mWidth = view.measuredWidth
        mHeight = view.measuredHeight

        // Being focusable with outside touches enabled lets a tap outside the menu, or the back
        // key, dismiss it.
        isFocusable = true
        isOutsideTouchable = true


        if (Build.VERSION.SDK_INT >= 21) {
            elevation = 10f
        } else {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity,R.color.transparent)))
        }

        contentView = view



        tvGroup?.setOnClickListener {
            // The mode is delivered before dismissal; with no listener set, the tap only closes
            // the menu.
            listener?.let {
                it.onPop(PopMode.GROUP_MODE)
            }
            dismissPop()
        }

        tvBroadcast?.setOnClickListener {
            listener?.let {
                it.onPop(PopMode.BROADCAST_MODE)
            }
            dismissPop()
        }

        tvTemp?.setOnClickListener {
            listener?.let {
                it.onPop(PopMode.TEMP_MODE)
            }
            dismissPop()
        }

        tvContact?.setOnClickListener {
            listener?.let {
                it.onPop(PopMode.CONTACT_MODE)
            }
            dismissPop()
        }

        tvScan?.setOnClickListener {
            listener?.let {
                it.onPop(PopMode.SCAN_MODE)
            }
            dismissPop()
        }

    }

    public fun setOnPopListener(listener: OnPopListener) {
        this.listener = listener
    }

    /**
     * Dims the activity window by setting its alpha; an alpha of exactly 1 removes FLAG_DIM_BEHIND
     * and any other value adds it.
     */
    private fun setBackGround(alpha:Float) {

        val window = activity.window

        val lp = window.attributes

        lp.alpha = alpha

        if(alpha==1f){
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }else{
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        window.attributes = lp
    }

        /**
         * Anchors the popup below v; the call is skipped while the popup is already showing, so a
         * second call does not reopen or move it.
         */
        public fun show(v:View) {
            if(!isShow()){
            showAsDropDown(v)}
        }

        public fun show(v:View , xOffset:Int , yOffset:Int) {
            if(!isShow()){
            showAsDropDown(v, xOffset, yOffset)}
        }

        public fun show(v:View , xOffset:Int , yOffset:Int,gravity:Int) {
            if(!isShow()){
            showAsDropDown(v, xOffset, yOffset,gravity)}
        }
        public fun showLocation(v: View , gravity: Int, x:Int , y:Int ) {
            if(!isShow()){
            showAtLocation(v,gravity,x,y)}
        }

        public fun dismissPop(){
            if(isShow()){dismiss()}
        }

        private fun isShow():Boolean{
            return isShowing
        }

    enum class PopMode {
        GROUP_MODE,BROADCAST_MODE,TEMP_MODE,CONTACT_MODE,SCAN_MODE
    }

    interface OnPopListener {
        fun onPop(mode: PopMode)
    }

}
