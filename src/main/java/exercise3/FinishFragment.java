/*
 * Shows the completion screen: a title and description from WaEnt07, a trophy with a breathing
 * animation, a confetti burst on open, and a different confetti party on every tap of the confetti
 * view. While building the view it also starts loading an interstitial ad; the load callback
 * stores the ad in interstitialAd, and the exit button shows it only if one has loaded and no
 * subscription or pro purchase flag is set in the "MyPrf2023_1" preferences. Other buttons restart
 * the routine at ExerciseOneFragment or share the app link.
 */
package exercise3;

import android.content.Context;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;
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

import nl.dionsegijn.konfetti.xml.KonfettiView;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

public class FinishFragment extends Fragment {

    /**
     * Both are assigned in onCreateView; the logo shape is reused by the tap party and by
     * showConfetti, which therefore must run after both assignments.
     */
    private KonfettiView confettiView = null;
    private Shape.DrawableShape confettiShape = null;

    /**
     * Null until the ad load succeeds and reset to null on failure, so tapping exit before loading
     * completes shows no ad.
     */
    private InterstitialAd interstitialAd;


    //preferences
    private SharedPreferences getSharedPrefs() {
        // Entitlement flags are stored under their product ids in this private preferences file;
        // the fragment must be attached to an activity.
        return this.getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    public boolean isSubscriptionActive(String subscriptionId) {
        SharedPreferences sharedPreferences = getSharedPrefs();
        // A missing key reads as false, so an id that was never recorded counts as inactive.
        return sharedPreferences.getBoolean(subscriptionId, false);
    }

    public boolean isProductPurchased(String productId) {
        SharedPreferences sharedPreferences = getSharedPrefs();
        return sharedPreferences.getBoolean(productId, false);
    }

    // Shows the interstitial only when no subscription or purchase is active.
    private void showInterstitialAd() {
        // Any one of the three subscription ids or the pro product being true suppresses the ad.
        if (!isSubscriptionActive(SubsActivity.monthlySku) && !isSubscriptionActive(SubsActivity.biyearlySku) && !isSubscriptionActive(SubsActivity.yearlySku) && !isProductPurchased(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(this.getActivity());
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView textView = view.findViewById(R.id.tTittle);

        textView.setText(WaEnt07.titleRes);

        TextView textView2 = view.findViewById(R.id.tDesc);

        textView2.setText(WaEnt07.descriptionRes);

        ImageView imageView = view.findViewById(R.id.trofeo);

        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        imageView.startAnimation(breathAnimation);

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is requested first, and the ad is then shown over the same
                // activity.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        Button doItAgain = view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the routine over from its first exercise in the same container.
                replaceFragment(new ExerciseOneFragment());

            }
        });

        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the url_App string as plain text through a system chooser.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // The true flag lets the party colours tint the logo drawable.
        confettiShape = new Shape.DrawableShape(drawable, true);

        confettiView = view.findViewById(R.id.konfettiView);

        // 5 seconds at 50 per second emits 250 particles for each tap.
        Emitter emitterConfig = new Emitter(5L, TimeUnit.SECONDS);
        EmitterConfig emitter = emitterConfig.perSecond(50);

        // Angle 270 with a 90-degree spread, emitted from anywhere along the top edge (x from 0 to
        // 1 at y 0), each particle living 2 seconds.
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1.0f, 5.0f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), confettiShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        confettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confettiView.start(party);
            }
        });
        showConfetti();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Loading is asynchronous; the callbacks below assign interstitialAd later, when it
        // completes.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // Clearing the field makes showInterstitialAd skip the ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });

        return view;
    }

    /**
     * Replaces content_main in the parent fragment manager without adding to the back stack.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * Opening burst: 5 seconds at 100 per second gives 500 particles spread in all directions
     * (360) from points along the top edge, drawn as squares, circles and the logo in four fixed
     * colours.
     */
    public void showConfetti() {

        Emitter emitterConfig =
                new Emitter(5L, TimeUnit.SECONDS);
        EmitterConfig emitter = emitterConfig.perSecond(100);

        confettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE,
                                                                Shape.Circle.INSTANCE,
                                                                confettiShape}))
                        .colors(Arrays.asList(0xFCE18A,
                                                                   0xFF726D,
                                                                    0xF4306D,
                                                                    0xB48DEF))
                        .setSpeedBetween(0.0f, 15.0f)
                        .position(
                                new Position.Relative(0.0, 0.0).between(
                                        new Position.Relative(1.0, 0.0)))
                        .build());


    }






}
