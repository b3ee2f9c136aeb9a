/*
 * Registers a default-network callback at construction and relays onAvailable as true and onLost
 * as false through a PublishSubject. isReachable queries the active network directly. destroy must
 * be called to unregister the callback.
 */
package ru.evlaria_clients.domain.utils.feature

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Есть ли сеть: [isReachable] сейчас и [observer] - её появление (true) и пропажа (false). */
class AppNetworkService(context: Context) {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    /**
     * A PublishSubject replays nothing, so subscribers see only changes after they subscribe. The
     * current state comes from isReachable.
     */
    private val changes = PublishSubject.create<Boolean>()
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = changes.onNext(true)
        override fun onLost(network: Network) = changes.onNext(false)
    }

    init {
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    val observer: Observable<Boolean> = changes

    /**
     * When there is no active network, the capabilities are null, and the == true turns that into
     * false.
     */
    val isReachable: Boolean
        get() = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    fun destroy() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
