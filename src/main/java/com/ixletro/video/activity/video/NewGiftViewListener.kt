package com.ixletro.video.activity.video

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork
import com.ixletro.video.R

/**
 * Applies ring-avatar results to one avatar view, dropping any result whose tag no longer matches
 * the view's current tag.
 */
internal class NewGiftViewListener(private val activity: Activity, private val userAvatarIv: ImageView) :
    RingHeadNetWork.BitmapListener {
    /**
     * Shows the loaded avatar if the view still belongs to the same tag.
     */
    override fun onListenerOk(tag: String, bmp: Bitmap) {
        activity.runOnUiThread {
            // The view may have moved to another user while loading; a tag mismatch (case ignored)
            // discards the stale result.
            if (!tag.equals(userAvatarIv.tag.toString(), ignoreCase = true)) {
                return@runOnUiThread
            }
            if (userAvatarIv != null && bmp != null) {
                userAvatarIv.setImageBitmap(bmp)
            }
        }
    }

    /**
     * Falls back to the default logo if the view still belongs to the same tag.
     */
    override fun onError(tag: String) {
        activity.runOnUiThread {
            if (!tag.equals(userAvatarIv.tag.toString(), ignoreCase = true)) {
                return@runOnUiThread
            }
            if (userAvatarIv != null) {
                userAvatarIv.setImageResource(R.mipmap.logo1)
            }
        }
    }
}
