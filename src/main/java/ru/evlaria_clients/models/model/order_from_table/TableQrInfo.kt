package ru.evlaria_clients.models.model.order_from_table

import java.io.Serializable
import java.util.UUID

/** Стол, QR-код которого отсканировали. */
data class TableQrInfo(val tableCompanyId: UUID, val tableHallId: Int, val tableNumber: Int) : Serializable
