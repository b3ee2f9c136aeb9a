/*
 * A Serializable pair of a table UUID and the scanned table's QR info. TableQrInfo is Serializable
 * too, so the whole object serializes.
 */
package ru.evlaria_clients.declaration.feature.presto_table.ui

import java.io.Serializable
import java.util.UUID
import ru.evlaria_clients.models.model.order_from_table.TableQrInfo

data class PrestoTableOrderParams(val tableUuid: UUID, val tableQrInfo: TableQrInfo) : Serializable
