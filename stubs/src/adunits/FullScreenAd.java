// Stand-in for the ads SDK's interstitial (not served here): it shows nothing and earns nothing;
// show only logs that it would be shown.
package adunits;

import android.app.Activity;
import android.util.Log;

public final class FullScreenAd {
    private FullScreenAd() {
    }

    /**
     * Returns at once, while the SDK loads interstitials asynchronously through a callback.
     */
    public static FullScreenAd load() {
        Log.i("Ads", "interstitial loaded");
        return new FullScreenAd();
    }

    public void show(Activity activity) {
        Log.i("Ads", "interstitial shown over " + activity.getClass().getSimpleName());
    }
}
