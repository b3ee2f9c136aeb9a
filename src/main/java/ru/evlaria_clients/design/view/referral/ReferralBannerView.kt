/*
 * A linear banner with a count TextView and an invite Button. Each forwards its click to its own
 * nullable listener property, which is read at tap time so it can be assigned after construction.
 */
package ru.evlaria_clients.design.view.referral

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ru.evlaria_clients.design.R
import ru.evlaria_clients.models.model.referral.CompanyBonusInfo

/** Баннер реферальной программы: бонусы за приглашения и кнопка "пригласить". */
class ReferralBannerView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val count = TextView(context).also(::addView)
    private val button = Button(context).apply { setText(R.string.saby_clients_design_invite) }.also(::addView)

    var onReferralButtonClick: (() -> Unit)? = null
    var onCountContainerClick: (() -> Unit)? = null

    init {
        setBackgroundResource(R.drawable.saby_clients_design_card_background)
        button.setOnClickListener { onReferralButtonClick?.invoke() }
        count.setOnClickListener { onCountContainerClick?.invoke() }
    }

    fun setData(info: CompanyBonusInfo) {
        // bonusCount is formatted into the referral-bonuses string resource. For example, 5 is
        // passed as that string's argument.
        count.text = context.getString(R.string.saby_clients_design_referral_bonuses, info.bonusCount)
    }
}
