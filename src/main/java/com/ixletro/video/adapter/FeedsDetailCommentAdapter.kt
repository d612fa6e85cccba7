/*
 * Renders the comment rows of a friend-feed detail dialog from a list of ReplyBean, using one
 * fixed layout per row. onBindViewHolder pulls each row's views from BaseViewHolder, fills in the
 * name, date, content and avatar, and wires up taps. Clicks and long clicks on the content are
 * passed with the row position to listeners set through the two setters, and a tap on the avatar
 * opens ModelDetailActivity for other users. The list is only read here, so callers change it and
 * notify the adapter themselves. The context must be an Activity, since the avatar is bound
 * through a cast to Activity.
 */
package com.ixletro.video.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.joylibrary.bean.responsebean.ReplyBean
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.activity.ModelDetailActivity
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.rv.BaseViewHolder
import com.ixletro.video.rv.OnItemClickListener
import com.ixletro.video.rv.OnItemLongClickListener
import com.ixletro.video.utils.UserNameUtils
import com.ixletro.video.utils.Utils
import com.ixletro.video.view.BatAvatarView
import com.ixletro.video.widget.FoldTextView

/**
 * 好友动态详情弹窗评论框的adapter
 */
@Suppress("DEPRECATED_IDENTITY_EQUALS")
class FeedsDetailCommentAdapter(private val context: Context, private val list: List<ReplyBean>, private val uiMark: Int) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Optional listener; while it is null, long presses on the content are not reported.
     */
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    companion object {
        const val TAG = "FeedsDetailCommentAdapter"
    }

    /**
     * 设置long点击事件
     */
    fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    /**
     * 设置点击事件
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.friend_detail_comment_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        LogUtil.d(TAG, "onBindViewHolder is start position:$position")
        val headImageIv = holder.getView<BatAvatarView>(R.id.iv_head)
        val nameTv = holder.getView<TextView>(R.id.tv_name)
        val dateTv = holder.getView<TextView>(R.id.tv_date)
        val contentFtv = holder.getView<FoldTextView>(R.id.tv_content)
        val showPlusIv = holder.getView<ImageView>(R.id.show_plus_iv)
        // Returning false leaves the long press unconsumed, so the view's own click handling can
        // still run after it.
        contentFtv.setOnLongClickListener {
            if (onItemLongClickListener != null) {
                onItemLongClickListener!!.onItemLongClick(it, position)
            }
            false
        }
        contentFtv.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(it, position)
            }
        }
        val replyBean = list[position]
        headImageIv.setOnClickListener {
            val uid = replyBean.uid
            //如果是自己就不跳转
            if (uid != SPUserUtils.getInstance().uid) {
                // The other user's uid travels in the modelUid extra, and the start goes through
                // AppManager rather than context.startActivity.
                val intent = Intent(context, ModelDetailActivity::class.java)
                intent.putExtra("modelUid", uid)
                AppManager.getAppManager().simpleStartActivity(context, intent)
            }
        }
        // Only a plusStep of exactly 0 hides the plus badge; any other value, negative values
        // included, shows it.
        if (replyBean.plusStep == 0) {
            showPlusIv.visibility = View.GONE
        } else {
            showPlusIv.visibility = View.VISIBLE
        }
        nameTv.text = replyBean.nickname
        // isBestNum chooses the special name styling; otherwise the black style helper is applied.
        if (replyBean.isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(nameTv)
        } else {
            UserNameUtils.getInstance().setTextColorBlack(nameTv, context)
        }
        dateTv.text = replyBean.time
        val content = replyBean.content
        // When content is null or empty, the content view is cleared in this bind.
        if (!TextUtils.isEmpty(content)) {
            var replyName = replyBean.replyName
            if (!TextUtils.isEmpty(replyName)) {
                // When the reply targets the current user, the reply_to_you string replaces the
                // shown name.
                if (replyBean.replyFid == SPUserUtils.getInstance().uid) {
                    replyName = context.resources.getString(R.string.reply_to_you)
                }
                val shandled = context.resources.getString(R.string.reply)
                // The span starts after the reply label plus one space. Example: with a
                // 2-character label and the name Amy, the text is label Amy:content, and the
                // colour covers indices 3 to 6, which is just the name, leaving the colon and the
                // content uncoloured.
                val shandledInt = shandled.length + 1
                val replayNameInt = replyName.length
                val contentSum = "$shandled $replyName:$content"
                val spannable = SpannableString(contentSum)
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#2F8AFA")), shandledInt, shandledInt + replayNameInt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentFtv.text = spannable
            } else {
                // Plain comments with no reply target go through FoldTextView.setSpanText with the
                // application's handler instead of setting the text directly.
                val app: Iapplication = Iapplication.getInstance()
                contentFtv.setSpanText(app.getDelyHander(), content, true)

            }
        } else {
            // Clearing is needed because holders are recycled; without it the row would show the
            // text of an earlier comment.
            contentFtv.text = ""
        }
        // The cast assumes that the avatar's parent in the item layout is a RelativeLayout.
        val avatarParams = headImageIv.layoutParams as RelativeLayout.LayoutParams
        if (TextUtils.isEmpty(replyBean.plusCircle)) {
            avatarParams.marginStart = Utils.getInstance().dip2px(context, 0f)
            avatarParams.marginEnd = Utils.getInstance().dip2px(context, 0f)
        } else {
            avatarParams.marginStart = Utils.getInstance().dip2px(context, 0f)
            avatarParams.marginEnd = Utils.getInstance().dip2px(context, 0f)
        }
        // The Activity cast throws ClassCastException if the adapter was built with a non-Activity
        // context.
        headImageIv.showAvatar(replyBean.avatar, replyBean.nickname, context as Activity, replyBean.plusCircle)

    }
}
