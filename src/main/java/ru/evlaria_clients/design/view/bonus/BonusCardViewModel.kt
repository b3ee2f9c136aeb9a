/*
 * Turns a CardDiscount into a BonusCardViewModel in four shapes: value only, value plus a
 * threshold list, a gift with an empty value, and cumulative progress.
 */
package ru.evlaria_clients.design.view.bonus

import android.content.res.Resources
import ru.evlaria_clients.design.R
import ru.evlaria_clients.models.model.discountcard.CardDiscount
import ru.evlaria_clients.models.model.discountcard.LoyaltyType
import ru.gardetra.sbis.common.util.formatFloor

/** Что показывает [BonusCardView]. */
data class BonusCardViewModel(val title: String, val value: String, val description: String = "") {
    companion object {
        /** Карточка скидки неизвестного вида. */
        val Stub = BonusCardViewModel("", "")
    }
}

/**
 * Picks the discount or the bonus string resource by loyalty type and fills it with the value
 * rounded down. For example, 7.9 becomes "7".
 */
private fun CardDiscount.valueText(resources: Resources) = resources.getString(
    if (loyaltyType == LoyaltyType.DISCOUNT) R.string.saby_clients_design_discount_value else R.string.saby_clients_design_bonus_value,
    formatFloor(value),
)

fun CardDiscount.toDiscountOrBonus(resources: Resources) = BonusCardViewModel(name, valueText(resources))

/**
 * Thresholds are each rounded down, grouped with spaces and joined by " / ". For example, [1000.0,
 * 5000.5] gives "1 000 / 5 000".
 */
fun CardDiscount.toDiscountOrBonusIfHasThresholds(resources: Resources) = BonusCardViewModel(
    name,
    valueText(resources),
    resources.getString(R.string.saby_clients_design_thresholds, thresholds.joinToString(" / ") { formatFloor(it) }),
)

fun CardDiscount.toGift() = BonusCardViewModel(name, "")

/**
 * Progress is shown unformatted as current over required. For example, 3 of 10 gives "3 / 10".
 */
fun CardDiscount.toCumulativeGift() = BonusCardViewModel(name, "$currentValue / $requiredValue")
