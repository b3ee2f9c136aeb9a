package ru.gardetra.sbis.pushnotification.center

import android.app.NotificationManager
import android.content.Context
import ru.gardetra.sbis.pushnotification.PushType

/** Уведомления пушей; каждое показано с тегом - именем своего [PushType]. */
class PushCenter(private val context: Context) {

    private val notificationManager get() = context.getSystemService(NotificationManager::class.java)!!

    /** Убирает все показанные уведомления вида [type]. */
    fun cancelAll(type: PushType) {
        notificationManager.activeNotifications.filter { it.tag == type.name }.forEach { notificationManager.cancel(it.tag, it.id) }
    }
}
