package ru.gardetra.sbis.design.util

/** Знаки иконок по их именам; неизвестное имя даёт пустую строку. */
object IconHelper {

    private val icons = mapOf("Pin" to "●", "PinNull" to "○")

    fun getIcon(name: String): String = icons[name].orEmpty()
}
