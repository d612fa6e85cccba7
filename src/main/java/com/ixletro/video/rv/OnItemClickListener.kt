package com.ixletro.video.rv

import android.view.View
import android.widget.ImageView
import com.ixletro.video.widget.CustomProgressBarTwo

/**
 * Item click of the RecyclerView adapters, plus the click on a voice item.
 */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)

    fun onVoiceItemClick(view: View, path: String, bucket: String, voiceImage: ImageView?, openVoiceProgress: CustomProgressBarTwo?)
}
