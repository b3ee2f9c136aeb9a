package ru.gardetra.sbis.viper.informer

/** Показывает сообщение поверх любого экрана. */
interface GlobalInformerInterface {
    fun showError(message: String)
}
