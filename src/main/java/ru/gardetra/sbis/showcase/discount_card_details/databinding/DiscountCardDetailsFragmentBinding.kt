/*
 * Binds the discount-card details layout to typed fields. Every view is looked up once by id when
 * the binding is built, included layouts get their own nested bindings, and the root must be a
 * ScrollView.
 */
package ru.gardetra.sbis.showcase.discount_card_details.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import ru.evlaria_clients.design.databinding.SabyClientsDesignAddToWalletButtonBinding
import ru.evlaria_clients.design.view.bonus.BonusesValueView
import ru.evlaria_clients.design.view.discount_card_panel_view.DiscountCardPanelView
import ru.evlaria_clients.design.view.referral.ReferralBannerView
import ru.gardetra.sbis.showcase.discount_card_details.R

/** View binding of layout/discount_card_details_fragment, as view binding generates it. */
class DiscountCardDetailsFragmentBinding private constructor(val root: ScrollView) {
    /**
     * The add-to-wallet button is an included layout, so its root is wrapped in that layout's own
     * binding.
     */
    val discountCardDetailsAddToWallet =
        SabyClientsDesignAddToWalletButtonBinding.bind(root.requireViewById(R.id.discount_card_details_add_to_wallet))
    /**
     * requireViewById throws if an id is missing, so a layout without any one of these views fails
     * as soon as the binding is built.
     */
    val discountCardDetailsBonusesValueContainer: BonusesValueView = root.requireViewById(R.id.discount_card_details_bonuses_value_container)
    val discountCardDetailsCardPanel: DiscountCardPanelView = root.requireViewById(R.id.discount_card_details_card_panel)
    val discountCardDetailsCloseIcon: TextView = root.requireViewById(R.id.discount_card_details_close_icon)
    val discountCardDetailsContentContainer: RelativeLayout = root.requireViewById(R.id.discount_card_details_content_container)
    val discountCardDetailsEditIcon: TextView = root.requireViewById(R.id.discount_card_details_edit_icon)
    /**
     * The photo preview is also an included layout with its own binding, which holds the front and
     * back photo views.
     */
    val discountCardDetailsPhotoPreviewLayout =
        DiscountCardDetailsPhotoPreviewLayoutBinding.bind(root.requireViewById(R.id.discount_card_details_photo_preview_layout))
    val discountCardDetailsPinIcon: TextView = root.requireViewById(R.id.discount_card_details_pin_icon)
    val discountCardDetailsReferralBanner: ReferralBannerView = root.requireViewById(R.id.discount_card_details_referral_banner)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DiscountCardDetailsFragmentBinding {
            // Inflating with attach set to false returns the layout root itself, which bind needs.
            // Passing the parent still gives the root proper layout params.
            val root = inflater.inflate(R.layout.discount_card_details_fragment, parent, false)
            // When attachToParent is true, parent must not be null, or the !! throws.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        // The cast throws ClassCastException if the root view is not a ScrollView.
        @JvmStatic
        fun bind(rootView: View) = DiscountCardDetailsFragmentBinding(rootView as ScrollView)
    }
}
