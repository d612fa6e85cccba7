/*
 * Shows the image frames of a friend-feed detail page, one BannerBean per item, each forced to the
 * sizeWidth by sizeHeight passed in. Binding sizes the ImageView and then loads the image through
 * Glide, wrapped in OssGlideUrl. A request listener hides the row's progress bar once the load
 * ends, whether it succeeds or fails. Item taps are passed with their position to the listener set
 * by setOnItemClickListener.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.ixletro.joylibrary.bean.responsebean.BannerBean
import com.ixletro.video.R
import com.ixletro.video.glide.OssGlideUrl
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener

/**
 * 好友动态详情页 图片框架的adapter
 */
class FeedsDetailImgHeadAdapter(private val context: Context, private val list: MutableList<BannerBean>, private val sizeWidth: Int, private val sizeHeight: Int) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    //点击事件
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * 设置条目的点击事件
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.friend_detail_img_head_item_layout, null)
        return BaseViewHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imageIv = holder.getView<ImageView>(R.id.iv_img)
        val progressBar = holder.getView<ProgressBar>(R.id.progress)
        // A fresh RelativeLayout.LayoutParams on each bind fixes the image at the constructor
        // size, whatever the layout file declares.
        val layoutParams = RelativeLayout.LayoutParams(sizeWidth, sizeHeight)
        imageIv.layoutParams = layoutParams
        val bannerBean = list[position]
        // Builds a 300 ms cross-fade; with cross-fade enabled, the old drawable fades out while
        // the new one fades in.
        val factory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
        // Overriding with the same size makes Glide decode to the slot size, and
        // DiskCacheStrategy.ALL keeps both the source and the resized data on disk; failures show
        // loding_error.
        Glide.with(context).load(OssGlideUrl(bannerBean.imgUrl)).transition(DrawableTransitionOptions.with(factory)).
                override(sizeWidth, sizeHeight).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.loding_error).centerCrop().
                listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide still put the error drawable into the target;
                    // this callback only hides the spinner.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }

                    // This also returns false, so Glide sets the loaded drawable into the
                    // ImageView itself.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }

                }).into(imageIv)
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(it, position)
            }
        }
    }

}
