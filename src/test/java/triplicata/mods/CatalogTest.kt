/*
 * Robolectric tests of the catalog screen against ModsServer's posts. They check which rows and
 * texts it shows, how a failed load ends, and how a row's description toggle and slider arrows
 * behave. Each test builds its own AppDriver and stops its server afterwards.
 */
package triplicata.mods

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import storage.ModStorage

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class CatalogTest {
    private var app: AppDriver? = null

    @After
    fun stopServer() {
        app?.stop()
    }

    @Test
    fun showsTheModsOfModIdsFromTheServer() {
        // also stores the driver in the field, so @After stops the server even when an assertion
        // fails.
        val app = AppDriver().also { app = it }
        val catalog = app.toCatalog()

        assertEquals(3, app.rows(catalog).adapter!!.itemCount)
        // ModsRequest stores what it parsed, so the static list must match the adapter: ids 1, 2,
        // 3 in order.
        assertEquals(listOf(1, 2, 3), ModStorage.mods.map { it.id })
        val names = (0..2).map { app.row(catalog, it).modNameView!!.text.toString() }
        assertEquals(listOf("Stone Castle", "Deep Forest", "Racer Cars"), names)
        val description = app.row(catalog, 0).descriptionView!!.text.toString()
        // The description doubles as the failure message, so a failure prints it.
        assertTrue(description, description.startsWith("A castle of grey stone") && description.contains("Its great hall"))
        assertFalse(description, description.contains("img") || description.contains('\uFFFC'))
        // Each row's slider holds its own mod's images: 2, 3 and 1.
        assertEquals(listOf(2, 3, 1), (0..2).map { app.row(catalog, it).imageAdapter.itemCount })
        // a rebound row shows its own mod's images only
        app.rows(catalog).adapter!!.notifyDataSetChanged()
        // Runs the looper for 300 ms so the rebind completes.
        app.runUntil(300) { false }
        assertEquals(listOf(2, 3, 1), (0..2).map { app.row(catalog, it).imageAdapter.itemCount })
    }

    @Test
    fun aFailedLoadHidesTheBarAndSaysSo() {
        // With no server the connection is refused, which takes the catalog's failure path.
        val app = AppDriver(withServer = false).also { app = it }
        val catalog = app.toCatalog()

        // toCatalog already waited for this; the check shows the bar is hidden on failure, not
        // only on success.
        assertEquals(View.GONE, catalog.requireView().findViewById<View>(R.id.progressBarMods).visibility)
        assertEquals(0, app.rows(catalog).adapter!!.itemCount)
        assertTrue(app.texts().contains(app.activity.getString(R.string.loading_error)))
    }

    @Test
    fun theDescriptionExpandsAndCollapses() {
        val app = AppDriver().also { app = it }
        val row = app.row(app.toCatalog(), 0)
        val control = row.descriptionControlView!!

        control.performClick()
        assertEquals(app.activity.getString(R.string.collapse_text), control.text.toString())
        // Expanded means no truncation at all, so ellipsize is null; collapsing restores END.
        assertNull(row.descriptionView!!.ellipsize)

        control.performClick()
        assertEquals(app.activity.getString(R.string.expand_text), control.text.toString())
        assertEquals(TextUtils.TruncateAt.END, row.descriptionView!!.ellipsize)
    }

    @Test
    fun theSliderArrowsStepAndWrapAround() {
        val app = AppDriver().also { app = it }
        val row = app.row(app.toCatalog(), 0)
        val slider = row.sliderView!!.layoutManager as LinearLayoutManager
        // The layout manager reports no horizontal scrolling, so a drag cannot move the slider;
        // only the arrows do.
        assertFalse(slider.canScrollHorizontally())
        fun stepTo(arrow: View, expected: Int) {
            arrow.performClick()
            // The step may be animated, so the position is polled for up to 2 s rather than read
            // at once.
            assertTrue("slider at ${slider.findFirstVisibleItemPosition()}, not $expected",
                app.runUntil(2_000) { slider.findFirstVisibleItemPosition() == expected })
        }

        // Row 0 has two images: next goes from 0 to 1 and wraps to 0, and previous from 0 wraps to
        // 1 and then returns to 0.
        stepTo(row.nextButton!!, 1)
        stepTo(row.nextButton!!, 0)
        stepTo(row.previousButton!!, 1)
        stepTo(row.previousButton!!, 0)
    }
}
