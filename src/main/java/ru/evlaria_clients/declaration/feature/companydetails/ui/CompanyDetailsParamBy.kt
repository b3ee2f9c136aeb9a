/*
 * Describes, as a closed Serializable hierarchy, three ways to identify a company for its details
 * card: by social group UUID, by company UUID, or by alias. Each variant carries the same button
 * flags, two SPP UUIDs, a main price type, an optional menu background color and a net flag, so a
 * receiver can branch with an exhaustive when. Only the company UUID variant records
 * fromReferralPush.
 */
package ru.evlaria_clients.declaration.feature.companydetails.ui

import java.io.Serializable
import java.util.UUID

/** По чему открыть карточку компании: группе, uuid или псевдониму; с настройками её кнопок. */
sealed class CompanyDetailsParamBy : Serializable {

    /**
     * Unlike the other two variants, this one has no refereeUuid.
     */
    data class CompanyGroupUuid(
        val socialGroupUuid: UUID,
        val qrButtonEnabled: Boolean,
        val createOrderEnabled: Boolean,
        val sppUuidAutotests: UUID,
        val sppUuid: UUID,
        val mainPriceType: Int,
        val menuBackgroundColor: String?,
        val isNet: Boolean,
    ) : CompanyDetailsParamBy()

    data class CompanyUuid(
        val companyUuid: UUID,
        val fromReferralPush: Boolean,
        val refereeUuid: UUID,
        val qrButtonEnabled: Boolean,
        val createOrderEnabled: Boolean,
        val sppUuidAutotests: UUID,
        val sppUuid: UUID,
        val mainPriceType: Int,
        val menuBackgroundColor: String?,
        val isNet: Boolean,
    ) : CompanyDetailsParamBy()

    data class CompanyAlias(
        val alias: String,
        val refereeUuid: UUID,
        val qrButtonEnabled: Boolean,
        val createOrderEnabled: Boolean,
        val sppUuidAutotests: UUID,
        val sppUuid: UUID,
        val mainPriceType: Int,
        val menuBackgroundColor: String?,
        val isNet: Boolean,
    ) : CompanyDetailsParamBy()
}
