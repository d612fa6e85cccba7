/*
 * Binds one date group's files as grid cells showing a thumbnail, a duration label, a selection
 * tick, a lock icon and a checkbox. The thumbnail comes from the bean's Base64 imageThumbnail,
 * written once as a PNG into the app's external Documents directory under its loadHash, and then
 * loaded from that file by Glide. Checkbox toggles are kept in checkList and reported with the
 * whole list to the listener, while getCheckList instead collects beans whose isSelected flag is
 * set.
 */
package com.ixletro.video.adapter

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ixletro.joylibrary.bean.chatbean.FileInfoBean
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVideoBean
import com.ixletro.joylibrary.utils.NettyMsgUtils
import com.ixletro.video.R
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.rv.BaseViewHolder

import java.io.File
import java.util.ArrayList

class ChooseImgVideoNextAdapter(private val context: Context,
                                private val list: List<FileInfoBean>,
                                private val isEncry: Boolean,
                                private val isSetting: Boolean) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var listener: OnCheckFileListener? = null
    /**
     * Holds the beans checked through the checkboxes of this adapter instance; this same list
     * object is passed to the listener, so a receiver that keeps it sees later toggles too.
     */
    private var checkList: MutableList<FileInfoBean> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = inflater.inflate(R.layout.choose_img_video_next_item, null)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val ivImg = viewHolder.getView<ImageView>(R.id.iv_img)
        val tvDate = viewHolder.getView<TextView>(R.id.tv_date)
        val ivCheck = viewHolder.getView<ImageView>(R.id.iv_check)
        val checkBox = viewHolder.getView<CheckBox>(R.id.checkbox)
        val ivLock = viewHolder.getView<ImageView>(R.id.iv_lock)

        val fileInfoBean = list[position]
        var file = fileInfoBean.imageThumbnail
        val mExternalFilesDir = Iapplication.getInstance()
            .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // The cache name depends only on loadHash, so beans sharing a loadHash share one PNG file.
        val path =
            mExternalFilesDir?.path + "/" + fileInfoBean.loadHash + ".png"
        val file1 = File(path)
        // Write the Base64 thumbnail to disk as a PNG if it is not cached yet
        if (!file1.exists() && !TextUtils.isEmpty(file)) {
            // Decoding runs only when the file is missing and the string is non-empty; an existing
            // file is never rewritten, so a changed thumbnail under the same loadHash is not
            // picked up.
            val decode = Base64.decode(file, Base64.DEFAULT)
            NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson())
                .getFileByBytes(
                    decode,
                    Iapplication.getInstance()
                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        ?.path + "/",
                    fileInfoBean.loadHash + ".png"
                )
        }
        // Requests a 90 by 90 dp image, center-cropped to fill the cell.
        Glide.with(context)
            .load(file1)
            .override(
                SizeUtils.dp2px(90f),
                SizeUtils.dp2px(90f)
            )
            .centerCrop()
            .into(ivImg)
        // Only status 3 entries parse content as ChatVideoBean JSON and show a duration; videotime
        // is split into minutes and seconds, so 125 gives 2:5 because seconds are not zero-padded.
        if (fileInfoBean.status==3){
            tvDate.visibility = View.VISIBLE
            val gson = Gson()
            val videoBean: ChatVideoBean = gson.fromJson(
                fileInfoBean.content,
                ChatVideoBean::class.java
            )
            tvDate.text =
                "${videoBean.videotime / 60}:${videoBean.videotime % 60}"
        }else{
            tvDate.visibility = View.GONE
        }

        // The tick follows the bean's isSelected flag, not the checkbox; INVISIBLE keeps its space
        // in the layout.
        ivCheck.visibility = if (fileInfoBean.isSelected) View.VISIBLE else View.INVISIBLE

        ivLock.visibility= if (isEncry) View.VISIBLE else View.GONE

        // With isSetting the checkbox is hidden, so users cannot toggle checks in that mode.
        checkBox.visibility = if (isSetting) View.GONE else View.VISIBLE
        // The old listener must be removed before restoring isChecked; otherwise setting the state
        // of a recycled checkbox would fire the previous bean's listener and add or remove the
        // wrong file.
        checkBox.setOnCheckedChangeListener(null)
        // contains relies on the bean's equals, so the restored state follows the bean rather than
        // the position.
        checkBox.isChecked = checkList.contains(fileInfoBean)
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // add does not guard against duplicates; clearing the listener before the restore
                // keeps rebinding from adding the same bean again.
                checkList.add(fileInfoBean)
            } else {
                checkList.remove(fileInfoBean)
            }
            if (listener != null) {
                listener?.onCheck(checkList, fileInfoBean, checkBox.isChecked)
            }
        }
    }

    fun setOnCheckFileListener(listener: OnCheckFileListener) {
        this.listener = listener
    }

    /**
     * Builds a new list from isSelected flags across all beans, unrelated to the checkbox-driven
     * checkList field, which this local shadows.
     */
    fun getCheckList(): List<FileInfoBean> {
        var checkList: MutableList<FileInfoBean> = ArrayList()
        for (fileInfoBean in list) {
            if (fileInfoBean.isSelected) {
                checkList.add(fileInfoBean)
            }
        }
        return checkList
    }

    interface OnCheckFileListener {
        fun onCheck(checkList: MutableList<FileInfoBean>, fileInfoBean: FileInfoBean, isChecked: Boolean)
    }
}
