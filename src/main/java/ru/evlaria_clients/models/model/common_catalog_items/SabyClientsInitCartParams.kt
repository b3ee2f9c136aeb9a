/*
 * A Serializable triple of company UUID, order flow and catalog type. The two enums are
 * Serializable too, so every field serializes.
 */
package ru.evlaria_clients.models.model.common_catalog_items

import java.io.Serializable
import java.util.UUID
import ru.evlaria_clients.models.model.CatalogType
import ru.evlaria_clients.models.model.OrderFlowType

data class SabyClientsInitCartParams(
    val companyUuid: UUID,
    val orderFlowType: OrderFlowType,
    val catalogType: CatalogType,
) : Serializable
