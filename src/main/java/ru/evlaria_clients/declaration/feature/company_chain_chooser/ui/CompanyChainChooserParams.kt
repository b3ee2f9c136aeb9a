/*
 * A Serializable holder for a parent company id, a city id and name, an SPP UUID and a
 * price-settings-changed flag. Every field is required.
 */
package ru.evlaria_clients.declaration.feature.company_chain_chooser.ui

import java.io.Serializable
import java.util.UUID

data class CompanyChainChooserParams(
    val parentCompanyId: Int,
    val cityId: String,
    val uuidSpp: UUID,
    val cityName: String,
    val isPriceSettingsChanged: Boolean,
) : Serializable
