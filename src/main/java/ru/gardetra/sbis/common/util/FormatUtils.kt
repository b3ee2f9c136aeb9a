package ru.gardetra.sbis.common.util

import kotlin.math.floor

/** Число, округлённое вниз, с пробелами между разрядами: 12345.9 -> "12 345". */
fun formatFloor(value: Number): String =
    "%,d".format(java.util.Locale.US, floor(value.toDouble()).toLong()).replace(',', ' ')
