/*
 * Shows a two-entry popup menu whose entries report SEE_DETAILS or DELETE_PROXY_ITEM through
 * OnPopListener. The constructor builds and configures the window and wires both entries, and each
 * tap sends its PopMode and then closes the menu. Opening and closing both check isShowing first.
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

class ProxyItemPop(private val activity: Activity) : PopupWindow() {


    private var tvSeeDetails: TextView?
    private var tvDelete: TextView?

    private var listener : OnPopListener? = null

    private var mWidth = 0
    private var mHeight = 0


    @SuppressLint("ClickableViewAccessibility")
    private var inflater = LayoutInflater.from(activity)

    init {

        val view = inflater.inflate(R.layout.proxy_item_pop_layout, null)

        tvSeeDetails = view.findViewById(R.id.tv_see_proxy_details)
        tvDelete = view.findViewById(R.id.tv_delete_proxy)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        view.measure(0, 0)
        mWidth = view.measuredWidth
        mHeight = view.measuredHeight

        isFocusable = true
        isOutsideTouchable = true


        // API 21 and later get a shadow elevation of 10 pixels; older versions get a transparent
        // background drawable instead.
        if (Build.VERSION.SDK_INT >= 21) {
            elevation = 10f
        } else {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity,R.color.transparent)))
        }

        contentView = view


        tvSeeDetails?.setOnClickListener {
            // The listener runs first and then the menu closes; if no listener was registered,
            // only the dismissal happens.
            listener?.let {
                it.onPop(PopMode.SEE_DETAILS)
            }
            dismissPop()
        }

        tvDelete?.setOnClickListener {
            listener?.let {
                it.onPop(PopMode.DELETE_PROXY_ITEM)
            }
            dismissPop()
        }

    }

    public fun setOnPopListener(listener: OnPopListener) {
        this.listener = listener
    }

    /**
     * An alpha of 1 clears the dim flag and any other alpha sets it; the changed attributes take
     * effect only once they are assigned back to the window.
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
        /**
         * Places the popup at absolute coordinates in v's window rather than relative to v; like
         * the show overloads, it does nothing if the popup is already showing.
         */
        public fun showLocation(v: View , gravity: Int, x:Int , y:Int ) {
            if(!isShow()){
            showAtLocation(v,gravity,x,y)}
        }

        /**
         * Guarded so the click handlers can call it even when the popup has already closed.
         */
        public fun dismissPop(){
            if(isShow()){dismiss()}
        }

        private fun isShow():Boolean{
            return isShowing
        }

    enum class PopMode {
        SEE_DETAILS,DELETE_PROXY_ITEM
    }

    interface OnPopListener {
        fun onPop(mode: PopMode)
    }

}
