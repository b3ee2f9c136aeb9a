/*
 * Binds the photo preview layout to its front and back card photo views, looked up by id under a
 * LinearLayout root.
 */
package ru.gardetra.sbis.showcase.discount_card_details.databinding

import android.view.View
import android.widget.LinearLayout
import ru.evlaria_clients.design.view.photo.DiscountCardPhotoView
import ru.gardetra.sbis.showcase.discount_card_details.R

/** View binding of layout/discount_card_details_photo_preview_layout, as view binding generates it. */
class DiscountCardDetailsPhotoPreviewLayoutBinding private constructor(val root: LinearLayout) {
    val discountCardDetailsBackPhoto: DiscountCardPhotoView = root.requireViewById(R.id.discount_card_details_back_photo)
    val discountCardDetailsFrontPhoto: DiscountCardPhotoView = root.requireViewById(R.id.discount_card_details_front_photo)

    companion object {
        // bind throws if the root is not a LinearLayout or if either photo id is missing.
        @JvmStatic
        fun bind(rootView: View) = DiscountCardDetailsPhotoPreviewLayoutBinding(rootView as LinearLayout)
    }
}
