/*
 * Keeps at most one overlay fragment in the activity's overlay container. commitNow makes each
 * transaction synchronous, so hasFragment reflects setFragment and removeFragment immediately.
 */
package ru.gardetra.sbis.base_components.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ru.gardetra.sbis.android_ext_decl.viewprovider.OverlayFragmentHolder
import ru.gardetra.sbis.base_components.R

/**
 * Показывает фрагмент поверх активити в контейнере [R.id.overlay_container].
 */
class ActivityOverlayFragmentHolder(private val activity: FragmentActivity) : OverlayFragmentHolder {

    private val fragmentManager get() = activity.supportFragmentManager

    private val overlayFragment: Fragment?
        get() = fragmentManager.findFragmentById(R.id.overlay_container)

    override fun setFragment(fragment: Fragment, swipeable: Boolean) {
        // replace removes whatever fragment already sits in the container.
        fragmentManager.beginTransaction()
            .replace(R.id.overlay_container, fragment)
            .commitNow()
    }

    override fun hasFragment(): Boolean = overlayFragment != null

    override fun removeFragment() {
        overlayFragment?.let { fragmentManager.beginTransaction().remove(it).commitNow() }
    }

    /**
     * Records whether a fragment was shown before removing it, so a back press counts as handled
     * only when something was closed.
     */
    override fun handlePressed(): Boolean = hasFragment().also { if (it) removeFragment() }
}
