/*
 * Resolves string resources through a held Context, so callers need no Context of their own.
 */
package ru.gardetra.sbis.common.util

import android.content.Context

class ResourceProvider(private val context: Context) {
    fun getString(res: Int): String = context.getString(res)
}
