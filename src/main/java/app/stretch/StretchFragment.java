/*
 * Builds a list of stretching routines in which each tappable row opens its own exercise activity,
 * and gates three rows behind a premium check. That check is the same four-part test everywhere:
 * three purchase flags and one subscription flag, all read as booleans from private preferences.
 * onCreateView links every row to onClick, swaps the lock icons for premium users and starts
 * loading an interstitial ad. onClick shows that ad after each ungated row for non-premium users,
 * then starts a fresh load. Of the gated rows, one opens a bottom dialog where a rewarded ad
 * unlocks the exercise; the other two send non-premium users to the subscription screen.
 */
package app.stretch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.FlexiAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class StretchFragment extends Fragment implements View.OnClickListener {
    /**
     * Every row shares this fragment as its click listener, and onClick tells them apart only by
     * view id, so a new row needs both a listener here and a case in the switch.
     */
    LinearLayout
            exercise1Button,exercise2Button,exercise3Button,exercise4Button,
            exercise5Button,exercise6Button,exercise7Button,musc01Button,musc02Button,musc03Button,
            warmUpButton,coolDownButton,warm3Button,warm4Button,warm5Button,warm6Button,warm7Button,warm8Button,warm9Button;

    /**
     * These two rows are RelativeLayouts rather than LinearLayouts, but onClick handles them
     * exactly like the others.
     */
    RelativeLayout painButton,flexiButton;
    /**
     * The preferences file is looked up again on every call, so a flag written there elsewhere is
     * seen by the next check. getContext() must be non-null, so the fragment has to be attached
     * when this runs.
     */
    private SharedPreferences getPrefs() {
        // Preferences holding the purchase status
        SharedPreferences ePrefs = getContext().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
        return ePrefs;
    }
    /**
     * Holds at most one loaded interstitial. It is null before the first load succeeds, after a
     * failed load, and right after an ad is shown.
     */
    private InterstitialAd interstitialAd;
    private void showInterstitialAd() {
        if (!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isSubscribed(SubsActivity.proSku)) {
            // If nothing has loaded yet, no ad is shown and no new load starts here. The load
            // begun in onCreateView may still fill the field later.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                // A shown interstitial is not reused: the reference is dropped and a new load
                // starts, so a later tap can show another ad once that load succeeds.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_estiramientos, container, false);

        exercise1Button =  view.findViewById(R.id.b1);
        exercise2Button =  view.findViewById(R.id.b2);
        exercise3Button =  view.findViewById(R.id.b3);
        exercise4Button =  view.findViewById(R.id.b4);
        exercise5Button =  view.findViewById(R.id.b5);
        exercise6Button =  view.findViewById(R.id.b6);
        exercise7Button =  view.findViewById(R.id.b7);
        flexiButton =  view.findViewById(R.id.buttonFlexi);
        painButton =  view.findViewById(R.id.buttonPain);
        musc01Button =  view.findViewById(R.id.buttonMusc01);
        musc02Button =  view.findViewById(R.id.buttonMusc02);
        musc03Button =  view.findViewById(R.id.buttonMusc03);

        warmUpButton =  view.findViewById(R.id.warmUp);
        coolDownButton =  view.findViewById(R.id.coolDown);
        warm3Button =  view.findViewById(R.id.bWarm_3);
        warm4Button =  view.findViewById(R.id.bWarm_4);
        warm5Button =  view.findViewById(R.id.bWarm_5);
        warm6Button =  view.findViewById(R.id.bWarm_6);
        warm7Button =  view.findViewById(R.id.bWarm_7);
        warm8Button =  view.findViewById(R.id.bWarm_8);
        warm9Button =  view.findViewById(R.id.bWarm_9);


        // All 21 rows route to onClick(View) below.
        exercise1Button.setOnClickListener(this);
        exercise2Button.setOnClickListener(this);
        exercise3Button.setOnClickListener(this);
        exercise4Button.setOnClickListener(this);
        exercise5Button.setOnClickListener(this);
        exercise6Button.setOnClickListener(this);
        exercise7Button.setOnClickListener(this);
        flexiButton.setOnClickListener(this);
        painButton.setOnClickListener(this);
        musc01Button.setOnClickListener(this);
        musc02Button.setOnClickListener(this);
        musc03Button.setOnClickListener(this);
        warmUpButton.setOnClickListener(this);
        coolDownButton.setOnClickListener(this);
        warm3Button.setOnClickListener(this);
        warm4Button.setOnClickListener(this);
        warm5Button.setOnClickListener(this);
        warm6Button.setOnClickListener(this);
        warm7Button.setOnClickListener(this);
        warm8Button.setOnClickListener(this);
        warm9Button.setOnClickListener(this);

        ImageView imPro1 = view.findViewById(R.id.imPro1);
        ImageView imPro2 = view.findViewById(R.id.imPro2);
        ImageView imPro3 = view.findViewById(R.id.imPro3);

        // Premium users see the unlocked icons
        if (isPurchased(SubsActivity.monthlySku) || isPurchased(SubsActivity.biyearlySku) || isPurchased(SubsActivity.yearlySku) || isSubscribed(SubsActivity.proSku)) {
            // Only the icons change here. The gated rows still run the premium test again on every
            // tap, so a purchase made after this view was built still unlocks them.
            imPro1.setImageResource(R.drawable.ic_right);
            imPro2.setImageResource(R.drawable.ic_right);
            imPro3.setImageResource(R.drawable.ic_right);
        }
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, and loadInterstitial below does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        //InterstitialAd

        loadInterstitial();

        return view;
    }
    /**
     * Asynchronous: the method returns at once, and the result reaches interstitialAd only through
     * the callback. The ad unit id comes from a string resource.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The interstitialAd reference will be null until an ad is loaded.
                        interstitialAd = ad;
                    }

                    // A failed load leaves the field null, so showInterstitialAd does nothing
                    // until a later load succeeds. This callback never retries.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                    }
                });
    }
    //Subscription BD
    public boolean isSubscribed(String productId) {
        // Returns false when the key is absent, so a fresh install counts as not subscribed.
        return getPrefs().getBoolean(productId, false);
    }
    //Purchased BD
    public boolean isPurchased(String productId) {
        // Works the same way as isSubscribed; only the product id passed by the caller differs. An
        // absent key reads as false.
        return getPrefs().getBoolean(productId, false);
    }
    /**
     * Example: tapping b3 starts M03Act and then, for a non-premium user with a loaded ad, shows
     * the interstitial. Tapping bWarm_8 as a non-premium user starts SubsActivity and returns
     * before any interstitial.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the ungated cases assign this and fall through to the shared startActivity. The
        // gated cases and default return first, so intent is always assigned when it reaches the
        // end.
        Intent intent;

        switch (id) {
            case R.id.b1: intent = new Intent(getContext(), M01Act.class); break;
            case R.id.b2: intent = new Intent(getContext(), M02Act.class); break;
            case R.id.b3: intent = new Intent(getContext(), M03Act.class); break;
            case R.id.b4: intent = new Intent(getContext(), M04Act.class);break;
            case R.id.b5: intent = new Intent(getContext(), M05Act.class); break;
            case R.id.b6: intent = new Intent(getContext(), M06Act.class); break;
            case R.id.b7: intent = new Intent(getContext(), M07Act.class); break;
            case R.id.buttonFlexi:intent = new Intent(getContext(), FlexiAct.class);break;
            case R.id.buttonPain:intent = new Intent(getContext(), PainAct.class);break;
            case R.id.warmUp: intent = new Intent(getContext(), WarmUpAct.class);break;
            case R.id.coolDown: intent = new Intent(getContext(), CoolDownAct.class);break;
            case R.id.buttonMusc01: intent = new Intent(getContext(), EstMusc01.class);break;
            case R.id.buttonMusc02: intent = new Intent(getContext(), EstMusc02.class);break;
            case R.id.buttonMusc03: intent = new Intent(getContext(), EstMusc03.class);break;

            case R.id.bWarm_3: intent = new Intent(getContext(), WEnt03.class);break;
            case R.id.bWarm_4: intent = new Intent(getContext(), WEnt04.class);break;
            case R.id.bWarm_5: intent = new Intent(getContext(), WEnt05.class);break;
            case R.id.bWarm_6: intent = new Intent(getContext(), WEnt06.class);break;
            // Non-premium users get the rewarded-video dialog instead of the exercise. Premium
            // users go straight to WEnt07.
            case R.id.bWarm_7:
                if (!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isSubscribed(SubsActivity.proSku)) {
                    // The constructor builds and shows the dialog itself, so the instance does not
                    // need to be kept.
                    new VideoRecDialog(getContext());
                }else{
                    intent = new Intent(getContext(), WEnt07.class); startActivity(intent);
                }
                // Returning here skips the interstitial in both branches.
                return;

            // Unlike bWarm_7, there is no ad-based way in: non-premium users go straight to
            // SubsActivity.
            case R.id.bWarm_8:
                if (!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isSubscribed(SubsActivity.proSku)) {
                    intent = new Intent(getContext(), SubsActivity.class);
                }else{
                    intent = new Intent(getContext(), WEnt08.class);
                }
                startActivity(intent);
                // Returning skips the shared startActivity and the interstitial, so this row never
                // shows one.
                return;

            case R.id.bWarm_9:
                if (!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isSubscribed(SubsActivity.proSku)) {
                    intent = new Intent(getContext(), SubsActivity.class);
                }else{
                    intent = new Intent(getContext(), WEnt09.class);
                }
                startActivity(intent);
                return;
            // Ids not listed here start nothing and show no ad.
            default:
                return;
        }
        // The exercise activity starts first, and the interstitial is then shown over it.
        startActivity(intent);
        showInterstitialAd();
    }
    //Video Recompensed
    @SuppressLint("SetTextI18n")
    private class VideoRecDialog {
        /**
         * Each dialog instance has its own ad. It stays null until loadRewardedAd's callback
         * succeeds, and again after a failure.
         */
        private RewardedAd rewardedAd;

        /**
         * Builds the dialog, starts the ad load, sets the texts and click handlers, and finally
         * shows it. A tap on the video row before the load finishes only gives a toast.
         */
        public VideoRecDialog(Context context) {

            Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, only the inflated layout's own background is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_videorec);


            // Full width, height fitted to the content, pinned to the bottom, with the
            // DialogAnimation style for entry and exit.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
            // Loading starts only when the dialog opens, so the ad is rarely ready the instant the
            // dialog appears.
            loadRewardedAd();


            ImageView close =  dialog.findViewById(R.id.buttonCerrar);
            LinearLayout premium =  dialog.findViewById(R.id.linear_premium);
            LinearLayout vrec =  dialog.findViewById(R.id.linear_videoRec);
            TextView  title = dialog.findViewById(R.id.textTitle);
            TextView  desc = dialog.findViewById(R.id.textDesc);


            // The text is set here rather than in the layout.
            title.setText(R.string.est_plans_03);
            desc.setText(R.string.est_plans_03_desc);

            vrec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens WEnt07 only once the reward is earned; see showRewardedAd.
                    showRewardedAd();
                }
            });

            premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts SubsActivity through the fragment's context and leaves the dialog
                    // open behind it.
                    getContext().startActivity(new Intent(getContext(), SubsActivity.class));
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not cancel a pending ad load; the callback may still set
                    // rewardedAd on this instance.
                    dialog.dismiss();
                }
            });


            dialog.show();

        }
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id is passed as a literal here, not read from resources like the
            // interstitial id.
            RewardedAd.load(getContext(),
                    "ca-app-pub-0000000000000000/0000000000",
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A null ad makes showRewardedAd fall back to its toast.
                            rewardedAd = null;
                        }
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            super.onAdLoaded(ad);
                            rewardedAd = ad;
                            // Every callback only delegates to the base class. Nothing here opens
                            // an activity or changes rewardedAd on dismissal or on a failure to
                            // show.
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
        /**
         * Shows the ad if one is loaded. WEnt07 starts only in the reward callback, so closing the
         * ad before the reward opens nothing.
         */
        private void showRewardedAd() {
            if (rewardedAd != null) {
                rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        // Reward the user for watching the ad to completion.
                        getContext().startActivity(new Intent(getContext(), WEnt07.class));

                    }
                });
            } else {
                // Shown while the load is still pending, and after a failed load, because both
                // leave rewardedAd null.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
