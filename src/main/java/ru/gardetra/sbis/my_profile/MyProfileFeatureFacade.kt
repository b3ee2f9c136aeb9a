/*
 * Each call returns a new ProfileConfiguration, and that class carries no fields.
 */
package ru.gardetra.sbis.my_profile

import ru.gardetra.sbis.person_decl.employee.my_profile.card_configurations.ProfileConfiguration

/** Точка входа в фичу профиля. */
object MyProfileFeatureFacade {

    fun getCurrentConfiguration(): ProfileConfiguration = ProfileConfiguration()
}
