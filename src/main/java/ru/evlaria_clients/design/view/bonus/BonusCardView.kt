/*
 * A vertical card built in code from three TextViews stacked as title, value and description.
 * setData fills all three from a BonusCardViewModel.
 */
package ru.evlaria_clients.design.view.bonus

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

/** Карточка одной скидки или бонуса: название, величина и пояснение. */
class BonusCardView(context: Context) : LinearLayout(context) {

    private val title = TextView(context)
    private val value = TextView(context)
    private val description = TextView(context)

    init {
        orientation = VERTICAL
        setBackgroundResource(ru.evlaria_clients.design.R.drawable.saby_clients_design_card_background)
        listOf(title, value, description).forEach(::addView)
    }

    fun setData(model: BonusCardViewModel) {
        title.text = model.title
        value.text = model.value
        description.text = model.description
        // An empty description hides its view, so cards without one leave no blank line.
        description.isVisible = model.description.isNotEmpty()
    }
}
