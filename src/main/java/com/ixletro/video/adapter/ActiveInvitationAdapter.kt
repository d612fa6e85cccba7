/*
 * Binds a list of invited users into rows that each show one avatar image, choosing the source per
 * row. A user with neither avatar nor nickname gets a circle placeholder, a web-URL avatar gets a
 * circle-cropped Glide load, and any other user gets a bitmap generated by RingHeadNetWork. The
 * ImageView's tag records which request currently owns the view, so asynchronous RingHeadNetWork
 * results land only on the row that asked for them.
 */
package com.ixletro.video.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixletro.picturevideoviewer.show.view.RingBean
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork
import com.ixletro.video.R
import com.ixletro.video.bean.ActiveInvitedUserBean
import com.ixletro.video.rv.BaseViewHolder

class ActiveInvitationAdapter(var context: Activity, var list: List<ActiveInvitedUserBean>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val item = inflater.inflate(R.layout.item_active_invitation, parent, false)
        return BaseViewHolder(item)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, pos: Int) {
        val imageView = baseViewHolder.getView(R.id.iv) as ImageView
        // The user may be null; the safe calls then see both fields as null, which
        // TextUtils.isEmpty treats as empty, so a null user takes the placeholder branch.
        val itemUserBean = list[pos].user //头像
        if (TextUtils.isEmpty(itemUserBean?.avatar) && TextUtils.isEmpty(itemUserBean?.nickName)) {
            // Tags set in the generated-bitmap branch are never empty. Clearing the tag here and
            // in the URL branch therefore makes any pending RingHeadNetWork callback for the
            // view's previous row fail its tag check.
            imageView.tag = ""
            imageView.setImageResource(R.mipmap.circle)
        } else if (Patterns.WEB_URL.matcher(itemUserBean?.avatar ?: "").matches() || URLUtil.isValidUrl(itemUserBean?.avatar)) {
            imageView.tag = ""
            val context = context
            Glide.with(context)
                .load(itemUserBean?.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        } else {
            val ringBean = RingBean()
            ringBean.name = itemUserBean?.nickName
            ringBean.avater = itemUserBean?.avatar
            ringBean.type = 1
            // The tag joins avatar and nickname. For example, avatar "" and nickname "Ann" give
            // "Ann", and a null part is written as the text null.
            imageView.tag = itemUserBean?.avatar + itemUserBean?.nickName
            // The view's current height is passed as the size of the requested bitmap.
            RingHeadNetWork.getInstence().getBitmap(ringBean, imageView.height, object : RingHeadNetWork.BitmapListener {
                override fun onListenerOk(tag: String, bmp: Bitmap?) {
                    context.runOnUiThread(Runnable {
                        // Callbacks are applied on the UI thread. A result is dropped unless the
                        // view's tag, compared ignoring case, still equals the tag this request
                        // set.
                        if (!tag.equals(imageView.tag.toString(), ignoreCase = true)) {
                            return@Runnable
                        }
                        if (bmp != null) {
                            imageView.setImageBitmap(bmp)
                        }
                    })
                }

                // On failure, the same tag check guards the fallback to the logo1 image.
                override fun onError(tag: String) {
                    context.runOnUiThread(Runnable {
                        if (!tag.equals(imageView.tag.toString(), ignoreCase = true)) {
                            return@Runnable
                        }
                        imageView.setImageResource(R.mipmap.logo1)
                    })
                }
            })
        }
    }
}
