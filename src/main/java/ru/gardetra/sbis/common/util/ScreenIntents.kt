package ru.gardetra.sbis.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import timber.log.Timber

/**
 * Открывает экран другой фичи неявным интентом с действием "<пакет приложения>.[screen]"
 * и параметрами [params]. Экран без обработчика не открывается.
 */
fun Context.startScreen(screen: String, vararg params: Pair<String, Any?>) {
    try {
        startActivity(Intent("$packageName.$screen").putExtras(bundleOf(*params)))
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "No screen for %s", screen)
    }
}
