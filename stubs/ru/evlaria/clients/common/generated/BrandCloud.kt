// Stand-in for the cloud the brand app reads: companies and their configs by SPP, the SPP the cloud
// reports for the app's system name, the stand and host, support chats, sale points and price
// settings by city, news subscriptions and review-service errors, kept in memory; a run or a test
// puts them in; it starts with the company of stubs/brand-cloud.properties. An unknown SPP fails with
// NOT_FOUND, and reads of companies and chats fail with NETWORK_ERROR while offline, as the cloud
// answers; settings that the platform keeps on the phone do not need the network.
package ru.evlaria.clients.common.generated

import io.reactivex.subjects.PublishSubject
import java.io.InputStreamReader
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import ru.evlaria_clients.models.model.Address
import ru.evlaria_clients.models.model.CatalogType
import ru.evlaria_clients.models.model.CloudStandType
import ru.evlaria_clients.models.model.Company
import ru.evlaria_clients.models.model.LegalInfo
import ru.evlaria_clients.models.model.company_config.CompanyConfig
import ru.gardetra.sbis.CXX.SbisException
import ru.gardetra.sbis.platform.generated.Subscription

object BrandCloud {

    @Volatile var isOnline = true
    @Volatile var stand = CloudStandType.PROD
    val companies = ConcurrentHashMap<UUID, Company>()
    val configs = ConcurrentHashMap<UUID, CompanyConfig>()
    val sppBySystemName = ConcurrentHashMap<String, UUID>()
    /** Чат поддержки по uuid соцгруппы компании. */
    val chats = ConcurrentHashMap<UUID, UUID>()
    /** Точки продаж, SPP сети и её ценовые настройки по id города. */
    val salePoints = ConcurrentHashMap<String, List<Int>>()
    val chainSppByCity = ConcurrentHashMap<String, UUID>()
    val priceSettingsBySpp = ConcurrentHashMap<UUID, String>()
    val newsSubscriptions: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    @Volatile var fixedSource: UUID? = null
    @Volatile var brandSpp: UUID? = null
    /** Коды ошибок сервиса отзывов. */
    val reviewErrors: PublishSubject<Int> = PublishSubject.create()
    private val standSubscriptions = CopyOnWriteArrayList<Subscription>()

    init {
        val data = Properties().apply { BrandCloud::class.java.getResourceAsStream("/brand-cloud.properties")?.use { load(InputStreamReader(it, Charsets.UTF_8)) } }
        data.getProperty("spp")?.let { spp ->
            data.getProperty("systemName")?.let { sppBySystemName[it] = UUID.fromString(spp) }
            fun value(key: String) = data.getProperty("company.$key")
            companies[UUID.fromString(spp)] = Company(
                UUID.fromString(value("uuid")), value("name"), UUID.fromString(spp), LegalInfo(value("parentCompanyId").toInt()),
                Address(value("cityId"), value("cityName")), socialGroupUuid = UUID.fromString(value("socialGroupUuid")),
                catalogTypeList = value("catalogs").split(',').map(CatalogType::valueOf),
            )
        }
    }

    fun <T> call(block: () -> T): T =
        if (isOnline) block() else throw SbisException(CloudRespondStatusCode.NETWORK_ERROR.ordinal, "No network")

    fun readCompany(sppUuid: UUID): Company = call {
        companies[sppUuid] ?: throw SbisException(CloudRespondStatusCode.NOT_FOUND.ordinal, "No company for $sppUuid")
    }

    fun onStandChanged(handler: (CloudStandType) -> Unit) =
        Subscription { handler(it as CloudStandType) }.also { standSubscriptions += it }

    /** Переключает стенд; подписчики узнают о смене. */
    fun changeStand(newStand: CloudStandType) {
        if (newStand != stand) {
            stand = newStand
            standSubscriptions.forEach { it.deliver(newStand) }
        }
    }
}
