/*
 * Robolectric tests of a row's download button through its cycle: download, unpack, check and
 * launch, against the files that ModsServer serves. @Before opens the catalog and takes row 0,
 * whose two files the install dialog lists. The helpers tap through that dialog and read the
 * button's label, which shows the row's state. Downloads land under AppState.modsDir, and launch
 * is checked through the chooser intent it starts.
 */
package triplicata.mods

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.program.amingtowch.view.install.InstallDialog
import app.program.amingtowch.view.main.ModeAdapter
import app.program.amingtowch.view.main.ModesFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import state.AppState
import storage.ModStorage
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class DownloadCycleTest {
    private lateinit var app: AppDriver
    private lateinit var catalog: ModesFragment
    private lateinit var row: ModeAdapter.ModViewHolder

    @Before
    fun openCatalog() {
        app = AppDriver()
        catalog = app.toCatalog()
        row = app.row(catalog, 0)
    }

    @After
    fun stopServer() {
        app.stop()
    }

    private fun label() = row.downloadButton!!.text.toString()

    /**
     * Resolved through the activity so the values match what the file rows use.
     */
    private fun color(id: Int) = ContextCompat.getColor(app.activity, id)

    /** Taps the row's button and returns the install dialog's file rows. */
    private fun openDialog(): List<TextView> {
        row.downloadButton!!.performClick()
        // The dialog appears once navigation runs on the looper, and its list fills later, so both
        // steps are awaited.
        app.runUntil { app.topFragment is InstallDialog }
        val files = (app.topFragment as InstallDialog).requireView().findViewById<RecyclerView>(R.id.recyclerViewFiles)
        app.runUntil { files.childCount == 2 }
        // The laid-out children come in adapter order here because both rows fit on screen.
        return (0 until files.childCount).map { files.getChildAt(it) as TextView }
    }

    private fun confirm() = (app.topFragment as InstallDialog).requireView().findViewById<View>(R.id.buttonOk).performClick()

    private fun download(): File {
        // The second file is the textures one, so the download lands at
        // textures/castle_textures.mcpack under modsDir.
        openDialog()[1].performClick()
        confirm()
        // The unpack label marks a finished download; without it the assertion fails after 10 s.
        assertTrue(app.runUntil { label() == app.activity.getString(R.string.unpack) })
        return File(AppState.modsDir, "textures/castle_textures.mcpack")
    }

    @Test
    fun theDownloadButtonAsksForStorageAndOpensTheDialogWithTheModsFiles() {
        val files = openDialog()

        assertEquals(listOf("Stone Castle (world)", "Stone Castle (textures)"), files.map { it.text.toString() })
        val requested = shadowOf(app.activity).lastRequestedPermission.requestedPermissions
        // The tap asks for WRITE_EXTERNAL_STORAGE and no other permission.
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requested)
    }

    @Test
    fun aChosenFileDownloadsIntoTheModsFolderAndTheRowOffersUnpack() {
        val files = openDialog()
        files[0].performClick()
        // Choosing a second file moves the choice, so only the last file tapped shows the chosen
        // color.
        files[1].performClick()
        assertEquals(listOf(color(R.color.file_unchoose_color), color(R.color.file_choose_color)), files.map { it.currentTextColor })
        confirm()
        app.runUntil { app.topFragment is ModesFragment }
        // ConfirmClickListener copied the choice into AppState before the dialog closed.
        assertEquals("Stone Castle (textures)", AppState.currentModFile!!.name)

        assertTrue(app.runUntil { label() == app.activity.getString(R.string.unpack) })
        assertEquals(View.VISIBLE, row.downloadButton!!.visibility)
        // Both paths resolve from the project folder that ModsServer serves stubs/data from, so
        // the saved bytes must equal the served ones.
        assertArrayEquals(File("stubs/data/files/castle_textures.mcpack").readBytes(),
            File(AppState.modsDir, "textures/castle_textures.mcpack").readBytes())
        // a rebind keeps the offer
        app.rows(catalog).adapter!!.notifyDataSetChanged()
        app.runUntil(300) { false }
        assertEquals(app.activity.getString(R.string.unpack), label())
    }

    @Test
    fun anUnchosenFileDownloadsNothingAndTheDialogOpensAgain() {
        val files = openDialog()
        files[0].performClick()
        // A second tap on the same file deselects it.
        files[0].performClick()
        assertEquals(color(R.color.file_unchoose_color), files[0].currentTextColor)
        // With nothing chosen, OK returns early: the dialog stays on top and no download starts.
        confirm()
        app.runUntil(500) { false }
        assertTrue(app.topFragment is InstallDialog)
        assertFalse(AppState.isDownloading)

        (app.topFragment as InstallDialog).dismiss()
        app.runUntil { app.topFragment is ModesFragment }
        assertTrue(ModStorage.isDialogClosed)
        // The reopened dialog lists the same two files, not four.
        assertEquals(2, openDialog().size)
        // No download ran, so the mods folder was never created.
        assertFalse(AppState.modsDir.exists())
    }

    @Test
    fun aFailedDownloadSaysSoAndTheRowOffersDownloadAgain() {
        openDialog()[0].performClick()
        // Stopping the server after the choice but before OK makes the download request fail.
        app.stop()
        confirm()

        assertTrue(app.runUntil { app.texts().contains(app.activity.getString(R.string.loading_error)) })
        // After a failure the row is back at its first state and its button is usable.
        assertEquals(app.activity.getString(R.string.download), label())
        assertEquals(View.VISIBLE, row.downloadButton!!.visibility)
        assertFalse(AppState.isDownloading)
    }

    @Test
    fun unpackThenCheckThenLaunchHandTheFileToTheGame() {
        val file = download()

        row.downloadButton!!.performClick()
        // Unpack shows the row's progress bar, which stays at 100 once the label turns to check;
        // unpack and check each get 15 s.
        assertEquals(View.VISIBLE, row.progressBar!!.visibility)
        assertTrue(app.runUntil(15_000) { label() == app.activity.getString(R.string.check) })
        assertEquals(100, row.progressBar!!.progress)

        row.downloadButton!!.performClick()
        assertTrue(app.runUntil(15_000) { label() == app.activity.getString(R.string.launch) })

        row.downloadButton!!.performClick()
        // Launch starts a chooser whose EXTRA_INTENT is the view intent for the file.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The authority triplicata.mods.provider with its mods root over modsDir gives a path that
        // mirrors the file's place under modsDir.
        assertEquals(Uri.parse("content://triplicata.mods.provider/mods/textures/castle_textures.mcpack"), view.data)
        assertEquals("text/plain", view.type)
        // The view intent names a single package, so only that app can handle it.
        assertEquals("com.mojang.minecraftpe", view.`package`)
        // Reading through the content resolver shows the provider serves the very file that was
        // downloaded.
        assertEquals(file.readText(), app.activity.contentResolver.openInputStream(view.data!!)!!.reader().readText())
        // Launch ends the cycle: the label goes back to download and canDownload is true again.
        assertEquals(app.activity.getString(R.string.download), label())
        assertTrue(AppState.canDownload)
    }
}
