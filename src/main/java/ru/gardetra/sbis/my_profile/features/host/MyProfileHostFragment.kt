/*
 * Builds the profile host fragment with its arguments in a Bundle, so they survive the framework
 * recreating the fragment.
 */
package ru.gardetra.sbis.my_profile.features.host

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.gardetra.sbis.my_profile.R
import ru.gardetra.sbis.person_decl.employee.my_profile.card_configurations.ProfileConfiguration

/**
 * Хост-фрагмент профиля: держит свои аргументы и показывает разметку. Содержимое профиля
 * относится к другой фиче.
 */
class MyProfileHostFragment : Fragment(R.layout.my_profile_host_fragment) {

    companion object {
        /**
         * Keys under which the arguments are stored; code that reads the bundle must use these
         * same constants.
         */
        const val IS_MY_PROFILE_ARG = "IS_MY_PROFILE_ARG"
        const val CONFIGURATION_ARG = "CONFIGURATION_ARG"

        fun createMyProfileFragment(isMyProfile: Boolean, configuration: ProfileConfiguration?) =
            MyProfileHostFragment().apply {
                // configuration may be null, and bundleOf stores it either as null or as a
                // Parcelable.
                arguments = bundleOf(IS_MY_PROFILE_ARG to isMyProfile, CONFIGURATION_ARG to configuration)
            }
    }
}
