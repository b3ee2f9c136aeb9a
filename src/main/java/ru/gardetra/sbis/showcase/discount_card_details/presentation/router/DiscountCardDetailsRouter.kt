/*
 * Performs the card screen's navigation through its fragment. close removes the fragment, other
 * screens are started by action name with extras through startScreen, and camera capture registers
 * a launcher used for one shot.
 */
package ru.gardetra.sbis.showcase.discount_card_details.presentation.router

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.gardetra.sbis.common.util.startScreen

/** Переходы с экрана карты; экраны других фич открываются неявными интентами. */
class DiscountCardDetailsRouter @Inject constructor(private val fragment: Fragment) {

    /**
     * Resolved on each call; requireContext throws if the fragment is not attached.
     */
    private val context get() = fragment.requireContext()

    fun close() {
        // Removes the fragment without adding to the back stack; commit runs the transaction
        // asynchronously.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commit()
    }

    fun openCardEdit(cardId: String) = context.startScreen("DISCOUNT_CARD_EDIT", CARD_ID to cardId)

    fun openCardInfo(cardId: String) = context.startScreen("DISCOUNT_CARD_INFO", CARD_ID to cardId)

    fun openBonuses(cardId: String) = context.startScreen("DISCOUNT_CARD_BONUSES", CARD_ID to cardId)

    /**
     * The bonus title goes along as a second extra next to the card id.
     */
    fun openBonusCard(cardId: String, title: String) =
        context.startScreen("DISCOUNT_CARD_BONUS", CARD_ID to cardId, "BONUS_TITLE" to title)

    fun openCompany(companyUuid: String) = context.startScreen("COMPANY_DETAILS", "COMPANY_UUID" to companyUuid)

    fun openReferralProgram(cardId: String) = context.startScreen("REFERRAL_PROGRAM", CARD_ID to cardId)

    /** Снимает фото камерой в файл [uri]; [onCaptured] узнаёт, снято ли оно. */
    fun capturePhoto(uri: String, onCaptured: (Boolean) -> Unit) {
        // lateinit lets the result callback refer to the launcher that contains it, so the
        // callback can unregister it.
        lateinit var launcher: ActivityResultLauncher<Uri>
        // Registering directly on the activity's registry is allowed at any time, unlike
        // registerForActivityResult, but the launcher must then be unregistered by hand. The
        // callback does that first, freeing the key before the result is passed on.
        launcher = fragment.requireActivity().activityResultRegistry
            .register(CAPTURE_KEY, ActivityResultContracts.TakePicture()) { captured ->
                launcher.unregister()
                onCaptured(captured)
            }
        // TakePicture writes the photo to this Uri and reports whether it was saved.
        launcher.launch(Uri.parse(uri))
    }

    private companion object {
        const val CARD_ID = "CARD_ID"
        const val CAPTURE_KEY = "discount_card_capture"
    }
}
