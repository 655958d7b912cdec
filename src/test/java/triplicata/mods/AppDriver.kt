/*
 * Test harness for the Robolectric tests. Each AppDriver can start ModsServer on its fixed port,
 * resets the static state in AppState, ModStorage and AdManager along with FileProvider's cache,
 * and only then builds MainActivity, so no test sees an earlier test's state. Its getters find
 * screens through the NavHostFragment. runUntil, toCatalog and row step the main looper until the
 * app reaches the wanted state. Callers must call stop, or the port stays bound.
 */
package triplicata.mods

import ads.AdManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.program.amingtowch.view.main.ModeAdapter
import app.program.amingtowch.view.main.ModesFragment
import app.program.amingtowch.view.start.StartFragment
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import state.AppState
import storage.ModStorage
import java.time.Duration

/** FileProvider keeps its roots in a static cache, which would keep an earlier test's files folder. */
fun clearFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Drives the app as the host does: starts it, lets the main looper run and finds its screens. */
class AppDriver(withServer: Boolean = true) {
    /**
     * The server binds the port at once, so two live drivers with servers would clash.
     */
    val server: HttpServer? = if (withServer) ModsServer.start(ModsServer.PORT) else null
    val activity: MainActivity

    init {
        // These statics outlive a test in the same JVM, so they are reset before the activity
        // reads them.
        AppState.canDownload = true
        AppState.isDownloading = false
        AppState.currentModFile = null
        ModStorage.mods = mutableListOf()
        ModStorage.fileSelected = null
        ModStorage.canAuthorizedInstall = false
        ModStorage.isDialogClosed = false
        AdManager.clickCount = 0
        clearFileProviderRoots()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun stop() {
        server?.stop(0)
    }

    val navHost: NavHostFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

    /**
     * The current destination; DownloadCycleTest finds the install dialog through topFragment, the
     * last added fragment.
     */
    val screen: Fragment?
        get() = navHost.childFragmentManager.primaryNavigationFragment

    val topFragment: Fragment
        get() = navHost.childFragmentManager.fragments.last()

    /** Runs the main looper, with its clock, until [done] holds or [timeoutMillis] of real time pass. */
    fun runUntil(timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            // idleFor advances the paused looper's clock by 20 ms and runs what falls due; the
            // real-time sleep gives io-thread work such as HTTP calls time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(10)
        }
        // Returning false lets callers either assert on the result or ignore it, as toCatalog
        // does.
        return false
    }

    /** From the splash to the catalog, once its mods have loaded or failed. */
    fun toCatalog(): ModesFragment {
        // Throws IllegalStateException if the app has already left the splash, for example on a
        // second call.
        check(screen is StartFragment)
        // Exactly SPLASH_MILLIS fires the splash timer, so the cast below already sees the
        // catalog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartFragment.SPLASH_MILLIS))
        val catalog = screen as ModesFragment
        // The bar turns GONE after both a load and a failure; the result is ignored, so a 10 s
        // timeout just falls through.
        runUntil { catalog.requireView().findViewById<View>(R.id.progressBarMods).visibility == View.GONE }
        // A predicate that never holds makes this a plain 500 ms run, letting rows bind and settle
        // before callers inspect them.
        runUntil(500) { false }
        return catalog
    }

    fun rows(catalog: ModesFragment): RecyclerView = catalog.requireView().findViewById(R.id.recyclerViewMods)

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the cast
     * then throws; the tall h1600dp screen keeps the three rows laid out.
     */
    fun row(catalog: ModesFragment, position: Int) =
        rows(catalog).findViewHolderForAdapterPosition(position) as ModeAdapter.ModViewHolder

    /** The texts that a person sees on the activity's screen and in its dialogs. */
    fun texts(view: View = activity.window.decorView): List<String> =
        when {
            // A view that is not VISIBLE hides its whole subtree, so GONE bars and hidden buttons
            // add no text.
            view.visibility != View.VISIBLE -> emptyList()
            // Buttons are TextViews too, so their labels are counted.
            view is TextView -> listOf(view.text.toString())
            // Depth-first in child order, so the texts come in hierarchy order.
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
}
