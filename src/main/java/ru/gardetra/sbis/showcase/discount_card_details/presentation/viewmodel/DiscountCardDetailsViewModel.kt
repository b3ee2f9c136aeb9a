/*
 * Keeps the card screen's data in LiveData inside a ViewModel, so both values outlive the fragment
 * being recreated. Both start unset, as null.
 */
package ru.gardetra.sbis.showcase.discount_card_details.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.evlaria_clients.models.model.discountcard.CardInfo
import ru.evlaria_clients.models.model.referral.CompanyBonusInfo

/** Показанная карта и реферальная программа её компании. */
class DiscountCardDetailsViewModel : ViewModel() {
    val card = MutableLiveData<CardInfo>()
    val bonusInfo = MutableLiveData<CompanyBonusInfo>()
}
