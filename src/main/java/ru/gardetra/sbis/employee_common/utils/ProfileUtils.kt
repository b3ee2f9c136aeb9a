package ru.gardetra.sbis.employee_common.utils

import java.util.UUID
import ru.gardetra.sbis.common.util.NIL_UUID
import ru.gardetra.sbis.login.SignInService

/** Заменяет uuid профиля, когда его не удалось получить. */
val UNDEFINED_UUID: UUID = NIL_UUID

/** Uuid профиля вошедшего пользователя, null, если никто не вошёл. */
fun getUserProfileUuid(): UUID? = SignInService.userProfileUuid
