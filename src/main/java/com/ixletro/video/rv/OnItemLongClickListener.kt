package com.ixletro.video.rv

import android.view.View

/**
 * Item long click of the RecyclerView adapters.
 */
interface OnItemLongClickListener {
    fun onItemLongClick(view: View, position: Int)
}
