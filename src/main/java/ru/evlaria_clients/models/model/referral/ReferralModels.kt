package ru.evlaria_clients.models.model.referral

enum class CompanyBonusExists { NOT_MEMBER, REFERRAL_PROGRAM_MEMBER }

/** Реферальная программа компании карты и бонусы пользователя в ней. */
data class CompanyBonusInfo(
    val hasReferralProgram: Boolean,
    val bonusExists: CompanyBonusExists,
    val bonusCount: Long = 0,
)
