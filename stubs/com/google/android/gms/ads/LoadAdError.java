// Stand-in for Google Mobile Ads (not served by any registry here), written from this app's
// callers: initialisation completes, no ad ever loads and nothing is shown.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** What every load answers here: the request was not filled. */
    public LoadAdError() {
        super(3, "No ad to show (stand-in).");
    }
}
