// Stand-in for the native platform's HTTP client settings: the cloud host the app talks to, saved
// in the app's preferences.
package ru.gardetra.sbis.network_native.httpclient

import android.content.Context

object Server {

    enum class Host {
        PROD, TEST, FIX;

        companion object {
            fun fromName(name: String): Host = valueOf(name.uppercase())
        }
    }

    private const val HOST_KEY = "SERVER_HOST"

    fun saveServerHost(context: Context, host: Host) {
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString(HOST_KEY, host.name).apply()
    }

    fun getServerHost(context: Context): Host =
        Host.valueOf(context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString(HOST_KEY, null) ?: Host.PROD.name)
}
