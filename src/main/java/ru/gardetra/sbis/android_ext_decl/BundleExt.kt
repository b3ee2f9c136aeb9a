package ru.gardetra.sbis.android_ext_decl

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/** [Bundle.getParcelable] на любой версии Android. */
@Suppress("DEPRECATION")
fun <T : Parcelable> Bundle.getParcelableUniversally(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= 33) getParcelable(key, clazz) else getParcelable(key)
