package ru.gardetra.sbis.employee_common.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.UUID

/**
 * Основа активити карточки сотрудника: тема, разметка и показ карточки человека [personUuid].
 */
abstract class AbstractCardActivity : FragmentActivity() {

    /** Чья карточка показывается. */
    abstract val personUuid: UUID

    abstract fun getActivityLayout(): Int

    abstract fun getThemeRes(): Int

    /** Контейнер, в который [placeFragment] кладёт фрагмент карточки. */
    abstract fun getContentViewId(): Int

    abstract fun showPersonProfile()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeRes())
        super.onCreate(savedInstanceState)
        setContentView(getActivityLayout())
        // После пересоздания фрагмент карточки восстанавливает менеджер фрагментов.
        if (savedInstanceState == null) showPersonProfile()
    }

    /** Кладёт фрагмент карточки в контейнер первой записью стека возврата, передавая ему [personUuid]. */
    fun placeFragment(fragment: Fragment) {
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putSerializable(PERSON_UUID_ARG, personUuid)
        }
        supportFragmentManager.beginTransaction()
            .replace(getContentViewId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Returns what the framework returns; callers take their own layout's views as present. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<View>(id) as T

    fun getLastAddedFragment(): Fragment? = supportFragmentManager.fragments.lastOrNull()

    fun showToast(@StringRes res: Int) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val PERSON_UUID_ARG = "PERSON_UUID_ARG"
    }
}
