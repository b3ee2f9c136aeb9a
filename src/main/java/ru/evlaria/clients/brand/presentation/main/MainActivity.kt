/*
 * Runs the main screen. It builds a MainPresenter from platform services and the shared companion
 * subjects, wires two fragment-result keys and the retry and settings buttons to it, and then acts
 * as the view the presenter drives. The presenter calls back to toggle the progress bar and the
 * two stubs, and to build the bottom bar. Each bar button is a plain Button labelled with a tab
 * name, and a tap writes that name into the content text. The presenter's router is attached only
 * between onStart and onStop, and each new intent is pushed into a subject the presenter was
 * given.
 */
package ru.evlaria.clients.brand.presentation.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.evlaria.clients.brand.R
import ru.evlaria.clients.brand.presentation.main.contract.MainViewContract
import ru.evlaria.clients.brand.presentation.main.interactor.MainInteractorImpl
import ru.evlaria.clients.brand.presentation.main.navigation.NavigationTab
import ru.evlaria.clients.brand.presentation.main.presentation.presenter.MainPresenter
import ru.evlaria.clients.brand.presentation.main.presentation.view.BrandSettingsFragment
import ru.evlaria.clients.brand.presentation.main.router.MainRouterImpl
import ru.evlaria.clients.common.generated.BrandCloud
import ru.evlaria_clients.domain.utils.feature.AppNetworkService
import ru.evlaria_clients.models.model.CatalogType
import ru.evlaria_clients.models.model.City
import ru.evlaria_clients.models.model.CloudStandType
import ru.gardetra.sbis.application_tools.DebugTools
import ru.gardetra.sbis.common.util.DeviceConfigurationUtils
import ru.gardetra.sbis.common.util.ResourceProvider
import ru.gardetra.sbis.login.saby_clients.auth.util.autotest.AutotestIntentHandler
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.toolbox_decl.linkopener.OpenLinkController
import ru.gardetra.sbis.user_activity_track.service.UserActivityService
import ru.gardetra.sbis.viper.arch.router.RouterProxy
import ru.gardetra.sbis.viper.informer.GlobalInformerInterface

/** Главный экран приложения: содержимое вкладки, нижняя панель вкладок и заглушки. */
class MainActivity : FragmentActivity(), MainViewContract.View, GlobalInformerInterface {

    /**
     * Assigned once in onCreate and readable from outside, since MainRouterImpl reads
     * companyParams from it. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: MainPresenter
        private set

    /**
     * Given to the presenter at construction. As a BehaviorSubject it replays the latest intent to
     * a subscriber that arrives late, but only the latest one.
     */
    private val intentChangeEvent = BehaviorSubject.create<Intent>()
    /**
     * This getter and the next call findViewById on every access instead of caching the view. The
     * !! throws if main_activity lacks the id.
     */
    private val bottomBar get() = findViewById<LinearLayout>(R.id.main_bottom_bar)!!
    private val content get() = findViewById<TextView>(R.id.main_content)!!
    /**
     * Tabs in display order. The list stays empty until initBottomNavigation first runs, and
     * setIntent relies on that to tell whether a bar exists yet.
     */
    private var tabs = emptyList<NavigationTab>()
    /**
     * Fallback chosen when a rebuilt bar no longer contains the selected tab. Only
     * setDefaultNavTab changes it.
     */
    private var defaultTab = NavigationTab.COMPANY_ABOUT
    /**
     * Null until the first selection. setSelectedNavTab compares against it to tell a real change
     * from a repeat tap.
     */
    private var selectedTab: NavigationTab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // The three companion subjects are static, so every MainActivity instance hands the same
        // streams to its presenter. Interactor results are observed on the main executor.
        presenter = MainPresenter(
            AppNetworkService(this),
            RouterProxy(),
            MainInteractorImpl(BrandCloud, Schedulers.from(mainExecutor)),
            ResourceProvider(this),
            standTypeSubject,
            intentChangeEvent,
            chatCounterEvent,
            PushCenter(this),
            AutotestIntentHandler(),
            getSharedPreferences("app_settings", Context.MODE_PRIVATE),
            OpenLinkController(this),
            DebugTools.isAutoTestLaunch(),
            DeviceConfigurationUtils.isTablet(this),
            this,
            cityChooserCityEvent,
            UserActivityService(),
        )
        // Both keys reach the same presenter callback, which gets the request key to tell them
        // apart. With this activity as lifecycle owner, results are delivered only while it is at
        // least started.
        listOf(BrandSettingsFragment.SETTINGS_RESULT_KEY, "COMPANY_DETAILS_HOST_RESULT_KEY").forEach {
            supportFragmentManager.setFragmentResultListener(it, this, presenter::onFragmentResult)
        }
        // Taps go straight to the presenter. initSettingsButton only ever makes the settings
        // button visible, never hides it again.
        findViewById<Button>(R.id.main_retry)!!.setOnClickListener { presenter.onRefreshClick() }
        findViewById<Button>(R.id.main_settings)!!.setOnClickListener { presenter.showDebugSettingsFragment() }
        // The view is attached first, so the presenter already holds it when it handles the start
        // intent.
        presenter.attachView(this)
        presenter.onStartIntent(this)
    }

    override fun onStart() {
        super.onStart()
        // A fresh router wraps this activity on each start. The matching setRouter(null) in onStop
        // means the proxy holds a router for this activity only between onStart and onStop.
        presenter.routerProxy.setRouter(MainRouterImpl(this))
    }

    override fun onStop() {
        presenter.routerProxy.setRouter(null)
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the subject is fed here; getIntent keeps the old intent until something assigns it,
        // such as the presenter's onNewIntent through executeOnNewIntent.
        intentChangeEvent.onNext(intent)
    }

    override fun onDestroy() {
        // Both presenter calls run before super.onDestroy, so the presenter lets go of the view
        // while the activity is still intact.
        presenter.detachView()
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Passes this activity along with the intent. In SabyClientsIntentDataPresenter, onNewIntent
     * assigns activity.intent, which goes through the setIntent override below.
     */
    override fun executeOnNewIntent(intent: Intent) = presenter.onNewIntent(intent, this)

    override fun reloadData() {
        hideStub()
        // With no tab selected yet the text is set to null, which a TextView shows as empty.
        content.text = selectedTab?.name
    }

    override fun setLoadingProgressVisible(visible: Boolean) {
        // isVisible switches between VISIBLE and GONE, so a hidden progress bar takes no space.
        findViewById<View>(R.id.main_progress)!!.isVisible = visible
    }

    override fun showNetworkStub() = showStub(network = true)

    override fun showCompanyNotFoundStub() = showStub(network = false)

    /**
     * Hides both stubs at once, whereas showStub always leaves exactly one of them visible.
     */
    override fun hideStub() {
        findViewById<View>(R.id.main_network_stub)!!.isVisible = false
        findViewById<View>(R.id.main_not_found_stub)!!.isVisible = false
    }

    /**
     * network true shows the network stub and hides the not-found stub; false does the reverse.
     */
    private fun showStub(network: Boolean) {
        findViewById<View>(R.id.main_network_stub)!!.isVisible = network
        findViewById<View>(R.id.main_not_found_stub)!!.isVisible = !network
    }

    /** Главная вкладка, каталоги компании, чат, если он есть, покупки и профиль или вход. */
    override fun initBottomNavigation() {
        // distinct() keeps the first occurrence of each tab. For example, catalog types [MENU,
        // UNKNOWN] both map to ORDER_MENU and produce a single ORDER_MENU button after
        // COMPANY_ABOUT.
        tabs = buildList {
            add(NavigationTab.COMPANY_ABOUT)
            // getValue throws NoSuchElementException for a CatalogType with no entry in
            // catalogTabs.
            presenter.companyModel.catalogTypeList.forEach { add(catalogTabs.getValue(it)) }
            if (presenter.hasChat) add(NavigationTab.CHAT)
            addAll(if (presenter.isAuthorized()) listOf(NavigationTab.PURCHASES, NavigationTab.PROFILE) else listOf(NavigationTab.SIGN_IN))
        }.distinct()
        // Old buttons are removed first, so a second call rebuilds the bar instead of appending to
        // it.
        bottomBar.removeAllViews()
        tabs.forEach { tab -> bottomBar.addView(Button(this).apply { text = tab.name; setOnClickListener { setSelectedNavTab(tab) } }) }
        // Keeps the current tab if it survives the rebuild. Otherwise, including the first build
        // when selectedTab is null, it selects defaultTab even if defaultTab is not on the bar.
        // Example: signing out while on PROFILE drops PROFILE from tabs, so defaultTab is
        // selected.
        if (selectedTab !in tabs) setSelectedNavTab(defaultTab)
    }

    /** A reload hands its intent back here once the company is loaded: the built bar is replaced when asked. */
    override fun setIntent(newIntent: Intent?) {
        // super runs first, so a rebuild already sees the new intent.
        // MainRouterImpl.recreateActivity also assigns the intent and so passes through here.
        super.setIntent(newIntent)
        if (tabs.isNotEmpty() && presenter.replaceTabsWhenReloadNeeded) initBottomNavigation()
    }

    override fun initSettingsButton() {
        findViewById<View>(R.id.main_settings)!!.isVisible = true
    }

    override fun setDefaultNavTab(tab: NavigationTab) {
        // Only stores the fallback; nothing is reselected until initBottomNavigation finds the
        // selected tab missing.
        defaultTab = tab
    }

    /**
     * A sign-in or sign-out is taken as started from the tab selected last, by a tap or by the presenter.
     * Selecting the current tab again records nothing, so the presenter's choice to keep the bar stays.
     */
    override fun setSelectedNavTab(tab: NavigationTab) {
        if (tab != selectedTab) {
            selectedTab = tab
            // After a real change tabInvokedAuth is null, so a later login event sees null unless
            // something sets it after this selection. In SabyClientsIntentDataPresenter the next
            // call subscribes on its first invocation only.
            presenter.tabInvokedAuth = null
            presenter.requireChangeScreenAfterLoginEvent()
        }
        // Runs even when the same tab is selected again, so that tab's push data is cancelled and
        // the text rewritten each time.
        presenter.cancelPushData(tab)
        content.text = tab.name
    }

    override fun getCurrentSelectedNavTab() = selectedTab

    /**
     * Null before the first build or while the bar shows the signed-out tabs.
     */
    override fun getCurrentPurchasesTab() = tabs.firstOrNull { it == NavigationTab.PURCHASES }

    /**
     * A fixed list that does not depend on which tabs are on the bar.
     */
    override fun getTabsRequiredAuthorization() = listOf(NavigationTab.PURCHASES, NavigationTab.PROFILE, NavigationTab.SIGN_IN)

    override fun showError(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    companion object {
        /** События, общие с экранами выбора города и сети и кнопкой чата. */
        val cityChooserCityEvent: PublishSubject<City> = PublishSubject.create()
        // Static subjects outlive any single activity. The two BehaviorSubjects replay their last
        // chat counter and stand type to a recreated screen, while the city PublishSubject reaches
        // only subscribers present when a city is sent.
        val chatCounterEvent: BehaviorSubject<Int> = BehaviorSubject.create()
        val standTypeSubject: BehaviorSubject<CloudStandType> = BehaviorSubject.create()

        // UNKNOWN falls back to the menu tab, so a company listing both MENU and UNKNOWN still
        // gets one ORDER_MENU button after distinct().
        private val catalogTabs = mapOf(
            CatalogType.MENU to NavigationTab.ORDER_MENU,
            CatalogType.DELIVERY_MENU to NavigationTab.ORDER_DELIVERY,
            CatalogType.SHOP_MENU to NavigationTab.ORDER_CATALOG,
            CatalogType.BEAUTY_SERVICES to NavigationTab.ORDER_SERVICES,
            CatalogType.UNKNOWN to NavigationTab.ORDER_MENU,
        )
    }
}
