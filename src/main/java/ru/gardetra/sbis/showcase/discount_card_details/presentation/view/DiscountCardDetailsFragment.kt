/*
 * Shows the details of one discount card and passes user actions to the presenter. onViewCreated
 * observes the view model's card and bonusInfo data: each card emission runs setCardInfo, which
 * refreshes the panel, icons, photos, balance and wallet button and adds the companies block and
 * bonus cards once per view, while bonus info drives the referral banner. Clicks go to the
 * presenter, which calls back through the view contract methods here to page companies, show the
 * delete-image dialog or toggle the wallet progress. The Dagger component is built lazily from the
 * arguments set by newInstance. The binding and the once-per-view flags live from onCreateView to
 * onDestroyView, and the router is attached only between onStart and onStop.
 */
package ru.gardetra.sbis.showcase.discount_card_details.presentation.view

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.core.view.allViews

import java.io.File

import ru.evlaria_clients.declaration.feature.discount_card_details.ui.DiscountCardDetailsParams
import ru.evlaria_clients.design.view.SabyClientsViewUtils
import ru.evlaria_clients.design.view.bonus.BonusCardView
import ru.evlaria_clients.design.view.bonus.BonusCardViewModel
import ru.evlaria_clients.design.view.bonus.toCumulativeGift
import ru.evlaria_clients.design.view.bonus.toDiscountOrBonus
import ru.evlaria_clients.design.view.bonus.toDiscountOrBonusIfHasThresholds
import ru.evlaria_clients.design.view.bonus.toGift
import ru.evlaria_clients.design.view.companies_block.CompaniesBlockView
import ru.evlaria_clients.design.view.discount_card_panel_view.DiscountCardPanelView
import ru.evlaria_clients.models.model.discountcard.ApplyableCompany
import ru.evlaria_clients.models.model.discountcard.CardInfo
import ru.evlaria_clients.models.model.discountcard.CardType
import ru.evlaria_clients.models.model.discountcard.LoyaltyType
import ru.evlaria_clients.models.model.referral.CompanyBonusExists
import ru.evlaria_clients.models.model.referral.CompanyBonusInfo
import ru.gardetra.sbis.android_ext_decl.getParcelableUniversally
import ru.gardetra.sbis.base_components.fragment.StatusBarColorKeeper
import ru.gardetra.sbis.common.util.formatFloor
import ru.gardetra.sbis.design.confirmation_dialog.BaseContentProvider
import ru.gardetra.sbis.design.confirmation_dialog.ButtonModel
import ru.gardetra.sbis.design.confirmation_dialog.ConfirmationButtonHandler
import ru.gardetra.sbis.design.confirmation_dialog.ConfirmationButtonId
import ru.gardetra.sbis.design.confirmation_dialog.ConfirmationButtonOrientation
import ru.gardetra.sbis.design.confirmation_dialog.ConfirmationDialog
import ru.gardetra.sbis.design.confirmation_dialog.ConfirmationDialogStyle
import ru.gardetra.sbis.design.container.SbisContainerImpl
import ru.gardetra.sbis.design.util.IconHelper
import ru.gardetra.sbis.design.utils.extentions.setHorizontalMargin
import ru.gardetra.sbis.design.utils.extentions.setTopMargin
import ru.gardetra.sbis.design.utils.insets.DefaultViewInsetDelegate
import ru.gardetra.sbis.design.utils.insets.DefaultViewInsetDelegateImpl
import ru.gardetra.sbis.design.utils.insets.DefaultViewInsetDelegateParams
import ru.gardetra.sbis.design.utils.insets.IndentType
import ru.gardetra.sbis.design.utils.insets.Position
import ru.gardetra.sbis.design.utils.insets.ViewToAddInset
import ru.gardetra.sbis.design.view_ext.round_corner.setRoundedOutlineProvider
import ru.gardetra.sbis.mvp.presenter.BasePresenterFragment
import ru.gardetra.sbis.showcase.discount_card_details.DiscountCardDetailsPlugin
import ru.gardetra.sbis.showcase.discount_card_details.R
import ru.gardetra.sbis.showcase.discount_card_details.contract.internal.DiscountCardDetailsViewContract
import ru.gardetra.sbis.showcase.discount_card_details.databinding.DiscountCardDetailsFragmentBinding
import ru.gardetra.sbis.showcase.discount_card_details.di.view.DaggerDiscountCardDetailsViewComponent
import ru.gardetra.sbis.showcase.discount_card_details.di.view.DiscountCardDetailsViewComponent
import ru.gardetra.sbis.showcase.discount_card_details.presentation.viewmodel.DiscountCardDetailsViewModel
import ru.gardetra.sbis.viper.helper.getViewModel
import ru.gardetra.showcase.appcommon.helper.BrightnessValueChangeHelper
import ru.gardetra.showcase.appcommon.helper.CaptureHelper
import ru.gardetra.showcase.appcommon.helper.observeNotNull

/**
 * Inset handling is delegated to DefaultViewInsetDelegateImpl through Kotlin class delegation,
 * which is where initInsetListener comes from. As a ConfirmationButtonHandler the fragment
 * receives the button presses of the dialogs it opens.
 */
class DiscountCardDetailsFragment :
    BasePresenterFragment<DiscountCardDetailsViewContract.View, DiscountCardDetailsViewContract.Presenter>(),
    BrightnessValueChangeHelper,
    DefaultViewInsetDelegate by DefaultViewInsetDelegateImpl(),
    DiscountCardDetailsViewContract.View,
    StatusBarColorKeeper,
    ConfirmationButtonHandler {

    companion object {
        /**
         * Bundle key under which newInstance stores the params and the component reads them back.
         */
        private const val DISCOUNT_CARD_DETAILS_PARAMS_KEY = "DISCOUNT_CARD_DETAILS_PARAMS_KEY"
        /**
         * Number of companies shown in the first page of the block. With card.companiesCount 10,
         * the block gets 3 companies and 7 as the remaining count.
         */
        const val FIRST_PAGE_COMPANIES_BLOCK_SIZE = 3
        /**
         * Dialog tags: showConfirmationDialog uses the code's string as the dialog tag, and
         * onButtonClick compares the tag with these constants' strings to choose the front or back
         * image.
         */
        const val DISCOUNT_CARD_DELETE_FRONT_IMAGE_KEY = 729654
        const val DISCOUNT_CARD_DELETE_BACK_IMAGE_KEY = 456589

        /**
         * The params go into the arguments bundle so they survive fragment recreation. The lazy
         * component reads them with a non-null assertion, so the fragment must be created through
         * this method.
         */
        fun newInstance(params: DiscountCardDetailsParams): DiscountCardDetailsFragment {
            val fragment = DiscountCardDetailsFragment()
            val args = Bundle()
            args.putParcelable(DISCOUNT_CARD_DETAILS_PARAMS_KEY, params)
            fragment.arguments = args
            return fragment
        }
    }

    override val fullBrightnessEnabled: Boolean = true
    override fun isStatusBarLightMode(): Boolean = false

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding-based accessor below goes
     * through the asserting binding getter, so they may be used only while the view exists.
     */
    private var _binding: DiscountCardDetailsFragmentBinding? = null
    /**
     * Guard flags that keep setCardInfo from adding the bonus cards or the companies block twice
     * when the card is emitted again; onDestroyView resets them so a new view gets its own copies.
     */
    private var bonusCardListInitialized = false
    private var companiesBlockViewInitialized = false
    /**
     * Total company count from the latest card. It is stored after setCardInfo returns and is read
     * only by setCompaniesBlock to compute how many companies are still not loaded.
     */
    private var companiesCount = 0

    /**
     * Anchor for the RelativeLayout BELOW rule of the bonuses container.
     */
    private val previousViewId = R.id.discount_card_details_referral_banner

    /**
     * Created on first access for each view and added to contentContainer at that moment, below
     * the referral banner. Both the companies block and the bonus cards go into it, and the block
     * comes first because setCardInfo creates it before the bonus list.
     */
    private val bonusesContainer: LinearLayout
        get() = contentContainer.findViewById(R.id.discount_card_details_bonuses_container_id) ?: LinearLayout(context).apply {
            // The fixed id lets the next findViewById find this container, so later accesses reuse
            // it instead of adding another one.
            id = R.id.discount_card_details_bonuses_container_id
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { addRule(RelativeLayout.BELOW, previousViewId) }
            orientation = LinearLayout.VERTICAL
        }.also { contentContainer.addView(it) }

    /**
     * Companies loaded so far. createCompaniesBlockView sets it to the first page, and
     * setCompaniesBlock appends each later page to it.
     */
    override var companiesLoad: List<ApplyableCompany> = emptyList()

    /**
     * Derived on every read, so it follows companiesLoad; it is null while no company is loaded.
     */
    override val anchorModel: ApplyableCompany?
        get() = companiesLoad.lastOrNull()

    /**
     * Built on first access from the plugin's singleton component, the fragment's view model, the
     * fragment itself and the params from the arguments.
     */
    private val component: DiscountCardDetailsViewComponent by lazy {
        DaggerDiscountCardDetailsViewComponent.builder()
            .component(DiscountCardDetailsPlugin.singletonComponent)
            .viewModel(getViewModel<DiscountCardDetailsViewModel>())
            .androidComponent(this)
            .params(
                requireArguments().getParcelableUniversally(
                    DISCOUNT_CARD_DETAILS_PARAMS_KEY,
                    DiscountCardDetailsParams::class.java
                )!!
            )
            .build()
    }

    /**
     * Throws outside the view lifetime because _binding is null then.
     */
    private val binding get() = _binding!!
    private val contentContainer get() = binding.discountCardDetailsContentContainer
    private val bonusesView get() = binding.discountCardDetailsBonusesValueContainer
    private val editIcon get() = binding.discountCardDetailsEditIcon
    private val photoPreview get() = binding.discountCardDetailsPhotoPreviewLayout
    private val pinIcon get() = binding.discountCardDetailsPinIcon
    private val walletButtonBinding get() = binding.discountCardDetailsAddToWallet

    override val presenterView: DiscountCardDetailsViewContract.View
        get() = this

    override fun getDirectoryForDiscountCardCaptures(): String =
        CaptureHelper.getDirectoryForDiscountCardCaptures(requireContext())

    override fun inject() {
        component.inject(this)
    }

    override fun createPresenter(): DiscountCardDetailsViewContract.Presenter =
        component.presenter

    /**
     * Back press goes through the same presenter call as the close icon, and returning true marks
     * the event as handled here.
     */
    override fun onBackPressed(): Boolean {
        presenter.onCloseIconClick()
        return true
    }

    /**
     * Only YES with a tag equal to one of the delete constants deletes an image. YES with any
     * other tag and CANCEL only dismiss the container, and any other button id leaves it open.
     */
    override fun onButtonClick(tag: String?, buttonId: String, sbisContainer: SbisContainerImpl) {
        when (buttonId) {
            ConfirmationButtonId.YES.toString() -> {
                when (tag) {
                    DISCOUNT_CARD_DELETE_FRONT_IMAGE_KEY.toString() -> {
                        presenter.deleteImage(isFront = true)
                    }
                    DISCOUNT_CARD_DELETE_BACK_IMAGE_KEY.toString() -> {
                        presenter.deleteImage(isBack = true)
                    }
                }
                sbisContainer.dismiss()
            }
            ConfirmationButtonId.CANCEL.toString() -> sbisContainer.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here; the returned root is attached to the container.
        _binding = DiscountCardDetailsFragmentBinding.inflate(inflater, container, false)
        // Clears the focus of whatever view in the host activity held it when this screen opens.
        activity?.currentFocus?.clearFocus()
        with(binding) {
            // Only the bottom corners of the card panel are rounded.
            discountCardDetailsCardPanel.roundRadius = DiscountCardPanelView.RoundRadius.BOTTOM
        }
        // Listeners are set here because they need the binding that was just inflated.
        setOnClickListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the old view hierarchy be collected while the fragment stays
        // alive.
        _binding = null
        // Without this reset, a view recreated from the back stack would skip building the bonus
        // cards and the companies block because the flags would still be true.
        bonusCardListInitialized = false
        companiesBlockViewInitialized = false
    }

    override fun onStart() {
        super.onStart()
        // The router is available to the presenter only while the fragment is started. onStop
        // clears it before calling super.
        presenter.routerProxy.setRouter(component.router)
    }

    override fun onStop() {
        presenter.routerProxy.setRouter(null)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the top inset to the root's top padding.
        initInsetListener(
            params = DefaultViewInsetDelegateParams(
                addedViews = listOf(
                    ViewToAddInset(
                        view = binding.root,
                        indentTypesToPositions = listOf(IndentType.PADDING to Position.TOP)
                    )
                )
            )
        )

        // setCardInfo runs before companiesCount is updated. createCompaniesBlockView therefore
        // takes its count from the card itself, while setCompaniesBlock uses the stored value.
        component.viewModel.card.observeNotNull(viewLifecycleOwner) { card ->
            setCardInfo(card)
            companiesCount = card.companiesCount
        }
        component.viewModel.bonusInfo.observeNotNull(viewLifecycleOwner) { info -> setBonusInfo(info) }
    }

    /**
     * Enabled shows the spinner and hides the image and text; disabled does the reverse. The
     * wallet click handler turns it on before calling the presenter.
     */
    override fun setAddToWalletButtonProgressEnabled(enabled: Boolean) {
        walletButtonBinding.sabyClientsDesignAddToWalletProgress.visibility =
            if (enabled) View.VISIBLE else View.GONE
        walletButtonBinding.sabyClientsDesignAddToWalletImage.visibility =
            if (enabled) View.GONE else View.VISIBLE
        walletButtonBinding.sabyClientsDesignAddToWalletText.visibility =
            if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * Appends the new page and redraws the block with the whole list. With companiesCount 10, 3
     * companies loaded and a page of 5, the block shows 8 with 2 remaining. If there is no block
     * (a card with one company), the list still grows but nothing is drawn.
     */
    override fun setCompaniesBlock(companies: ArrayList<ApplyableCompany>) {
        companiesLoad += companies

        // allViews walks the whole subtree of the content container, so the block is found inside
        // the bonuses container.
        val companiesBlock =
            contentContainer.allViews.filterIsInstance<CompaniesBlockView>().firstOrNull()

        companiesBlock?.setData(
            companiesLoad,
            companiesCount - companiesLoad.size,
            presenter::onCompanyClick,
            presenter::onMoreCompaniesClick
        )
    }

    /**
     * The code's string becomes the dialog tag that onButtonClick receives. Cancel and Yes use the
     * platform's string resources.
     */
    override fun showConfirmationDialog(dialogCode: Int) {
        val title = getString(R.string.discount_card_delete_image_alert_dialog_title)
        val message = getString(R.string.discount_card_delete_image_alert_dialog_message)

        ConfirmationDialog(
            BaseContentProvider(title, message),
            { context ->
                listOf(
                    ButtonModel(ConfirmationButtonId.CANCEL, context.getString(android.R.string.cancel)),
                    ButtonModel(ConfirmationButtonId.YES, context.getString(android.R.string.yes)),
                )
            },
            ConfirmationDialogStyle.PRIMARY,
            dialogCode.toString(),
            ConfirmationButtonOrientation.HORIZONTAL,
            isCancelable = true
        ).show(childFragmentManager)
    }

    /**
     * FileProvider requires this authority to match a provider declared in the app manifest;
     * otherwise getUriForFile throws.
     */
    override fun getUriFromFile(file: File): String {
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "ru.evlaria.clients.brand.sushisakuravkusno.fileprovider",
            file
        )

        return uri.toString()
    }

    // Создание карточки бонуса
    private fun createCardView(model: BonusCardViewModel) {
        // Each card fills the width, with 18dp side margins and a 12dp top margin. It is appended
        // to the bonuses container after any companies block, and a click passes its model to the
        // presenter.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        BonusCardView(requireContext()).apply {
            this.layoutParams = layoutParams
            val margin = SabyClientsViewUtils.getDp(18)
            setHorizontalMargin(margin, margin)
            setTopMargin(SabyClientsViewUtils.getDp(12))
            setData(model)
            setOnClickListener { presenter.onCardClicked(model) }
        }.also {
            bonusesContainer.addView(it)
        }
    }

    private fun createCompaniesBlockView(card: CardInfo) {
        // Set first, so the guard in setCardInfo blocks a second block for this view.
        companiesBlockViewInitialized = true
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        CompaniesBlockView(requireContext()).apply {
            this.layoutParams = layoutParams
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
            val margin = SabyClientsViewUtils.getDp(18)
            setHorizontalMargin(margin, margin)
            setTopMargin(SabyClientsViewUtils.getDp(12))
            setRoundedOutlineProvider(SabyClientsViewUtils.getDp(10))
            // The remaining count comes from the card's total, not from the list size. With 5
            // companies the block shows 3 and reports 2 more.
            setData(
                card.companies.take(FIRST_PAGE_COMPANIES_BLOCK_SIZE),
                card.companiesCount - FIRST_PAGE_COMPANIES_BLOCK_SIZE,
                presenter::onCompanyClick,
                presenter::onMoreCompaniesClick
            )
            // Resets the loaded list to the first page so later setCompaniesBlock pages are
            // appended after it.
            companiesLoad = card.companies.take(FIRST_PAGE_COMPANIES_BLOCK_SIZE)
        }.also {
            bonusesContainer.addView(it)
        }
    }

    /**
     * Visibility follows canBeAddedToWallet on every card emission. The listener is replaced each
     * time.
     */
    private fun initAddToWalletButton(card: CardInfo) {
        walletButtonBinding.root.apply {
            visibility = if (card.canBeAddedToWallet) View.VISIBLE else View.GONE
            setOnClickListener {
                setAddToWalletButtonProgressEnabled(true)
                presenter.onAddToWalletClick()
            }
        }
    }

    /**
     * Adds one card per discount in list order. A discount has thresholds when its threshold list
     * is non-empty or when it is cumulative with requiredValue above 1. For example, a cumulative
     * GIFT with requiredValue 5 and no thresholds maps to (GIFT, true) and becomes a cumulative
     * gift card.
     */
    private fun initBonusCardList(card: CardInfo) {
        bonusCardListInitialized = true
        card.discounts.forEach { discount ->
            val hasThresholds = discount.thresholds.isNotEmpty() ||
                    discount.isCumulative && discount.requiredValue > 1
            createCardView(
                when (discount.loyaltyType to hasThresholds) {
                    Pair(first = LoyaltyType.BONUS, second = false),
                    Pair(first = LoyaltyType.DISCOUNT, second = false),
                    -> discount.toDiscountOrBonus(resources)
                    Pair(first = LoyaltyType.GIFT, second = false) -> discount.toGift()
                    Pair(first = LoyaltyType.GIFT, second = true) -> discount.toCumulativeGift()
                    Pair(first = LoyaltyType.BONUS, second = true),
                    Pair(first = LoyaltyType.DISCOUNT, second = true),
                    -> discount.toDiscountOrBonusIfHasThresholds(resources)
                    else -> BonusCardViewModel.Stub
                }
            )
        }
    }

    private fun setBonusInfo(bonusInfo: CompanyBonusInfo) {
        // The banner shows only when the company has a referral program and the user is a member;
        // its data is set only in that case.
        val isAvailable = bonusInfo.hasReferralProgram &&
                bonusInfo.bonusExists == CompanyBonusExists.REFERRAL_PROGRAM_MEMBER
        val visibility = if (isAvailable) View.VISIBLE else View.GONE
        binding.discountCardDetailsReferralBanner.apply {
            this.visibility = visibility
            if (isAvailable) setData(bonusInfo)
        }
    }

    private fun setBonuses(card: CardInfo) {
        // A zero balance hides the view, but the formatted value is still set.
        bonusesView.visibility =
            if (card.availableBalance != 0L) View.VISIBLE else View.GONE
        bonusesView.setData(formatFloor(card.availableBalance))
    }

    private fun setCardInfo(card: CardInfo) {
        // Runs on every card emission. The static parts are refreshed each time, and the dynamic
        // views are guarded by the flags.
        with(binding) {
            discountCardDetailsCardPanel.setCardInfo(card)
            // The pin icon's glyph reflects whether the card is pinned.
            pinIcon.text =
                IconHelper.getIcon(if (card.isPinned) "Pin" else "PinNull")
            editIcon.visibility =
                if (card.isOnlineCard) View.GONE else View.VISIBLE
            // The photo preview is visible only for CUSTOM cards.
            photoPreview.root.visibility =
                if (card.cardType != CardType.CUSTOM) View.GONE else View.VISIBLE
            setImages(card)
            setBonuses(card)
            initAddToWalletButton(card)
            // The block is built once per view, and only for cards with more than one
            // company. Later card emissions do not rebuild it.
            if (card.companies.size > 1 && !companiesBlockViewInitialized) {
                createCompaniesBlockView(card)
            }
            // Cards without full details skip the bonus list. The first fully detailed emission
            // builds it, and later ones do not.
            if (card.isFullyDetailed && !bonusCardListInitialized) {
                initBonusCardList(card)
            }
            // Adds 4dp of bottom padding when the photo preview or the wallet button is visible,
            // and 0 otherwise. It must run after the lines above, because it reads the
            // visibilities they just set.
            discountCardDetailsCardPanel.setPadding(
                Rect(
                    0, 0, 0, if (photoPreview.root.visibility == View.VISIBLE
                        || walletButtonBinding.root.visibility == View.VISIBLE
                    ) SabyClientsViewUtils.getDp(4) else 0
                )
            )
        }
    }

    private fun setImages(card: CardInfo) {
        with(photoPreview) {
            val front = discountCardDetailsFrontPhoto
            val back = discountCardDetailsBackPhoto

            // Online cards and SIMPLE_WITH_TEMPLATE cards leave the photo views untouched.
            if (!card.isOnlineCard && card.cardType != CardType.SIMPLE_WITH_TEMPLATE) {
                val binaryFrontImage = card.frontImageBin
                val binaryBackImage = card.backImageBin

                // Stored image bytes take precedence over the image URL for each side.
                if (binaryFrontImage.isNotEmpty()) {
                    front.setImageBitmap(
                        BitmapFactory.decodeByteArray(binaryFrontImage, 0, binaryFrontImage.size)
                    )
                } else {
                    front.setImageUrl(card.frontImage)
                }

                if (binaryBackImage.isNotEmpty()) {
                    back.setImageBitmap(
                        BitmapFactory.decodeByteArray(binaryBackImage, 0, binaryBackImage.size)
                    )
                } else {
                    back.setImageUrl(card.backImage)
                }

                // A side counts as present if it has either a URL or bytes. That decides the
                // delete icon and otherwise shows the empty state; the edit icon is always hidden
                // here.
                val frontExist = card.frontImage.isNotEmpty() || binaryFrontImage.isNotEmpty()

                front.apply {
                    isEditableIconVisible = false
                    isDeleteIconVisible = frontExist
                    if (!frontExist) setEmptyViewVisible()
                }

                val backExist = card.backImage.isNotEmpty() || binaryBackImage.isNotEmpty()

                back.apply {
                    isEditableIconVisible = false
                    isDeleteIconVisible = backExist
                    if (!backExist) setEmptyViewVisible()
                }
            }
        }
    }

    private fun setOnClickListeners() {

        with(binding) {
            // A tap on the content container itself closes the screen, the same as the close icon
            // and the back button.
            contentContainer.setOnClickListener { presenter.onCloseIconClick() }

            // The balance view and the banner's count container both lead to the same presenter
            // action.
            bonusesView.setOnClickListener { presenter.onBonusesClick() }

            discountCardDetailsCardPanel.onTitleClickListener =
                { presenter.onTitleClick() }

            pinIcon.setOnClickListener { presenter.onPinIconClick() }

            editIcon.setOnClickListener { presenter.onEditIconClick() }

            discountCardDetailsCloseIcon.setOnClickListener { presenter.onCloseIconClick() }

            with(discountCardDetailsPhotoPreviewLayout) {
                discountCardDetailsFrontPhoto.apply {
                    // Photo taps and delete-icon taps go to separate presenter calls for the front
                    // and back side.
                    onPhotoClickListener = presenter::onFrontPhotoClick
                    onDeleteIconClickListener =
                        { presenter.onDeleteFrontImageClick() }
                }

                discountCardDetailsBackPhoto.apply {
                    onPhotoClickListener = presenter::onBackPhotoClick
                    onDeleteIconClickListener =
                        { presenter.onDeleteBackImageClick() }
                }
            }

            // Нажатие на карточку баннера реферальной программы.
            discountCardDetailsReferralBanner.apply {
                onReferralButtonClick =
                    { presenter.onReferralButtonClick() }

                onCountContainerClick =
                    { presenter.onBonusesClick() }
            }
        }
    }
}
