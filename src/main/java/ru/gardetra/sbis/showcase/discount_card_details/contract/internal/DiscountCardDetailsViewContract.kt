/*
 * Defines the contract between the discount-card screen and its presenter. The view supplies the
 * capture folder, file URIs, dialogs and the companies block. The presenter reacts to each click
 * and navigates through its RouterProxy.
 */
package ru.gardetra.sbis.showcase.discount_card_details.contract.internal

import java.io.File
import ru.evlaria_clients.design.view.bonus.BonusCardViewModel
import ru.evlaria_clients.models.model.discountcard.ApplyableCompany
import ru.gardetra.sbis.mvp.presenter.BasePresenter
import ru.gardetra.sbis.showcase.discount_card_details.presentation.router.DiscountCardDetailsRouter
import ru.gardetra.sbis.viper.arch.router.RouterProxy

interface DiscountCardDetailsViewContract {

    interface View {
        /** Загруженные компании карты; [anchorModel] - последняя из них. */
        var companiesLoad: List<ApplyableCompany>
        val anchorModel: ApplyableCompany?
        fun getDirectoryForDiscountCardCaptures(): String
        /**
         * Returns the URI string that the camera gets as its output target for this file.
         */
        fun getUriFromFile(file: File): String
        fun setAddToWalletButtonProgressEnabled(enabled: Boolean)
        /**
         * Gets one page of companies per call, at most 10 as the presenter requests them.
         */
        fun setCompaniesBlock(companies: ArrayList<ApplyableCompany>)
        /**
         * The presenter calls this with the fragment's key for deleting either the front or the
         * back image.
         */
        fun showConfirmationDialog(dialogCode: Int)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Navigation goes through this proxy, so commands issued while no router is set wait for
         * one.
         */
        val routerProxy: RouterProxy<DiscountCardDetailsRouter>
        fun onCloseIconClick()
        fun onPinIconClick()
        fun onEditIconClick()
        fun onTitleClick()
        fun onBonusesClick()
        fun onCardClicked(model: BonusCardViewModel)
        fun onCompanyClick(company: ApplyableCompany)
        fun onMoreCompaniesClick()
        fun onAddToWalletClick()
        fun onReferralButtonClick()
        fun onFrontPhotoClick()
        fun onBackPhotoClick()
        /**
         * Only asks for confirmation; the deletion itself happens through deleteImage.
         */
        fun onDeleteFrontImageClick()
        fun onDeleteBackImageClick()
        /**
         * Deletes the front image when isFront is true, otherwise the back image when isBack is
         * true. With both false, nothing is deleted.
         */
        fun deleteImage(isFront: Boolean = false, isBack: Boolean = false)
    }
}
