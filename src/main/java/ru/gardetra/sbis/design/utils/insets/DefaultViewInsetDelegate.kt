/*
 * Gives each listed view extra top padding equal to the system-bar inset, and applies it again
 * each time the window insets are dispatched.
 */
package ru.gardetra.sbis.design.utils.insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

enum class IndentType { PADDING }

enum class Position { TOP }

/** Вид и куда к нему добавить системный отступ. */
class ViewToAddInset(val view: View, val indentTypesToPositions: List<Pair<IndentType, Position>>)

class DefaultViewInsetDelegateParams(val addedViews: List<ViewToAddInset>)

/** Добавляет видам отступы под системные панели. */
interface DefaultViewInsetDelegate {
    fun initInsetListener(params: DefaultViewInsetDelegateParams)
}

class DefaultViewInsetDelegateImpl : DefaultViewInsetDelegate {

    override fun initInsetListener(params: DefaultViewInsetDelegateParams) {
        params.addedViews.forEach { added ->
            val initialTop = added.view.paddingTop
            // initialTop is read before the listener is set, so each dispatch adds the inset to
            // the original padding instead of stacking it: 16 px padding with a 24 px bar stays at
            // 40 px.
            ViewCompat.setOnApplyWindowInsetsListener(added.view) { view, insets ->
                val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                // PADDING and TOP are the only values, so any non-empty list means top padding,
                // and an empty list leaves the view untouched.
                if (added.indentTypesToPositions.isNotEmpty()) view.updatePadding(top = initialTop + top)
                // Returning the insets unconsumed lets them still reach the view's children.
                insets
            }
        }
    }
}
