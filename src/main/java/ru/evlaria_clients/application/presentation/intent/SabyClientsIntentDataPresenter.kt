/*
 * Base presenter for the apps' main screens. It sorts a launch or new intent into push, autotest
 * or link handling and dispatches it to abstract hooks a subclass implements. precheckIntentData
 * checks the PUSH_TYPE extra first, then the autotest extra, then the link's first path segment
 * and query. The activity is held through a weak reference set by onStartIntent or onNewIntent and
 * cleared by detachDelegateView. A one-time subscription to authorization changes reloads the
 * screen after sign-in or sign-out when the subclass asks for it.
 */
package ru.evlaria_clients.application.presentation.intent

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import java.util.UUID
import ru.evlaria_clients.models.model.order_from_table.TableQrInfo
import ru.evlaria_clients.push.subscriber.controller.model.chat.ChatTransferModel
import ru.gardetra.sbis.barcode_decl.barcodereader.ManualInputStrategy
import ru.gardetra.sbis.common.rx.plusAssign
import ru.gardetra.sbis.common.util.NIL_UUID
import ru.gardetra.sbis.common.util.ResourceProvider
import ru.gardetra.sbis.common.util.toUuid
import ru.gardetra.sbis.communication_decl.crm.CRMConsultationParams
import ru.gardetra.sbis.login.SignInService
import ru.gardetra.sbis.login.saby_clients.auth.util.autotest.AutotestIntentHandler
import ru.gardetra.sbis.mvp.presenter.AbstractBasePresenter
import ru.gardetra.sbis.network_native.httpclient.Server
import ru.gardetra.sbis.news.IntentUtils
import ru.gardetra.sbis.news.push.NewsContentCategory
import ru.gardetra.sbis.pushnotification.PushType
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkPreview
import ru.gardetra.sbis.toolbox_decl.linkopener.OpenLinkController
import ru.gardetra.sbis.user_activity_track.service.UserActivityService
import ru.gardetra.sbis.viper.arch.router.RouterProxy
import ru.gardetra.sbis.viper.informer.GlobalInformerInterface

/** Роутер, общий для главных экранов приложений. */
interface SabyClientsRouter {
    /**
     * MainRouterImpl implements this, and toReceiptScan below reaches it through the RouterProxy.
     */
    fun toReceiptScan(fromCompany: Boolean, manualInputStrategy: ManualInputStrategy)
}

/**
 * Главный презентер, который разбирает интент запуска: пуш, автотест или ссылку
 * `https://<host>/<type>?<params>` (см. README), и отдаёт его своему методу process*.
 */
abstract class SabyClientsIntentDataPresenter<I, T, R : SabyClientsRouter, V>(
    @Suppress("unused") interactor: I,
    private val router: RouterProxy<R>,
    private val pushCenter: PushCenter,
    private val autotestIntentHandler: AutotestIntentHandler,
    private val openLinkController: OpenLinkController,
    private val globalInformer: GlobalInformerInterface,
    private val resourceProvider: ResourceProvider,
    private val userActivityService: UserActivityService,
) : AbstractBasePresenter<V>() {

    /** Вкладка, с которой пользователь ушёл входить. */
    var tabInvokedAuth: T? = null
    /**
     * Set whenever a link is opened, so MainRouterImpl.recreateActivity can carry it into the new
     * intent.
     */
    var linkPreview: LinkPreview? = null
    /**
     * The last autotest intent, whose extras a recreation copies forward.
     */
    var autotestIntent: Intent? = null
    /**
     * Held weakly so the presenter does not keep a finished activity alive; getActivity returns
     * null after collection or detachDelegateView.
     */
    private var activity: WeakReference<FragmentActivity>? = null
    /**
     * Makes requireChangeScreenAfterLoginEvent subscribe once per presenter instance.
     */
    private var loginEventSubscribed = false

    abstract val openByLinkAppName: String
    abstract val openByLinkAppId: String

    fun getActivity(): FragmentActivity? = activity?.get()

    open fun onStartIntent(activity: FragmentActivity) = rememberActivity(activity)

    /** Сам интент разбирает наследник в своём переопределении, один раз. */
    open fun onNewIntent(intent: Intent, activity: FragmentActivity) {
        // The assignment goes through the activity's setIntent, which on MainActivity can rebuild
        // the bottom bar.
        activity.intent = intent
        rememberActivity(activity)
    }

    private fun rememberActivity(activity: FragmentActivity) {
        this.activity = WeakReference(activity)
        // Every remembered activity also counts as user activity.
        userActivityService.onUserActivity()
    }

    fun detachDelegateView() {
        activity = null
    }

    fun precheckIntentData(intent: Intent) {
        // valueOf throws IllegalArgumentException for a string that is not a PushType name. A
        // missing extra gives null and falls through to the autotest and link checks.
        val push = intent.getStringExtra(PUSH_TYPE)?.let(PushType::valueOf)
        // Required ids use !!, so a referral push without PUSH_COMPANY_UUID or a chat push without
        // PUSH_CHAT_UUID throws.
        fun uuid(key: String) = intent.getStringExtra(key)!!.toUuid()
        when {
            push == PushType.SABYGET_REFERRAL -> onReferralPushEvent(uuid(PUSH_COMPANY_UUID))
            // The news uuid may be null here, and the base onNewsPushEvent applies !! to it.
            push == PushType.SABYGET_NEWS -> onNewsPushEvent(NewsContentCategory(intent.getStringExtra(PUSH_NEWS_UUID)))
            push == PushType.SABYGET_CHAT_MESSAGE -> onChatMessagePushEvent(
                listOf(ChatTransferModel(uuid(PUSH_CHAT_UUID), intent.getStringExtra(PUSH_MESSAGE_UUID)?.toUuid())),
            )
            // Push types other than the three above also end up here, in autotest or link
            // handling.
            intent.hasExtra(AutotestIntentHandler.AUTOTEST_EXTRA) -> processAutoTests(intent)
            else -> processLink(intent)
        }
    }

    private fun processLink(intent: Intent) {
        // With no URI, an intent carrying extras goes to processAnotherLink, and one with no or
        // empty extras goes to processMainType. Example: a plain launcher start with no extras
        // runs processMainType.
        val uri = intent.data ?: return if (intent.extras?.isEmpty == false) processAnotherLink(intent) else processMainType()
        // A parameter without a value maps to an empty string, and a repeated key keeps its first
        // value, since getQueryParameter returns the first.
        val params = HashMap(uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() })
        // Absent ids become NIL_UUID instead of throwing.
        fun uuid(key: String) = params[key]?.toUuid() ?: NIL_UUID
        // Only the first path segment picks the handler, and an empty path goes to
        // processAnotherLink. Example: path /table with hall=2&table=5 calls processQrTableType
        // with hallId 2 and tableId 5, while a missing or non-numeric hall or table throws.
        when (uri.pathSegments.firstOrNull()) {
            "company" -> processCompanyType(uuid("company"), params["alias"].orEmpty())
            "referee" -> processRefereeType(uuid("company"), params["code"].orEmpty(), uuid("referee"))
            "table" -> processQrTableType(params, uuid("company"), uuid("code"), params["hall"]!!.toInt(), params["table"]!!.toInt())
            "page" -> processPageLinkType()
            "spp" -> processIdSpp(intent)
            "city" -> processCityType(params)
            "category" -> processCategory(params)
            else -> processAnotherLink(intent)
        }
    }

    abstract fun processMainType()
    abstract fun processPageLinkType()
    abstract fun processCompanyType(companyUuid: UUID, companyAlias: String)
    abstract fun processRefereeType(companyUuid: UUID, codeAlias: String, refereeUuid: UUID)
    abstract fun processQrTableType(params: HashMap<String, String>, companyUuid: UUID, codeUuid: UUID, hallId: Int, tableId: Int)
    abstract fun processIdSpp(intent: Intent)
    abstract fun processCityType(params: HashMap<String, String>)
    abstract fun processCategory(params: HashMap<String, String>)
    abstract fun processAnotherLink(intent: Intent)
    abstract fun runAfterAutotestsAuthorization()
    abstract fun onReferralPushEvent(companyUuid: UUID)
    abstract fun toChat(openParams: CRMConsultationParams)
    abstract fun changeHost(hostString: String)
    abstract fun reloadData(intent: Intent, activity: FragmentActivity)
    abstract fun isAuthOrLogout(): Boolean
    /**
     * Receives tabInvokedAuth and decides whether a sign-in or sign-out reloads the screen.
     */
    abstract fun changeScreenAfterLoginEventNeeded(tab: T?): Boolean

    /**
     * Every argument has a default, so callers pass only the fields they have.
     */
    abstract fun toCompanyDetails(
        companyUuid: UUID = NIL_UUID,
        companyAlias: String = "",
        companyGroupUuid: UUID = NIL_UUID,
        codeUuid: UUID = NIL_UUID,
        fromReferralPush: Boolean = false,
        tableInfo: TableQrInfo? = null,
        forceReload: Boolean = false,
        refereeUuid: UUID = NIL_UUID,
    )

    open fun processAutoTests(intent: Intent) {
        // Stored before handling so a recreation can copy its extras. The handler continues with
        // runAfterAutotestsAuthorization as its callback.
        autotestIntent = intent
        autotestIntentHandler.handle(intent, ::runAfterAutotestsAuthorization)
    }

    open fun onNewsPushEvent(data: NewsContentCategory) {
        // Does nothing once the activity is gone.
        getActivity()?.startActivity(IntentUtils.getNewsIntent(data.newsUuid!!))
    }

    open fun onChatMessagePushEvent(data: List<ChatTransferModel>) {
        // Only cancels chat-message notifications; the data list is not used here.
        pushCenter.cancelAll(PushType.SABYGET_CHAT_MESSAGE)
    }

    /** После входа или выхода экран перезагружается, если этого требует вкладка, откуда ушли входить. */
    open fun requireChangeScreenAfterLoginEvent() {
        if (loginEventSubscribed) return
        loginEventSubscribed = true
        // skip(1) ignores the first emission, so only later authorization changes can trigger a
        // reload. getDisposer() ties the subscription to the presenter's disposal.
        getDisposer() += SignInService.authorizationChanges.skip(1).subscribe {
            val activity = getActivity()
            // Reloads only if the activity is still referenced, isAuthOrLogout holds and the
            // subclass accepts tabInvokedAuth, and the reload uses the activity's current intent.
            if (activity != null && isAuthOrLogout() && changeScreenAfterLoginEventNeeded(tabInvokedAuth)) {
                reloadData(activity.intent, activity)
            }
        }
    }

    fun isAuthorized(): Boolean = SignInService.isAuthorized

    /**
     * With no activity the left side is null, so the result reduces to whether fromName returns
     * non-null.
     */
    fun isHostChanged(hostName: String): Boolean =
        getActivity()?.let { Server.getServerHost(it) } != Server.Host.fromName(hostName)

    fun requestChangeHost(hostName: String) = changeHost(hostName)

    /** Открывает ссылку интента, если она есть. */
    fun checkDeepLinkExistence(activity: FragmentActivity, action: () -> Unit) {
        // action runs only when the activity's current intent has URI data; the URI itself is not
        // passed to it.
        if (activity.intent.data != null) action()
    }

    fun processOpenLink(intent: Intent) {
        // Without a data string nothing opens and linkPreview keeps its previous value.
        intent.dataString?.let {
            linkPreview = LinkPreview(it)
            openLinkController.openLink(it)
        }
    }

    /** Ссылка, сохранённая до пересоздания экрана, открывается снова. */
    fun processLoadingRoutingData(preview: LinkPreview) {
        linkPreview = preview
        openLinkController.openLink(preview.url)
    }

    fun toReceiptScan(fromCompany: Boolean, manualInputStrategy: ManualInputStrategy) =
        router.executeWithoutThrottle { toReceiptScan(fromCompany, manualInputStrategy) }

    /**
     * The string resource is resolved before it is handed to the global informer.
     */
    fun showErrorInformer(res: Int) = globalInformer.showError(resourceProvider.getString(res))

    fun showNetworkErrorInformer() = showErrorInformer(ru.evlaria_clients.design.R.string.saby_clients_design_network_error)

    companion object {
        // Extra names read by precheckIntentData; a push intent has to use exactly these keys.
        const val PUSH_TYPE = "PUSH_TYPE"
        const val PUSH_COMPANY_UUID = "PUSH_COMPANY_UUID"
        const val PUSH_NEWS_UUID = "PUSH_NEWS_UUID"
        const val PUSH_CHAT_UUID = "PUSH_CHAT_UUID"
        const val PUSH_MESSAGE_UUID = "PUSH_MESSAGE_UUID"
    }
}
