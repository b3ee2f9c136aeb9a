package ru.gardetra.sbis.viper.helper

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Модель представления фрагмента, переживающая его пересоздание. */
inline fun <reified VM : ViewModel> Fragment.getViewModel(): VM = ViewModelProvider(this)[VM::class.java]
