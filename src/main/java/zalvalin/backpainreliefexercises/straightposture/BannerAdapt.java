/*
 * Shows an anchored adaptive banner ad inside a fragment unless any of four purchase flags stored
 * in shared preferences is true, in which case the container is hidden. onCreateView starts the
 * Mobile Ads SDK, applies a request configuration, sets the container's visibility and then posts
 * loadBanner. loadBanner builds the AdView, sizes it through createAdSize from the container's
 * measured width, and requests an ad. The pause, resume and destroy callbacks pass the fragment's
 * lifecycle on to that AdView.
 */
package zalvalin.backpainreliefexercises.straightposture;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;

public class BannerAdapt extends Fragment {
    /**
     * Stays null until the posted loadBanner runs, which is why each lifecycle callback checks it
     * first.
     */
    private AdView adView;
    private FrameLayout adContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_banner_adapt, container, false);

        Log.d(
                "MyActivity",
                "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
        // The completion listener is empty, so nothing waits for initialization; the banner load
        // below goes ahead on its own.
        MobileAds.initialize(
                getActivity(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    }
                });

        // This configuration is global to the SDK and applies to every later ad request in the
        // app, not just this fragment's.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("ABCDEF012345"))
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        adContainer = rootView.findViewById(R.id.ad_view_container);
        // Missing keys read as false, so a user with no stored purchase sees the banner; any one
        // true flag is enough to hide it.
        if(isSubscribedPref(SubsActivity.monthlySku) || isSubscribedPref(SubsActivity.biyearlySku) || isSubscribedPref(SubsActivity.yearlySku) || isPremiumPref(SubsActivity.proSku)) {
            adContainer.setVisibility(View.GONE);
        }else{
            adContainer.setVisibility(View.VISIBLE);
        }
        // Posting defers loadBanner until after the current layout pass, so adContainer.getWidth()
        // in createAdSize can return a measured width instead of 0.
        adContainer.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // By the time the runnable runs, the fragment may already be detached;
                        // without this guard, getActivity() in loadBanner and createAdSize would
                        // be null and throw.
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        loadBanner();
                    }
                });

        return rootView;

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    /**
     * Converts the available width from pixels to dp, the unit the adaptive size API takes; for
     * example, 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize createAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();
        // The width is 0 when the container has not been laid out or is GONE; the full screen
        // width is then used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Gets the banner ad and adds it to the view.
     */
    private void loadBanner() {
        // A fresh AdView is built on each call, and removeAllViews keeps only this one inside the
        // container.
        adView = new AdView(getActivity());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // The SDK requires the size and ad unit to be set before loadAd, so this order must be
        // kept.
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }
    /**
     * Uses the same preference file name as MainActivity, so both read the same purchase flags.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Returns the stored boolean for the given key, or false if it has never been written.
     */
    public boolean isSubscribedPref(String subscribedSku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(subscribedSku, false);
    }
    public boolean isPremiumPref(String premiumSku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(premiumSku, false);
    }
}
