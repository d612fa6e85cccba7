/*
 * Binds a mutable list of SayHiPeople into rows of item_say_hi_people, one row per entry in list
 * order. onBindViewHolder fills each row field by field and hands avatar, time and button work to
 * private helpers that write straight into the views held by H. The avatar arrives later through
 * RingHeadNetWork, so the row's ImageView tag is set first and checked again when the bitmap comes
 * back. Taps on the accept button and on the whole row are passed on through the HandleCallBack
 * methods of l.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserKeyUtils
import com.ixletro.picturevideoviewer.show.view.RingBean
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork
import com.ixletro.video.R
import com.ixletro.video.bean.SayHiPeople
import com.ixletro.video.utils.DateTime
import com.ixletro.video.utils.UserNameUtils

class SayHiPeopleAdapter(private val list: MutableList<SayHiPeople>, private val l: HandleCallBack) : RecyclerView.Adapter<SayHiPeopleAdapter.H>() {
    private val TAG = "SayHiPeopleAdapter"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        val mHolder = H(LayoutInflater.from(parent.context).inflate(R.layout.item_say_hi_people, parent, false))
        return mHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        val item = list[position]
        val itemView = holder.itemView
        val context = itemView.context
        //头像
        setAvatar(holder, item)
        //name
        if (item.isBestNum) {
            // isBestNum true gets the styled name colour and any other value the black one; both
            // branches run on every bind, so a recycled row never keeps the previous row's style.
            UserNameUtils.getInstance().setTextColorStyles(holder.tvName)
        } else {
            UserNameUtils.getInstance().setTextColorBlack(holder.tvName, context)
        }
        holder.tvName.text = item.mNickname
        //msg
        var return_msg: String?
        if (TextUtils.isEmpty(item.mMessage)) {
            val msg = context.resources.getString(R.string.Add_friend)
            return_msg = String.format(msg, item.mNickname)
        } else {
            return_msg = item.mMessage
        }
        holder.tvMsg.text = return_msg
        //gender
        if (item.gender == 1) {
            // Only gender 1 gets the male icon; 0, 2 or any other value shows the female one.
            holder.ivGender.setImageResource(R.mipmap.ic_blue_male)
        } else {
            holder.ivGender.setImageResource(R.mipmap.ic_pink_female)
        }
        //time
        setTime(holder, item)
        //btn
        if (context != null) {
            setBtnState(context, holder, item)
        }

        // Listeners are set again on each bind so the closures hold this row's item, which is the
        // one from bind time even if the list changes later.
        holder.tvAccept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the row's adapter position at tap time along with the item.
                val pos = holder.adapterPosition
                // NO_POSITION is reported while the row is being removed or not yet laid out, so a
                // tap then is dropped and accept is not called.
                if (pos != RecyclerView.NO_POSITION) {
                    l.accept(pos, item)
                }
            }
        })
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The whole-row tap passes only the item, with no index.
                l.onClick(item)
            }
        })
    }

    /**
     * mStatus 1 shows the accepted label and hides the accept button, and any other status does
     * the reverse, so exactly one of the two is visible.
     */
    private fun setBtnState(context: Context, holder: H, item: SayHiPeople) {
        if (1 == item.mStatus) {
            holder.tvAccepted.visibility = View.VISIBLE
            holder.tvAccept.visibility = View.GONE
        } else {
            holder.tvAccepted.visibility = View.GONE
            holder.tvAccept.visibility = View.VISIBLE
        }
    }

    private fun setTime(holder: H, item: SayHiPeople) {
        // The text starts empty, so a row with no mTime shows a blank time rather than one left
        // over from a recycled row.
        var return_time = ""
        if (!TextUtils.isEmpty(item.mTime)) {
            val mDiffTime = SPUserKeyUtils.getInstance().diffTime
            LogUtil.d(TAG, "time is: ${item.mTime} and diffTime is: $mDiffTime")
            // mTime must hold a whole number for toLong; diffTime is then subtracted, so mTime
            // "5000" with diffTime 2000 gives 3000.
            val serviceTime = item.mTime?.toLong()?.minus(mDiffTime) ?: 0L
            // A result of 0 or less, such as mTime "1000" with diffTime 1500, is replaced by the
            // current time before formatting.
            val dealTime = if (serviceTime <= 0) System.currentTimeMillis() else serviceTime
            return_time = DateTime.getInstens().getTimePoint(dealTime)
        }
        holder.tvTime.text = return_time
    }

    private fun setAvatar(holder: H, item: SayHiPeople) {
        val url = item.mAvatar
        LogUtil.d(TAG, "setAvatar::avatar is: $url")
        // RingBean carries the nickname, avatar and type 0 to the loader.
        val baseBean = RingBean()
        baseBean.setName(item.mNickname)
        baseBean.setAvater(url)
        baseBean.setType(0)
        // The tag is the avatar string followed by the nickname, marking which person this view
        // currently shows.
        holder.ivAvatar.setTag(baseBean.getAvater() + baseBean.getName())
        //获取图片地址
        RingHeadNetWork.getInstence().getBitmap(baseBean, holder.ivAvatar.height, object : RingHeadNetWork.BitmapListener {
            override fun onListenerOk(tag: String, value: Bitmap?) {
                // Results are posted to the view so the ImageView is changed on its own thread,
                // and applied only if the returned tag equals the view's tag ignoring case, so a
                // view rebound to another person keeps its newer image.
                holder.ivAvatar.post(Runnable {
                    if (tag.equals(holder.ivAvatar.getTag().toString(), true)) {
                        if (null == value) {
                            // A null bitmap gets the logo1 placeholder, the same image used on
                            // error below.
                            holder.ivAvatar.setImageResource(R.mipmap.logo1)
                        } else {
                            holder.ivAvatar.setImageBitmap(value)
                        }
                    }
                })
            }

            override fun onError(tag: String) {
                holder.ivAvatar.post(Runnable {
                    if (tag.equals(holder.ivAvatar.getTag().toString(), true)) {
                        holder.ivAvatar.setImageResource(R.mipmap.logo1)
                    }
                })
            }
        })
    }

    /**
     * Looks up the seven child views once when the row is inflated, so binding does not search the
     * view tree again.
     */
    class H(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvMsg: TextView = itemView.findViewById(R.id.tv_msg)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvAccept: TextView = itemView.findViewById(R.id.tv_accept)
        val ivGender: ImageView = itemView.findViewById(R.id.iv_gender)
        val tvAccepted: TextView = itemView.findViewById(R.id.tv_accepted)
    }

    /**
     * accept receives the adapter position read at tap time together with the item, while onClick
     * receives only the item.
     */
    interface HandleCallBack {
        fun accept(index: Int, data: SayHiPeople)
        fun onClick(data: SayHiPeople)
    }
}
