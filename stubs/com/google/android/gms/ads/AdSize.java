// Stand-in for Google Mobile Ads (not served by any registry here), written from this app's
// callers: initialisation completes, no ad ever loads and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
