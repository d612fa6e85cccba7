/*
 * Binds a ranking entry to an avatar view framed by a ring image chosen from the entry's step.
 * setData logs the entry, maps steps 1 to 5 onto five different ring drawables, and then passes
 * the avatar URL, the name, the host Activity and the ring to showAvatar.
 */
package com.ixletro.video.activity.contact

import android.app.Activity
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.ixletro.video.R
import com.ixletro.video.view.BatAvatarView
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder

class AngleHolder(parent: ViewGroup) : BaseViewHolder<AngleBean>(parent, R.layout.angle_avatar) {
    private val mAvatar = itemView.findViewById<BatAvatarView>(R.id.angle_avatar)
    private var angleCircle = 0

    override fun setData(data: AngleBean?) {
        super.setData(data)
        LogUtils.d(TAG,"AngleHolder get data avatar:${data?.userAvatar} name:${data?.userName} step:${data?.step}")
        when (data?.step) {
            1 -> {
                angleCircle = R.mipmap.angle_gold_circle
            }
            2 -> {
                angleCircle = R.mipmap.angle_silver_circle
            }
            3 -> {
                angleCircle = R.mipmap.angle_copper_circle
            }
            4 -> {
                angleCircle = R.mipmap.angle_4_circle
            }
            5 -> {
                angleCircle = R.mipmap.angle_5_circle
            }
        }
        // The holder's context must be an Activity, or this cast throws.
        mAvatar.showAvatar(data?.userAvatar,data?.userName,context as Activity,angleCircle)
    }

    companion object {
        const val TAG = "AngleHolder"
    }


}
