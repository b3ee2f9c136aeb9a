package ru.gardetra.showcase.appcommon.helper

import android.content.Context
import java.io.File

object CaptureHelper {

    /** Папка для снимков дисконтных карт; её отдаёт FileProvider (xml/file_paths). */
    fun getDirectoryForDiscountCardCaptures(context: Context): String =
        File(context.filesDir, "discount_card_captures").apply { mkdirs() }.absolutePath
}
