/*
 * Adapts BrandCloud to the main screen contract. Each operation wraps a cloud read or write in an
 * Rx source created lazily at subscription, and most deliver their result on the injected main
 * scheduler. Company reads go through a CompanyCommandWrapper over the same cloud. Sale point ids
 * are kept in a volatile field, so getSalePointIds returns whatever the last load or clear left
 * there.
 */
package ru.evlaria.clients.brand.presentation.main.interactor

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.UUID
import ru.evlaria.clients.brand.presentation.main.contract.MainInteractor
import ru.evlaria.clients.common.generated.BrandCloud
import ru.evlaria.clients.common.generated.CloudRespondStatusCode
import ru.evlaria_clients.domain.company.command.CompanyCommandWrapper
import ru.evlaria_clients.models.model.CloudStandType
import ru.evlaria_clients.models.model.map
import ru.gardetra.sbis.common.util.NIL_UUID
import ru.gardetra.sbis.network_native.httpclient.Server

/** Главный экран в облаке; ответы приходят в поток [main]. */
class MainInteractorImpl(private val cloud: BrandCloud, private val main: Scheduler) : MainInteractor {

    private val companyCommand = CompanyCommandWrapper(cloud)
    /**
     * Written inside a Completable action but read synchronously; volatile makes the last written
     * list visible to readers on any thread.
     */
    @Volatile
    private var salePointIds = emptyList<Int>()

    /**
     * fromCallable defers the read until subscription. observeOn moves only the result to main,
     * while the read itself runs on the subscribing thread.
     */
    override fun getStand() = Single.fromCallable { cloud.stand }.observeOn(main)

    /** The platform tells of a stand change later, on the main thread. */
    override fun setOnStandChangedCallback(callback: (CloudStandType) -> Unit) =
        Single.fromCallable { cloud.onStandChanged { stand -> main.scheduleDirect { callback(stand) } } }.observeOn(main)

    /**
     * With no observeOn, completion arrives on the thread that subscribed.
     */
    override fun changeHost(host: Server.Host) = Completable.fromAction { cloud.changeStand(host.map()) }

    override fun setSppUuidForBrand(sppUuid: UUID) = Completable.fromAction { cloud.brandSpp = sppUuid }.observeOn(main)

    override fun readBySystemName(systemName: String, sppUuid: UUID, configSppUuid: UUID) =
        companyCommand.readBySystemName(systemName, sppUuid, configSppUuid).observeOn(main)

    override fun setFixedSource(socialGroupUuid: UUID) = Completable.fromAction { cloud.fixedSource = socialGroupUuid }.observeOn(main)

    /**
     * A group without a chat yields NIL_UUID, so callers compare against NIL_UUID rather than
     * waiting for an error.
     */
    override fun getChatUuidIfExist(socialGroupUuid: UUID) = Single.fromCallable { cloud.call { cloud.chats[socialGroupUuid] ?: NIL_UUID } }.observeOn(main)

    override fun subscribeNewsPushes(sppUuid: UUID) = Completable.fromAction { cloud.newsSubscriptions += sppUuid }.observeOn(main)

    override fun getReviewServiceUnavailableErrorEvent(): Observable<Int> =
        cloud.reviewErrors.filter { it == CloudRespondStatusCode.SERVICE_UNAVAILABLE.ordinal }.observeOn(main)

    override fun isEqualPriceSettings(cityId: String, parentCompanyId: Int, sppUuid: UUID) = Observable.fromCallable {
        // Without a chain SPP for the city, sppUuid is compared with itself. The result is true
        // only if the city has sale points and both lookups are equal, and two missing entries
        // compare equal. Example: a city with points and no chain entry gives (true, sppUuid); a
        // city with no points gives (false, null).
        val citySpp = cloud.chainSppByCity[cityId] ?: sppUuid
        val isEqual = cloud.salePoints[cityId].orEmpty().isNotEmpty() && cloud.priceSettingsBySpp[citySpp] == cloud.priceSettingsBySpp[sppUuid]
        isEqual to citySpp.takeIf { isEqual }
    }.observeOn(main)

    override fun loadSalePointList(parentCompanyId: Int, cityId: String, sppUuid: UUID) =
        Completable.fromAction { salePointIds = cloud.salePoints[cityId].orEmpty() }.observeOn(main)

    override fun clearSalePointList() {
        salePointIds = emptyList()
    }

    override fun getSalePointIds() = salePointIds
}
