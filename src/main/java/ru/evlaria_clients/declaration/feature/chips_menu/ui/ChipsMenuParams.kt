package ru.evlaria_clients.declaration.feature.chips_menu.ui

import java.io.Serializable
import java.util.UUID
import ru.evlaria_clients.models.model.CatalogType
import ru.evlaria_clients.models.model.OrderFlowType
import ru.evlaria_clients.models.model.common_catalog_items.SabyClientsInitCartParams
import ru.gardetra.sbis.common_catalog_items_decl.models.menu_elements.MenuListPriceType

/** Каталог компании в меню-чипсах: чей он, как из него заказывают и какая папка открыта. */
data class ChipsMenuParams(
    val companyUuid: UUID,
    val clientId: Int,
    val salePointId: Int,
    val isCreatingOrderAvailable: Boolean,
    val orderFlowType: OrderFlowType,
    val catalogType: CatalogType,
    val priceType: MenuListPriceType,
    val folder: String?,
    val hasAccordion: Boolean,
    val preOrderAvailable: Boolean,
    val initCartParams: SabyClientsInitCartParams,
    val hasSalePoints: Boolean,
) : Serializable
