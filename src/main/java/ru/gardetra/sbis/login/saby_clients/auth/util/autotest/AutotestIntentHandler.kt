/*
 * Handles a launch intent for automated tests. It flags the debug tools, sets the signed-in
 * profile from an extra if one is present, and then continues as authorized.
 */
package ru.gardetra.sbis.login.saby_clients.auth.util.autotest

import android.content.Intent
import ru.gardetra.sbis.application_tools.DebugTools
import ru.gardetra.sbis.common.util.toUuid
import ru.gardetra.sbis.login.SignInService

/** Интент автотеста: отмечает запуск автотестом и входит под его профилем, если он задан. */
class AutotestIntentHandler {

    fun handle(intent: Intent, onAuthorized: () -> Unit) {
        DebugTools.autoTestLaunch = true
        // Without the extra, the current profile uuid is left unchanged.
        intent.getStringExtra(AUTOTEST_PROFILE_UUID)?.let { SignInService.userProfileUuid = it.toUuid() }
        // Runs in every case, whether or not a profile extra was given.
        onAuthorized()
    }

    companion object {
        const val AUTOTEST_EXTRA = "SBIS_AUTOTEST"
        const val AUTOTEST_PROFILE_UUID = "SBIS_AUTOTEST_PROFILE_UUID"
    }
}
