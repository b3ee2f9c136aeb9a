/*
 * Drives the discount-card screen. Card data flows from the interactor into the shared view model.
 * Each click either routes through the RouterProxy or starts a change, and the card is reloaded
 * when that change completes. Every subscription goes into the disposer, so onDestroy stops all
 * pending work. The view is read with view? because it may be detached while work is still
 * running.
 */
package ru.gardetra.sbis.showcase.discount_card_details.presentation.presenter

import io.reactivex.Completable
import java.io.File
import javax.inject.Inject
import ru.evlaria_clients.declaration.feature.discount_card_details.ui.DiscountCardDetailsParams
import ru.evlaria_clients.design.view.bonus.BonusCardViewModel
import ru.evlaria_clients.models.model.discountcard.ApplyableCompany
import ru.gardetra.sbis.common.rx.plusAssign
import ru.gardetra.sbis.mvp.presenter.AbstractBasePresenter
import ru.gardetra.sbis.showcase.discount_card_details.contract.internal.DiscountCardDetailsViewContract
import ru.gardetra.sbis.showcase.discount_card_details.domain.DiscountCardDetailsInteractor
import ru.gardetra.sbis.showcase.discount_card_details.presentation.router.DiscountCardDetailsRouter
import ru.gardetra.sbis.showcase.discount_card_details.presentation.view.DiscountCardDetailsFragment
import ru.gardetra.sbis.showcase.discount_card_details.presentation.viewmodel.DiscountCardDetailsViewModel
import ru.gardetra.sbis.viper.arch.router.RouterProxy
import timber.log.Timber

class DiscountCardDetailsPresenter @Inject constructor(
    private val interactor: DiscountCardDetailsInteractor,
    private val viewModel: DiscountCardDetailsViewModel,
    params: DiscountCardDetailsParams,
) : AbstractBasePresenter<DiscountCardDetailsViewContract.View>(), DiscountCardDetailsViewContract.Presenter {

    /**
     * Until a router is set on this proxy, commands issued through route queue inside it.
     */
    override val routerProxy = RouterProxy<DiscountCardDetailsRouter>()

    private val cardId = params.cardId

    init {
        // The view model outlives the fragment: a recreated screen shows what it already has.
        if (viewModel.card.value == null) {
            loadCard()
            // Bonus info loads only together with the first card load. A null result leaves
            // bonusInfo unset, because the Maybe completes empty.
            getDisposer() += interactor.getBonusInfo(cardId).subscribe({ viewModel.bonusInfo.value = it }, Timber::e)
        }
    }

    override fun onCloseIconClick() = route { close() }

    override fun onPinIconClick() {
        // Until the card has loaded there is nothing to toggle, so the click is ignored.
        val card = viewModel.card.value ?: return
        // The new pin state is the opposite of the view model's copy. The card is then reloaded,
        // so the screen shows the stored value.
        reloadAfter(interactor.setPinned(cardId, !card.isPinned))
    }

    override fun onEditIconClick() = route { openCardEdit(cardId) }

    override fun onTitleClick() = route { openCardInfo(cardId) }

    override fun onBonusesClick() = route { openBonuses(cardId) }

    /**
     * model.title is passed on as the bonus title.
     */
    override fun onCardClicked(model: BonusCardViewModel) = route { openBonusCard(cardId, model.title) }

    override fun onCompanyClick(company: ApplyableCompany) = route { openCompany(company.uuid) }

    override fun onReferralButtonClick() = route { openReferralProgram(cardId) }

    override fun onMoreCompaniesClick() {
        // The view's last loaded company is the anchor, so each call asks for the next 10; a
        // detached view gives a null anchor. The result is copied into an ArrayList because the
        // view method takes that type.
        getDisposer() += interactor.getCompanies(cardId, view?.anchorModel, COMPANIES_PAGE_SIZE)
            .subscribe({ view?.setCompaniesBlock(ArrayList(it)) }, Timber::e)
    }

    override fun onAddToWalletClick() {
        // Ignored until the card has loaded.
        val card = viewModel.card.value ?: return
        // The button's progress goes off whether the wallet took the card or not.
        getDisposer() += interactor.addToWallet(card)
            .doFinally { view?.setAddToWalletButtonProgressEnabled(false) }
            .subscribe({}, Timber::e)
    }

    override fun onFrontPhotoClick() = capturePhoto(isFront = true)

    override fun onBackPhotoClick() = capturePhoto(isFront = false)

    override fun onDeleteFrontImageClick() {
        // Only opens the confirmation dialog; the deletion happens only when deleteImage is
        // called.
        view?.showConfirmationDialog(DiscountCardDetailsFragment.DISCOUNT_CARD_DELETE_FRONT_IMAGE_KEY)
    }

    override fun onDeleteBackImageClick() {
        view?.showConfirmationDialog(DiscountCardDetailsFragment.DISCOUNT_CARD_DELETE_BACK_IMAGE_KEY)
    }

    override fun deleteImage(isFront: Boolean, isBack: Boolean) {
        // With both flags true, the front image is deleted.
        if (isFront || isBack) reloadAfter(interactor.deleteImage(cardId, isFront))
    }

    /** Снимок сохраняется в файл папки снимков и уходит в карту, когда камера его сделала. */
    private fun capturePhoto(isFront: Boolean) {
        // A detached view cannot supply a folder or a URI, so the capture is skipped.
        val view = view ?: return
        // Each card and side gets one file name, reused for every shot; for example, card 42's
        // front side is 42_front.jpg.
        val file = File(view.getDirectoryForDiscountCardCaptures(), "${cardId}_${if (isFront) "front" else "back"}.jpg")
        val uri = view.getUriFromFile(file)
        route {
            // The photo is saved only when the camera reports success and the file is non-empty.
            // Its bytes are read on the callback's thread when saveImage is called, before the
            // change is subscribed.
            capturePhoto(uri) { captured ->
                if (captured && file.length() > 0) reloadAfter(interactor.saveImage(cardId, isFront, file.readBytes()))
            }
        }
    }

    /**
     * All navigation goes through the proxy, so commands issued while no router is set wait
     * instead of being lost.
     */
    private fun route(command: DiscountCardDetailsRouter.() -> Unit) = routerProxy.executeWithoutThrottle(command)

    private fun reloadAfter(change: Completable) {
        // On success the card is read again; errors are only logged.
        getDisposer() += change.subscribe(::loadCard, Timber::e)
    }

    private fun loadCard() {
        // On success the view model's card is replaced; an error is only logged, and the old card
        // stays.
        getDisposer() += interactor.getCard(cardId).subscribe({ viewModel.card.value = it }, Timber::e)
    }

    private companion object {
        /**
         * Number of companies requested per onMoreCompaniesClick.
         */
        const val COMPANIES_PAGE_SIZE = 10
    }
}
