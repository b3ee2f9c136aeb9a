/*
 * Wraps DiscountCardCloud calls in Rx sources that run only on subscription, on the subscribing
 * thread, since no scheduler is set. Every card change reads the current card, applies a change to
 * a copy, and saves that copy back.
 */
package ru.gardetra.sbis.showcase.discount_card_details.domain

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import javax.inject.Inject
import ru.evlaria.clients.common.generated.DiscountCardCloud
import ru.evlaria_clients.models.model.discountcard.ApplyableCompany
import ru.evlaria_clients.models.model.discountcard.CardInfo
import ru.gardetra.sbis.wallet.WalletService

/** Карта в облаке: чтение, страницы компаний, закрепление, фото сторон и добавление в кошелёк. */
class DiscountCardDetailsInteractor @Inject constructor(
    private val cloud: DiscountCardCloud,
    private val wallet: WalletService,
) {

    /**
     * If readCard returns null, the Single fails with a NullPointerException.
     */
    fun getCard(cardId: String): Single<CardInfo> = Single.fromCallable { cloud.readCard(cardId) }

    /**
     * If readBonusInfo returns null, the Maybe completes empty instead of failing.
     */
    fun getBonusInfo(cardId: String) = Maybe.fromCallable { cloud.readBonusInfo(cardId) }

    /** До [count] компаний карты после [anchor]. */
    fun getCompanies(cardId: String, anchor: ApplyableCompany?, count: Int): Single<List<ApplyableCompany>> =
        Single.fromCallable { cloud.readCompanies(cardId, anchor, count) }

    /**
     * Only the pin flag changes; the other fields keep the values that were just read.
     */
    fun setPinned(cardId: String, pinned: Boolean) = update(cardId) { it.copy(isPinned = pinned) }

    /** Удаляет фото лицевой стороны или, при [isFront] = false, оборотной: и ссылку, и байты. */
    fun deleteImage(cardId: String, isFront: Boolean) = update(cardId) {
        if (isFront) it.copy(frontImage = "", frontImageBin = ByteArray(0))
        else it.copy(backImage = "", backImageBin = ByteArray(0))
    }

    /**
     * Only the bytes of that side are replaced; its image link field keeps the value that was
     * read.
     */
    fun saveImage(cardId: String, isFront: Boolean, image: ByteArray) = update(cardId) {
        if (isFront) it.copy(frontImageBin = image) else it.copy(backImageBin = image)
    }

    /**
     * Only the card's id and name are passed to the wallet.
     */
    fun addToWallet(card: CardInfo): Completable = wallet.addCard(card.id, card.name)

    /**
     * The card is fetched again for every change, so each change applies to the saved state rather
     * than to the copy the screen shows.
     */
    private fun update(cardId: String, change: (CardInfo) -> CardInfo) =
        Completable.fromAction { cloud.saveCard(change(cloud.readCard(cardId))) }
}
