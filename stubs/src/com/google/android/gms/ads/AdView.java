// Stand-in for the ads SDK's banner view (not served here): it shows nothing and earns nothing;
// loadAd only logs what would be requested.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Only logs; an unset unit ID prints as null here, whereas the SDK throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner loaded: " + adUnitId + " " + adSize.getWidth() + "x" + adSize.getHeight() + " dp");
    }
}
