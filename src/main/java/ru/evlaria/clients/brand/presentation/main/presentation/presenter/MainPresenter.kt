/*
 * Runs the brand app's main screen: it resolves which SPP uuid to use, loads the company and its
 * config through the interactor, decides whether a chain chooser is needed, and then builds the
 * bottom navigation and sends intents, pushes and fragment results to screens. The SPP uuid comes
 * from preference keys first, then a custom key, then a per-stand and per-company-type map, then a
 * default. Changing the stand, host, chain or settings clears preference flags and recreates the
 * activity, so loading starts again. A load runs as a chain: setSppUuidForBrand, readBySystemName,
 * showChainChooserIfNeeded, setFixedSource with the chat check, and finally the caller's action,
 * which usually initialises navigation. Subscriptions go either into the base disposer or into one
 * of three SerialDisposables, each of which keeps only its latest subscription.
 */
package ru.evlaria.clients.brand.presentation.main.presentation.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit
import ru.evlaria.clients.brand.presentation.main.contract.MainInteractor
import ru.evlaria.clients.brand.presentation.main.contract.MainRouter
import ru.evlaria.clients.brand.presentation.main.contract.MainViewContract
import ru.evlaria.clients.brand.presentation.main.navigation.NavigationTab
import ru.evlaria.clients.brand.presentation.main.navigation.getNavigationTabByName
import ru.evlaria.clients.brand.presentation.main.navigation.map
import ru.evlaria.clients.brand.presentation.main.presentation.view.BrandSettingsFragment
import ru.evlaria.clients.brand.presentation.main.presentation.view.BrandSppUuidConfig
import ru.evlaria.clients.common.generated.CloudRespondStatusCode
import ru.evlaria_clients.application.presentation.intent.SabyClientsIntentDataPresenter
import ru.evlaria_clients.declaration.feature.chips_menu.ui.ChipsMenuParams
import ru.evlaria_clients.declaration.feature.company_chain_chooser.ui.CompanyChainChooserParams
import ru.evlaria_clients.declaration.feature.companydetails.ui.CompanyDetailsParamBy
import ru.evlaria_clients.declaration.feature.presto_table.ui.PrestoTableOrderParams
import ru.evlaria_clients.domain.company.command.CompanyCommandWrapper
import ru.evlaria_clients.domain.company.command.TESTING_SYSTEM_NAME
import ru.evlaria_clients.domain.utils.feature.AppNetworkService
import ru.evlaria_clients.models.model.CatalogType
import ru.evlaria_clients.models.model.City
import ru.evlaria_clients.models.model.CloudStandType
import ru.evlaria_clients.models.model.CollapsedMenuSelectionType
import ru.evlaria_clients.models.model.Company
import ru.evlaria_clients.models.model.CompanyType
import ru.evlaria_clients.models.model.OrderFlowType
import ru.evlaria_clients.models.model.common_catalog_items.SabyClientsInitCartParams
import ru.evlaria_clients.models.model.company_config.BasicCompanyInfo
import ru.evlaria_clients.models.model.company_config.CompanyConfig
import ru.evlaria_clients.models.model.company_config.CompanyNavigationType
import ru.evlaria_clients.models.model.company_config.CompanyWidgetSettings
import ru.evlaria_clients.models.model.company_config.CompanyWidgetType
import ru.evlaria_clients.models.model.isCreatingOrderAvailable
import ru.evlaria_clients.models.model.map
import ru.evlaria_clients.models.model.order_from_table.TableQrInfo
import ru.evlaria_clients.models.model.toOrderFlowType
import ru.evlaria_clients.push.subscriber.controller.model.chat.ChatTransferModel
import ru.gardetra.brands.company_details.contract.CompanyDetailsHostResult
import ru.gardetra.sbis.CXX.SbisException
import ru.gardetra.sbis.android_ext_decl.getParcelableUniversally
import ru.gardetra.sbis.application_tools.DebugTools
import ru.gardetra.sbis.barcode_decl.barcodereader.ManualInputStrategy
import ru.gardetra.sbis.common.rx.plusAssign
import ru.gardetra.sbis.common.util.ResourceProvider
import ru.gardetra.sbis.common.util.isNotNil
import ru.gardetra.sbis.common.util.isNullOrNil
import ru.gardetra.sbis.common.util.toUuid
import ru.gardetra.sbis.common_catalog_items_decl.models.menu_elements.MenuListPriceType
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationCase
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationOpenParams
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationParams
import ru.gardetra.sbis.communicator.declaration.communicator_support_channel_list.SabyGetOpenChatsParams
import ru.gardetra.sbis.login.saby_clients.auth.util.autotest.AutotestIntentHandler
import ru.gardetra.sbis.network_native.httpclient.Server
import ru.gardetra.sbis.news.push.NewsContentCategory
import ru.gardetra.sbis.platform.generated.Subscription
import ru.gardetra.sbis.pushnotification.PushType
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkPreview
import ru.gardetra.sbis.toolbox_decl.linkopener.OpenLinkController
import ru.gardetra.sbis.user_activity_track.service.UserActivityService
import ru.gardetra.sbis.viper.arch.router.RouterProxy
import ru.gardetra.sbis.viper.informer.GlobalInformerInterface
import timber.log.Timber

/**
 * Presenter for the main screen. The lint suppression covers the synchronous commit() calls, which
 * are used where a recreate follows so that the new activity reads the finished write.
 */
@SuppressLint("ApplySharedPref")
class MainPresenter(
    private val appNetworkService: AppNetworkService,
    override val routerProxy: RouterProxy<MainRouter>,
    private val interactor: MainInteractor,
    resourceProvider: ResourceProvider,
    private val standTypeSubject: BehaviorSubject<CloudStandType>,
    intentChangeEvent: BehaviorSubject<Intent>,
    private val chatCounterEvent: BehaviorSubject<Int>,
    private val pushCenter: PushCenter,
    autotestIntentHandler: AutotestIntentHandler,
    private val sharedPreferences: SharedPreferences,
    openLinkController: OpenLinkController,
    private val hasAutotestHost: Boolean,
    private val isTablet: Boolean,
    globalInformerInterface: GlobalInformerInterface,
    private val cityChooserCityEvent: PublishSubject<City>,
    userActivityService: UserActivityService,
) : SabyClientsIntentDataPresenter<MainInteractor, NavigationTab, MainRouter, MainViewContract.View>(
    interactor,
    routerProxy,
    pushCenter,
    autotestIntentHandler,
    openLinkController,
    globalInformerInterface,
    resourceProvider,
    userActivityService,
), MainViewContract.Presenter {

    /**
     * Set only by a successful loadCompany, as are companyModel and basicCompanyInfo. Members that
     * read them without an isInitialized check assume a load has already finished, or they throw
     * UninitializedPropertyAccessException.
     */
    override lateinit var config: CompanyConfig
    override lateinit var companyModel: Company
    override lateinit var basicCompanyInfo: BasicCompanyInfo
    /**
     * Kept so that attachView and detachView can enable and disable the stand-changed callback. It
     * is set once that callback's registration emits.
     */
    private var standChangedSubscription: Subscription? = null
    /**
     * Holds the latest chat-availability request; a new request disposes the previous one.
     */
    private val chatDisposer = SerialDisposable()

    /**
     * Set to true by requireChangeScreenAfterLoginEvent and reloadData, and by toCompanyDetails
     * when a reload is forced or the selected tab is not COMPANY_ABOUT.
     */
    override var replaceTabsWhenReloadNeeded: Boolean = false
    override var initBottomNavigationAvailable: Boolean = false
    override var standType: CloudStandType = CloudStandType.PROD
    /**
     * The getter ORs the stored flag with companyModel.hasChat, so writing false hides the chat
     * only when the company itself reports none. Reading it before a company is loaded throws,
     * which is why toChat checks isInitialized first.
     */
    override var hasChat: Boolean = false
        get() = field || companyModel.hasChat

    /**
     * Recomputed on each load: true for accordion navigation, or always on a tablet.
     */
    override var hasAccordion: Boolean = false

    override var companyParams: CompanyDetailsParamBy? = null

    /**
     * Set from a company-details fragment result. The chips params use it only when it is a
     * Folder; any other selection type gives a null folder.
     */
    override var catalogFolder: CollapsedMenuSelectionType? = null

    override var chatParams: CRMConsultationParams? = null

    /**
     * Shared by checkEqualPriceSettings and showChainChooserIfNeeded. It stays empty until one of
     * them runs, and each run overwrites it.
     */
    private var cityId: String = ""

    /**
     * Shared by checkEqualPriceSettings and the last branch of showChainChooserIfNeeded, so
     * starting a new price-settings check cancels one that is still pending.
     */
    private val priceSettingsDisposer = SerialDisposable()
    private val cityChooserDisposer = SerialDisposable()

    /**
     * Built fresh on every read. It is always the food-delivery flow with the delivery menu and
     * config.deliveryPriceType, and it needs both companyModel and config to be loaded.
     */
    override val chipsDeliveryParams: ChipsMenuParams
        get() = ChipsMenuParams(
            companyModel.uuid,
            companyModel.clientId,
            companyModel.salePointId,
            companyModel.isCreatingOrderAvailable(OrderFlowType.FOOD_DELIVERY),
            OrderFlowType.FOOD_DELIVERY,
            CatalogType.DELIVERY_MENU,
            config.deliveryPriceType,
            folder = (catalogFolder as? CollapsedMenuSelectionType.Folder)?.folder,
            hasAccordion = hasAccordion,
            preOrderAvailable = companyModel.preOrderAvailable,
            initCartParams = SabyClientsInitCartParams(
                companyModel.uuid,
                OrderFlowType.FOOD_DELIVERY,
                CatalogType.DELIVERY_MENU,
            ),
            hasSalePoints = interactor.getSalePointIds().isNotEmpty(),
        )

    /**
     * Like the delivery params, but the catalog type is the company's first type other than
     * DELIVERY_MENU. For example, [DELIVERY_MENU, SHOP_MENU] gives SHOP_MENU. The flow type is
     * derived from that catalog type, and the price type comes from config.catalogPriceType.
     */
    override val chipsCatalogParams: ChipsMenuParams
        get() = ChipsMenuParams(
            companyModel.uuid,
            companyModel.clientId,
            companyModel.salePointId,
            companyModel.isCreatingOrderAvailable(getSectionOrderFlowType()),
            getSectionOrderFlowType(),
            getSectionCatalogType(),
            config.catalogPriceType,
            folder = (catalogFolder as? CollapsedMenuSelectionType.Folder)?.folder,
            hasAccordion = hasAccordion,
            preOrderAvailable = companyModel.preOrderAvailable,
            initCartParams = SabyClientsInitCartParams(
                companyModel.uuid,
                getSectionOrderFlowType(),
                getSectionCatalogType(),
            ),
            hasSalePoints = interactor.getSalePointIds().isNotEmpty(),
        )

    override val openByLinkAppName: String = "SabyBrandSushiSakuraVkusnoMobile"
    override val openByLinkAppId: String = "ru.evlaria.clients.brand.sushisakuravkusno"

    /**
     * Read again on every access, so a commit anywhere takes effect at once. A missing or blank
     * COMPANY_SPP_UUID (the default is "", so the !! never fails) falls through to
     * getConfigSppUuid.
     */
    override val sppUuid: UUID
        get() = sharedPreferences.getString("COMPANY_SPP_UUID", "")!!
            .ifBlank { null }
            ?.toUuid() ?: getConfigSppUuid()

    /**
     * If an uuid was remembered under the stand's system-name key, it is promoted to
     * COMPANY_SPP_UUID and the stand key is blanked, so that each stored value is promoted once.
     * At construction standType still holds its initial PROD value, so only the PROD key is
     * checked here.
     */
    init {
        if (getInfoBySystemNameSppUuid() != null) {
            sharedPreferences
                .edit()
                .putString("COMPANY_SPP_UUID", getInfoBySystemNameSppUuid())
                .putString(getInfoBySystemNameKey(), "")
                .commit()
        }
        // Each new intent is handed to the view. While no view is attached, the intent is dropped.
        getDisposer() += intentChangeEvent
            .subscribe { intent ->
                view?.executeOnNewIntent(intent)
            }
        // Starts the initial stand read and load, and registers the stand-change callback.
        setStandChangedCallback()
    }

    /**
     * Without an activity nothing happens. Otherwise the open-link handling runs only if
     * checkDeepLinkExistence calls back.
     */
    private fun processDeepLink() {
        val activity = getActivity() ?: return
        checkDeepLinkExistence(activity) { processOpenLink(activity.intent) }
    }

    /**
     * Метод проверяет равенство ценовых настроек в выбранном городе: если ценовые настройки равны, то выбирает сеть
     * или загружает точки продаж; если не равны, то роутер вызывает экран выбора сетей. После этого выполняет лямбду
     */
    private fun checkEqualPriceSettings(id: String, action: () -> Unit) {
        // Stored before the async check, so that the subscriber compares the company's city with
        // this chosen city.
        cityId = id
        // take(1) handles only the first result. Setting the SerialDisposable cancels any earlier
        // check that is still running.
        priceSettingsDisposer.set(
            interactor
                .isEqualPriceSettings(id, companyModel.legalInfo.parentCompanyId, sppUuid)
                .take(1)
                .subscribe { (hasSalePoints, chainSppUuid) ->

                    when {
                        // Sale points exist. When the chosen city differs from the company's city,
                        // the chain uuid (if any) is saved and the activity is recreated. When the
                        // city is the same, sale points are loaded for the city, and a blank id
                        // falls back to the company's city.
                        hasSalePoints -> {
                            if (companyModel.address.cityId != cityId) {
                                chainSppUuid?.let {
                                    chooseCompanyChain(chainSppUuid.toString(), true)
                                }
                            } else getSalePoints(
                                companyModel.legalInfo.parentCompanyId,
                                cityId.ifBlank { null } ?: companyModel.address.cityId,
                            )
                        }

                        // With no sale points, a network company opens the chain chooser for this
                        // city. In any other case no route is taken.
                        config.isNet -> {
                            val params = CompanyChainChooserParams(
                                companyModel.legalInfo.parentCompanyId,
                                cityId,
                                companyModel.uuidSpp,
                                companyModel.address.cityName,
                                true,
                            )
                            routerProxy.executeWithoutThrottle {
                                companyChainChooserRoute(params)
                            }
                        }
                    }
                    // Runs in every branch, including after chooseCompanyChain has asked for a
                    // recreate.
                    action()
                },
        )
    }

    /**
     * Метод сохраняет выбранную сеть и пересоздаёт активити
     */
    private fun chooseCompanyChain(sppUuid: String, isPriceSettingsEqual: Boolean = false) {
        // IS_SALE_POINT_CHOSEN becomes the inverse of the flag. The default call stores true, so
        // the next load skips the chooser and clears the sale point list. A call from the
        // equal-price path stores false, so the chooser logic runs again.
        sharedPreferences
            .edit()
            .putBoolean(IS_SALE_POINT_CHOSEN, !isPriceSettingsEqual)
            .commit()

        // Committed before the recreate, so the recreated presenter's sppUuid getter reads the new
        // value.
        sharedPreferences.edit().putString("COMPANY_SPP_UUID", sppUuid).commit()
        recreateActivity()
    }

    /**
     * Метод подписывается на события с экрана выбора города и вызывает лямбду после его успешного прохождения
     */
    private fun subscribeCityChooserEvent(action: () -> Unit) {
        // Waits for the next city only. Any earlier pending wait is replaced.
        cityChooserDisposer.set(
            cityChooserCityEvent.take(1).subscribe {
                // The stub city means no real city was chosen, so the deferred action runs without
                // a price-settings check.
                if (it != City.stub()) {
                    checkEqualPriceSettings(it.id, action)
                } else {
                    action()
                }
            },
        )
    }

    override fun onReferralPushEvent(companyUuid: UUID) {
        toCompanyDetails(companyUuid, fromReferralPush = true, forceReload = true)
    }

    /**
     * подписываемся на уведомления о недоступности сервиса отзывов
     */
    private fun subscribeReviewUnavailableService() {
        // throttleFirst shows the first error and drops repeats that arrive within the next 300
        // ms.
        getDisposer() += interactor.getReviewServiceUnavailableErrorEvent()
            .throttleFirst(REVIEW_ERROR_THROTTLE_TIME, TimeUnit.MILLISECONDS)
            .subscribe {
                showErrorInformer(
                    res = ru.evlaria_clients.design.R.string.saby_clients_design_service_unavailable_error,
                )
            }
    }

    /**
     * A non-nil chat uuid sets hasChat, and an error clears it. Both paths call the action, so
     * navigation is built either way.
     */
    private fun getChatEnabledStatus(initBottomNavigationPanelAction: () -> Unit = {}) {
        chatDisposer.set(
            interactor.getChatUuidIfExist(companyModel.socialGroupUuid)
                .subscribe(
                    {
                        hasChat = !it.isNullOrNil()
                        initBottomNavigationPanelAction()
                    },
                    {
                        Timber.w(it)
                        hasChat = false
                        initBottomNavigationPanelAction()
                    },
                ),
        )
    }

    /**
     * Only loss of connection shows the informer; a restored connection is ignored.
     */
    private fun subscribeAppNetworkService() {
        getDisposer() += appNetworkService.observer.subscribe { connection ->
            if (connection.not()) {
                showNetworkErrorInformer()
            }
        }
    }

    /**
     * Unless an autotest host is set, the stand is read once and drives the full startup chain:
     * publish the stand, set the SPP uuid, load the company, then build navigation and reload the
     * view.
     */
    private fun setStandChangedCallback() {
        if (hasAutotestHost.not()) {
            getDisposer() += interactor.getStand()
                .doOnSuccess {
                    setStand(it)
                    updateIdSpp {
                        loadCompany(
                            loadCompanyAction = {
                                initNavPanels()
                                view?.reloadData()
                            },
                        )
                    }
                }.subscribe()
        }

        // On a stand change, both chooser flags are reset so the next load starts the chain
        // selection from scratch, and then the activity is recreated. The registration is enabled
        // as soon as it arrives.
        getDisposer() += interactor.setOnStandChangedCallback {
            setStand(it)
            sharedPreferences.edit().putBoolean(IS_SALE_POINT_CHOSEN, false).commit()
            sharedPreferences.edit().putBoolean(IS_CHAIN_CHOOSER_PANEL_SHOWN, false).commit()
            if (DebugTools.isAutoTestLaunch()) {
                Timber.i("AutoTestLogs stand=$it")
            }
            recreateActivity()
        }.subscribe {
            it.enable()
            standChangedSubscription = it
        }
    }

    /**
     * Publishing to standTypeSubject lets other subscribers follow the current stand.
     */
    private fun setStand(stand: CloudStandType) {
        standType = stand
        standTypeSubject.onNext(stand)
    }

    /**
     * With no activity nothing happens. standType is set before updateIdSpp, so sppUuid and the
     * config fallback read the new stand's map entry. Unlike setStand, this does not publish to
     * standTypeSubject.
     */
    override fun changeHost(hostString: String) {
        getActivity()?.let { activity ->
            val host = Server.Host.fromName(hostString)
            standType = host.map()

            updateIdSpp {
                // The host is saved only after the interactor has switched it, and during autotest
                // launches the company is then reloaded.
                getDisposer() += interactor.changeHost(host).subscribe {
                    Server.saveServerHost(activity, host)
                    if (DebugTools.isAutoTestLaunch()) loadCompany()
                }
            }
        }
    }

    /**
     * Disables the stand callback while no view is attached; attachView enables it again.
     */
    override fun detachView() {
        standChangedSubscription?.disable()
        super.detachView()
    }

    /**
     * Метод возвращает uuid СПП: пользовательский из [SharedPreferences], иначе из настроек по текущему стенду,
     * иначе значение по умолчанию
     */
    private fun getConfigSppUuid(): UUID =
        (getCustomIdSpp() ?: getIdSppHostMap()[standType] ?: DEFAULT_SPP_UUID).toUuid()

    /**
     * A blank or missing value gives null, so the per-stand map is used next.
     */
    private fun getCustomIdSpp() =
        sharedPreferences.getString("COMPANY_CUSTOM_SPP_UUID_KEY", "")!!.ifBlank { null }

    /**
     * The company type comes from preferences and defaults to RESTAURANT. first{} throws if the
     * stored name matches no CompanyType, and a type missing from the map falls back to the
     * restaurant map.
     */
    private fun getIdSppHostMap(): HashMap<CloudStandType, String> {
        val companyTypeName = sharedPreferences.getString("COMPANY_TYPE_KEY", CompanyType.RESTAURANT.name)!!
        val companyType = CompanyType.values().first { it.name == companyTypeName }
        return BrandSppUuidConfig.sppUuidCompanyTypeMap[companyType] ?: BrandSppUuidConfig.restaurantSppUuid
    }

    /**
     * Builds one key per stand by appending standType to the fixed prefix.
     */
    private fun getInfoBySystemNameKey() = "INFO_BY_SYSTEM_NAME_SPP_UUID" + standType

    private fun getInfoBySystemNameSppUuid() =
        sharedPreferences.getString(getInfoBySystemNameKey(), "")!!.ifBlank { null }

    /**
     * If the company lists only DELIVERY_MENU, or nothing at all, the result is UNKNOWN.
     */
    private fun getSectionCatalogType(): CatalogType =
        companyModel.catalogTypeList.firstOrNull { it != CatalogType.DELIVERY_MENU } ?: CatalogType.UNKNOWN

    /**
     * Falls back to FOOD_DELIVERY when toOrderFlowType returns null for the section's catalog
     * type.
     */
    private fun getSectionOrderFlowType(): OrderFlowType =
        getSectionCatalogType().toOrderFlowType(false) ?: OrderFlowType.FOOD_DELIVERY

    /**
     * Passes both the effective uuid and the config uuid, which differ when a chain or promoted
     * uuid is stored. loadCompanyAction runs only at the end of a successful chain.
     */
    private fun loadCompany(loadCompanyAction: () -> Unit = {}) {
        getDisposer() += interactor.readBySystemName(
            systemName = "SabyBrandSushiSakuraVkusnoMobile",
            sppUuid = sppUuid,
            configSppUuid = getConfigSppUuid(),
        )
            .doFinally {
                // Hides the progress after both success and error.
                mView?.setLoadingProgressVisible(false)
            }
            .subscribe(
                { (company, config, basicCompanyInfo) ->
                    val currentSppUuid = basicCompanyInfo.uuidSpp.takeIf { it.isNotNil() }
                    // If the server reports an SPP uuid other than the config one, it is
                    // remembered under the stand's key, which init promotes on the next
                    // construction. It is also stored as the custom key when the system name is a
                    // testing one or the stand is PROD, which gives it priority in
                    // getConfigSppUuid.
                    if (currentSppUuid != null && currentSppUuid != getConfigSppUuid()) {
                        val sharedPreferencesEditor = sharedPreferences.edit()
                            .putString(getInfoBySystemNameKey(), currentSppUuid.toString())

                        if (TESTING_SYSTEM_NAME.contains("SabyBrandSushiSakuraVkusnoMobile") || standType == CloudStandType.PROD) {
                            sharedPreferencesEditor.putString(
                                "COMPANY_CUSTOM_SPP_UUID_KEY",
                                currentSppUuid.toString(),
                            )
                        }
                        // apply() is enough here because no recreate follows this write.
                        sharedPreferencesEditor.apply()
                    }

                    // Assigned before showChainChooserIfNeeded, because that method and
                    // checkEqualPriceSettings read companyModel and config.
                    this.config = config
                    this.hasAccordion = config.navigationType == CompanyNavigationType.ACCORDION || isTablet

                    this.companyModel = company
                    this.basicCompanyInfo = basicCompanyInfo
                    // News pushes and the support chat source are set up only once the chooser
                    // decides to continue. In the chooser branch that happens only after a city is
                    // picked.
                    showChainChooserIfNeeded(company, config) {
                        subscribeNewsPushes(basicCompanyInfo.uuidSpp)
                        updateSupportChatByUuid(company.socialGroupUuid, loadCompanyAction)
                    }
                },
                { e ->
                    Timber.d(e)
                    // A network-error SbisException shows the network stub, and a missing company
                    // goes to the not-published handling. Any other error is only logged.
                    when (e) {
                        is SbisException -> {
                            if (e.errorCode == CloudRespondStatusCode.NETWORK_ERROR.ordinal) {
                                mView?.showNetworkStub()
                            }
                        }
                        is CompanyCommandWrapper.CompanyNotFoundException -> processCompanyNotPublishedError()
                    }
                },
            )
    }

    /**
     * - Если провалились на этапе получения данных, то нам нужно получить [CompanyType] по [CloudStandType].
     * - Если после получения [CompanyType] по [CloudStandType], сипка совпала с текущей, то нужно отобразить стаб "Компания не найдена"
     * - Если после получения [CompanyType] по [CloudStandType], сипка не совпала с текущей, то нужно получить новую сипку, пробросить выбор
     * сети и триггернуть перезагрузку данных.
     *
     * Если после перезагрузки данных снова ошибка, то покажем стаб "Компания не найдена"
     */
    private fun processCompanyNotPublishedError() {
        // The retry ends after one switch: chooseCompanyChain stores this uuid in
        // COMPANY_SPP_UUID, so after the recreate sppUuid equals it and a second failure shows the
        // stub.
        val standSppUuid = getIdSppHostMap()[standType] ?: DEFAULT_SPP_UUID
        if (sppUuid == standSppUuid.toUuid()) {
            mView?.showCompanyNotFoundStub()
        } else {
            chooseCompanyChain(standSppUuid)
        }
    }

    override fun setCityByAlias(alias: String, actionOnSuccess: () -> Unit) {}

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (requestKey) {
            "COMPANY_DETAILS_HOST_RESULT_KEY" -> {
                // A null result, or one with neither field set, leaves the screen unchanged.
                val result = bundle.getParcelableUniversally(
                    "COMPANY_DETAILS_HOST_RESULT_KEY", CompanyDetailsHostResult::class.java,
                )
                result?.let {
                    // The catalog type picks the tab, and the stored folder makes the chips params
                    // open that folder.
                    it.catalogParams?.let { params ->
                        val tab = when (params.catalogType) {
                            CatalogType.BEAUTY_SERVICES -> NavigationTab.ORDER_SERVICES
                            CatalogType.SHOP_MENU -> NavigationTab.ORDER_CATALOG
                            CatalogType.DELIVERY_MENU -> NavigationTab.ORDER_DELIVERY
                            else -> NavigationTab.ORDER_MENU
                        }
                        catalogFolder = params.menuSelectionType
                        mView?.setSelectedNavTab(tab)
                    }

                    // The QR button opens receipt scanning. Any other button is mapped to a tab
                    // using the current purchases tab and the auth state, and a null tab is
                    // ignored.
                    it.buttonType?.let { buttonType ->
                        if (buttonType == CompanyWidgetSettings.QR_BUTTON) {
                            toReceiptScan(true, ManualInputStrategy.NONE)
                        } else {
                            buttonType.map(
                                view?.getCurrentPurchasesTab(),
                                isAuthorized(),
                            )?.let { tab -> mView?.setSelectedNavTab(tab) }
                        }
                    }
                }
            }
            // A settings result clears the chosen uuid and both chooser flags, so the next load
            // falls back to the config uuid and runs chain selection again.
            BrandSettingsFragment.SETTINGS_RESULT_KEY -> {
                val result = bundle.getString(BrandSettingsFragment.SETTINGS_RESULT_KEY)
                result?.let {
                    sharedPreferences.edit().putString("COMPANY_SPP_UUID", "").commit()
                    sharedPreferences.edit().putBoolean(IS_CHAIN_CHOOSER_PANEL_SHOWN, false).commit()
                    sharedPreferences.edit().putBoolean(IS_SALE_POINT_CHOSEN, false).commit()

                    // A changed host goes through the host-change path. Otherwise the cleared uuid
                    // is applied, and then the activity is recreated.
                    if (isHostChanged(it)) {
                        requestChangeHost(it)
                    } else {
                        updateIdSpp {
                            recreateActivity()
                        }
                    }
                }
            }
        }
    }

    override fun processMainType() {}

    override fun processPageLinkType() {
        processDeepLink()
    }

    override fun processCompanyType(companyUuid: UUID, companyAlias: String) {
        toCompanyDetails(companyUuid = companyUuid, companyAlias = companyAlias, forceReload = true)
    }

    override fun processQrTableType(
        params: HashMap<String, String>,
        companyUuid: UUID,
        codeUuid: UUID,
        hallId: Int,
        tableId: Int,
    ) {
        // Only the company, hall and table are copied into the QR info; the other link parameters
        // are not used.
        val tableQrInfo = TableQrInfo(
            tableCompanyId = companyUuid,
            tableHallId = hallId,
            tableNumber = tableId,
        )
        toPrestoTableOrder(codeUuid, tableQrInfo)
    }

    /**
     * Purchase tabs map to the delivery and purchase push types, and CHAT maps to chat messages.
     * Other tabs return null, so nothing is cancelled for them.
     */
    private fun mapToPushType(navTab: NavigationTab): List<PushType>? {
        return when (navTab) {
            NavigationTab.PURCHASES,
            NavigationTab.RESTAURANT_PURCHASES,
            NavigationTab.SALON_PURCHASES,
            ->
                listOf(
                    PushType.SABYGET_ON_DELIVERY,
                    PushType.SABYGET_PURCHASE,
                )
            NavigationTab.CHAT -> listOf(PushType.SABYGET_CHAT_MESSAGE)
            else -> null
        }
    }

    override fun cancelPushData(navTab: NavigationTab) {
        mapToPushType(navTab)?.forEach {
            pushCenter.cancelAll(it)
        }
    }

    private fun updateSupportChatByUuid(socialGroupUuid: UUID, initBottomNavigationAction: () -> Unit) {
        // doFinally runs the next step whether setFixedSource completes or fails, so navigation is
        // built in both cases.
        getDisposer() += interactor.setFixedSource(socialGroupUuid)
            .doFinally {
                if (isAuthorized()) {
                    getChatEnabledStatus(initBottomNavigationAction)
                } else {
                    initBottomNavigationAction()
                }
            }
            .subscribe()
    }

    override fun initNavPanels() {
        // Builds the bottom navigation and then records the tab for the post-login screen change.
        val initBottomNavigationPanelAction = {
            mView?.initBottomNavigation()
            requireChangeScreenAfterLoginEvent()
        }
        if (isAuthorized()) {
            getChatEnabledStatus(initBottomNavigationPanelAction)
        } else {
            // For guests the stored flag is cleared, though the getter still reports a chat if the
            // company has one.
            hasChat = false
            initBottomNavigationPanelAction()
        }
    }

    override fun runAfterAutotestsAuthorization() {
        view?.initSettingsButton()
    }

    override fun onNewIntent(intent: Intent, activity: FragmentActivity) {
        super.onNewIntent(intent, activity)
        // Runs after the base handling, on the same intent.
        precheckIntentData(intent)
    }

    override fun onNewsPushEvent(data: NewsContentCategory) {
        // A news push without a news uuid only clears the news notifications.
        if (data.newsUuid != null) {
            super.onNewsPushEvent(data)
        } else {
            pushCenter.cancelAll(PushType.SABYGET_NEWS)
        }
    }

    override fun onStartIntent(activity: FragmentActivity) {
        super.onStartIntent(activity)
        precheckIntentData(activity.intent)
    }

    /**
     * @param actionOnSuccess - лямбда, которая выполняется после установки СПП
     */
    override fun updateIdSpp(actionOnSuccess: () -> Unit) {
        // actionOnSuccess runs only if setSppUuidForBrand completes, not if it fails.
        getDisposer() += interactor.setSppUuidForBrand(sppUuid)
            .doOnComplete {
                actionOnSuccess()
            }
            .subscribe()
    }

    override fun processIdSpp(intent: Intent) {
        // The intent is not read here; the current sppUuid is applied and the company reloaded.
        updateIdSpp { loadCompany() }
    }

    override fun processRefereeType(companyUuid: UUID, codeAlias: String, refereeUuid: UUID) {
        toCompanyDetails(
            companyUuid = companyUuid,
            companyAlias = codeAlias,
            forceReload = true,
            refereeUuid = refereeUuid,
        )
    }

    override fun processCategory(params: HashMap<String, String>) = Unit

    // chatDisposer, priceSettingsDisposer and cityChooserDisposer are separate from getDisposer(),
    // so they have to be disposed on their own.
    override fun onDestroy() {
        detachDelegateView()
        // Disposes everything added through getDisposer(), including the intent and stand
        // subscriptions from init.
        getDisposer().dispose()
        chatDisposer.dispose()
        priceSettingsDisposer.dispose()
        cityChooserDisposer.dispose()
        routerProxy.onDestroy()
        appNetworkService.destroy()
        standChangedSubscription = null
        super.onDestroy()
    }

    override fun onChatMessagePushEvent(data: List<ChatTransferModel>) {
        // Opens the chat for the newest message, then lets the base class handle the same push
        // data.
        if (data.isNotEmpty()) {
            toChat(map(data.last()))
        }
        super.onChatMessagePushEvent(data)
    }

    /**
     * Opens the consultation at the message's relevant uuid, as a sale-point case keyed by the
     * chat uuid.
     */
    private fun map(chatTransferModel: ChatTransferModel): CRMConsultationParams = with(chatTransferModel) {
        CRMConsultationOpenParams(
            relevantMessageUuid,
            false,
            false,
            true,
            CRMConsultationCase.SalePoint(chatUuid, false, true),
            false,
            false,
        )
    }

    override fun onRefreshClick() {
        // Does nothing while offline. Otherwise it reloads the company directly, without calling
        // updateIdSpp first.
        if (appNetworkService.isReachable) {
            mView?.setLoadingProgressVisible(true)
            mView?.hideStub()
            loadCompany { initNavPanels(); view?.reloadData() }
        }
    }

    override fun attachView(view: MainViewContract.View) {
        super.attachView(view)
        // Network and review-error subscriptions are added on attach, and the stand callback is
        // enabled again.
        subscribeAppNetworkService()
        subscribeReviewUnavailableService()
        standChangedSubscription?.enable()
    }

    override fun getNavTabByName(navTabName: String): NavigationTab = getNavigationTabByName(navTabName)

    override fun requireChangeScreenAfterLoginEvent() {
        // Records only the first tab that triggered authorisation until the field is cleared.
        if (tabInvokedAuth == null) {
            tabInvokedAuth = view?.getCurrentSelectedNavTab()
        }
        replaceTabsWhenReloadNeeded = true
        super.requireChangeScreenAfterLoginEvent()
    }

    /**
     * True for a guest, or for a signed-in user whose authorisation began on PROFILE or SIGN_IN. A
     * signed-in user who started from CHAT gets false.
     */
    override fun isAuthOrLogout(): Boolean = (
        isAuthorized() &&
            (tabInvokedAuth == NavigationTab.PROFILE || tabInvokedAuth == NavigationTab.SIGN_IN)
        ) ||
        !isAuthorized()

    /**
     * A missing view leaves only the COMPANY_ABOUT check.
     */
    override fun changeScreenAfterLoginEventNeeded(tab: NavigationTab?): Boolean =
        view?.getTabsRequiredAuthorization()?.contains(tab) == true || tab == NavigationTab.COMPANY_ABOUT

    override fun processAnotherLink(intent: Intent) {
        when {
            // also() keeps hasIntentParams as the branch condition while handing the LinkPreview
            // to processLoadingRoutingData. The !! throws if the extras are null or the value is
            // not a LinkPreview, and API 33+ uses the typed getSerializable.
            hasIntentParams(intent).also {
                if (it) processLoadingRoutingData(intent.extras?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getSerializable(
                        INTENT_PARAMS,
                        LinkPreview::class.java,
                    ) else it.getSerializable(INTENT_PARAMS) as? LinkPreview
                }!!)
            } -> Unit
            // A non-empty chain uuid extra switches to that chain and recreates the activity. Any
            // other intent is treated as a link to open.
            hasToChooseCompanyChain(intent) -> chooseCompanyChain(getToChooseCompanyChainSppUuid(intent))
            else -> processOpenLink(intent)
        }
    }

    private fun getToChooseCompanyChainSppUuid(intent: Intent): String {
        // A missing extra becomes "", which hasToChooseCompanyChain treats as no request.
        return intent.getStringExtra("CHOOSE_CHAIN_COMPANY_KEY") ?: ""
    }

    private fun hasToChooseCompanyChain(intent: Intent): Boolean {
        return getToChooseCompanyChainSppUuid(intent).isNotEmpty()
    }

    private fun hasIntentParams(intent: Intent): Boolean {
        return intent.hasExtra(INTENT_PARAMS)
    }

    override fun processAutoTests(intent: Intent) {
        // A custom uuid from the autotest intent is stored under the custom key before the base
        // handling runs, so getConfigSppUuid prefers it from then on.
        val customSppUuid = intent.getStringExtra(SBIS_AUTOTEST_BRAND_CUSTOM_SPP_UUID) ?: ""
        if (customSppUuid.isNotEmpty()) {
            sharedPreferences
                .edit()
                .putString("COMPANY_CUSTOM_SPP_UUID_KEY", customSppUuid)
                .apply()
        }
        super.processAutoTests(intent)
    }

    override fun reloadData(intent: Intent, activity: FragmentActivity) {
        // Clears pending details and chat params, reloads the company, and then handles the intent
        // again.
        replaceTabsWhenReloadNeeded = true
        companyParams = null
        chatParams = null
        loadCompany { onNewIntent(intent, activity) }
    }

    override fun sendChatCounterEventToBigButton(counter: Int) {
        chatCounterEvent.onNext(counter)
    }

    // Методы роутера
    override fun showDebugSettingsFragment() {
        // The company name is empty if no company has been loaded yet.
        val companyName = if (::companyModel.isInitialized) companyModel.name else ""
        routerProxy.executeWithoutThrottle { showDebugSettingsFragment(sppUuid, companyName) }
    }

    override fun recreateActivity() {
        routerProxy.executeWithoutThrottle {
            // Passes the current link preview and autotest intent through to the recreated
            // activity.
            recreateActivity(linkPreview, autotestIntent)
        }
    }

    override fun toChatsFromPurchase(sabyGetOpenChatsParams: SabyGetOpenChatsParams) {
        routerProxy.executeWithoutThrottle { toChatsFromPurchase(sabyGetOpenChatsParams) }
    }

    /**
     * Переключение на страницу с чатом
     */
    override fun toChat(openParams: CRMConsultationParams) {
        // The params are stored either way, but the chat tab is selected only after a company has
        // loaded and a chat exists; the route always runs.
        chatParams = openParams
        if (::companyModel.isInitialized && hasChat) {
            view?.setSelectedNavTab(NavigationTab.CHAT)
        }
        routerProxy.executeWithoutThrottle { toChatRoute(openParams) }
    }

    private fun toPrestoTableOrder(tableUuid: UUID, tableQrInfo: TableQrInfo) {
        val params = PrestoTableOrderParams(
            tableUuid = tableUuid,
            tableQrInfo = tableQrInfo,
        )

        routerProxy.executeWithoutThrottle {
            prestoTableOrderRoute(params)
        }
    }

    override fun setMainTab() {
        view?.setSelectedNavTab(NavigationTab.COMPANY_ABOUT)
    }

    override fun toCompanyDetails(
        companyUuid: UUID,
        companyAlias: String,
        companyGroupUuid: UUID,
        codeUuid: UUID,
        fromReferralPush: Boolean,
        tableInfo: TableQrInfo?,
        forceReload: Boolean,
        refereeUuid: UUID,
    ) {
        // Priority: a non-nil group uuid, then a non-nil company uuid, then the alias. Until
        // config is loaded, the button flags, price type and menu colour keep the defaults set
        // here, and isNet is false.
        val hasSocialGroupUuid = companyGroupUuid.isNotNil()
        val hasCompanyUuid = companyUuid.isNotNil()
        var qrButtonEnabled = true
        var createOrderEnabled = true
        var mainPriceType = MenuListPriceType.ALL.ordinal
        var menuBackgroundColor: String? = null

        if (::config.isInitialized) {
            config.run {
                qrButtonEnabled = this.qrButtonEnabled
                createOrderEnabled = this.orderButtonsEnabled
                mainPriceType = this.mainPriceType.ordinal
                // Only the first MENU widget's colour is used; with no such widget it stays null.
                menuBackgroundColor = widgets.firstOrNull { it.widgetType == CompanyWidgetType.MENU }?.backgroundColor
            }
        }
        // Each variant carries both the effective uuid (as sppUuidAutotests) and the config uuid;
        // they differ when a chain or promoted uuid is stored.
        companyParams =
            when {
                hasSocialGroupUuid -> CompanyDetailsParamBy.CompanyGroupUuid(
                    socialGroupUuid = companyGroupUuid,
                    qrButtonEnabled = qrButtonEnabled,
                    createOrderEnabled = createOrderEnabled,
                    sppUuidAutotests = sppUuid,
                    sppUuid = getConfigSppUuid(),
                    mainPriceType = mainPriceType,
                    menuBackgroundColor = menuBackgroundColor,
                    isNet = ::config.isInitialized && config.isNet,
                )
                hasCompanyUuid -> CompanyDetailsParamBy.CompanyUuid(
                    companyUuid = companyUuid,
                    fromReferralPush = fromReferralPush,
                    refereeUuid = refereeUuid,
                    qrButtonEnabled = qrButtonEnabled,
                    createOrderEnabled = createOrderEnabled,
                    sppUuidAutotests = sppUuid,
                    sppUuid = getConfigSppUuid(),
                    mainPriceType = mainPriceType,
                    menuBackgroundColor = menuBackgroundColor,
                    isNet = ::config.isInitialized && config.isNet,
                )
                else -> CompanyDetailsParamBy.CompanyAlias(
                    alias = companyAlias,
                    refereeUuid = refereeUuid,
                    qrButtonEnabled = qrButtonEnabled,
                    createOrderEnabled = createOrderEnabled,
                    sppUuidAutotests = sppUuid,
                    sppUuid = getConfigSppUuid(),
                    mainPriceType = mainPriceType,
                    menuBackgroundColor = menuBackgroundColor,
                    isNet = ::config.isInitialized && config.isNet,
                )
            }

        val currentSelectedNavTab = view?.getCurrentSelectedNavTab()
        // For example, forceReload false while already on COMPANY_ABOUT gives false; the same call
        // from the CHAT tab gives true.
        replaceTabsWhenReloadNeeded = forceReload || currentSelectedNavTab != NavigationTab.COMPANY_ABOUT
        // COMPANY_ABOUT becomes both the default and the selected tab before the details route
        // opens.
        view?.setDefaultNavTab(NavigationTab.COMPANY_ABOUT)
        view?.setSelectedNavTab(NavigationTab.COMPANY_ABOUT)
        routerProxy.executeWithoutThrottle { toCompanyDetailsRoute() }
    }

    override fun showScanError() {
        showErrorInformer(res = ru.evlaria.clients.brand.R.string.brand_url_error_text)
    }

    override fun showScanFormatError() {
        showErrorInformer(res = ru.evlaria.clients.brand.R.string.brand_scan_error)
    }

    override fun processCityType(params: HashMap<String, String>) {}

    override fun setNewsTab() {}

    override fun toCorrectScreen(tableUuid: UUID, tableQrInfo: TableQrInfo) {
        toPrestoTableOrder(tableUuid, tableQrInfo)
    }

    override fun setPurchaseTab() {
        // With no purchases tab available, the selection is left unchanged.
        view?.getCurrentPurchasesTab()?.let { view?.setSelectedNavTab(it) }
    }

    /**
     * Decides in order: sale point already chosen, non-network company, same city across the
     * chain, else the chooser flow. In every path except the chooser flow, action runs without
     * waiting for the user.
     */
    private fun showChainChooserIfNeeded(company: Company, config: CompanyConfig, action: () -> Unit) {
        // Resets the shared city to the loaded company's city before any check reads it.
        cityId = company.address.cityId
        when {
            isSalePointChosen() -> {
                // A chosen sale point needs no list here, so the cached list is cleared.
                interactor.clearSalePointList()
                action()
            }
            config.isNet.not() -> action()
            // With one city across the chain, only the price-settings check runs, and it calls
            // action itself.
            config.cityIsEqual && isSalePointChosen().not() -> {
                checkEqualPriceSettings(company.address.cityId, action)
            }
            else -> {
                priceSettingsDisposer.set(
                    interactor
                        .isEqualPriceSettings(cityId, companyModel.legalInfo.parentCompanyId, sppUuid)
                        .take(1)
                        .subscribe { (hasSalePoints, _) ->
                            when {
                                // If the chooser was already shown once, it is not shown again:
                                // sale points are loaded or the list cleared, and loading
                                // continues.
                                isChainChooserShown() && hasSalePoints -> {
                                    getSalePoints(company.legalInfo.parentCompanyId, cityId)
                                    action()
                                }
                                isChainChooserShown() && hasSalePoints.not() -> {
                                    interactor.clearSalePointList()
                                    action()
                                }
                                else -> {
                                    // First time: sale points are prepared, action is deferred
                                    // until the city chooser emits, and the chooser route is
                                    // opened.
                                    if (hasSalePoints.not()) {
                                        interactor.clearSalePointList()
                                    } else {
                                        getSalePoints(company.legalInfo.parentCompanyId, cityId)
                                    }
                                    subscribeCityChooserEvent(action)
                                    routerProxy.executeWithoutThrottle {
                                        showChainChooserRoute(company, this@MainPresenter)
                                    }
                                    // Marking the chooser as shown keeps the next load on the
                                    // branches above; apply() is used because no recreate follows.
                                    if (isChainChooserShown().not()) {
                                        sharedPreferences.edit().putBoolean(IS_CHAIN_CHOOSER_PANEL_SHOWN, true).apply()
                                    }
                                }
                            }
                        },
                )
            }
        }
    }

    private fun getSalePoints(parentCompanyId: Int, cityId: String) {
        // Uses the loaded company's SPP uuid; the result is kept by the interactor, not here.
        getDisposer() += interactor.loadSalePointList(parentCompanyId, cityId, companyModel.uuidSpp)
            .subscribe()
    }

    private fun isChainChooserShown(): Boolean {
        // Both flags default to false when unset, which is also their value after a stand change
        // or settings reset.
        return sharedPreferences.getBoolean(IS_CHAIN_CHOOSER_PANEL_SHOWN, false)
    }

    private fun isSalePointChosen(): Boolean {
        return sharedPreferences.getBoolean(IS_SALE_POINT_CHOSEN, false)
    }

    private fun subscribeNewsPushes(uuid: UUID) {
        // Subscribes to news pushes for the SPP uuid the server reported.
        getDisposer() += interactor.subscribeNewsPushes(uuid).subscribe()
    }

    companion object {
        /**
         * Intent extra key for the LinkPreview read in processAnotherLink.
         */
        const val INTENT_PARAMS = "INTENT_PARAMS"
        const val RELOAD_MAIN_FRAGMENT = "RELOAD_MAIN_FRAGMENT"
        private const val SBIS_AUTOTEST_BRAND_CUSTOM_SPP_UUID = "SBIS_AUTOTEST_BRAND_CUSTOM_SPP_UUID"
        private const val IS_CHAIN_CHOOSER_PANEL_SHOWN = "IS_CHAIN_CHOOSER_PANEL_SHOWN"
        private const val IS_SALE_POINT_CHOSEN = "IS_SALE_POINT_CHOSEN"
        /**
         * Last fallback in getConfigSppUuid and in the not-published handling.
         */
        private const val DEFAULT_SPP_UUID = "d26dc800-b6fa-11e9-816a-03c5caf83283"

        /**
         * Window in milliseconds for dropping repeated review-service errors.
         */
        private const val REVIEW_ERROR_THROTTLE_TIME = 300L
    }
}
