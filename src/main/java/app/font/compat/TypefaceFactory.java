/*
 * Builds Typeface objects by writing font data to a fresh temporary file in the cache directory,
 * loading it with Typeface.createFromFile and then deleting the file. Stream, resource and URI
 * inputs all end in that path. The font-info methods first pick one variant with findBestMatch.
 * The URI route maps the file into memory and copies it into a byte array before taking the stream
 * path. Failures found along the way return null instead of a Typeface.
 */
package app.font.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import fontprovider.FontVariant;
import fontres.FontResources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceFactory {
  @SuppressLint("BanConcurrentHashMap")
  public ConcurrentHashMap<Long, FontResources.FamilyEntry> typefaceCache = new ConcurrentHashMap<>();

  public Typeface createFromInputStream(Context context, InputStream is) {
    final File tmpFile = FontFileUtil.createTempFontFile(context);
    if (tmpFile == null) {
      return null;
    }
    try {
      if (!FontFileUtil.copyStreamToFile(tmpFile, is)) {
        return null;
      }
      return Typeface.createFromFile(tmpFile.getPath());
    } catch (RuntimeException e) {
      return null;
    } finally {
      // Runs on every exit, including a failed copy or a caught exception, so temporary font files
      // do not pile up in the cache directory.
      tmpFile.delete();
    }
  }

  public Typeface createFromResource(
      Context context, Resources resources, int id, String path, int cookie) {
    final File tmpFile = FontFileUtil.createTempFontFile(context);
    if (tmpFile == null) {
      return null;
    }
    try {
      if (!FontFileUtil.copyResourceToFile(tmpFile, resources, id)) {
        return null;
      }
      return Typeface.createFromFile(tmpFile.getPath());
    } catch (RuntimeException e) {
      return null;
    } finally {
      tmpFile.delete();
    }
  }

  public Typeface createFromFontInfo(
      Context context,
      FontResources.FamilyEntry family,
      Resources resources,
      int style) {
    FontVariant entry = findBestMatch(family.entries, style);
    if (entry == null) {
      return null;
    }
    return createFromResource(context, resources, entry.resourceId, null, 0);
  }

  // Picks the font closest to the requested weight (400 normal, 700 bold) and italic flag.
  public FontVariant findBestMatch(
      FontVariant[] fonts,
      int style) {
    // The score is twice the weight distance plus 1 for an italic mismatch, so a mismatch only
    // decides between equal weights. For BOLD|ITALIC, a 700 upright font scores 1 and a 600 italic
    // scores 200. Ties keep the earlier font, and an empty array returns null.
    int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
    boolean isItalic = (style & Typeface.ITALIC) != 0;
    FontVariant best = null;
    int bestScore = Integer.MAX_VALUE;
    for (FontVariant font : fonts) {
      int score = Math.abs(font.weight - targetWeight) * 2;
      score += isItalic == font.italic ? 0 : 1;
      if (best == null || bestScore > score) {
        best = font;
        bestScore = score;
      }
    }
    return best;
  }

  public Typeface createFromFontInfoArray(
      Context context,
      CancellationSignal cancellationSignal,
      FontVariant[] fonts,
      int style) {
    FontVariant font = findBestMatch(fonts, style);
    if (font == null) {
      return null;
    }
    ByteBuffer buffer = FontFileUtil.mapUriToBuffer(context, cancellationSignal, font.uri);
    if (buffer == null) {
      return null;
    }
    // Copies the whole mapped file into the heap so it can be replayed as a stream into a
    // temporary file.
    byte[] bytes = new byte[buffer.remaining()];
    buffer.get(bytes);
    return createFromInputStream(context, new ByteArrayInputStream(bytes));
  }
}
