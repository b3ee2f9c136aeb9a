/*
 * Supplies the discount-card feature's shared dependencies. One component object hands out
 * DiscountCardCloud and WalletService, and the screen's Dagger component depends on it.
 */
package ru.gardetra.sbis.showcase.discount_card_details

import ru.evlaria.clients.common.generated.DiscountCardCloud
import ru.gardetra.sbis.wallet.WalletService

/** Зависимости фичи карты, общие для всех её экранов. */
interface DiscountCardDetailsSingletonComponent {
    val discountCardCloud: DiscountCardCloud
    val walletService: WalletService
}

object DiscountCardDetailsPlugin {

    /**
     * Created once together with the plugin object, so every screen component gets the same
     * instances.
     */
    val singletonComponent: DiscountCardDetailsSingletonComponent = object : DiscountCardDetailsSingletonComponent {
        override val discountCardCloud = DiscountCardCloud
        override val walletService = WalletService
    }
}
