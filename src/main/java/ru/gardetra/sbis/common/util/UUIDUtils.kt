package ru.gardetra.sbis.common.util

import java.util.UUID

/** Нулевой UUID, которым облако обозначает отсутствие значения. */
val NIL_UUID: UUID = UUID(0, 0)

fun UUID?.isNullOrNil(): Boolean = this == null || this == NIL_UUID

fun UUID?.isNotNil(): Boolean = !isNullOrNil()

fun String.toUuid(): UUID = UUID.fromString(this)

object UUIDUtils {

    /** Строковое представление UUID, null для null. */
    @JvmStatic
    fun toString(uuid: UUID?): String? = uuid?.toString()
}
