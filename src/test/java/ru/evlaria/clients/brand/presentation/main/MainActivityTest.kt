/*
 * Drives MainActivity under Robolectric against the mutable state of BrandCloud, SignInService and
 * the "app_settings" preferences. It checks which SPP the screen picks, which bottom-bar tabs and
 * page it shows, and which screen it starts next. Each test first arranges that shared state, then
 * starts activities through start() or a built controller. It reads results back from views, from
 * preferences and from the queue of started activities. Tests idle the main looper after pushing
 * events and before asserting. Every controller goes into `started` so restoreCloud() can take it
 * down and put BrandCloud back on the online PROD stand with only the default company.
 */
package ru.evlaria.clients.brand.presentation.main

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.allViews
import androidx.core.view.children
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import ru.evlaria.clients.brand.R
import ru.evlaria.clients.brand.presentation.main.navigation.NavigationTab
import ru.evlaria.clients.brand.presentation.main.presentation.view.BrandSettingsFragment
import ru.evlaria.clients.brand.presentation.main.presentation.view.BrandSppUuidConfig
import ru.evlaria.clients.common.generated.BrandCloud
import ru.evlaria.clients.common.generated.CloudRespondStatusCode
import ru.evlaria_clients.declaration.feature.companydetails.ui.CompanyDetailsParamBy
import ru.evlaria_clients.models.model.Address
import ru.evlaria_clients.models.model.CatalogType
import ru.evlaria_clients.models.model.City
import ru.evlaria_clients.models.model.CloudStandType
import ru.evlaria_clients.models.model.company_config.CompanyConfig
import ru.evlaria_clients.models.model.company_config.CompanyWidget
import ru.evlaria_clients.models.model.company_config.CompanyWidgetSettings
import ru.evlaria_clients.models.model.company_config.CompanyWidgetType
import ru.gardetra.brands.company_details.contract.CompanyDetailsHostResult
import ru.gardetra.sbis.application_tools.DebugTools
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationCase
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationOpenParams
import ru.gardetra.sbis.login.SignInService
import ru.gardetra.sbis.network_native.httpclient.Server
import ru.gardetra.sbis.pushnotification.PushType

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The SPP the activity chooses on PROD when preferences name no other, as the
     * cleared-preferences case in choosesSppInOrder asserts; restoreCloud() registers its company
     * again after each test.
     */
    private val defaultSpp = UUID.fromString("d26dc800-b6fa-11e9-816a-03c5caf83283")
    /**
     * Read once when the test instance is built; getValue fails at once if no company is stored
     * under defaultSpp. Tests reuse this object as the company for any other SPP they register.
     */
    private val company = BrandCloud.companies.getValue(defaultSpp)
    /**
     * The same preferences file the activity reads and writes, so assertions see its stored
     * choices. Writes use commit() so they land before the next start().
     */
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /**
     * Filled by start() and by the tests that build controllers themselves, so that teardown can
     * reach all of them.
     */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /**
     * Runs after each test: activities are taken down before the singletons are reset.
     */
    @After
    fun restoreCloud() {
        // Each controller goes through pause, stop and destroy in creation order, including
        // activities an earlier start() already replaced.
        started.forEach { it.pause().stop().destroy() }
        SignInService.userProfileUuid = null
        BrandCloud.isOnline = true
        BrandCloud.stand = CloudStandType.PROD
        // These four maps are only filled by chain() and single tests, so emptying them gives the
        // next test a plain non-chain company.
        listOf(BrandCloud.configs, BrandCloud.salePoints, BrandCloud.chainSppByCity, BrandCloud.priceSettingsBySpp).forEach { it.clear() }
        // companies is emptied and refilled with only the default company, which removes the extra
        // SPPs that choosesSppInOrder and chain() register.
        BrandCloud.companies.clear()
        BrandCloud.companies[defaultSpp] = company
    }

    /**
     * setup() runs the whole lifecycle up to resumed. A second call in one test gives a fresh
     * activity that reads whatever BrandCloud and preferences the earlier one left.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()

    /**
     * Captions in bar order; the cast assumes every child of main_bottom_bar is a Button, and !!
     * fails the test if the bar is missing.
     */
    private fun MainActivity.tabs() = findViewById<LinearLayout>(R.id.main_bottom_bar)!!.children.map { (it as Button).text.toString() }.toList()

    /**
     * isShown is true only when the view and all its ancestors are visible and attached to a
     * window.
     */
    private fun MainActivity.shown(id: Int) = findViewById<android.view.View>(id)!!.isShown

    /**
     * Tests compare this text with a tab name, e.g. "COMPANY_ABOUT", to see which page is open.
     */
    private fun MainActivity.content() = findViewById<TextView>(R.id.main_content)!!.text.toString()

    /**
     * With empty preferences on PROD, the first start opens the default company. The company page
     * is the current page with four tabs, and the company's social group is the fixed source.
     */
    @Test
    fun startsWithCompanyOfDefaultSpp() {
        // Cleared first, so the set equality below sees only what this start subscribed.
        BrandCloud.newsSubscriptions.clear()
        val activity = start()

        assertEquals(listOf("COMPANY_ABOUT", "ORDER_MENU", "ORDER_DELIVERY", "SIGN_IN"), activity.tabs())
        assertEquals("COMPANY_ABOUT", activity.content())
        assertEquals(defaultSpp, BrandCloud.brandSpp)
        assertEquals(company.socialGroupUuid, BrandCloud.fixedSource)
        assertEquals(setOf(defaultSpp), BrandCloud.newsSubscriptions)
        // No custom SPP is stored on a plain first start.
        assertEquals(null, preferences.getString("COMPANY_CUSTOM_SPP_UUID_KEY", null))

        // Another SPP from the server is saved, and on PROD it is the custom SPP.
        val serverSpp = UUID.randomUUID()
        // Mapping the system name to a new SPP makes the next start subscribe it and store it
        // under the PROD-suffixed key and as the custom SPP. The map is set back afterwards
        // because restoreCloud() does not reset sppBySystemName.
        BrandCloud.sppBySystemName["SabyBrandSushiSakuraVkusnoMobile"] = serverSpp
        start()
        assertTrue(serverSpp in BrandCloud.newsSubscriptions)
        assertEquals(serverSpp.toString(), preferences.getString("INFO_BY_SYSTEM_NAME_SPP_UUIDPROD", null))
        assertEquals(serverSpp.toString(), preferences.getString("COMPANY_CUSTOM_SPP_UUID_KEY", null))
        BrandCloud.sppBySystemName["SabyBrandSushiSakuraVkusnoMobile"] = defaultSpp
    }

    /**
     * Traces the SPP priority. An explicit COMPANY_SPP_UUID beats the custom key, and a blank one
     * falls through to the custom SPP. On the TEST stand a SALON company type gives the TEST entry
     * of restaurantSppUuid. On PROD with nothing stored the result is defaultSpp.
     */
    @Test
    fun choosesSppInOrder() {
        // Replaces all preferences with exactly the given pairs and commits them synchronously
        // before starting. It then returns the SPP the activity settled on.
        fun sppAfterStart(vararg values: Pair<String, String>): UUID? {
            preferences.edit().clear().apply { values.forEach { (key, value) -> putString(key, value) } }.commit()
            start()
            return BrandCloud.brandSpp
        }
        val chosen = UUID.randomUUID()
        val custom = UUID.randomUUID()
        // Each candidate SPP gets a company, so choosing it succeeds instead of falling back to
        // the stand's default.
        listOf(chosen, custom, UUID.fromString(BrandSppUuidConfig.restaurantSppUuid[CloudStandType.TEST])).forEach { BrandCloud.companies[it] = company }
        assertEquals(chosen, sppAfterStart("COMPANY_SPP_UUID" to "$chosen", "COMPANY_CUSTOM_SPP_UUID_KEY" to "$custom"))
        // A value of " " counts as unset, so the custom SPP is chosen.
        assertEquals(custom, sppAfterStart("COMPANY_SPP_UUID" to " ", "COMPANY_CUSTOM_SPP_UUID_KEY" to "$custom"))
        BrandCloud.stand = CloudStandType.TEST
        assertEquals(UUID.fromString(BrandSppUuidConfig.restaurantSppUuid[CloudStandType.TEST]), sppAfterStart("COMPANY_TYPE_KEY" to "SALON"))
        BrandCloud.stand = CloudStandType.PROD
        assertEquals(defaultSpp, sppAfterStart())

        // A server SPP saved under the PROD key moves once into COMPANY_SPP_UUID.
        assertEquals(chosen, sppAfterStart("INFO_BY_SYSTEM_NAME_SPP_UUIDPROD" to "$chosen"))
        // After the move the key holds an empty string rather than null, so a later start finds
        // nothing left to move.
        assertEquals("", preferences.getString("INFO_BY_SYSTEM_NAME_SPP_UUIDPROD", null))
    }

    /**
     * Covers the offline stub, a referral push before loading, a retry that waits for an internet
     * capability, the network-lost toast, recovery, throttled service errors and the fallback for
     * a missing company.
     */
    @Test
    fun handlesNetworkAndMissingCompany() {
        BrandCloud.isOnline = false
        val activity = start()
        assertTrue(activity.shown(R.id.main_network_stub))
        // A referral push before the company config loads opens the company with the default params.
        activity.presenter.onReferralPushEvent(company.uuid)
        // nextIntent() takes the started company screen off the queue; its params must be a
        // CompanyUuid marked as coming from a referral push.
        assertTrue((activity.nextIntent()!!.getSerializableExtra("PARAMS") as CompanyDetailsParamBy.CompanyUuid).fromReferralPush)
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        // Kept so the same Network object can first be reported lost and then given capabilities.
        val network = manager.activeNetwork
        // Robolectric's network has no internet capability: the refresh waits.
        BrandCloud.isOnline = true
        // Online in BrandCloud but still no capability on the network, so the stub stays.
        activity.findViewById<Button>(R.id.main_retry)!!.performClick()
        assertTrue(activity.shown(R.id.main_network_stub))

        // Each registered callback gets onLost, which must show the network-error toast.
        connectivity.networkCallbacks.forEach { it.onLost(network!!) }
        assertEquals(activity.getString(R.string.saby_clients_design_network_error), ShadowToast.getTextOfLatestToast())
        // Adding NET_CAPABILITY_INTERNET to the active network lets the next retry load. The
        // looper is idled so the load finishes before the stub and company checks.
        connectivity.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        activity.findViewById<Button>(R.id.main_retry)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.shown(R.id.main_network_stub))
        assertEquals(company, activity.presenter.companyModel)
        assertEquals("COMPANY_ABOUT", activity.content())

        // shownToastCount counts every toast of the test, including the network-error one above.
        // So the total of 2 means three SERVICE_UNAVAILABLE codes in a row produce exactly one
        // toast.
        repeat(3) { BrandCloud.reviewErrors.onNext(CloudRespondStatusCode.SERVICE_UNAVAILABLE.ordinal) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.saby_clients_design_service_unavailable_error), ShadowToast.getTextOfLatestToast())
        assertEquals(2, ShadowToast.shownToastCount())

        // A company missing under a chosen SPP: back to the stand's default and recreate; missing there too: the stub.
        preferences.edit().putString("COMPANY_SPP_UUID", UUID.randomUUID().toString()).commit()
        // The random SPP has no company. The start rewrites COMPANY_SPP_UUID to defaultSpp and
        // stores IS_SALE_POINT_CHOSEN as true.
        start()
        assertEquals(defaultSpp.toString(), preferences.getString("COMPANY_SPP_UUID", null))
        assertTrue(preferences.getBoolean("IS_SALE_POINT_CHOSEN", false))
        // With companies empty even the default SPP misses, so the next start shows the not-found
        // stub.
        BrandCloud.companies.clear()
        assertTrue(start().shown(R.id.main_not_found_stub))
    }

    /**
     * Last dot-separated part of the next started action, e.g. "…CHAIN_CHOOSER" gives
     * "CHAIN_CHOOSER". It is null when nothing was started, and reading it consumes the entry.
     */
    private fun MainActivity.nextRoute() = nextIntent()?.action?.substringAfterLast('.')

    /**
     * A fresh random SPP for each test instance, used by chain() as the "spb" city's chain
     * company.
     */
    private val spbSpp = UUID.randomUUID()

    /**
     * Marks the default company as a chain and gives "spb" one sale point, a chain SPP with its
     * own price settings and a company with an spb address. cityIsEqual goes straight into the
     * default company's config.
     */
    private fun chain(cityIsEqual: Boolean = false) {
        BrandCloud.configs[defaultSpp] = CompanyConfig(isNet = true, cityIsEqual = cityIsEqual)
        BrandCloud.salePoints["spb"] = listOf(2)
        BrandCloud.chainSppByCity["spb"] = spbSpp
        BrandCloud.priceSettingsBySpp[spbSpp] = "spb prices"
        BrandCloud.companies[spbSpp] = company.copy(address = Address("spb", "Санкт-Петербург"))
    }

    /**
     * First launch of a chain routes to CHAIN_CHOOSER with no tabs. Choosing spb then compares
     * price settings. The default SPP has none, so they differ and COMPANY_CHAIN_CHOOSER opens.
     * Once the default gets the same "spb prices", the city's SPP is taken directly.
     */
    @Test
    fun choosesChainOnFirstLaunch() {
        chain()
        val activity = start()
        assertEquals("CHAIN_CHOOSER", activity.nextRoute())
        assertTrue(activity.tabs().isEmpty())

        // Pushes the city through MainActivity's shared cityChooserCityEvent and idles so the
        // reaction runs before the checks.
        fun chooseSpb() {
            MainActivity.cityChooserCityEvent.onNext(City("spb", "Санкт-Петербург"))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Other prices there: the chain chooser; the same prices: the city's chain.
        chooseSpb()
        assertEquals("COMPANY_CHAIN_CHOOSER", activity.nextRoute())
        BrandCloud.priceSettingsBySpp[defaultSpp] = "spb prices"
        // Cleared so the chooser state stored by the previous start does not carry over into this
        // one.
        preferences.edit().clear().commit()
        start()
        chooseSpb()
        assertEquals(spbSpp.toString(), preferences.getString("COMPANY_SPP_UUID", null))
        // The true default in getBoolean makes this check require an explicitly stored false.
        assertFalse(preferences.getBoolean("IS_SALE_POINT_CHOSEN", true))
        assertEquals(spbSpp, BrandCloud.brandSpp)
    }

    /**
     * The chain chooser appears once. Later launches decide by stored flags and by sale points,
     * and with cityIsEqual only the price check remains.
     */
    @Test
    fun showsChainChooserOnlyWhenNeeded() {
        chain()
        // Shown once: the next launch loads the sale points silently; a stub city runs on at once.
        start().let {
            assertEquals("CHAIN_CHOOSER", it.nextRoute())
            // A stub city needs no price check: the screen goes on to its four tabs at once.
            MainActivity.cityChooserCityEvent.onNext(City.stub())
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(4, it.tabs().size)
        }
        BrandCloud.salePoints["msk"] = listOf(1)
        // With sale points present, the next start routes nowhere and marks the delivery params as
        // having sale points.
        start().let { assertEquals(null, it.nextRoute()); assertTrue(it.presenter.chipsDeliveryParams.hasSalePoints) }
        preferences.edit().putBoolean("IS_SALE_POINT_CHOSEN", true).commit()
        // A stored sale-point choice gives the four tabs, with hasSalePoints false.
        start().let { assertEquals(4, it.tabs().size); assertFalse(it.presenter.chipsDeliveryParams.hasSalePoints) }

        // Same city in the config: only the price check; without sale points the chain chooser opens.
        preferences.edit().clear().commit()
        // Preferences were cleared, and the config now says the city is the same.
        chain(cityIsEqual = true)
        start().let { assertEquals(4, it.tabs().size); assertTrue(it.presenter.chipsDeliveryParams.hasSalePoints) }
        // Without any sale points the same start opens the company chain chooser instead.
        BrandCloud.salePoints.remove("msk")
        assertEquals("COMPANY_CHAIN_CHOOSER", start().nextRoute())
    }

    /**
     * The debug settings screen switches the server host and the cloud stand, resets the
     * sale-point choice and picks the stand's SPP. A stand change pushed from the cloud also
     * resets the chooser panel flag.
     */
    @Test
    fun appliesSettingsAndStandChange() {
        val activity = start()
        activity.presenter.showDebugSettingsFragment()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if any other fragment is attached, so the settings fragment must be the
        // only one.
        val settings = activity.supportFragmentManager.fragments.single() as BrandSettingsFragment
        // Stored as true just before the click, so the reset to false afterwards is visible.
        preferences.edit().putBoolean("IS_SALE_POINT_CHOSEN", true).commit()
        // Presses the button captioned "TEST" anywhere in the settings view.
        settings.requireView().allViews.filterIsInstance<Button>().first { it.text == "TEST" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Server.Host.TEST, Server.getServerHost(activity))
        assertEquals(CloudStandType.TEST, BrandCloud.stand)
        assertFalse(preferences.getBoolean("IS_SALE_POINT_CHOSEN", true))
        assertEquals(UUID.fromString(BrandSppUuidConfig.restaurantSppUuid[CloudStandType.TEST]), BrandCloud.brandSpp)

        // The host already in use: the SPP is sent again, the stand stays.
        val again = start()
        // Sends the settings result directly on a new activity, choosing the host already in use.
        again.supportFragmentManager.setFragmentResult(BrandSettingsFragment.SETTINGS_RESULT_KEY, bundleOf(BrandSettingsFragment.SETTINGS_RESULT_KEY to "TEST"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CloudStandType.TEST, BrandCloud.stand)

        // A stand change from the cloud resets the choice and recreates the screen on the new stand.
        preferences.edit().putBoolean("IS_CHAIN_CHOOSER_PANEL_SHOWN", true).commit()
        // Changing the stand from the cloud side, with the looper idled, must clear the panel flag
        // and return to defaultSpp.
        BrandCloud.changeStand(CloudStandType.PROD)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(preferences.getBoolean("IS_CHAIN_CHOOSER_PANEL_SHOWN", true))
        assertEquals(defaultSpp, BrandCloud.brandSpp)
    }

    /**
     * Returns the next started activity and clears the whole queue, so a later call sees only
     * later starts; the result may be null.
     */
    private fun MainActivity.nextIntent() = shadowOf(this).run { nextStartedActivity.also { clearNextStartedActivities() } }

    /**
     * A VIEW intent for a path on the app's link host; tests pass paths with query strings.
     */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://sakura.example/$path"))

    /**
     * The push type travels as the enum's name under PUSH_TYPE, with every pair added as a string
     * extra.
     */
    private fun push(type: PushType, vararg extras: Pair<String, String>) = Intent().putExtra("PUSH_TYPE", type.name).apply {
        extras.forEach { (key, value) -> putExtra(key, value) }
    }

    /**
     * A company link given at launch starts COMPANY_DETAILS with the uuid from the query, while
     * the main screen still opens its company page.
     */
    @Test
    fun opensCompanyDetailsFromLink() {
        val uuid = UUID.randomUUID()
        val activity = Robolectric.buildActivity(MainActivity::class.java, link("company?company=$uuid")).also { started += it }.setup().get()
        val route = activity.nextIntent()
        assertEquals("ru.evlaria.clients.brand.sushisakuravkusno.COMPANY_DETAILS", route.action)
        assertEquals(uuid, (route.getSerializableExtra("PARAMS") as CompanyDetailsParamBy.CompanyUuid).companyUuid)
        assertEquals("COMPANY_ABOUT", activity.content())
    }

    /**
     * With a signed-in user and a chat known for the company's social group, a chat push delivered
     * by newIntent opens the chat. The screen uses a SalePoint case and selects the CHAT tab.
     */
    @Test
    fun opensChatFromPush() {
        val chat = UUID.randomUUID()
        BrandCloud.chats[company.socialGroupUuid] = chat
        SignInService.userProfileUuid = UUID.randomUUID()
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        assertEquals("COMPANY_ABOUT", controller.get().content())
        controller.newIntent(push(PushType.SABYGET_CHAT_MESSAGE, "PUSH_CHAT_UUID" to "$chat"))
        val route = controller.get().nextIntent()
        assertEquals("ru.evlaria.clients.brand.sushisakuravkusno.CHAT", route.action)
        val params = route.getSerializableExtra("PARAMS") as CRMConsultationOpenParams
        assertEquals(chat, (params.consultationCase as CRMConsultationCase.SalePoint).chatUuid)
        assertEquals(NavigationTab.CHAT, controller.get().getCurrentSelectedNavTab())
    }

    /**
     * Tabs change only after a sign-in requested by the SIGN_IN tab or the company page's Profile
     * button. Signed in, the last two tabs are PURCHASES and PROFILE.
     */
    @Test
    fun changesTabsOnSignInAndSignOut() {
        val activity = start()
        // Clicks the tab with the given caption, or nothing for null. It then sets the user and
        // idles so the screen reacts.
        fun signIn(tab: String?, user: UUID?) {
            activity.findViewById<LinearLayout>(R.id.main_bottom_bar)!!.children.firstOrNull { (it as Button).text == tab }?.performClick()
            SignInService.userProfileUuid = user
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A sign-in that no tab asked for reloads nothing.
        signIn(null, UUID.randomUUID())
        assertEquals("SIGN_IN", activity.tabs().last())
        signIn(null, null)
        // A sign-in started from the SIGN_IN tab replaces it with PURCHASES and PROFILE and keeps
        // the company page open.
        signIn("SIGN_IN", UUID.randomUUID())
        assertEquals(listOf("PURCHASES", "PROFILE"), activity.tabs().takeLast(2))
        assertEquals("COMPANY_ABOUT", activity.content())
        // Signing out from PROFILE brings SIGN_IN back as the last tab.
        signIn("PROFILE", null)
        assertEquals("SIGN_IN", activity.tabs().last())
        // The company page's Profile button selects SIGN_IN, and a sign-in there changes the screen too.
        signIn("COMPANY_ABOUT", null)
        // The result arrives as if from the company page's Profile button.
        val result = CompanyDetailsHostResult(buttonType = CompanyWidgetSettings.PROFILE_BUTTON)
        activity.supportFragmentManager.setFragmentResult("COMPANY_DETAILS_HOST_RESULT_KEY", bundleOf("COMPANY_DETAILS_HOST_RESULT_KEY" to result))
        signIn(null, UUID.randomUUID())
        assertEquals(listOf("PURCHASES", "PROFILE"), activity.tabs().takeLast(2))
    }

    /**
     * A group uuid wins over a company uuid, and a company uuid wins over an alias. The uuid
     * params take qrButtonEnabled and the MENU widget's colour from the config. An alias alone
     * gives CompanyAlias params.
     */
    @Test
    fun buildsCompanyDetailsParamsByPriority() {
        BrandCloud.configs[defaultSpp] = CompanyConfig(qrButtonEnabled = false, widgets = listOf(CompanyWidget(CompanyWidgetType.MENU, "#FF0000")))
        val presenter = start().presenter
        val group = UUID.randomUUID()
        presenter.toCompanyDetails(companyUuid = company.uuid, companyGroupUuid = group)
        assertEquals(group, (presenter.companyParams as CompanyDetailsParamBy.CompanyGroupUuid).socialGroupUuid)
        presenter.toCompanyDetails(companyUuid = company.uuid, companyAlias = "sakura")
        val byUuid = presenter.companyParams as CompanyDetailsParamBy.CompanyUuid
        assertEquals(Triple(company.uuid, false, "#FF0000"), Triple(byUuid.companyUuid, byUuid.qrButtonEnabled, byUuid.menuBackgroundColor))
        presenter.toCompanyDetails(companyAlias = "sakura")
        assertEquals("sakura", (presenter.companyParams as CompanyDetailsParamBy.CompanyAlias).alias)
    }

    /**
     * Each link, push and extra given by newIntent leads to one screen or one stored setting.
     */
    @Test
    fun dispatchesIntents() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        val activity = controller.get()
        // One screen an intent.
        fun route(intent: Intent) = shadowOf(controller.newIntent(intent).get()).run { nextStartedActivity.also { assertEquals(null, nextStartedActivity) } }

        // The table link carries company, code, hall and table in its query.
        assertEquals("PRESTO_TABLE_ORDER", route(link("table?company=${company.uuid}&code=${UUID.randomUUID()}&hall=1&table=7")).action!!.substringAfterLast('.'))
        // Page links and unknown links are passed on with their Uri unchanged.
        assertEquals(Uri.parse("https://sakura.example/page/promo"), route(link("page/promo")).data)
        assertEquals(Uri.parse("https://sakura.example/other"), route(link("other")).data)
        assertTrue((route(push(PushType.SABYGET_REFERRAL, "PUSH_COMPANY_UUID" to "${company.uuid}")).getSerializableExtra("PARAMS") as CompanyDetailsParamBy.CompanyUuid).fromReferralPush)
        // The news push's PUSH_NEWS_UUID comes out as news_uuid.
        assertEquals("n1", route(push(PushType.SABYGET_NEWS, "PUSH_NEWS_UUID" to "n1")).getStringExtra("news_uuid"))

        // A news push without uuid only clears the news notifications.
        val notifications = activity.getSystemService(NotificationManager::class.java)!!
        // A notification under the SABYGET_NEWS tag, posted so that its removal can be seen.
        notifications.notify("SABYGET_NEWS", 1, Notification.Builder(activity, "news").setSmallIcon(android.R.drawable.sym_def_app_icon).build())
        assertEquals(null, route(push(PushType.SABYGET_NEWS)))
        assertTrue(notifications.activeNotifications.isEmpty())

        val custom = UUID.randomUUID()
        // The autotest extras store the custom SPP and show the settings view. autoTestLaunch is a
        // shared flag that restoreCloud() does not reset, so it is set to false here.
        controller.newIntent(Intent().putExtra("SBIS_AUTOTEST", true).putExtra("SBIS_AUTOTEST_BRAND_CUSTOM_SPP_UUID", "$custom"))
        DebugTools.autoTestLaunch = false
        assertEquals("$custom", preferences.getString("COMPANY_CUSTOM_SPP_UUID_KEY", null))
        assertTrue(activity.shown(R.id.main_settings))

        // A host result with SHOP_MENU catalog params and the QR button selects ORDER_CATALOG and
        // starts RECEIPT_SCAN.
        activity.supportFragmentManager.setFragmentResult("COMPANY_DETAILS_HOST_RESULT_KEY", bundleOf("COMPANY_DETAILS_HOST_RESULT_KEY" to
            CompanyDetailsHostResult(CompanyDetailsHostResult.CatalogParams(CatalogType.SHOP_MENU, null), CompanyWidgetSettings.QR_BUTTON)))
        assertEquals(NavigationTab.ORDER_CATALOG, activity.getCurrentSelectedNavTab())
        assertEquals("RECEIPT_SCAN", activity.nextIntent().action!!.substringAfterLast('.'))

        // A chain company key in a new intent is stored as COMPANY_SPP_UUID.
        controller.newIntent(Intent().putExtra("CHOOSE_CHAIN_COMPANY_KEY", "$custom"))
        assertEquals("$custom", preferences.getString("COMPANY_SPP_UUID", null))
    }
}
