/*
 * Sets the shared state the app reads before calling super.onCreate. That call inflates the layout
 * passed to the constructor and creates or restores its fragments, so they already find modsDir
 * and the interstitial in place.
 */
package triplicata.mods

import adunits.FullScreenAd
import ads.AdManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import state.AppState
import java.io.File

/**
 * The start: hosts the navigation graph (splash, catalog, install dialog) and sets up what the
 * download cycle and the ads need.
 */
class MainActivity : AppCompatActivity(R.layout.activity_main) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only a path; nothing is created on disk here.
        AppState.modsDir = File(filesDir, "mods")
        AdManager.interstitial = FullScreenAd.load()
        super.onCreate(savedInstanceState)
    }
}
