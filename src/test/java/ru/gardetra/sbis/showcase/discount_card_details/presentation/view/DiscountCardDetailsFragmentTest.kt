/*
 * Hosts DiscountCardDetailsFragment in a bare FragmentActivity and feeds it cards through
 * DiscountCardCloud. It checks what each card type shows, photo deletion behind a confirmation
 * dialog, company paging, the wallet button, camera capture, and the routes for pin, edit,
 * company, info and three ways to close. open() stores the card, optional referral info and the
 * back image, then adds the fragment with commitNow so its view exists on return. tap() sends real
 * touch events through the decor view, so hit-testing decides which child receives them. The
 * teardown empties the cloud maps and makes the wallet available again.
 */
package ru.gardetra.sbis.showcase.discount_card_details.presentation.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.allViews
import androidx.fragment.app.FragmentActivity
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evlaria.clients.common.generated.DiscountCardCloud
import ru.evlaria.clients.common.generated.ImageStorage
import ru.evlaria_clients.declaration.feature.discount_card_details.ui.DiscountCardDetailsParams
import ru.evlaria_clients.design.view.bonus.BonusCardView
import ru.evlaria_clients.design.view.companies_block.CompaniesBlockView
import ru.evlaria_clients.design.view.photo.DiscountCardPhotoView
import ru.evlaria_clients.models.model.discountcard.ApplyableCompany
import ru.evlaria_clients.models.model.discountcard.CardDiscount
import ru.evlaria_clients.models.model.discountcard.CardInfo
import ru.evlaria_clients.models.model.discountcard.CardType
import ru.evlaria_clients.models.model.discountcard.LoyaltyType
import ru.evlaria_clients.models.model.referral.CompanyBonusExists
import ru.evlaria_clients.models.model.referral.CompanyBonusInfo
import ru.gardetra.sbis.design.container.SbisContainerImpl
import ru.gardetra.sbis.showcase.discount_card_details.R
import ru.gardetra.sbis.wallet.WalletService

@RunWith(RobolectricTestRunner::class)
class DiscountCardDetailsFragmentTest {

    /**
     * The bytes of a 2×2 PNG, used both as the front image bytes and as the stored back image, so
     * arrays can be compared with assertArrayEquals.
     */
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * Companies "uuid1"/"Company 1" up to count; count 4 gives four entries.
     */
    private fun companies(count: Int) = (1..count).map { ApplyableCompany("uuid$it", "Company $it") }

    /**
     * A custom card with balance 1500, a bonus, a discount with two thresholds and a cumulative
     * gift at 3 of 5. It has four companies, the front image given as bytes and the back image as
     * a URL that open() stores in ImageStorage.
     */
    private val customCard = CardInfo(
        id = "c1", name = "Sakura", cardType = CardType.CUSTOM, availableBalance = 1500, canBeAddedToWallet = true,
        discounts = listOf(
            CardDiscount(LoyaltyType.BONUS, "Bonus", 5.0),
            CardDiscount(LoyaltyType.DISCOUNT, "Discount", 10.0, thresholds = listOf(1000.0, 5000.0)),
            CardDiscount(LoyaltyType.GIFT, "Roll", isCumulative = true, requiredValue = 5, currentValue = 3),
        ),
        companies = companies(4), frontImageBin = png, backImage = "https://img/back",
    )

    @After
    fun clear() {
        DiscountCardCloud.cards.clear()
        DiscountCardCloud.bonusInfo.clear()
        WalletService.isAvailable = true
    }

    /**
     * member null stores no referral info, false stores NOT_MEMBER and true stores a referral
     * member. Each call builds a new activity with a new fragment.
     */
    private fun open(card: CardInfo, member: Boolean? = true): Pair<FragmentActivity, DiscountCardDetailsFragment> {
        DiscountCardCloud.saveCard(card)
        if (member != null) DiscountCardCloud.bonusInfo[card.id] = CompanyBonusInfo(
            true, if (member) CompanyBonusExists.REFERRAL_PROGRAM_MEMBER else CompanyBonusExists.NOT_MEMBER, 7,
        )
        ImageStorage.images["https://img/back"] = png
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DiscountCardDetailsFragment.newInstance(DiscountCardDetailsParams(card.id))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    /**
     * Every view of type V in the fragment's tree, in depth-first order; the photo views therefore
     * come front first, then back.
     */
    private inline fun <reified V : View> DiscountCardDetailsFragment.views() =
        requireView().allViews.filterIsInstance<V>().toList()

    private fun DiscountCardDetailsFragment.view(id: Int) = requireView().findViewById<View>(id)!!

    /** A finger's tap at the fractions [x], [y] of [view]'s size, its centre by default. */
    private fun FragmentActivity.tap(view: View, x: Float = 0.5f, y: Float = 0.5f) {
        // Idled first so pending layout has run and the view's position and size are current.
        shadowOf(Looper.getMainLooper()).idle()
        // Window coordinates of the view's top-left. A view at (100, 200) sized 40×20 with the
        // default fractions is touched at (120, 210).
        val at = IntArray(2).also(view::getLocationInWindow)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + x * view.width, at[1] + y * view.height, 0))
        }
        // Idled again so click handlers posted by the touch run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicks the first TextView whose text equals the given string exactly, and fails if there is
     * none.
     */
    private fun DiscountCardDetailsFragment.click(text: String) =
        requireView().allViews.filterIsInstance<TextView>().first { it.text == text }.performClick()

    @Test
    fun showsCustomCardThenOnlineCard() {
        val (activity, fragment) = open(customCard)
        // The first two photo views, front then back by tree order.
        val (front, back) = fragment.views<DiscountCardPhotoView>()
        assertTrue(fragment.view(R.id.discount_card_details_photo_preview_layout).isShown)
        assertTrue(front.isDeleteIconVisible && back.isDeleteIconVisible && !front.isEmptyViewVisible)
        // The balance 1500 is shown with a space as group separator.
        assertEquals("1 500", (fragment.view(R.id.discount_card_details_bonuses_value_container) as TextView).text)
        // Each bonus card's texts are joined with no separator: name, then value, then for the
        // discount its thresholds, and for the gift current over required, "3 / 5".
        assertEquals(listOf("Bonus5 бонусов", "Discount10 %Уровни: 1 000 / 5 000", "Roll3 / 5"), fragment.views<BonusCardView>().map {
            it.allViews.filterIsInstance<TextView>().joinToString("") { text -> text.text } })
        val block = fragment.views<CompaniesBlockView>().single()
        // Four companies show three names and a "more" label with the remainder, 4 − 3 = 1.
        assertEquals(listOf("Company 1", "Company 2", "Company 3", "Ещё 1"), block.allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList())
        assertTrue(fragment.view(R.id.discount_card_details_referral_banner).isShown)
        assertTrue(fragment.view(R.id.discount_card_details_add_to_wallet).isShown)
        // The screen is set to full brightness while the card is open.
        assertEquals(1f, activity.window.attributes.screenBrightness)
        // A view made again, as on return from the back stack, gets the bonus cards and the block again.
        activity.supportFragmentManager.run { beginTransaction().detach(fragment).commitNow(); beginTransaction().attach(fragment).commitNow() }
        assertEquals(3 to 1, fragment.views<BonusCardView>().size to fragment.views<CompaniesBlockView>().size)

        // Another card: its rules hide what it lacks; a non-member or no referral info gets no banner.
        assertFalse(open(customCard, member = false).second.view(R.id.discount_card_details_referral_banner).isShown)
        // An online card with one company and no referral info hides the photos, edit icon,
        // balance, banner and wallet button. It shows no companies block and leaves no bottom
        // padding on the card panel.
        val (_, online) = open(CardInfo("c2", "Online", CardType.ONLINE, companies = companies(1)), member = null)
        listOf(
            R.id.discount_card_details_photo_preview_layout, R.id.discount_card_details_edit_icon,
            R.id.discount_card_details_bonuses_value_container, R.id.discount_card_details_referral_banner,
            R.id.discount_card_details_add_to_wallet,
        ).forEach { assertFalse(online.view(it).isShown) }
        assertTrue(online.views<CompaniesBlockView>().isEmpty())
        assertEquals(0, online.view(R.id.discount_card_details_card_panel).paddingBottom)
    }

    /**
     * Taps the ✕ inside the photo view at index side (0 front, 1 back) with real touches. It then
     * runs the child transactions so the confirmation dialog is present.
     */
    private fun deletePhoto(fragment: DiscountCardDetailsFragment, side: Int) {
        fragment.requireActivity().tap(fragment.views<DiscountCardPhotoView>()[side].allViews.first { it is TextView && it.text == "✕" })
        fragment.childFragmentManager.executePendingTransactions()
    }

    /**
     * Cancel leaves the front photo bytes untouched. Confirming on the back photo empties
     * backImage, keeps the front bytes and shows the back's empty view.
     */
    @Test
    fun deletesPhotoAfterConfirmation() {
        val (_, fragment) = open(customCard)
        // The SbisContainerImpl among the child fragments; singleOrNull gives null when there are
        // none or several.
        fun dialog() = fragment.childFragmentManager.fragments.filterIsInstance<SbisContainerImpl>().singleOrNull()
        // Presses the dialog button whose text is the given string resource, then lets the
        // dismissal run.
        fun answer(text: Int) {
            dialog()!!.requireView().allViews.filterIsInstance<Button>().first { it.text == fragment.getString(text) }.performClick()
            fragment.childFragmentManager.executePendingTransactions()
        }
        deletePhoto(fragment, 0)
        assertEquals("729654", dialog()!!.tag)
        answer(android.R.string.cancel)
        assertNull(dialog())
        assertArrayEquals(png, DiscountCardCloud.readCard("c1").frontImageBin)

        deletePhoto(fragment, 1)
        answer(android.R.string.yes)
        assertNull(dialog())
        assertEquals("", DiscountCardCloud.readCard("c1").backImage)
        assertArrayEquals(png, DiscountCardCloud.readCard("c1").frontImageBin)
        assertTrue(fragment.views<DiscountCardPhotoView>()[1].isEmptyViewVisible)
    }

    @Test
    fun pagesCompaniesAddsToWalletAndCapturesPhoto() {
        // With 25 companies, three names show and "more" counts 25 − 3 = 22. Each click shows ten
        // more: 13 shown leaves 12, then 23 shown leaves 2, so Company 23 is last before the
        // label.
        val (activity, fragment) = open(customCard.copy(companies = companies(25), companiesCount = 25))
        fragment.click("Ещё 22")
        fragment.click("Ещё 12")
        val names = fragment.views<CompaniesBlockView>().single().allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertEquals(listOf("Company 23", "Ещё 2"), names.takeLast(2))

        val wallet = fragment.view(R.id.discount_card_details_add_to_wallet)
        wallet.performClick()
        // The wallet stores the card's name under its id.
        assertEquals("Sakura", WalletService.cards["c1"])
        WalletService.isAvailable = false
        // With the wallet unavailable, the button ends with its text shown and its progress
        // hidden.
        wallet.performClick()
        assertFalse(fragment.view(R.id.saby_clients_design_add_to_wallet_progress).isShown)
        assertTrue(fragment.view(R.id.saby_clients_design_add_to_wallet_text).isShown)

        // A tap on the photo away from its ✕.
        val front = fragment.views<DiscountCardPhotoView>()[0]
        // Tapped at 20% across and 80% down, off the ✕. This starts the camera for a result, with
        // EXTRA_OUTPUT pointing through the file provider at the card's front file in
        // discount_card_captures.
        activity.tap(front, 0.2f, 0.8f)
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        assertEquals(
            "content://ru.evlaria.clients.brand.sushisakuravkusno.fileprovider/discount_card_captures/c1_front.jpg",
            capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT).toString(),
        )
        val photo = byteArrayOf(1, 2, 3)
        // Writes bytes to the same file EXTRA_OUTPUT named, so the RESULT_OK handling reads them
        // into frontImageBin.
        File(activity.filesDir, "discount_card_captures/c1_front.jpg").writeBytes(photo)
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        assertArrayEquals(photo, DiscountCardCloud.readCard("c1").frontImageBin)
    }

    @Test
    fun routesClicksAndCloses() {
        val (activity, fragment) = open(customCard)
        // ○ pins the card and ● unpins it, each change written to DiscountCardCloud.
        fragment.click("○")
        assertTrue(DiscountCardCloud.readCard("c1").isPinned)
        fragment.click("●")
        assertFalse(DiscountCardCloud.readCard("c1").isPinned)
        fragment.click("✎")
        val edit = shadowOf(activity).nextStartedActivity
        // The edit screen gets the card id as CARD_ID.
        assertEquals("ru.evlaria.clients.brand.sushisakuravkusno.DISCOUNT_CARD_EDIT" to "c1", edit.action to edit.getStringExtra("CARD_ID"))
        fragment.click("Company 2")
        // Clicking a company's name starts its screen with that company's uuid.
        assertEquals("uuid2", shadowOf(activity).nextStartedActivity.getStringExtra("COMPANY_UUID"))

        // Taps on the panel and the banner stay there; the title opens the card info.
        val panel = fragment.view(R.id.discount_card_details_card_panel) as ViewGroup
        val banner = fragment.view(R.id.discount_card_details_referral_banner)
        // The corner tap must start no other activity, or nextStartedActivity would return it
        // instead of the info screen.
        activity.tap(panel, 0.99f, 0.99f)
        activity.tap(panel.getChildAt(0))
        assertEquals("ru.evlaria.clients.brand.sushisakuravkusno.DISCOUNT_CARD_INFO", shadowOf(activity).nextStartedActivity.action)
        // Scrolled so the banner lies inside the window before it is tapped near its right edge.
        fragment.requireView().scrollTo(0, banner.top)
        activity.tap(banner, 0.99f)
        assertTrue(fragment.isAdded)

        // Opens a fresh card screen, applies one way of closing, runs pending transactions and
        // expects the fragment removed.
        fun closes(close: (DiscountCardDetailsFragment) -> Unit) {
            val (host, shown) = open(customCard)
            close(shown)
            host.supportFragmentManager.executePendingTransactions()
            assertFalse(shown.isAdded)
        }
        closes { it.click("✕") }
        closes { it.view(R.id.discount_card_details_content_container).performClick() }
        closes { it.requireActivity().onBackPressedDispatcher.onBackPressed() }
    }
}
