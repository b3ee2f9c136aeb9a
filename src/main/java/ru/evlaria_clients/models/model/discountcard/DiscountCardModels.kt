package ru.evlaria_clients.models.model.discountcard

enum class CardType { ONLINE, CUSTOM, SIMPLE_WITH_TEMPLATE }

enum class LoyaltyType { BONUS, DISCOUNT, GIFT, UNKNOWN }

/** Компания, в которой действует карта. */
data class ApplyableCompany(val uuid: String, val name: String)

/**
 * Скидка или бонус карты. Пороги [thresholds] - суммы покупок, с которых растёт [value];
 * накопительный подарок даётся за [requiredValue] покупок, сделано [currentValue].
 */
data class CardDiscount(
    val loyaltyType: LoyaltyType,
    val name: String,
    val value: Double = 0.0,
    val thresholds: List<Double> = emptyList(),
    val isCumulative: Boolean = false,
    val requiredValue: Int = 0,
    val currentValue: Int = 0,
)

/** Дисконтная карта. Фото хранятся байтами или ссылками; пустые значения - фото нет. */
data class CardInfo(
    val id: String,
    val name: String,
    val cardType: CardType,
    val isOnlineCard: Boolean = cardType == CardType.ONLINE,
    val isPinned: Boolean = false,
    val availableBalance: Long = 0,
    val canBeAddedToWallet: Boolean = false,
    val isFullyDetailed: Boolean = true,
    val discounts: List<CardDiscount> = emptyList(),
    val companies: List<ApplyableCompany> = emptyList(),
    val companiesCount: Int = companies.size,
    val frontImage: String = "",
    val backImage: String = "",
    val frontImageBin: ByteArray = ByteArray(0),
    val backImageBin: ByteArray = ByteArray(0),
)
