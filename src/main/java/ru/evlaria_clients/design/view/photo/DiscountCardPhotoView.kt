/*
 * A frame showing a photo of one card side, with an "add photo" placeholder, a delete icon pinned
 * top-end and an edit icon. The host toggles the icons and receives clicks through listener
 * properties. A photo arrives as a Bitmap, or as bytes read from ImageStorage by url and then
 * decoded. Children are added in the order image, placeholder, delete, edit, so later ones draw
 * over the image.
 */
package ru.evlaria_clients.design.view.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import ru.evlaria.clients.common.generated.ImageStorage
import ru.evlaria_clients.design.R

/** Фото стороны карты с иконками удаления и правки и заглушкой, пока фото нет. */
class DiscountCardPhotoView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val image = ImageView(context).also(::addView)
    private val emptyView = TextView(context).apply { setText(R.string.saby_clients_design_add_photo) }.also(::addView)
    private val deleteIcon = TextView(context).apply { text = "✕" }
        .also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)) }
    private val editIcon = TextView(context).apply { text = "✎" }.also(::addView)

    var onPhotoClickListener: (() -> Unit)? = null
    var onDeleteIconClickListener: (() -> Unit)? = null

    var isDeleteIconVisible: Boolean
        get() = deleteIcon.isVisible
        set(value) { deleteIcon.isVisible = value }

    var isEditableIconVisible: Boolean
        get() = editIcon.isVisible
        set(value) { editIcon.isVisible = value }

    /**
     * This is read-only from outside; the placeholder is shown only through setEmptyViewVisible.
     */
    val isEmptyViewVisible: Boolean get() = emptyView.isVisible

    init {
        setBackgroundResource(R.drawable.saby_clients_design_card_background)
        // The placeholder starts hidden, so a new view shows an empty frame.
        emptyView.isVisible = false
        // Any tap on the frame that a clickable child does not consume goes to
        // onPhotoClickListener. The delete icon has its own listener, so taps on it do not reach
        // here.
        setOnClickListener { onPhotoClickListener?.invoke() }
        deleteIcon.setOnClickListener { onDeleteIconClickListener?.invoke() }
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        image.setImageBitmap(bitmap)
        // The placeholder is hidden even for a null bitmap, so a failed load shows an empty frame
        // rather than "add photo".
        emptyView.isVisible = false
    }

    /** Загружает фото по ссылке; пустая или неизвестная ссылка оставляет фото пустым. */
    fun setImageUrl(url: String) {
        val bytes = ImageStorage.read(url)
        // A null read and bytes that decodeByteArray cannot decode both end in
        // setImageBitmap(null).
        setImageBitmap(bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
    }

    /**
     * Clears the image before showing the placeholder, so the two never show together.
     */
    fun setEmptyViewVisible() {
        image.setImageBitmap(null)
        emptyView.isVisible = true
    }
}
