/*
 * Reads orientation and smallest screen width from the context's current configuration.
 */
package ru.gardetra.sbis.common.util

import android.content.Context
import android.content.res.Configuration

object DeviceConfigurationUtils {

    /**
     * A smallest width of 600 dp or more counts as a tablet in either orientation.
     */
    private const val TABLET_SMALLEST_WIDTH_DP = 600

    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP
}
