/*
 * Chooses between the ALL and DELIVERY price lists, as used by the CompanyConfig price-type
 * fields.
 */
package ru.gardetra.sbis.common_catalog_items_decl.models.menu_elements

enum class MenuListPriceType { ALL, DELIVERY }
