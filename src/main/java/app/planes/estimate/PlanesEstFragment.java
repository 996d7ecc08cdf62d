/*
 * Builds the plans screen. It inflates one of five card layouts, then fills five plan cards with a
 * percentage, a progress bar and a remaining-days count read from per-plan SharedPreferences. The
 * card last tapped is remembered as the single true flag among five booleans in the EstPlan1 file,
 * and onCreateView uses that flag to choose the layout on the next build. Plans past the first
 * depend on purchase flags kept in a separate file. Without one, plans 2, 4 and 5 open
 * SubsActivity, while plan 3 opens a dialog offering a rewarded video whose reward opens Plan3Est.
 */
package app.planes.estimate;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class PlanesEstFragment extends Fragment {

    /**
     * One handle per file, EstPlan1 to EstPlan5, assigned in onCreateView and used again by the
     * click listeners. plan1Prefs also stores the five orden flags for every plan.
     */
    SharedPreferences plan1Prefs;
    SharedPreferences plan2Prefs;
    SharedPreferences plan3Prefs;
    SharedPreferences plan4Prefs;
    SharedPreferences plan5Prefs;


    public PlanesEstFragment() {
        // Required empty public constructor
    }

    /**
     * Both purchase checks read this one file, MyPrf2023_1. A key counts as bought only when true
     * has been stored under it there, and a missing key reads as false.
     */
    private SharedPreferences getPrefs() {
        return getActivity()
                .getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // esto me confirma qué esta comprado!
    public boolean hasPremium(String productId) {
        return getPrefs().getBoolean(productId, false);
    }
    /**
     * Same lookup as hasPremium. The two names only separate what kind of id the caller passes:
     * the subscription skus or the pro product.
     */
    public boolean hasPurchase(String sku) {
        return getPrefs().getBoolean(sku, false);
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orden = R.layout.card_planes_est_01;

        // This first inflation stands if none of the five orden flags is true. Otherwise the chain
        // below inflates again and replaces it.
        View view = inflater.inflate(orden, container, false);

        plan1Prefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        plan2Prefs = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        plan3Prefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        plan4Prefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        plan5Prefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // On a first run nothing is stored, so orden1 defaults to true and the others to false,
        // which selects card_planes_est_01. All five flags come from plan1Prefs, not from each
        // plan's own file.
        boolean[] orden1 = new boolean[]{plan1Prefs.getBoolean("orden1", true)};
        boolean[] orden2 = new boolean[]{plan1Prefs.getBoolean("orden2", false)};
        boolean[] orden3 = new boolean[]{plan1Prefs.getBoolean("orden3", false)};
        boolean[] orden4 = new boolean[]{plan1Prefs.getBoolean("orden4", false)};
        boolean[] orden5 = new boolean[]{plan1Prefs.getBoolean("orden5", false)};

        // The chain takes the first true flag in order from 1 to 5, so the lowest number wins. For
        // example, with orden2 and orden4 both true, card_planes_est_02 is used.
        if (orden1[0]) {
            orden = R.layout.card_planes_est_01;
            view = inflater.inflate(orden, container, false);
        } else if (orden2[0]) {
            orden = R.layout.card_planes_est_02;
            view = inflater.inflate(orden, container, false);
        } else if (orden3[0]) {
            orden = R.layout.card_planes_est_03;
            view = inflater.inflate(orden, container, false);
        } else if (orden4[0]) {
            orden = R.layout.card_planes_est_04;
            view = inflater.inflate(orden, container, false);
        } else if (orden5[0]) {
            orden = R.layout.card_planes_est_05;
            view = inflater.inflate(orden, container, false);
        }

        LinearLayout planesEst1 = view.findViewById(R.id.planesEst1);

        // Each click writes all five flags, leaving exactly one true, so the next onCreateView
        // shows the layout for this card. apply updates the in-memory values before returning, so
        // a rebuild in the same process already sees the new flag. Plan 1 opens with no purchase
        // check.
        planesEst1.setOnClickListener(v -> {
            plan1Prefs.edit().putBoolean("orden1", true).apply();
            plan1Prefs.edit().putBoolean("orden2", false).apply();
            plan1Prefs.edit().putBoolean("orden3", false).apply();
            plan1Prefs.edit().putBoolean("orden4", false).apply();
            plan1Prefs.edit().putBoolean("orden5", false).apply();
            startActivity(new Intent(getContext(), Plan1Est.class));
        });

        LinearLayout planesEst2 = view.findViewById(R.id.planesEst2);

        planesEst2.setOnClickListener(v -> {
            plan1Prefs.edit().putBoolean("orden1", false).apply();
            plan1Prefs.edit().putBoolean("orden2", true).apply();
            plan1Prefs.edit().putBoolean("orden3", false).apply();
            plan1Prefs.edit().putBoolean("orden4", false).apply();
            plan1Prefs.edit().putBoolean("orden5", false).apply();

            // True if any of the three subscription keys or the pro key is set in MyPrf2023_1. The
            // same four-way test is repeated for plans 3, 4 and 5 and for hiding the pro markers
            // below, so changing the rule means changing all five copies.
            if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) || hasPurchase(SubsActivity.yearlySku) || hasPremium(SubsActivity.proSku)) {
                startActivity(new Intent(getContext(), Plan2Est.class));
            } else {
                startActivity(new Intent(getActivity(), SubsActivity.class));
            }

        });

        LinearLayout planesEst3 = view.findViewById(R.id.planesEst3);

        planesEst3.setOnClickListener(v -> {
            plan1Prefs.edit().putBoolean("orden1", false).apply();
            plan1Prefs.edit().putBoolean("orden2", false).apply();
            plan1Prefs.edit().putBoolean("orden3", true).apply();
            plan1Prefs.edit().putBoolean("orden4", false).apply();
            plan1Prefs.edit().putBoolean("orden5", false).apply();

            if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) || hasPurchase(SubsActivity.yearlySku) || hasPremium(SubsActivity.proSku)) {
                startActivity(new Intent(getContext(), Plan3Est.class));
            } else {
                // Only plan 3 offers the ad dialog instead of the subscription screen. The new
                // object is not stored anywhere: its constructor builds and shows the dialog, and
                // the dialog's listeners keep it reachable.
                new VideoRecDialog(getActivity());
            }

        });

        LinearLayout planesEst4 = view.findViewById(R.id.planesEst4);

        planesEst4.setOnClickListener(v -> {
            plan1Prefs.edit().putBoolean("orden1", false).apply();
            plan1Prefs.edit().putBoolean("orden2", false).apply();
            plan1Prefs.edit().putBoolean("orden3", false).apply();
            plan1Prefs.edit().putBoolean("orden4", true).apply();
            plan1Prefs.edit().putBoolean("orden5", false).apply();

            if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) || hasPurchase(SubsActivity.yearlySku) || hasPremium(SubsActivity.proSku)) {
                startActivity(new Intent(getContext(), Plan4Est.class));
            } else {
                startActivity(new Intent(getActivity(), SubsActivity.class));
            }

        });

        LinearLayout planesEst5 = view.findViewById(R.id.planesEst5);

        planesEst5.setOnClickListener(v -> {
            plan1Prefs.edit().putBoolean("orden1", false).apply();
            plan1Prefs.edit().putBoolean("orden2", false).apply();
            plan1Prefs.edit().putBoolean("orden3", false).apply();
            plan1Prefs.edit().putBoolean("orden4", false).apply();
            plan1Prefs.edit().putBoolean("orden5", true).apply();

            if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) || hasPurchase(SubsActivity.yearlySku) || hasPremium(SubsActivity.proSku)) {
                startActivity(new Intent(getContext(), Plan5Est.class));
            } else {
                startActivity(new Intent(getActivity(), SubsActivity.class));
            }

        });

        TextView porcentajePlan1 = view.findViewById(R.id.txt_percent_Est_1);
        TextView diasRestantes1 = view.findViewById(R.id.txt_dias_restantes_1);

        TextView porcentajePlan2 = view.findViewById(R.id.txt_percent_Est_2);
        TextView diasRestantes2 = view.findViewById(R.id.txt_dias_restantes_2);

        TextView porcentajePlan3 = view.findViewById(R.id.txt_percent_Est_3);
        TextView diasRestantes3 = view.findViewById(R.id.txt_dias_restantes_3);

        TextView porcentajePlan4 = view.findViewById(R.id.txt_percent_Est_4);
        TextView diasRestantes4 = view.findViewById(R.id.txt_dias_restantes_4);

        TextView porcentajePlan5 = view.findViewById(R.id.txt_percent_Est_5);
        TextView diasRestantes5 = view.findViewById(R.id.txt_dias_restantes_5);

        // Stored totals are drawn against a maximum of 100, so they act as percentages. A stored
        // 40 fills the bar to 40 of 100 and shows the text 40.
        ProgressBar progressBar1 = view.findViewById(R.id.progressBar_Est_1);
        progressBar1.setMax(100);

        ProgressBar progressBar2 = view.findViewById(R.id.progressBar_Est_2);
        progressBar2.setMax(100);

        ProgressBar progressBar3 = view.findViewById(R.id.progressBar_Est_3);
        progressBar3.setMax(100);

        ProgressBar progressBar4 = view.findViewById(R.id.progressBar_Est_4);
        progressBar4.setMax(100);

        ProgressBar progressBar5 = view.findViewById(R.id.progressBar_Est_5);
        progressBar5.setMax(100);

        // Each bar reads its own plan's file and key, unlike the orden flags, which all live in
        // plan1Prefs. A plan never started reads 0.
        progressBar1.setProgress(plan1Prefs.getInt("EstPlan1TOTAL", 0));

        progressBar2.setProgress(plan2Prefs.getInt("EstPlan2TOTAL", 0));

        progressBar3.setProgress(plan3Prefs.getInt("EstPlan3TOTAL", 0));

        progressBar4.setProgress(plan4Prefs.getInt("EstPlan4TOTAL", 0));

        progressBar5.setProgress(plan5Prefs.getInt("EstPlan5TOTAL", 0));

        porcentajePlan1.setText(String.valueOf(plan1Prefs.getInt("EstPlan1TOTAL", 0)));
        // Remaining days default to 28 when the key is absent, so an untouched plan shows 28.
        diasRestantes1.setText(String.valueOf(plan1Prefs.getInt("EstPlan1TOTALDIAS", 28)));

        porcentajePlan2.setText(String.valueOf(plan2Prefs.getInt("EstPlan2TOTAL", 0)));
        diasRestantes2.setText(String.valueOf(plan2Prefs.getInt("EstPlan2TOTALDIAS", 28)));

        porcentajePlan3.setText(String.valueOf(plan3Prefs.getInt("EstPlan3TOTAL", 0)));
        diasRestantes3.setText(String.valueOf(plan3Prefs.getInt("EstPlan3TOTALDIAS", 28)));

        porcentajePlan4.setText(String.valueOf(plan4Prefs.getInt("EstPlan4TOTAL", 0)));
        diasRestantes4.setText(String.valueOf(plan4Prefs.getInt("EstPlan4TOTALDIAS", 28)));

        porcentajePlan5.setText(String.valueOf(plan5Prefs.getInt("EstPlan5TOTAL", 0)));
        diasRestantes5.setText(String.valueOf(plan5Prefs.getInt("EstPlan5TOTALDIAS", 28)));

        LinearLayout linearPro2 = view.findViewById(R.id.linearPro2);
        LinearLayout linearPro3 = view.findViewById(R.id.linearPro3);
        LinearLayout linearPro4 = view.findViewById(R.id.linearPro4);
        LinearLayout linearPro5 = view.findViewById(R.id.linearPro5);

        // With any purchase, the pro markers on cards 2 to 5 are hidden; card 1 has no marker
        // looked up here. Without a purchase, the markers keep whatever visibility the layout
        // gives them.
        if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) || hasPurchase(SubsActivity.yearlySku) || hasPremium(SubsActivity.proSku)) {
            linearPro2.setVisibility(View.GONE);
            linearPro3.setVisibility(View.GONE);
            linearPro4.setVisibility(View.GONE);
            linearPro5.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Bottom-aligned dialog for plan 3 that offers either the subscription screen or a rewarded
     * video. It is an inner class, so it calls the fragment's getContext and getActivity directly.
     */
    private class VideoRecDialog {

        /**
         * Null until a load succeeds, and set back to null when a load fails. showRewardedAd reads
         * it to decide whether an ad can be shown.
         */
        private RewardedAd rewardedAd;


        /**
         * Builds, wires and shows the dialog in one pass and starts one ad load, so each new
         * instance loads its own ad.
         */
        public VideoRecDialog(Context context) {
                Dialog dialog = new Dialog(context);
                // requestWindowFeature has to come before setContentView, or the platform throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_videorec);

                //ajustes de tamaño con el color de fondo
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The animation style and the bottom gravity are set on the window after its size,
                // so the dialog slides in as a full-width strip at the bottom of the screen.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The initialization listener is empty, and loadRewardedAd runs right after this call
            // without waiting for initialization to complete.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                }
            });

            // Loading starts when the dialog opens. A tap on the video option before loading
            // finishes reaches the "not ready" branch of showRewardedAd.
            loadRewardedAd();

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linear_premium = dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = dialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = dialog.findViewById(R.id.textTitle);
            TextView textDesc = dialog.findViewById(R.id.textDesc);

            // The shared dialog_videorec layout gets plan 3's title and description here.
            textTitle.setText(R.string.est_plans_03);
            textDesc.setText(R.string.est_plans_03_desc);

            linear_videoRec.setOnClickListener(v -> {
                showRewardedAd();
            });

            // Opening SubsActivity leaves this dialog in place behind it. Only the close button
            // dismisses it, apart from cancelling, which setCancelable(true) allows.
            linear_premium.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), SubsActivity.class)));

            buttonCerrar.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
            }


        private void loadRewardedAd(){
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loads asynchronously. The callback below sets rewardedAd, so showRewardedAd only
            // sees the ad once onAdLoaded has run.
            RewardedAd.load(getContext(), "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Clearing the field sends a later tap into the not-ready toast rather than
                    // showing an earlier ad.
                    rewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    super.onAdLoaded(ad);
                    rewardedAd = ad;
                    // Every full-screen callback only calls its super method, so showing,
                    // dismissing or failing to show changes neither rewardedAd nor the dialog.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                }
            });
        }

        private void showRewardedAd(){
            // A null here covers both a load still in progress and a failed load, and both end in
            // the same toast.
            if (rewardedAd != null) {
                rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Plan3Est opens only when the ad reports an earned reward. Closing the ad
                        // before that opens nothing.
                        getContext().startActivity(new Intent(getContext(), Plan3Est.class));
                    }
                });

            } else {
                // The message is a fixed English string rather than a string resource, so it is
                // not translated with the rest of the screen.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }

        }
    }


}
