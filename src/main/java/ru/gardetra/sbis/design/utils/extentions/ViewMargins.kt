/*
 * Sets margins through the view's MarginLayoutParams. The view's layout params must be of that
 * type, or the cast inside updateLayoutParams fails.
 */
package ru.gardetra.sbis.design.utils.extentions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

fun View.setHorizontalMargin(left: Int, right: Int) =
    updateLayoutParams<ViewGroup.MarginLayoutParams> { leftMargin = left; rightMargin = right }

fun View.setTopMargin(top: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = top }
