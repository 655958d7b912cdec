/*
 * Robolectric tests of the catalog's ads on a screen 411 dp wide. They check the banner's unit id
 * and width, and count how often slider taps show the interstitial from the "Ads" log lines.
 */
package triplicata.mods

import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AdsTest {
    private var app: AppDriver? = null

    @After
    fun stopServer() {
        // Every test's server must stop, or the next AppDriver cannot bind the same port.
        app?.stop()
    }

    @Test
    fun theCatalogLoadsABannerAsWideAsTheScreen() {
        val app = AppDriver().also { app = it }
        val catalog = app.toCatalog()

        // The view under R.id.banner holds the checked AdView as its first child.
        val banner = catalog.requireView().findViewById<AdView>(R.id.banner).getChildAt(0) as AdView
        assertEquals(app.activity.getString(R.string.banner_ad_unit_id), banner.adUnitId)
        // 411 matches the w411dp qualifier, so the banner takes the full screen width.
        assertEquals(411, banner.adSize.width)
    }

    @Test
    fun everySecondCountedClickShowsTheInterstitial() {
        val app = AppDriver().also { app = it }
        val row = app.row(app.toCatalog(), 1)
        fun shown() = ShadowLog.getLogsForTag("Ads").count { it.msg.startsWith("interstitial shown") }

        // three images: positions 1 (not counted), 2 (counted), 0 (counted, second)
        row.nextButton!!.performClick()
        row.nextButton!!.performClick()
        assertEquals(0, shown())
        row.nextButton!!.performClick()
        assertEquals(1, shown())
    }
}
