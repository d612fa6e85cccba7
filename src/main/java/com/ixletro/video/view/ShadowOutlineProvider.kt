package com.ixletro.video.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * The title bar's outline for its elevation shadow: the view's full bounds, so the shadow falls
 * along the bottom edge.
 */
class ShadowOutlineProvider : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setRect(0, 0, view.width, view.height)
    }
}
