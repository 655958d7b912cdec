/*
 * Wraps the variants of one resource-declared family; TypefaceFactory.createFromFontInfo picks its
 * best match among them.
 */
package fontres;

import fontprovider.FontVariant;

/**
 * Font families declared in resources.
 */
public final class FontResources {
  /** A family whose fonts are resources of the app. */
  public static final class FamilyEntry {
    public final FontVariant[] entries;

    public FamilyEntry(FontVariant[] entries) {
      this.entries = entries;
    }
  }
}
