package ru.gardetra.sbis.toolbox_decl.linkopener

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.Serializable

/** Ссылка, которую открыли в приложении. */
data class LinkPreview(val url: String) : Serializable

/** Отдаёт ссылку Android: её открывает то приложение, что её понимает. */
class OpenLinkController(private val context: Context) {

    fun openLink(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
