package ru.gardetra.sbis.auth_content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import ru.gardetra.sbis.shared_settings.domain.ResolverWrapper

import timber.log.Timber

/**
 * Контент-провайдер для доступа к настройкам приложения из разрешённых приложений.
 * Значение настройки возвращается в единственной колонке курсора.
 */
class SharedAccountProvider : ContentProvider() {

    companion object {
        /** Ключ для uri именованного значения. */
        private const val APP_SETTINGS_TABLE_KEY = "app_settings/*"

        /** Код для маппинга uri именованного значения на полученный запрос. */
        private const val KEY_CODE = 2

        /** UriMatcher, сопоставляет uri с кодами */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    init {
        uriMatcher.addURI("ru.evlaria.clients.brand.sushisakuravkusno.loginProvider", APP_SETTINGS_TABLE_KEY, KEY_CODE)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return when (uriMatcher.match(uri)) {
            KEY_CODE -> {
                val key = uri.lastPathSegment!!
                getLocalValue(key)
            }
            else -> null
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = null

    override fun onCreate() = true

    /**
     * Безопасно получить название пакета вызывающего приложения.
     */
    private fun getCallingPackageSafe() = try {
        callingPackage
    } catch (throwable: Throwable) {
        null
    }

    /**
     * Получить значение из локальных настроек.
     * @param key наименование запрашиваемой настройки.
     * @return курсор, представляющий результат запроса.
     */
    private fun getLocalValue(key: String) = MatrixCursor(arrayOf("app_settings_result")).apply {
        addRow(arrayOf(safeRead(key)))
    }

    /**
     * Чтение настройки.
     * @param key Ключ.
     */
    private fun safeRead(key: String): String {
        val context = context
        if (context == null) {
            Timber.e("No context in query")
            return ""
        }

        val textPref: SharedPreferences? = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        if (textPref == null) {
            Timber.e("No context in query")
            return ""
        }

        return (getCallingPackageSafe()
            ?.let { packageNameOfCallingClient ->
                if (packageNameOfCallingClient.inAllowedList(context)) {
                    textPref.getString(key, "") ?: ""
                } else ""
            } ?: "")
            .also {
                Timber.i("Provider returned data in cursor")
            }
    }

    /** Разрешён ли доступ вызывающему пакету: пакет региона должен быть подписан тем же ключом. */
    private fun String.inAllowedList(callerContext: Context): Boolean =
        startsWith(ResolverWrapper.getRegionFilter(callerContext))
            && callerContext.packageManager.checkSignatures(callerContext.packageName, this) == PackageManager.SIGNATURE_MATCH
            || ResolverWrapper.allowedPackagesList.contains(this)
}
