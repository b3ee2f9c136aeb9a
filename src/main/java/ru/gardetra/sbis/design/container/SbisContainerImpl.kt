package ru.gardetra.sbis.design.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** Окно поверх экрана с содержимым, которое строит [content]. */
class SbisContainerImpl : DialogFragment() {

    var content: ((SbisContainerImpl) -> View)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Содержимое не переживает пересоздание процесса: такое окно просто закрывается.
        if (content == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        content?.invoke(this)
}
