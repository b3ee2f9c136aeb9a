package ru.gardetra.sbis.base_components.fragment

/** Фрагмент, который сам обрабатывает "назад". */
interface FragmentBackPress {

    /** true, если нажатие обработано. */
    fun onBackPressed(): Boolean
}
