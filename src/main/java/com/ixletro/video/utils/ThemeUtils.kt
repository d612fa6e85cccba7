/*
 * Resolves a theme attribute into a fresh TypedValue, following resource references to the final
 * value; the boolean result is dropped.
 */
package com.ixletro.video.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * Theme attribute lookup.
 */
object ThemeUtils {

    @JvmStatic
    fun getTypedValue(theme: Resources.Theme, attrId: Int): TypedValue {
        val typedValue = TypedValue()
        theme.resolveAttribute(attrId, typedValue, true)
        return typedValue
    }
}
