package ru.gardetra.sbis.application_tools

object DebugTools {

    /** Приложение запущено автотестом; ставит обработчик интента автотеста. */
    @Volatile
    var autoTestLaunch = false

    fun isAutoTestLaunch(): Boolean = autoTestLaunch
}
