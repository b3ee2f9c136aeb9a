package ru.gardetra.sbis.communicator.declaration.communicator_support_channel_list

import java.io.Serializable
import java.util.UUID

/** Открытые чаты по покупке. */
data class SabyGetOpenChatsParams(val purchaseUuid: UUID) : Serializable
