// Stand-in for Google Mobile Ads (not served by any registry here), written from this app's
// callers: initialisation completes, no ad ever loads and nothing is shown.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
