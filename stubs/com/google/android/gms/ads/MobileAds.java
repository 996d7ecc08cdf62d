// Stand-in for Google Mobile Ads (not served by any registry here), written from this app's
// callers: initialisation completes, no ad ever loads and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    /**
     * A fixed text here. The library reports its own version.
     */
    public static String getVersion() {
        return "0.0.0 (stand-in)";
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
