/*
 * Builds a confirmation dialog in code and shows it inside an SbisContainerImpl dialog fragment.
 * show gives a new container a content lambda and a cancelable flag, and the container calls
 * createView to build the title, message and button row. Clicks go to a handler found when the
 * view is built, along with the container's tag and the button id's enum name. The lambda lives
 * only in memory, so a container recreated without it dismisses itself.
 */
package ru.gardetra.sbis.design.confirmation_dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.gardetra.sbis.design.container.SbisContainerImpl

enum class ConfirmationButtonId { YES, CANCEL }

enum class ConfirmationDialogStyle { PRIMARY }

/**
 * Wraps the LinearLayout orientation constant that createView applies to the button row.
 */
enum class ConfirmationButtonOrientation(val layoutOrientation: Int) { HORIZONTAL(LinearLayout.HORIZONTAL) }

/** Заголовок и текст диалога. */
class BaseContentProvider(val title: String, val message: String)

class ButtonModel(val id: ConfirmationButtonId, val text: String)

/** Получает нажатия кнопок диалога, показанного его дочерним менеджером фрагментов. */
interface ConfirmationButtonHandler {
    /**
     * buttonId is the ConfirmationButtonId name, for example "YES". The container is passed so the
     * handler can dismiss the dialog.
     */
    fun onButtonClick(tag: String?, buttonId: String, sbisContainer: SbisContainerImpl)
}

/**
 * Диалог подтверждения. Нажатая кнопка уходит в [ConfirmationButtonHandler] родителя
 * (фрагмента, иначе активити) вместе с [tag]; закрывает диалог сам обработчик.
 */
class ConfirmationDialog(
    private val contentProvider: BaseContentProvider,
    private val buttons: (Context) -> List<ButtonModel>,
    @Suppress("unused") style: ConfirmationDialogStyle,
    private val tag: String?,
    private val orientation: ConfirmationButtonOrientation,
    private val isCancelable: Boolean,
) {

    /**
     * The tag passed to show becomes the container's fragment tag, which is what the handler later
     * receives.
     */
    fun show(fragmentManager: FragmentManager) {
        SbisContainerImpl().also {
            it.content = { container -> createView(container) }
            it.isCancelable = isCancelable
        }.show(fragmentManager, tag)
    }

    private fun createView(container: SbisContainerImpl): View {
        val context = container.requireContext()
        // Looks for the handler on the parent fragment first, then on the activity. If neither
        // implements the interface, button clicks do nothing.
        val handler = container.parentFragment as? ConfirmationButtonHandler
            ?: container.activity as? ConfirmationButtonHandler
        val row = LinearLayout(context).apply { orientation = this@ConfirmationDialog.orientation.layoutOrientation }
        // buttons is called with the container's context each time the view is built, and the
        // buttons are added in list order.
        buttons(context).forEach { model ->
            row.addView(Button(context).apply {
                text = model.text
                setOnClickListener { handler?.onButtonClick(container.tag, model.id.toString(), container) }
            })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = contentProvider.title })
            addView(TextView(context).apply { text = contentProvider.message })
            addView(row)
        }
    }
}
