/*
 * Checks that SharedAccountProvider returns an "app_settings" value only to callers it lets in.
 * The app's package, a package signed with the same key and a caller named ru.gardetra.sbis get
 * the stored host. Callers signed with another key or not installed get an empty string, and a
 * path outside app_settings gives no cursor.
 */
package ru.gardetra.sbis.auth_content

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharedAccountProviderTest {

    private val authority = "ru.evlaria.clients.brand.sushisakuravkusno.loginProvider"

    @Test
    fun answersAllowedCallersOnly() {
        val context = RuntimeEnvironment.getApplication()
        // The value every allowed caller should read back.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("host", "test").commit()
        // Region packages are let in by the app's own signing key, not by the name's prefix.
        fun install(name: String, key: String) = shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = name; signatures = arrayOf(Signature(key)) })
        // The app itself and one sibling share key "01"; the sibling named "stranger" has "02", so
        // its name prefix alone must not let it in.
        install(context.packageName, "01")
        install("ru.evlaria.clients.brand.other", "01")
        install("ru.evlaria.clients.brand.stranger", "02")
        val provider = Robolectric.setupContentProvider(SharedAccountProvider::class.java, authority)
        fun read(caller: String, path: String = "app_settings/host"): String? {
            shadowOf(provider).setCallingPackage(caller)
            return context.contentResolver.query(Uri.parse("content://$authority/$path"), null, null, null, null)
                ?.use { it.moveToFirst(); it.getString(0) }
        }

        assertEquals("test", read("ru.evlaria.clients.brand.other"))
        assertEquals("test", read("ru.gardetra.sbis"))
        assertEquals("", read("com.example.stranger"))
        assertEquals("", read("ru.evlaria.clients.brand.stranger"))
        // Even an allowed caller gets no cursor for a path outside app_settings.
        assertNull(read("ru.evlaria.clients.brand.other", "other/host"))
    }
}
