/*
 * Makes the profile configuration parcelable so it can travel in bundles and intents. It has no
 * fields, so writing stores nothing and reading returns a new empty instance.
 */
package ru.gardetra.sbis.person_decl.employee.my_profile.card_configurations

import android.os.Parcel
import android.os.Parcelable

/** Настройки карточки профиля, передаваемые экрану. */
class ProfileConfiguration : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ProfileConfiguration> {
        override fun createFromParcel(source: Parcel) = ProfileConfiguration()

        override fun newArray(size: Int) = arrayOfNulls<ProfileConfiguration>(size)
    }
}
