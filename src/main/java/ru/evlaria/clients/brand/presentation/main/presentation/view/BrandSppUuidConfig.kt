/*
 * Looks up the app's SPP UUID string for each cloud stand, grouped by company type. Only
 * RESTAURANT has an entry, so other company types get null from sppUuidCompanyTypeMap.
 */
package ru.evlaria.clients.brand.presentation.main.presentation.view

import ru.evlaria_clients.models.model.CloudStandType
import ru.evlaria_clients.models.model.CompanyType

/** SPP приложения на каждом стенде по виду компании. */
object BrandSppUuidConfig {

    val restaurantSppUuid = hashMapOf(
        CloudStandType.PROD to "d26dc800-b6fa-11e9-816a-03c5caf83283",
        CloudStandType.TEST to "5a2b4c10-1f0e-11ea-9f3b-6b2d53a1c001",
        CloudStandType.FIX to "7c4d2e30-1f0e-11ea-9f3b-6b2d53a1c002",
    )

    val sppUuidCompanyTypeMap = hashMapOf(CompanyType.RESTAURANT to restaurantSppUuid)
}
