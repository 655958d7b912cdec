/*
 * Robolectric tests of TypefaceFactory's ways of making a Typeface: from a stream, from a
 * resource, from a resource family's best variant and from provider URIs' best variant. It also
 * tests the best-match rule. The bytes come from a PNG in the app's resources, which the
 * assertions expect to yield a Typeface under Robolectric. After every test, no .font file may
 * remain in the cache folder.
 */
package triplicata.mods

import android.content.Context
import android.os.CancellationSignal
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import app.font.compat.TypefaceFactory
import fontprovider.FontVariant
import fontres.FontResources
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TypefaceFactoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val factory = TypefaceFactory()
    /**
     * Read relative to the project folder, so the tests must run from there.
     */
    private val bytes = File("src/main/res/drawable/slider_next.png").readBytes()

    private fun variant(weight: Int, italic: Boolean, resourceId: Int = 0, file: String? = null) =
        FontVariant(weight, italic, resourceId, file?.let {
            // getUriForFile throws IllegalArgumentException unless the path is under a configured
            // root; the file need not exist, so missing.ttf still gets a URI.
            FileProvider.getUriForFile(context, "triplicata.mods.provider", File(context.filesDir, "mods/$it"))
        })

    @Before
    fun forgetEarlierTests() = clearFileProviderRoots()

    @After
    fun noTempFileIsLeft() {
        // Any .font file left in cacheDir fails the test, so every path that writes one must also
        // delete it.
        assertEquals(emptyList<String>(), context.cacheDir.list()!!.filter { it.startsWith(".font") })
    }

    @Test
    fun streamsAndResourcesMakeTypefaces() {
        assertNotNull(factory.createFromInputStream(context, bytes.inputStream()))
        assertNotNull(factory.createFromResource(context, context.resources, R.drawable.slider_next, null, 0))
        // Resource id 0 names no resource and gives null rather than an exception.
        assertNull(factory.createFromResource(context, context.resources, 0, null, 0))
    }

    @Test
    fun findBestMatchPrefersWeightOverItalicAndKeepsTheFirstOfEquals() {
        val regular = variant(400, false)
        val boldItalic = variant(700, true)
        val mediumItalic = variant(500, true)
        val secondRegular = variant(400, false)
        val fonts = arrayOf(mediumItalic, regular, boldItalic, secondRegular)

        // Style 0 wants 400 upright: regular matches exactly and, of the two equal regulars, the
        // first in the array is kept.
        assertSame(regular, factory.findBestMatch(fonts, 0))
        // Style 1 (bold) wants 700 upright: boldItalic's exact weight outweighs its wrong italic,
        // while regular is 300 off.
        assertSame(boldItalic, factory.findBestMatch(fonts, 1))
        // Style 2 (italic) wants 400 italic: neither is italic, so the exact weight of regular
        // beats 500.
        assertSame(regular, factory.findBestMatch(arrayOf(regular, variant(500, false)), 2))
        assertNull(factory.findBestMatch(emptyArray(), 0))
    }

    @Test
    fun aFamilyEntryMakesTheTypefaceOfItsBestMatch() {
        // only the bold entry's resource exists, so only a bold request can succeed
        val family = FontResources.FamilyEntry(arrayOf(variant(400, false, 0), variant(700, false, R.drawable.slider_next)))

        assertNotNull(factory.createFromFontInfo(context, family, context.resources, 1))
        // Style 0 picks the 400 entry, whose resource id is 0, so creation fails.
        assertNull(factory.createFromFontInfo(context, family, context.resources, 0))
    }

    @Test
    fun providerFontsMakeTheTypefaceOfTheirBestMatchFromItsUri() {
        File(context.filesDir, "mods").mkdirs()
        File(context.filesDir, "mods/bold.ttf").writeBytes(bytes)
        val fonts = arrayOf(variant(400, false, file = "missing.ttf"), variant(700, false, file = "bold.ttf"))

        // Style 1 picks bold.ttf, written just above, and its URI opens; style 0 picks
        // missing.ttf, which can't be opened, so null; no fonts gives null.
        assertNotNull(factory.createFromFontInfoArray(context, CancellationSignal(), fonts, 1))
        assertNull(factory.createFromFontInfoArray(context, CancellationSignal(), fonts, 0))
        assertNull(factory.createFromFontInfoArray(context, CancellationSignal(), emptyArray(), 0))
    }
}
