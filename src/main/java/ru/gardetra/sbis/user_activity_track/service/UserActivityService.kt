package ru.gardetra.sbis.user_activity_track.service

/** Когда пользователь в последний раз открывал приложение. */
class UserActivityService {

    var lastActivityTime = 0L
        private set

    fun onUserActivity() {
        lastActivityTime = System.currentTimeMillis()
    }
}
