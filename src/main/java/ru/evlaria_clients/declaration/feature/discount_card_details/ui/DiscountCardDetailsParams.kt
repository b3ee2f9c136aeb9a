/*
 * A hand-written Parcelable holding one card id. writeToParcel writes that single string, and
 * CREATOR reads it back in the same order.
 */
package ru.evlaria_clients.declaration.feature.discount_card_details.ui

import android.os.Parcel
import android.os.Parcelable

/** Какую карту показать. */
data class DiscountCardDetailsParams(val cardId: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(cardId)

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiscountCardDetailsParams> {
        /**
         * readString returns a nullable value. The !! makes a parcel without the string fail with
         * a NullPointerException instead of yielding a null id.
         */
        override fun createFromParcel(source: Parcel) = DiscountCardDetailsParams(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<DiscountCardDetailsParams>(size)
    }
}
