/*
 * A vertical card with a list of company rows and a trailing "more" row. setData rebuilds the rows
 * on every call and wires each click to the caller's lambdas.
 */
package ru.evlaria_clients.design.view.companies_block

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import ru.evlaria_clients.design.R
import ru.evlaria_clients.models.model.discountcard.ApplyableCompany

/** Компании карты и строка "ещё N", по которой грузится следующая страница. */
class CompaniesBlockView(context: Context) : LinearLayout(context) {

    private val list = LinearLayout(context).apply { orientation = VERTICAL }
    private val more = TextView(context)

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.saby_clients_design_card_background)
        addView(list)
        addView(more)
    }

    fun setData(
        companies: List<ApplyableCompany>,
        restCount: Int,
        onCompanyClick: (ApplyableCompany) -> Unit,
        onMoreClick: () -> Unit,
    ) {
        // Clearing first keeps repeated setData calls from appending duplicate rows.
        list.removeAllViews()
        companies.forEach { company ->
            list.addView(TextView(context).apply {
                text = company.name
                // Each row captures its own company, so a tap reports exactly that company.
                setOnClickListener { onCompanyClick(company) }
            })
        }
        // The count is formatted into the string even when the row is about to be hidden.
        more.text = context.getString(R.string.saby_clients_design_more_companies, restCount)
        // A restCount of 0 or less hides the row. For example, 3 shows the more-companies string
        // formatted with 3.
        more.isVisible = restCount > 0
        more.setOnClickListener { onMoreClick() }
    }
}
