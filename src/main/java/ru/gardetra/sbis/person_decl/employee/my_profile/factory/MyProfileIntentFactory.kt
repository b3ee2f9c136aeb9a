/*
 * Declares how to build the intent that opens the user's own profile; a null configuration is
 * allowed.
 */
package ru.gardetra.sbis.person_decl.employee.my_profile.factory

import android.content.Context
import android.content.Intent
import ru.gardetra.sbis.person_decl.employee.my_profile.card_configurations.ProfileConfiguration

/** Создаёт [Intent] для открытия своего профиля. */
interface MyProfileIntentFactory {

    fun createMyProfileIntent(context: Context, configuration: ProfileConfiguration?): Intent
}
