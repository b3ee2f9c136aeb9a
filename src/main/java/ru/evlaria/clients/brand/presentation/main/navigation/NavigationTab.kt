package ru.evlaria.clients.brand.presentation.main.navigation

import ru.evlaria_clients.models.model.company_config.CompanyWidgetSettings

enum class NavigationTab {
    COMPANY_ABOUT, ORDER_MENU, ORDER_DELIVERY, ORDER_CATALOG, ORDER_SERVICES, CHAT,
    PURCHASES, RESTAURANT_PURCHASES, SALON_PURCHASES, PROFILE, SIGN_IN,
}

/** Вкладка по имени без учёта регистра; неизвестное имя - главная вкладка. */
fun getNavigationTabByName(name: String): NavigationTab =
    NavigationTab.values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: NavigationTab.COMPANY_ABOUT

/** Вкладка, которую открывает кнопка виджета; без входа - вкладка входа. QR-кнопка вкладки не открывает. */
fun CompanyWidgetSettings.map(currentPurchasesTab: NavigationTab?, isAuthorized: Boolean): NavigationTab? = when (this) {
    CompanyWidgetSettings.QR_BUTTON -> null
    CompanyWidgetSettings.CHAT_BUTTON -> NavigationTab.CHAT
    CompanyWidgetSettings.PURCHASES_BUTTON -> if (isAuthorized) currentPurchasesTab else NavigationTab.SIGN_IN
    CompanyWidgetSettings.PROFILE_BUTTON -> if (isAuthorized) NavigationTab.PROFILE else NavigationTab.SIGN_IN
}
