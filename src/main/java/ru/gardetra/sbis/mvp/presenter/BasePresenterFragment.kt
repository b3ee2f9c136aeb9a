/*
 * Binds a fragment's lifecycle to a presenter. The presenter is created once per fragment instance
 * and destroyed in onDestroy, before the fragment's own teardown. While the fragment is resumed,
 * two optional interfaces it may implement adjust the activity window: one forces full screen
 * brightness, the other sets the status-bar icon style. Back presses go to a callback owned by
 * this fragment, which passes a press on to the activity's dispatcher when onBackPressed declines
 * it.
 */
package ru.gardetra.sbis.mvp.presenter

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import ru.gardetra.sbis.base_components.fragment.FragmentBackPress
import ru.gardetra.sbis.base_components.fragment.StatusBarColorKeeper
import ru.gardetra.showcase.appcommon.helper.BrightnessValueChangeHelper

/**
 * Фрагмент с презентером: [inject], затем [createPresenter]; вид [presenterView] привязан
 * к презентеру, пока есть разметка. "Назад" сначала получает [onBackPressed].
 */
abstract class BasePresenterFragment<V, P : BasePresenter<V>> : Fragment(), FragmentBackPress {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: P
        private set

    abstract val presenterView: V

    abstract fun inject()

    abstract fun createPresenter(): P

    /**
     * Returning false means this fragment does not consume the back press.
     */
    override fun onBackPressed(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        // The callback is bound to this fragment's lifecycle: it is active only while the fragment
        // is at least started, and it is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (!onBackPressed()) {
                // Disabling this callback before re-dispatching keeps it from catching the same
                // press again and looping.
                isEnabled = false
                // The press goes on to the next enabled callback or, if there is none, to the
                // activity's default back handling.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(presenterView)
    }

    override fun onResume() {
        super.onResume()
        applyWindowSettings(shown = true)
    }

    override fun onPause() {
        // Brightness is reset before the pause completes, so the full-brightness override lasts
        // only while this fragment is resumed.
        applyWindowSettings(shown = false)
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun applyWindowSettings(shown: Boolean) {
        // Without an activity there is no window, so nothing changes.
        val window = activity?.window ?: return
        if (this is BrightnessValueChangeHelper && fullBrightnessEnabled) {
            // The change takes effect only when the attributes are assigned back; editing the
            // returned object alone changes nothing.
            window.attributes = window.attributes.apply {
                // BRIGHTNESS_OVERRIDE_NONE returns brightness to the user's system setting.
                screenBrightness = if (shown) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
        }
        // The status-bar style is applied only on resume and is not restored on pause.
        if (this is StatusBarColorKeeper && shown) {
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isStatusBarLightMode()
        }
    }
}
