/*
 * Starts MyProfileActivity under Robolectric and checks the intent that createMyProfileIntent
 * builds and the host fragment with its arguments. It also covers the fallback when no one is
 * signed in, overlay padding by orientation, and the order in which back presses are consumed.
 * Tests set SignInService.userProfileUuid themselves, and the teardown signs out so the next test
 * starts with no user.
 */
package ru.gardetra.sbis.my_profile.features.host


import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ru.gardetra.sbis.base_components.fragment.FragmentBackPress
import ru.gardetra.sbis.employee_common.presentation.AbstractCardActivity
import ru.gardetra.sbis.employee_common.utils.UNDEFINED_UUID
import ru.gardetra.sbis.login.SignInService
import ru.gardetra.sbis.my_profile.R
import ru.gardetra.sbis.person_decl.employee.my_profile.card_configurations.ProfileConfiguration

@RunWith(RobolectricTestRunner::class)
class MyProfileActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun signOut() {
        SignInService.userProfileUuid = null
    }

    /**
     * Launches the activity from the factory intent with a fresh ProfileConfiguration and runs it
     * to resumed.
     */
    private fun open() = Robolectric.buildActivity(
        MyProfileActivity::class.java,
        MyProfileActivity.createMyProfileIntent(context, ProfileConfiguration()),
    ).setup().get()

    @Test
    fun opensHostFragmentForSignedInUser() {
        val uuid = UUID.randomUUID()
        SignInService.userProfileUuid = uuid
        // With a null configuration the intent still has the action, the app's package and exactly
        // FLAG_ACTIVITY_NEW_TASK, since flags are compared for equality.
        val intent = MyProfileActivity.createMyProfileIntent(context, null)
        assertEquals("ru.evlaria.clients.brand.sushisakuravkusno.MY_PROFILE_ACTIVITY", intent.action)
        assertEquals(context.packageName, intent.`package`)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        val configuration = ProfileConfiguration()
        // assertSame requires the very instance passed in to come back from the extra.
        assertSame(configuration, MyProfileActivity.createMyProfileIntent(context, configuration).getParcelableExtra("PROFILE_CONFIGURATION_ARG"))

        val activity = open()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.my_profile_container_frame)!!
        assertTrue(fragment is MyProfileHostFragment && fragment.view != null)
        // The host fragment is told it shows the user's own profile, gets the configuration, and
        // gets the signed-in uuid as the person.
        assertTrue(fragment.requireArguments().getBoolean(MyProfileHostFragment.IS_MY_PROFILE_ARG))
        assertNotNull(fragment.requireArguments().getParcelable(MyProfileHostFragment.CONFIGURATION_ARG))
        assertEquals(uuid, fragment.requireArguments().getSerializable(AbstractCardActivity.PERSON_UUID_ARG))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // In the default portrait configuration the overlay container gets a top padding above
        // zero.
        assertTrue(activity.findViewById<View>(R.id.overlay_container).paddingTop > 0)
    }

    @Test
    @Config(qualifiers = "land")
    fun usesUndefinedUuidWithToastWhenNobodySignedInAndNoPaddingInLandscape() {
        val activity = open()
        assertEquals(UNDEFINED_UUID, activity.personUuid)
        assertEquals(context.getString(R.string.my_profile_error_try_later), ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.findViewById<View>(R.id.overlay_container).paddingTop)
    }

    /**
     * Consumes only the first back press: the first call returns true and sets consume to false,
     * and every later call returns false.
     */
    class BackFragment : Fragment(), FragmentBackPress {
        var consume = true
        override fun onBackPressed() = consume.also { consume = false }
    }

    @Test
    fun backGoesToOverlayThenLastFragmentThenProfileThenFinishes() {
        val activity = open()
        val last = BackFragment()
        val fragments = activity.supportFragmentManager
        // Added to the back stack so that a later back press can pop it and return to
        // MyProfileHostFragment.
        fragments.beginTransaction().replace(R.id.my_profile_container_frame, last).addToBackStack(null).commit()
        fragments.executePendingTransactions()
        // The swipeable overlay fragment that the first back press must remove.
        activity.setFragment(Fragment(), swipeable = true)

        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.hasFragment())
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        // The second press was consumed by BackFragment, whose flag is now false.
        assertFalse(last.consume)
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        // The pop is asynchronous, so pending transactions are run before looking for the host
        // fragment.
        fragments.executePendingTransactions()
        assertTrue(fragments.findFragmentById(R.id.my_profile_container_frame) is MyProfileHostFragment)
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
