package ru.gardetra.sbis.android_ext_decl.viewprovider

import androidx.fragment.app.Fragment

/**
 * Держатель фрагмента, показанного поверх экрана.
 */
interface OverlayFragmentHolder {

    fun setFragment(fragment: Fragment, swipeable: Boolean)

    fun hasFragment(): Boolean

    fun removeFragment()

    /** Обработать нажатие "назад": убрать показанный фрагмент. true, если он был. */
    fun handlePressed(): Boolean
}
