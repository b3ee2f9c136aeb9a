package ru.gardetra.sbis.auth_content

import android.content.Context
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
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("host", "test").commit()
        val provider = Robolectric.setupContentProvider(SharedAccountProvider::class.java, authority)
        fun read(caller: String, path: String = "app_settings/host"): String? {
            shadowOf(provider).setCallingPackage(caller)
            return context.contentResolver.query(Uri.parse("content://$authority/$path"), null, null, null, null)
                ?.use { it.moveToFirst(); it.getString(0) }
        }

        assertEquals("test", read("ru.evlaria.clients.brand.other"))
        assertEquals("test", read("ru.gardetra.sbis"))
        assertEquals("", read("com.example.stranger"))
        assertNull(read("ru.evlaria.clients.brand.other", "other/host"))
    }
}
