/*
 * Converts dp to pixels with the system display density, rounded to the nearest pixel. For
 * example, at density 2.75, 10 dp gives 27.5, which rounds to 28 px.
 */
package ru.evlaria_clients.design.view

import android.content.res.Resources
import kotlin.math.roundToInt

object SabyClientsViewUtils {

    /** [dp] в пикселях экрана. */
    fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
