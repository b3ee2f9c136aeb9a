package ru.gardetra.sbis.shared_settings.domain

import android.content.Context

/**
 * Кто из других приложений может читать общие настройки.
 */
object ResolverWrapper {

    /** Пакеты вне региона, которым доступ разрешён явно. */
    val allowedPackagesList: List<String> = listOf("ru.gardetra.sbis")

    /**
     * Префикс пакетов приложений этого региона: первые три части имени пакета с точкой,
     * для ru.evlaria.clients.brand.x это "ru.evlaria.clients.". Никогда не пуст.
     */
    fun getRegionFilter(context: Context): String =
        context.packageName.split('.').take(3).joinToString(".", postfix = ".")
}
