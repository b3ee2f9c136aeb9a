package ru.gardetra.sbis.base_components.fragment

/** Экран, который, пока показан, держит статус-бар светлым или тёмным. */
interface StatusBarColorKeeper {
    fun isStatusBarLightMode(): Boolean
}
