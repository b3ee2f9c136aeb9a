// Stand-in for the phone's wallet service: keeps the cards added to it; while unavailable it refuses.
package ru.gardetra.sbis.wallet

import io.reactivex.Completable

object WalletService {

    val cards = mutableMapOf<String, String>()

    @Volatile
    var isAvailable = true

    /** Adds the card [id] under [name] to the wallet. */
    fun addCard(id: String, name: String): Completable = Completable.fromAction {
        check(isAvailable) { "Wallet is unavailable" }
        cards[id] = name
    }
}
