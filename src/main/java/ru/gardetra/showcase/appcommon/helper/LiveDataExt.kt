package ru.gardetra.showcase.appcommon.helper

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

/** Наблюдает только за значениями, отличными от null. */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { value -> value?.let(observer) }
