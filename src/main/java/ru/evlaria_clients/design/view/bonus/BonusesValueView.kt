/*
 * A TextView for a ready-made bonus balance string. setData only replaces the text and leaves
 * formatting to the caller.
 */
package ru.evlaria_clients.design.view.bonus

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Остаток бонусов на карте. */
class BonusesValueView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun setData(value: String) {
        text = value
    }
}
