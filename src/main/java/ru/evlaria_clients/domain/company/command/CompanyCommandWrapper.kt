package ru.evlaria_clients.domain.company.command

import io.reactivex.Single
import java.util.UUID
import ru.evlaria.clients.common.generated.BrandCloud
import ru.evlaria.clients.common.generated.CloudRespondStatusCode
import ru.evlaria_clients.models.model.Company
import ru.evlaria_clients.models.model.company_config.BasicCompanyInfo
import ru.evlaria_clients.models.model.company_config.CompanyConfig
import ru.gardetra.sbis.CXX.SbisException
import ru.gardetra.sbis.common.util.NIL_UUID

/** Системные имена тестовых приложений. */
val TESTING_SYSTEM_NAME = listOf("SabyBrandTestMobile")

/** Чтение компании приложения из облака. */
class CompanyCommandWrapper(private val cloud: BrandCloud) {

    /** Компания не опубликована под этим SPP. */
    class CompanyNotFoundException(sppUuid: UUID) : Exception("Company $sppUuid not found")

    /**
     * Компания по [sppUuid], конфигурация приложения по [configSppUuid] и SPP, который облако
     * знает для [systemName] (нулевой, если не знает).
     */
    fun readBySystemName(systemName: String, sppUuid: UUID, configSppUuid: UUID) =
        Single.fromCallable {
            val company = try {
                cloud.readCompany(sppUuid)
            } catch (e: SbisException) {
                if (e.errorCode == CloudRespondStatusCode.NOT_FOUND.ordinal) throw CompanyNotFoundException(sppUuid) else throw e
            }
            Triple(
                company,
                cloud.configs[configSppUuid] ?: cloud.configs[sppUuid] ?: CompanyConfig(),
                BasicCompanyInfo(cloud.sppBySystemName[systemName] ?: NIL_UUID),
            )
        }
}

typealias CompanyData = Triple<Company, CompanyConfig, BasicCompanyInfo>
