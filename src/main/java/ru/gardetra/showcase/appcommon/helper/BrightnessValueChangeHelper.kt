package ru.gardetra.showcase.appcommon.helper

/** Экран, который, пока показан, может поднять яркость до полной (например, для штрихкода). */
interface BrightnessValueChangeHelper {
    val fullBrightnessEnabled: Boolean
}
