/*
 * Hosts the current employee's own profile card. On first use it resolves the profile UUID, and it
 * places a host fragment built from the configuration in the launch intent. Overlay fragment calls
 * are forwarded to a holder bound to this activity. Back presses go first to that holder, then to
 * the last added fragment if it implements FragmentBackPress, then pop the back stack. The
 * companion object builds the launch intent and fills a missing configuration from the feature
 * facade.
 */
package ru.gardetra.sbis.my_profile.features.host

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import java.util.UUID
import ru.gardetra.sbis.android_ext_decl.viewprovider.OverlayFragmentHolder
import ru.gardetra.sbis.base_components.fragment.ActivityOverlayFragmentHolder
import ru.gardetra.sbis.base_components.fragment.FragmentBackPress
import ru.gardetra.sbis.common.util.DeviceConfigurationUtils
import ru.gardetra.sbis.design.toolbar.util.StatusBarHelper
import ru.gardetra.sbis.employee_common.presentation.AbstractCardActivity
import ru.gardetra.sbis.employee_common.utils.UNDEFINED_UUID
import ru.gardetra.sbis.employee_common.utils.getUserProfileUuid
import ru.gardetra.sbis.my_profile.MyProfileFeatureFacade
import ru.gardetra.sbis.my_profile.R
import ru.gardetra.sbis.person_decl.employee.my_profile.card_configurations.ProfileConfiguration
import ru.gardetra.sbis.person_decl.employee.my_profile.factory.MyProfileIntentFactory

/**
 * Хост для профиля сотрудника.
 */
class MyProfileActivity : AbstractCardActivity(), OverlayFragmentHolder {

    private val activityOverlayFragmentHolder = ActivityOverlayFragmentHolder(this)

    /**
     * The value is resolved on first access and then cached, so a missing UUID shows the toast
     * only once and UNDEFINED_UUID is returned from then on.
     */
    override val personUuid: UUID by lazy {
        getUserProfileUuid() ?: run {
            showToast(R.string.my_profile_error_try_later)
            UNDEFINED_UUID
        }
    }

    private val isLandscape: Boolean
        get() = DeviceConfigurationUtils.isLandscape(this)

    private val isTablet: Boolean
        get() = DeviceConfigurationUtils.isTablet(this)

    override fun getActivityLayout(): Int = R.layout.my_profile_activity

    override fun getThemeRes(): Int = R.style.MyProfileActivityStyle

    override fun getContentViewId(): Int = R.id.my_profile_container_frame

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the top padding changes; the existing left, right and bottom padding is kept.
        findViewById<View>(R.id.overlay_container).apply {
            // Отступ под статус-бар нужен только на телефоне в портретной ориентации
            setPadding(
                paddingLeft,
                if (isTablet || isLandscape) 0 else StatusBarHelper.getStatusBarHeight(context),
                paddingRight,
                paddingBottom
            )
        }
    }

    override fun showPersonProfile() {
        // The key must match the extra written by createMyProfileIntent. The configuration is null
        // when the intent has no extras.
        val configuration = intent.extras?.getParcelable<ProfileConfiguration>("PROFILE_CONFIGURATION_ARG")
        placeFragment(MyProfileHostFragment.createMyProfileFragment(true, configuration))
    }

    override fun removeFragment() {
        activityOverlayFragmentHolder.removeFragment()
    }

    override fun handlePressed(): Boolean = activityOverlayFragmentHolder.handlePressed()

    override fun hasFragment(): Boolean = activityOverlayFragmentHolder.hasFragment()

    override fun setFragment(fragment: Fragment, swipeable: Boolean) {
        activityOverlayFragmentHolder.setFragment(fragment, swipeable)
    }

    /**
     * The callback is enabled from the start, so it takes every back press routed to this
     * activity.
     */
    private val activityOnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (handlePressed()) return

            val backPress = getLastAddedFragment() as? FragmentBackPress
            if (backPress?.onBackPressed() == true) return

            // With one back stack entry the activity finishes instead of popping that last entry;
            // with two or more it pops one.
            if (supportFragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    /**
     * This block must stay below the callback property, because initializers run in declaration
     * order and the callback would otherwise still be null here.
     */
    init {
        onBackPressedDispatcher.addCallback(this, activityOnBackPressedCallback)
    }

    /**
     * Фабрика создания [Intent] для запуска [MyProfileActivity].
     */
    companion object : MyProfileIntentFactory {
        override fun createMyProfileIntent(
            context: Context,
            configuration: ProfileConfiguration?
        ): Intent {
            // The explicit package keeps resolution inside this app, and FLAG_ACTIVITY_NEW_TASK
            // lets a non-activity context start the intent.
            return Intent(context, MyProfileActivity::class.java)
                .setPackage(context.packageName)
                .setAction("ru.evlaria.clients.brand.sushisakuravkusno.MY_PROFILE_ACTIVITY")
                .putExtra(
                    "PROFILE_CONFIGURATION_ARG",
                    configuration ?: MyProfileFeatureFacade.getCurrentConfiguration())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
