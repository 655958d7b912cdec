/*
 * Prints the splash's texts and then the catalog's to standard output, with Robolectric's log
 * routed there as well. Runs of whitespace in each catalog text collapse to one space, so an HTML
 * description prints on one line.
 */
package triplicata.mods

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The app under its host, Robolectric, for a person to watch (README: the start command; not part
 * of the test run): it starts the activity, lets the main looper run and prints each screen.
 * It expects the mods server stand-in to be running already, and says so when it isn't.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HostExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        // withServer = false, so the server started separately on the same port is reached and not
        // competed with.
        val app = AppDriver(withServer = false)
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${app.screen?.javaClass?.simpleName}: ${app.texts()}")
        // toCatalog returns on a failed load too, so the error text is printed then.
        val catalog = app.toCatalog()
        println("== ${catalog.javaClass.simpleName}:")
        app.texts().forEach { println("   " + it.replace(Regex("\\s+"), " ").trim()) }
    }
}
