/*
 * Shows the end-of-routine screen. It fills the title and description from static fields of
 * WaEnt10, pulses the trophy image, fires a confetti burst and starts loading an interstitial ad
 * in the background. The loaded ad is kept in a field and is shown only when the user taps exit
 * and none of the subscription or ad-free flags in the preferences is set. The repeat button swaps
 * this fragment for ExerciseOneFragment in the content_main container, and the share button hands
 * a text link to the system chooser.
 */
package app.exercise.timer7;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class CompletionFragment extends Fragment {

    /**
     * Set by the load callback when the ad arrives and reset to null when loading fails, so it
     * stays null until then and the exit button shows nothing.
     */
    private InterstitialAd interstitialAd;




    /**
     * Reads the boolean stored under the given key, which callers pass as a subscription SKU
     * string; an absent key counts as not subscribed.
     */
    public boolean isSubscribed(String flag) {
        return getPrefs().getBoolean(flag, false);
    }
    /**
     * Same lookup as isSubscribed, used for the ad-free purchase flag; an absent key means false.
     */
    public boolean isAdFreeFlagSet(String flagf) { return getPrefs().getBoolean(flagf, false);}
    /**
     * Depends on getActivity(), so it may only run while the fragment is attached to an activity.
     */
    private SharedPreferences getPrefs() {
        // Retrieve the SharedPreferences instance with the name "MyPrf2023_1" and mode 0
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads all four flags on every call, so a purchase recorded in preferences takes effect the
     * next time exit is tapped.
     */
    private void showInterstitialAdIfNoSubscription() {
        // Get the subscription status
        boolean isSubscribedMonthly = isSubscribed(SubsActivity.monthlySku);
        boolean isSubscribedBiYearly = isSubscribed(SubsActivity.biyearlySku);
        boolean isSubscribedYearly = isSubscribed(SubsActivity.yearlySku);
        boolean isFree = isAdFreeFlagSet(SubsActivity.proSku);
        // Check if the user is not subscribed and the interstitialAd is not null
        if (!isSubscribedMonthly && !isSubscribedBiYearly && !isSubscribedYearly && !isFree && interstitialAd != null) {
            // Show the interstitial ad
            interstitialAd.show(getActivity());
        }
    }


    /**
     * Built in onCreateView from the logo drawable and shared by both confetti parties, so
     * startConfetti must run only after it is assigned.
     */
    private Shape.DrawableShape logoShape = null;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);
        TextView titulo = view.findViewById(R.id.tTittle);
        // The routine text comes from public static fields of WaEnt10, so the screen shows
        // whatever those fields held when this view was created.
        titulo.setText(WaEnt10.RutinaTitle);

        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(WaEnt10.RutinaDescription);

        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back press is dispatched before the ad check, so any interstitial appears
                // over the screen that going back reveals.
                requireActivity().onBackPressed();
                showInterstitialAdIfNoSubscription();
            }
        });
        Button buttonRepetir = view.findViewById(R.id.DoItAgain);
        buttonRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the routine with a fresh ExerciseOneFragment; nothing from this screen
                // is passed to it.
                Fragment fragment = new ExerciseOneFragment();
                replaceFragment(fragment);
            }
        });



        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND carries the url_App string, and createChooser makes the
                // user pick the receiving app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareMessage = getContext().getResources().getString(R.string.url_App);
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });



// Get the drawable from the resource ID and use it as a confetti shape
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wrapping the logo as a DrawableShape lets it fall alongside the plain shapes in both
        // parties.
        logoShape = new Shape.DrawableShape(drawable, true);




        // Kept in a field because startConfetti reads it outside this method.
        konfettiView = view.findViewById(R.id.konfettiView);

        // Configure the emitter to emit particles for 5 seconds
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS)
                .perSecond(50);

        // This party plays only when the user taps the confetti view. It emits 50 particles a
        // second for 5 seconds, about 250 in all, aimed at 270 degrees with a 90-degree spread, at
        // speeds 1 to 5, each living 2000 ms, from points along the top edge between relative x 0
        // and 1.
        Party party = new PartyFactory(emitterConfig)
                .angle(270) // Set the emission angle
                .spread(90) // Set the spread angle
                .setSpeedBetween(1f, 5f) // Set a speed range for particle emission
                .timeToLive(2000L) // Set the time to live for the particles
                .shapes(new Shape.Rectangle(0.2f), logoShape) // Set the shape of the particles
                .position(0.0, .0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Must come after konfettiView and logoShape are assigned above, because startConfetti
        // reads both fields.
        startConfetti();




        // The completion listener does nothing, and the ad load below starts right away without
        // waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Nothing to do once initialization completes
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Load the interstitial ad
        String adUnitId = getResources().getString(R.string.interstitial_ad_unit_id);
        // Loading is asynchronous: if exit is tapped before onAdLoaded runs, interstitialAd is
        // still null and no ad is shown.
        InterstitialAd.load(getContext(), adUnitId, adRequest2, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });






        return view;
    }


    /**
     * Null until onCreateView assigns it, so startConfetti needs the view to exist first.
     */
    private KonfettiView konfettiView = null;

    /**
     * Replaces whatever fragment occupies content_main in the parent manager without adding the
     * transaction to the back stack; commit schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    /**
     * The automatic burst on opening emits 100 particles a second for 5 seconds, about 500 in all,
     * in every direction (360-degree spread) at speeds from 0 to 15, from points along the top
     * edge between relative x 0 and 1.
     */
    public void startConfetti() {
        // Define the party configuration
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS)
                .perSecond(100);

        Party party = new PartyFactory(emitterConfig)
                .angle(90) // Set the emission angle
                .spread(360) // Set the spread angle for particle emission
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoShape})) // Set the shapes for confetti
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF)) // Set the colors for the confetti
                .setSpeedBetween(0.0f, 15.0f) // Set the speed range for confetti particles
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Start the confetti animation
        konfettiView.start(party);
    }


}
