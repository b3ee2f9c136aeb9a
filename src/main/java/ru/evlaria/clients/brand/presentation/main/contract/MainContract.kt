/*
 * Declares the main screen's four contracts: the passive View that MainActivity implements, the
 * Presenter that drives it, the MainRouter for navigation and the MainInteractor for cloud access.
 * Control runs from the activity into the Presenter, which calls View methods to draw progress,
 * stubs and tabs. Transitions go through routerProxy, and the Presenter reads cloud data as Rx
 * Single, Completable and Observable values from the interactor. The Presenter's read-only
 * properties expose loaded company state that the view and router read directly, such as
 * companyModel when building tabs and companyParams when opening company details.
 */
package ru.evlaria.clients.brand.presentation.main.contract

import android.content.Intent
import android.os.Bundle
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID
import ru.evlaria.clients.brand.presentation.main.navigation.NavigationTab
import ru.evlaria_clients.application.presentation.intent.SabyClientsRouter
import ru.evlaria_clients.declaration.feature.chips_menu.ui.ChipsMenuParams
import ru.evlaria_clients.declaration.feature.company_chain_chooser.ui.CompanyChainChooserParams
import ru.evlaria_clients.declaration.feature.companydetails.ui.CompanyDetailsParamBy
import ru.evlaria_clients.declaration.feature.presto_table.ui.PrestoTableOrderParams
import ru.evlaria_clients.domain.company.command.CompanyData
import ru.evlaria_clients.models.model.CloudStandType
import ru.evlaria_clients.models.model.CollapsedMenuSelectionType
import ru.evlaria_clients.models.model.Company
import ru.evlaria_clients.models.model.company_config.BasicCompanyInfo
import ru.evlaria_clients.models.model.company_config.CompanyConfig
import ru.evlaria_clients.models.model.order_from_table.TableQrInfo
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationParams
import ru.gardetra.sbis.communicator.declaration.communicator_support_channel_list.SabyGetOpenChatsParams
import ru.gardetra.sbis.mvp.presenter.BasePresenter
import ru.gardetra.sbis.network_native.httpclient.Server
import ru.gardetra.sbis.platform.generated.Subscription
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkPreview
import ru.gardetra.sbis.viper.arch.router.RouterProxy

interface MainViewContract {

    /**
     * The getters let the presenter read UI state, such as the selected tab, without holding
     * views.
     */
    interface View {
        fun executeOnNewIntent(intent: Intent)
        fun reloadData()
        fun setLoadingProgressVisible(visible: Boolean)
        fun showNetworkStub()
        fun showCompanyNotFoundStub()
        fun hideStub()
        /**
         * MainActivity's implementation reads companyModel, hasChat and isAuthorized from the
         * presenter, so it expects the company to be loaded when called.
         */
        fun initBottomNavigation()
        fun initSettingsButton()
        fun setDefaultNavTab(tab: NavigationTab)
        fun setSelectedNavTab(tab: NavigationTab)
        fun getCurrentSelectedNavTab(): NavigationTab?
        fun getCurrentPurchasesTab(): NavigationTab?
        fun getTabsRequiredAuthorization(): List<NavigationTab>
    }

    interface Presenter : BasePresenter<View> {
        /**
         * MainActivity sets the concrete router in onStart and clears it in onStop.
         */
        val routerProxy: RouterProxy<MainRouter>
        val config: CompanyConfig
        val companyModel: Company
        val basicCompanyInfo: BasicCompanyInfo
        val sppUuid: UUID
        val standType: CloudStandType
        val hasChat: Boolean
        val hasAccordion: Boolean
        /**
         * Read by MainActivity's setIntent to decide whether an assigned intent rebuilds a bar
         * that is already built.
         */
        val replaceTabsWhenReloadNeeded: Boolean
        val initBottomNavigationAvailable: Boolean
        /**
         * MainRouterImpl puts this value, null or not, into the company-details screen's params.
         */
        val companyParams: CompanyDetailsParamBy?
        val catalogFolder: CollapsedMenuSelectionType?
        val chatParams: CRMConsultationParams?
        val chipsDeliveryParams: ChipsMenuParams
        val chipsCatalogParams: ChipsMenuParams
        /**
         * Receives results for both keys MainActivity registers. For the settings key, the bundle
         * holds a Server.Host name under that same key.
         */
        fun onFragmentResult(requestKey: String, bundle: Bundle)
        fun cancelPushData(navTab: NavigationTab)
        fun initNavPanels()
        fun updateIdSpp(actionOnSuccess: () -> Unit)
        fun onRefreshClick()
        fun getNavTabByName(navTabName: String): NavigationTab
        fun setCityByAlias(alias: String, actionOnSuccess: () -> Unit)
        fun sendChatCounterEventToBigButton(counter: Int)
        fun showDebugSettingsFragment()
        fun recreateActivity()
        fun toChatsFromPurchase(sabyGetOpenChatsParams: SabyGetOpenChatsParams)
        fun setMainTab()
        fun setPurchaseTab()
        fun setNewsTab()
        fun showScanError()
        fun showScanFormatError()
        fun toCorrectScreen(tableUuid: UUID, tableQrInfo: TableQrInfo)
    }
}

interface MainRouter : SabyClientsRouter {
    /**
     * Takes the presenter so the chooser screen can be given its sppUuid.
     */
    fun showChainChooserRoute(company: Company, presenter: MainViewContract.Presenter)
    fun companyChainChooserRoute(params: CompanyChainChooserParams)
    fun showDebugSettingsFragment(sppUuid: UUID, companyName: String)
    /**
     * Both arguments are optional; MainRouterImpl builds the new intent from these two alone.
     */
    fun recreateActivity(linkPreview: LinkPreview?, autotestIntent: Intent?)
    fun toCompanyDetailsRoute()
    fun toChatRoute(params: CRMConsultationParams)
    fun toChatsFromPurchase(params: SabyGetOpenChatsParams)
    fun prestoTableOrderRoute(params: PrestoTableOrderParams)
}

interface MainInteractor {
    fun getStand(): Single<CloudStandType>
    /**
     * The Single emits once registration is done, and the callback then fires once per later stand
     * change.
     */
    fun setOnStandChangedCallback(callback: (CloudStandType) -> Unit): Single<Subscription>
    fun changeHost(host: Server.Host): Completable
    fun setSppUuidForBrand(sppUuid: UUID): Completable
    fun readBySystemName(systemName: String, sppUuid: UUID, configSppUuid: UUID): Single<CompanyData>
    fun setFixedSource(socialGroupUuid: UUID): Completable
    /**
     * MainInteractorImpl emits NIL_UUID instead of an error when the group has no chat.
     */
    fun getChatUuidIfExist(socialGroupUuid: UUID): Single<UUID>
    fun subscribeNewsPushes(sppUuid: UUID): Completable
    /**
     * Carries only the ordinal of SERVICE_UNAVAILABLE responses, not every review error.
     */
    fun getReviewServiceUnavailableErrorEvent(): Observable<Int>
    /** Есть ли в городе точки продаж сети с теми же ценовыми настройками, что у [sppUuid], и SPP этой сети. */
    fun isEqualPriceSettings(cityId: String, parentCompanyId: Int, sppUuid: UUID): Observable<Pair<Boolean, UUID?>>
    /**
     * Completes after storing the city's sale point ids. getSalePointIds then returns them
     * synchronously until clearSalePointList empties them.
     */
    fun loadSalePointList(parentCompanyId: Int, cityId: String, sppUuid: UUID): Completable
    fun clearSalePointList()
    fun getSalePointIds(): List<Int>
}
