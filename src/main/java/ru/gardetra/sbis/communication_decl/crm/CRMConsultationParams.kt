/*
 * Serializable parameters for opening a consultation. The case hierarchy has a single sale-point
 * chat variant, and CRMConsultationOpenParams is the only params subclass here.
 */
package ru.gardetra.sbis.communication_decl.crm

import java.io.Serializable
import java.util.UUID

/** Чем открыть консультацию. */
sealed class CRMConsultationCase : Serializable {
    /**
     * The chat is identified by UUID; the two flags mark whether the consultation is new and
     * whether sale point info is shown.
     */
    data class SalePoint(val chatUuid: UUID, val isNewConsultation: Boolean, val showSalePointInfo: Boolean) : CRMConsultationCase()
}

sealed class CRMConsultationParams : Serializable

data class CRMConsultationOpenParams(
    val relevantMessageUuid: UUID?,
    val isPopup: Boolean,
    val showOperators: Boolean,
    val showToolbar: Boolean,
    val consultationCase: CRMConsultationCase,
    val isEmbedded: Boolean,
    val fromQr: Boolean,
) : CRMConsultationParams()
