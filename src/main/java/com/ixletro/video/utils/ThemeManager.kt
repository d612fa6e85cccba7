package com.ixletro.video.utils

import android.content.Context

/**
 * The app's day/night mode. Screens register while they are shown; each screen reads the stored
 * mode itself when it sets its content, so setting the mode tells no one.
 */
object ThemeManager {

    enum class ThemeMode {
        DAY, NIGHT
    }

    interface OnThemeChangeListener {
        fun onThemeChanged()
    }

    private val listeners = ArrayList<OnThemeChangeListener>()

    var themeMode: ThemeMode = ThemeMode.DAY

    fun registerThemeChangeListener(listener: OnThemeChangeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterThemeChangeListener(listener: OnThemeChangeListener) {
        listeners.remove(listener)
    }

    /**
     * In NIGHT mode the colour named "<name>_night" when the resources have one, else colorRes.
     */
    fun getCurrentThemeRes(context: Context, colorRes: Int): Int {
        if (themeMode == ThemeMode.DAY) {
            return colorRes
        }
        val res = context.resources
        val night = res.getIdentifier(res.getResourceEntryName(colorRes) + "_night", "color", context.packageName)
        return if (night != 0) night else colorRes
    }
}
