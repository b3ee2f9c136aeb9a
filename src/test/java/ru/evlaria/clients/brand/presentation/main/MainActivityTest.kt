package ru.evlaria.clients.brand.presentation.main

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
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
import ru.evlaria.clients.brand.presentation.main.presentation.view.BrandSppUuidConfig
import ru.evlaria.clients.common.generated.BrandCloud
import ru.evlaria.clients.common.generated.CloudRespondStatusCode
import ru.evlaria_clients.models.model.CloudStandType

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val defaultSpp = UUID.fromString("d26dc800-b6fa-11e9-816a-03c5caf83283")
    private val company = BrandCloud.companies.getValue(defaultSpp)
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    @After
    fun restoreCloud() {
        started.forEach { it.pause().stop().destroy() }
        BrandCloud.isOnline = true
        BrandCloud.stand = CloudStandType.PROD
        BrandCloud.sppBySystemName.clear()
        BrandCloud.companies.clear()
        BrandCloud.companies[defaultSpp] = company
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()

    private fun MainActivity.tabs() = findViewById<LinearLayout>(R.id.main_bottom_bar)!!.children.map { (it as Button).text.toString() }.toList()

    private fun MainActivity.shown(id: Int) = findViewById<android.view.View>(id)!!.isShown

    @Test
    fun startsWithCompanyOfDefaultSpp() {
        val serverSpp = UUID.randomUUID()
        BrandCloud.sppBySystemName["SabyBrandSushiSakuraVkusnoMobile"] = serverSpp

        val activity = start()

        assertEquals(listOf("COMPANY_ABOUT", "ORDER_MENU", "ORDER_DELIVERY", "SIGN_IN"), activity.tabs())
        assertEquals("COMPANY_ABOUT", activity.findViewById<TextView>(R.id.main_content)!!.text)
        assertEquals(defaultSpp, BrandCloud.brandSpp)
        assertEquals(company.socialGroupUuid, BrandCloud.fixedSource)
        assertTrue(serverSpp in BrandCloud.newsSubscriptions)
        assertEquals(serverSpp.toString(), preferences.getString("INFO_BY_SYSTEM_NAME_SPP_UUIDPROD", null))
        assertEquals(serverSpp.toString(), preferences.getString("COMPANY_CUSTOM_SPP_UUID_KEY", null))
    }

    @Test
    fun choosesSppInOrder() {
        fun sppAfterStart(vararg values: Pair<String, String>): UUID? {
            preferences.edit().clear().apply { values.forEach { (key, value) -> putString(key, value) } }.commit()
            start()
            return BrandCloud.brandSpp
        }
        val chosen = UUID.randomUUID()
        val custom = UUID.randomUUID()
        listOf(chosen, custom, UUID.fromString(BrandSppUuidConfig.restaurantSppUuid[CloudStandType.TEST])).forEach { BrandCloud.companies[it] = company }
        assertEquals(chosen, sppAfterStart("COMPANY_SPP_UUID" to "$chosen", "COMPANY_CUSTOM_SPP_UUID_KEY" to "$custom"))
        assertEquals(custom, sppAfterStart("COMPANY_SPP_UUID" to " ", "COMPANY_CUSTOM_SPP_UUID_KEY" to "$custom"))
        BrandCloud.stand = CloudStandType.TEST
        assertEquals(UUID.fromString(BrandSppUuidConfig.restaurantSppUuid[CloudStandType.TEST]), sppAfterStart("COMPANY_TYPE_KEY" to "SALON"))
        BrandCloud.stand = CloudStandType.PROD
        assertEquals(defaultSpp, sppAfterStart())

        // A server SPP saved under the PROD key moves once into COMPANY_SPP_UUID.
        assertEquals(chosen, sppAfterStart("INFO_BY_SYSTEM_NAME_SPP_UUIDPROD" to "$chosen"))
        assertEquals("", preferences.getString("INFO_BY_SYSTEM_NAME_SPP_UUIDPROD", null))
    }

    @Test
    fun handlesNetworkAndMissingCompany() {
        BrandCloud.isOnline = false
        val activity = start()
        assertTrue(activity.shown(R.id.main_network_stub))
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetwork
        // Robolectric's network has no internet capability: the refresh waits.
        BrandCloud.isOnline = true
        activity.findViewById<Button>(R.id.main_retry)!!.performClick()
        assertTrue(activity.shown(R.id.main_network_stub))

        connectivity.networkCallbacks.forEach { it.onLost(network!!) }
        assertEquals(activity.getString(R.string.saby_clients_design_network_error), ShadowToast.getTextOfLatestToast())
        connectivity.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        activity.findViewById<Button>(R.id.main_retry)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.shown(R.id.main_network_stub))
        assertEquals(company, activity.presenter.companyModel)

        repeat(3) { BrandCloud.reviewErrors.onNext(CloudRespondStatusCode.SERVICE_UNAVAILABLE.ordinal) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.saby_clients_design_service_unavailable_error), ShadowToast.getTextOfLatestToast())
        assertEquals(2, ShadowToast.shownToastCount())

        // A company missing under a chosen SPP: back to the stand's default and recreate; missing there too: the stub.
        preferences.edit().putString("COMPANY_SPP_UUID", UUID.randomUUID().toString()).commit()
        start()
        assertEquals(defaultSpp.toString(), preferences.getString("COMPANY_SPP_UUID", null))
        assertTrue(preferences.getBoolean("IS_SALE_POINT_CHOSEN", false))
        BrandCloud.companies.clear()
        assertTrue(start().shown(R.id.main_not_found_stub))
    }
}
