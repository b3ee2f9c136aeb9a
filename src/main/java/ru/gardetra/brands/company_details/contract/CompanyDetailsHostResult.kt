/*
 * A result holder that is both Parcelable and Serializable. It implements Parcelable by writing
 * itself whole as a Serializable and reading it back with a cast. Both fields are optional, so a
 * result with neither set is possible.
 */
package ru.gardetra.brands.company_details.contract

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import ru.evlaria_clients.models.model.CatalogType
import ru.evlaria_clients.models.model.CollapsedMenuSelectionType
import ru.evlaria_clients.models.model.company_config.CompanyWidgetSettings

/** Что выбрали в карточке компании: каталог (и его папку) или кнопку виджета. */
data class CompanyDetailsHostResult(
    val catalogParams: CatalogParams? = null,
    val buttonType: CompanyWidgetSettings? = null,
) : Parcelable, Serializable {

    /**
     * This must stay Serializable, as must CollapsedMenuSelectionType, because writeSerializable
     * writes these nested objects along with the result.
     */
    data class CatalogParams(val catalogType: CatalogType, val menuSelectionType: CollapsedMenuSelectionType?) : Serializable

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CompanyDetailsHostResult> {
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel) = source.readSerializable() as CompanyDetailsHostResult

        override fun newArray(size: Int) = arrayOfNulls<CompanyDetailsHostResult>(size)
    }
}
