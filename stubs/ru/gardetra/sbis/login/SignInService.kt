// Stand-in for the platform's sign-in service: holds whether a user is signed in and
// the signed-in user's profile uuid. A run or a test signs a user in by setting it.
package ru.gardetra.sbis.login

import io.reactivex.subjects.BehaviorSubject
import java.util.UUID

object SignInService {

    /** Whether a user is signed in, the current state first, then each change. */
    val authorizationChanges: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** The signed-in user's profile uuid, null while nobody is signed in. */
    @Volatile
    var userProfileUuid: UUID? = null
        set(value) {
            field = value
            if (authorizationChanges.value != (value != null)) authorizationChanges.onNext(value != null)
        }

    val isAuthorized: Boolean
        get() = userProfileUuid != null
}
