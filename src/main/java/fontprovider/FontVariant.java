/*
 * Describes one font of a family without loading it; weight and italic drive TypefaceFactory's
 * best-match choice, and resourceId or uri say where the data is.
 */
package fontprovider;

import android.net.Uri;

/**
 * One font of a family: its weight (400 normal, 700 bold), whether it is italic, and where its
 * data is: a font resource of the app or a provider's content URI.
 */
public final class FontVariant {
  public final int weight;

  public final boolean italic;

  public final int resourceId;

  public final Uri uri;

  /**
   * Either source may be empty: the tests pass resourceId 0 with a null uri, or a uri with
   * resourceId 0.
   */
  public FontVariant(int weight, boolean italic, int resourceId, Uri uri) {
    this.weight = weight;
    this.italic = italic;
    this.resourceId = resourceId;
    this.uri = uri;
  }
}
