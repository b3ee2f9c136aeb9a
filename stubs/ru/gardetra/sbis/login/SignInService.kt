// Stand-in for the platform's sign-in service: holds whether a user is signed in and
// the signed-in user's profile uuid. A run or a test signs a user in by setting it.
package ru.gardetra.sbis.login

import java.util.UUID

object SignInService {

    /** Uuid профиля вошедшего пользователя, null, пока никто не вошёл. */
    @Volatile
    var userProfileUuid: UUID? = null

    val isAuthorized: Boolean
        get() = userProfileUuid != null
}
