/*
 * The company model and its enums, plus the rule mapping a catalog type to an order flow. Company
 * requires identity, legal and address fields, and its ordering data defaults to NIL_UUID, zero,
 * false and empty lists.
 */
package ru.evlaria_clients.models.model

import java.io.Serializable
import java.util.UUID
import ru.gardetra.sbis.common.util.NIL_UUID
import ru.gardetra.sbis.network_native.httpclient.Server

enum class CloudStandType { PROD, TEST, FIX }

/**
 * valueOf by name throws IllegalArgumentException for any host name other than PROD, TEST or FIX.
 */
fun Server.Host.map(): CloudStandType = CloudStandType.valueOf(name)

enum class CompanyType { RESTAURANT, SHOP, SALON }

enum class CatalogType { MENU, DELIVERY_MENU, SHOP_MENU, BEAUTY_SERVICES, UNKNOWN }

enum class OrderFlowType { IN_RESTAURANT, PRE_ORDER, FOOD_DELIVERY, SHOP_DELIVERY, SERVICE_BOOKING }

/** Как заказывают из каталога этого вида; null - из него не заказывают. */
fun CatalogType.toOrderFlowType(isPreOrder: Boolean): OrderFlowType? = when (this) {
    // MENU is the only type whose flow depends on isPreOrder: true gives PRE_ORDER and false gives
    // IN_RESTAURANT.
    CatalogType.MENU -> if (isPreOrder) OrderFlowType.PRE_ORDER else OrderFlowType.IN_RESTAURANT
    CatalogType.DELIVERY_MENU -> OrderFlowType.FOOD_DELIVERY
    CatalogType.SHOP_MENU -> OrderFlowType.SHOP_DELIVERY
    CatalogType.BEAUTY_SERVICES -> OrderFlowType.SERVICE_BOOKING
    CatalogType.UNKNOWN -> null
}

data class City(val id: String, val name: String) {
    companion object {
        /** Город не выбран: выбор закрыли. */
        fun stub() = City("", "")
    }
}

/** Что выбрано в свёрнутом меню каталога. */
sealed class CollapsedMenuSelectionType : Serializable {
    data class Folder(val folder: String) : CollapsedMenuSelectionType()
}

data class LegalInfo(val parentCompanyId: Int)

data class Address(val cityId: String, val cityName: String)

data class Company(
    val uuid: UUID,
    val name: String,
    val uuidSpp: UUID,
    val legalInfo: LegalInfo,
    val address: Address,
    val clientId: Int = 0,
    val salePointId: Int = 0,
    val socialGroupUuid: UUID = NIL_UUID,
    val hasChat: Boolean = false,
    val preOrderAvailable: Boolean = false,
    val catalogTypeList: List<CatalogType> = emptyList(),
    val orderFlowTypes: List<OrderFlowType> = emptyList(),
)

/**
 * Checks orderFlowTypes only. For example, a company with [FOOD_DELIVERY] returns false for
 * PRE_ORDER even when preOrderAvailable is true.
 */
fun Company.isCreatingOrderAvailable(flowType: OrderFlowType) = flowType in orderFlowTypes
