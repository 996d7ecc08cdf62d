/*
 * Shows a stretching menu of eight exercise rows plus an "all" button and a favourites button, and
 * opens the matching activity when one is tapped. The fragment is the single click listener for
 * all ten views, and onClick picks the target by comparing the clicked view with the stored
 * fields. An interstitial ad is requested when the view is created, kept in one field while ready,
 * and requested again right after each showing. Ads are skipped whenever any of three subscription
 * keys or the pro purchase key is true in the private "MyPrf2023_1" preferences.
 */
package app.stretching;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.AllActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M1ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M2ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M3ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M4ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M5ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M6ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M7ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M.M8ActivityEst;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.favouriteList.FavouriteListActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class StretchingFragment extends Fragment implements View.OnClickListener  {

    /**
     * Assigned in onCreateView; onClick matches the clicked view against these references by
     * identity, so they must point at the views of the current layout.
     */
    LinearLayout m1Layout, m2Layout, m3Layout, m4Layout, m5Layout, m6Layout, m7Layout, m8Layout;
    LinearLayout buttonFav;
    LinearLayout buttonAll;
    /**
     * Holds a loaded ad ready to show, or null when none has loaded, the last load failed, or the
     * previous ad was just shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Both purchase checks read from this file; a key that was never stored reads as false, so the
     * user counts as non-paying until true is stored under that key.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Activity.MODE_PRIVATE);
    }

    private void showInterstitialIfNeeded() {
        // Paying users return here before the ad field is touched, so no ad is shown to them and
        // no reload is started.
        if (isSubscriptionActive(SubsActivity.monthlySku) ||
                isSubscriptionActive(SubsActivity.biyearlySku) ||
                isSubscriptionActive(SubsActivity.yearlySku) ||
                isPurchaseFlagSet(SubsActivity.proSku)) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
            // Clearing the field keeps the same ad object from being shown twice; taps made before
            // the next load completes show nothing.
            interstitialAd = null;
            // A new request starts only on this path, so after a failed load no further request
            // happens until onCreateView runs again.
            loadInterstitial();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_est, container, false);
        TextView textAll = v.findViewById(R.id.textAll);
        textAll.setText(R.string.AllStretching);

        m1Layout = v.findViewById(R.id.M1);
        m2Layout = v.findViewById(R.id.M2);
        m3Layout = v.findViewById(R.id.M3);
        m4Layout = v.findViewById(R.id.M4);
        m5Layout = v.findViewById(R.id.M5);
        m6Layout = v.findViewById(R.id.M6);
        m7Layout = v.findViewById(R.id.M7);
        m8Layout = v.findViewById(R.id.M8);
        buttonAll = v.findViewById(R.id.buttonAll);
        buttonFav = v.findViewById(R.id.buttonFav);

        // set an onClick listener for each layout
        m1Layout.setOnClickListener(this);
        m2Layout.setOnClickListener(this);
        m3Layout.setOnClickListener(this);
        m4Layout.setOnClickListener(this);
        m5Layout.setOnClickListener(this);
        m6Layout.setOnClickListener(this);
        m7Layout.setOnClickListener(this);
        m8Layout.setOnClickListener(this);
        buttonAll.setOnClickListener(this);
        buttonFav.setOnClickListener(this);

        // The completion listener is empty, and the first ad request is sent immediately after
        // this call without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitial();

        return v;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The result arrives later through the callback: success stores the ad in the field and
        // failure resets it to null.
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // A click from any view other than these ten reaches the final branch and returns without
        // starting an activity or showing an ad.
        if (v == m1Layout) {
            intent = new Intent(getContext(), M1ActivityEst.class);
        } else if (v == m2Layout) {
            intent = new Intent(getContext(), M2ActivityEst.class);
        } else if (v == m3Layout) {
            intent = new Intent(getContext(), M3ActivityEst.class);
        } else if (v == m4Layout) {
            intent = new Intent(getContext(), M4ActivityEst.class);
        } else if (v == m5Layout) {
            intent = new Intent(getContext(), M5ActivityEst.class);
        } else if (v == m6Layout) {
            intent = new Intent(getContext(), M6ActivityEst.class);
        } else if (v == m7Layout) {
            intent = new Intent(getContext(), M7ActivityEst.class);
        } else if (v == m8Layout) {
            intent = new Intent(getContext(), M8ActivityEst.class);
        } else if (v == buttonAll) {
            intent = new Intent(getContext(), AllActivityEst.class);
        } else if (v == buttonFav) {
            intent = new Intent(getContext(), FavouriteListActivity.class);
        } else {
            return;
        }

        // The target activity is started first, and the ad (if any) is shown afterwards.
        startActivity(intent);
        showInterstitialIfNeeded();
    }

    public boolean isPurchaseFlagSet(String skuId) {
        return getPrefs().getBoolean(skuId, false);
    }

    /**
     * Reads the same kind of stored boolean as isPurchaseFlagSet and behaves identically; a
     * missing key returns false.
     */
    public boolean isSubscriptionActive(String skuId) {
        return getPrefs().getBoolean(skuId, false);
    }
}
