package ru.evlaria_clients.push.subscriber.controller.model.chat

import java.util.UUID

/** Сообщение чата из пуша. */
data class ChatTransferModel(val chatUuid: UUID, val relevantMessageUuid: UUID?)
