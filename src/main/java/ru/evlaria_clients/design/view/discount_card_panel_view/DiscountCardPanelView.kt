/*
 * A FrameLayout holding a clickable title that shows the card name. Its background drawable
 * follows roundRadius.
 */
package ru.evlaria_clients.design.view.discount_card_panel_view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import ru.evlaria_clients.design.R
import ru.evlaria_clients.models.model.discountcard.CardInfo

/** Панель карты с её названием; скругляются углы [roundRadius]. */
class DiscountCardPanelView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class RoundRadius { ALL, BOTTOM }

    private val title = TextView(context).also(::addView)

    /**
     * The setter swaps the background: BOTTOM uses the bottom-panel drawable and ALL uses the card
     * drawable. The initial ALL value does not run the setter, so no background is applied until
     * roundRadius is assigned.
     */
    var roundRadius: RoundRadius = RoundRadius.ALL
        set(value) {
            field = value
            setBackgroundResource(
                if (value == RoundRadius.BOTTOM) R.drawable.saby_clients_design_panel_bottom_background
                else R.drawable.saby_clients_design_card_background,
            )
        }

    var onTitleClickListener: (() -> Unit)? = null

    init {
        // The listener is read at tap time, so it can be set or replaced after construction.
        title.setOnClickListener { onTitleClickListener?.invoke() }
    }

    fun setCardInfo(card: CardInfo) {
        title.text = card.name
    }

    /**
     * Unpacks the Rect into the four-argument View.setPadding.
     */
    fun setPadding(padding: Rect) = setPadding(padding.left, padding.top, padding.right, padding.bottom)
}
