/*
 * Shows the completion screen for the routine: a title and description from WEnt04, a breathing
 * trophy animation and a confetti burst that a tap on the confetti view repeats. While the view is
 * built it starts loading an interstitial ad in the background. The exit button leaves the screen
 * and then shows that ad only if it has loaded and no subscription or pro flag is stored. The
 * other buttons restart through ExerciseTimerFragment or open a share chooser with the app's link
 * text.
 */
package app.exercise39;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;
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

public class FinishFragment extends Fragment {

    private KonfettiView konfettiView = null;
    private InterstitialAd interstitialAd;
    private Shape.DrawableShape logoShape = null;

    /**
     * All purchase flags are kept in one private named preferences file; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }


    /**
     * Returns false when the key was never written, so a missing flag counts as not purchased.
     */
    public boolean isFlagSet(String premium_full) {
        return getPrefs().getBoolean(premium_full, false);
    }


    public boolean isFlagEnabled(String one_month) {
        return getPrefs().getBoolean(one_month, false);
    }



    // Ads are only shown to users without any purchase
    private void showInterstitialAd() {
        // Any one of the three subscription flags or the pro flag suppresses the ad; all four must
        // be false for it to show.
        if (!isFlagEnabled(SubsActivity.monthlySku) && !isFlagEnabled(SubsActivity.biyearlySku) && !isFlagEnabled(SubsActivity.yearlySku) && !isFlagSet(SubsActivity.proSku)) {
            // Null until onAdLoaded runs and set back to null on a failed load, so tapping exit
            // before loading completes shows nothing.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(WEnt04.titleRes);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(WEnt04.descRes);


        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));


        // Salir completamente
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is dispatched first and the ad is shown afterwards, on the same activity.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        // Button DoItAgain
        Button doItAgain = view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new instance is passed each time, so the restarted screen does not reuse this
                // fragment's state.
                replaceFragment(new ExerciseTimerFragment());
            }
        });


        // Button share
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // Sent through a chooser titled "Share with", so the user picks the target app
                // each time.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        // Confetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Shared by the tap party and by startConfetti, so it must be set before startConfetti is
        // called below.
        logoShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Tap party: 50 pieces per second for 5 seconds, each living 2000 ms, mixing thin
        // rectangles with the logo.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party =
                new PartyFactory(emitter)
                        .angle(270)
                        .spread(90)
                        .setSpeedBetween(1f, 5f)
                        .timeToLive(2000)
                        .shapes(new Shape.Rectangle(0.2f), logoShape)
                        .position(0, 0, 1, 0.0)
                        .build();

        konfettiView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap starts the same prebuilt party again.
                        konfettiView.start(party);
                    }
                });

        startConfetti();



        // ADMOB
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load Interstitial Ad
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            // The result arrives later through the callback, which writes interstitialAd for
            // showInterstitialAd to read.
            InterstitialAd.load(
                    getContext(),
                    getResources().getString(R.string.interstitial_ad_unit_id),
                    interstitialAdRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });


        return view;
    }

    // Funcion para cambiar de fragment
    public void replaceFragment(Fragment someFragment) {
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment); // R.id.content_main es el id del contenedor en el que se colocará el fragmento.
        transaction.commit();
    }

    public void startConfetti() {
        // Opening burst: 100 pieces per second for 5 seconds, spread over 360 degrees, at speeds
        // from 0 to 15, from a range at relative y 0 between x 0 and x 1.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0.0f, 15f)
                        .position(
                                new Position.Relative(
                                        0.0, 0.0
                                ).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }

}
