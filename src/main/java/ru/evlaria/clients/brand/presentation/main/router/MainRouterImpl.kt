/*
 * Performs main-screen navigation on behalf of a MainActivity. Screens of other features start
 * through startScreen with a screen name and key-value extras, most of them under the single
 * PARAMS key. The debug dialog and recreation act on the activity directly. MainActivity creates a
 * new instance in each onStart, and this router reaches the presenter through the activity's
 * public presenter property.
 */
package ru.evlaria.clients.brand.presentation.main.router

import android.content.Intent
import java.util.UUID
import ru.evlaria.clients.brand.presentation.main.MainActivity
import ru.evlaria.clients.brand.presentation.main.contract.MainRouter
import ru.evlaria.clients.brand.presentation.main.contract.MainViewContract
import ru.evlaria.clients.brand.presentation.main.presentation.presenter.MainPresenter
import ru.evlaria.clients.brand.presentation.main.presentation.view.BrandSettingsFragment
import ru.evlaria_clients.declaration.feature.company_chain_chooser.ui.CompanyChainChooserParams
import ru.evlaria_clients.declaration.feature.presto_table.ui.PrestoTableOrderParams
import ru.evlaria_clients.models.model.Company
import ru.gardetra.sbis.barcode_decl.barcodereader.ManualInputStrategy
import ru.gardetra.sbis.common.util.startScreen
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationParams
import ru.gardetra.sbis.communicator.declaration.communicator_support_channel_list.SabyGetOpenChatsParams
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkPreview

/** Переходы главного экрана; экраны других фич открываются неявными интентами с параметрами [PARAMS]. */
class MainRouterImpl(private val activity: MainActivity) : MainRouter {

    override fun toReceiptScan(fromCompany: Boolean, manualInputStrategy: ManualInputStrategy) =
        activity.startScreen("RECEIPT_SCAN", "FROM_COMPANY" to fromCompany, "MANUAL_INPUT" to manualInputStrategy)

    override fun showChainChooserRoute(company: Company, presenter: MainViewContract.Presenter) =
        activity.startScreen("CHAIN_CHOOSER", "COMPANY_UUID" to company.uuid, "SPP_UUID" to presenter.sppUuid)

    override fun companyChainChooserRoute(params: CompanyChainChooserParams) = activity.startScreen("COMPANY_CHAIN_CHOOSER", PARAMS to params)

    override fun showDebugSettingsFragment(sppUuid: UUID, companyName: String) =
        BrandSettingsFragment.newInstance(sppUuid.toString(), companyName).show(activity.supportFragmentManager, null)

    /** Пересоздаёт экран с интентом, в котором есть только данные автотеста и ссылка. */
    override fun recreateActivity(linkPreview: LinkPreview?, autotestIntent: Intent?) {
        // Assigning activity.intent runs MainActivity's setIntent override first. The new intent
        // copies every extra of the autotest intent and stores the link under
        // MainPresenter.INTENT_PARAMS, while the old intent's data and other extras are dropped.
        // With neither argument, it is a bare intent for MainActivity.
        activity.intent = Intent(activity, MainActivity::class.java).apply {
            autotestIntent?.extras?.let(::putExtras)
            linkPreview?.let { putExtra(MainPresenter.INTENT_PARAMS, it) }
        }
        // The recreated instance reads this intent in onCreate, while the companion subjects carry
        // over because they are static.
        activity.recreate()
    }

    /**
     * companyParams is read from the activity's presenter at the moment of the call.
     */
    override fun toCompanyDetailsRoute() = activity.startScreen("COMPANY_DETAILS", PARAMS to activity.presenter.companyParams)

    override fun toChatRoute(params: CRMConsultationParams) = activity.startScreen("CHAT", PARAMS to params)

    override fun toChatsFromPurchase(params: SabyGetOpenChatsParams) = activity.startScreen("PURCHASE_CHATS", PARAMS to params)

    override fun prestoTableOrderRoute(params: PrestoTableOrderParams) = activity.startScreen("PRESTO_TABLE_ORDER", PARAMS to params)

    companion object {
        const val PARAMS = "PARAMS"
    }
}
