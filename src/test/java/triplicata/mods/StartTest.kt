/*
 * Checks startup with the looper clock under test control. The splash shows only the app name,
 * MainActivity has set modsDir, and the catalog replaces the splash exactly when the clock reaches
 * SPLASH_MILLIS.
 */
package triplicata.mods

import android.os.Looper
import app.program.amingtowch.view.main.ModesFragment
import app.program.amingtowch.view.start.StartFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import state.AppState
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsOnTheSplashAndReachesTheCatalog() {
        val app = AppDriver()
        try {
            // idle runs only what is due now, so the delayed splash timer stays pending.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(app.screen is StartFragment)
            // The splash's single text is app_name, "Mods" here.
            assertEquals(listOf("Mods"), app.texts())
            assertEquals(File(app.activity.filesDir, "mods"), AppState.modsDir)

            // Stopping 100 ms short of the delay and then stepping the last 100 ms pins the switch
            // to SPLASH_MILLIS.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartFragment.SPLASH_MILLIS - 100))
            assertTrue(app.screen is StartFragment)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertTrue(app.screen is ModesFragment)
        } finally {
            app.stop()
        }
    }
}
