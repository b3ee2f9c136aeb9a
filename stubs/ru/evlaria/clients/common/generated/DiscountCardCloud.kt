// Stand-in for the cloud's discount card service: cards (with all their companies) and the referral
// bonus info of their companies, kept in memory; a run or a test puts them in. An unknown card fails
// with NOT_FOUND, as the cloud answers.
package ru.evlaria.clients.common.generated

import java.util.concurrent.ConcurrentHashMap
import ru.evlaria_clients.models.model.discountcard.ApplyableCompany
import ru.evlaria_clients.models.model.discountcard.CardInfo
import ru.evlaria_clients.models.model.referral.CompanyBonusInfo
import ru.gardetra.sbis.CXX.SbisException

object DiscountCardCloud {

    val cards = ConcurrentHashMap<String, CardInfo>()
    val bonusInfo = ConcurrentHashMap<String, CompanyBonusInfo>()

    fun readCard(id: String): CardInfo =
        cards[id] ?: throw SbisException(CloudRespondStatusCode.NOT_FOUND.ordinal, "No card $id")

    fun saveCard(card: CardInfo) {
        cards[card.id] = card
    }

    fun readBonusInfo(cardId: String): CompanyBonusInfo? = bonusInfo[cardId]

    /** Up to [count] companies of the card after [anchor], from the first when it is null. */
    fun readCompanies(cardId: String, anchor: ApplyableCompany?, count: Int): List<ApplyableCompany> {
        val companies = readCard(cardId).companies
        return companies.drop(companies.indexOf(anchor) + 1).take(count)
    }
}
