/*
 * Company app settings with a default for every field. CompanyConfig() alone gives a non-net
 * company with tab navigation, QR and order buttons enabled, ALL for main and catalog prices,
 * DELIVERY for delivery prices, and no widgets.
 */
package ru.evlaria_clients.models.model.company_config

import java.util.UUID
import ru.gardetra.sbis.common_catalog_items_decl.models.menu_elements.MenuListPriceType

enum class CompanyNavigationType { TABS, ACCORDION }

enum class CompanyWidgetType { MENU }

/** Кнопки виджетов карточки компании. */
enum class CompanyWidgetSettings { QR_BUTTON, PURCHASES_BUTTON, CHAT_BUTTON, PROFILE_BUTTON }

data class CompanyWidget(val widgetType: CompanyWidgetType, val backgroundColor: String?)

/** Настройки приложения компании: сеть ли она, навигация, кнопки и цены. */
data class CompanyConfig(
    val isNet: Boolean = false,
    val cityIsEqual: Boolean = false,
    val navigationType: CompanyNavigationType = CompanyNavigationType.TABS,
    val qrButtonEnabled: Boolean = true,
    val orderButtonsEnabled: Boolean = true,
    val mainPriceType: MenuListPriceType = MenuListPriceType.ALL,
    val deliveryPriceType: MenuListPriceType = MenuListPriceType.DELIVERY,
    val catalogPriceType: MenuListPriceType = MenuListPriceType.ALL,
    val widgets: List<CompanyWidget> = emptyList(),
)

/**
 * Wraps a single SPP UUID.
 */
data class BasicCompanyInfo(val uuidSpp: UUID)
