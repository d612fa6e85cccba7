/*
 * Shows one gift in a list item, with its image loaded by Glide and its count filled into a
 * formatted string resource. Each bind sets the count text first and then starts an image load
 * into the same ImageView.
 */
package com.ixletro.video.activity.contact

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixletro.video.R
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder

class GiftShowHolder(parent: ViewGroup) : BaseViewHolder<ModelGiftBean>(parent, R.layout.gift_show_avatar){
    private val mAvatar = itemView.findViewById<ImageView>(R.id.gift_image)
    private val giftNum = itemView.findViewById<TextView>(R.id.gift_num)

    override fun setData(data: ModelGiftBean?) {
        super.setData(data)
        LogUtils.d(TAG,"GiftShowHolder get data imagePath:$data")
        giftNum.text = String.format(context.resources.getString(R.string.model_num_show),data?.giftNum)

        // The logo appears while the image loads, and also when the load fails or the URL is null.
        // ALL caches both the source and the resized images on disk.
        Glide.with(context)
            .load(data?.giftUrl)
            .centerInside()
            .error(R.mipmap.logo1)
            .placeholder(R.mipmap.logo1)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(mAvatar)
    }



    companion object {
        const val TAG = "GiftShowHolder"
    }
}
