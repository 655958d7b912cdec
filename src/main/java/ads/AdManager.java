/*
 * Holds app-wide static ad state: a click counter and the interstitial that MainActivity loads at
 * startup.
 */
package ads;

import adunits.FullScreenAd;

/**
 * Counts the clicks that may show the interstitial, which the start loads.
 */
public final class AdManager {
    public static int clickCount;

    public static FullScreenAd interstitial;
}
