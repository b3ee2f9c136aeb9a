/*
 * Looks up the platform's status-bar height by resource name and returns it in pixels.
 */
package ru.gardetra.sbis.design.toolbar.util

import android.annotation.SuppressLint
import android.content.Context

object StatusBarHelper {

    /** Высота статус-бара в пикселях, 0, если система её не задаёт. */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when no such resource exists, and the check below then yields 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
