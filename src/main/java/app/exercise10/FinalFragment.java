/*
 * Shows the end screen of the routine. WEnt09 supplies the title and text, the trophy image runs
 * the breath animation, and confetti fires once when the view is built and again on every tap of
 * the confetti view. An interstitial ad is requested while the view is built and kept in
 * interstitialAd once loaded. The exit button starts the activity's back handling and then shows
 * that ad only if it has arrived and all four purchase flags in the private preferences are false.
 * Do it again restarts at ExerciseOneFragment, and share sends the app link as plain text.
 */
package app.exercise10;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;
import com.google.android.gms.ads.AdRequest;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.models.Shape;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

public class FinalFragment extends Fragment {

    /**
     * Both confetti setups use logoParticle, so it is built before startConfetti is called.
     */
    private KonfettiView confettiView = null;
    private Shape.DrawableShape logoParticle = null;
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     */
    private InterstitialAd interstitialAd;

    /**
     * Looks up the activity's private preferences on each call, so it only works while the
     * fragment is attached.
     */
    private SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as false, which counts as not purchased and lets the ad
     * show.
     */
    public boolean isSubscriptionPref(final String skuItem) {
        return getPreferences().getBoolean(skuItem, false);
    }

    /**
     * Same lookup as isSubscriptionPref; it is used for the pro key.
     */
    public boolean getBooleanPref(final String skuItem) {
        return getPreferences().getBoolean(skuItem, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(WEnt09.titleRes);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(WEnt09.descRes);

        ImageView vTrofeo = view.findViewById(R.id.trofeo);
        Animation spin = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        vTrofeo.startAnimation(spin);


        Button completar = view.findViewById(R.id.buttonSalir);
        completar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back handling is started before the ad call, and the ad is shown over the
                // activity rather than over this fragment.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        Button doItAgain = view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                replaceFragment(new ExerciseOneFragment());
            }
        });







        ImageButton share = view.findViewById(R.id.buttonShare);

        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                String shareWith = "Share with";
                getContext().startActivity(Intent.createChooser(sendIntent, shareWith));
            }
        });




        Drawable logo = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true flag lets the party colours tint the logo pieces like the other shapes.
        logoParticle = new Shape.DrawableShape(logo, true);

        confettiView = view.findViewById(R.id.konfettiView);

        // Tap burst: 5 seconds at 50 per second, about 250 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Pieces start anywhere along the top edge (relative x from 0 to 1 at y 0), live for 2 s
        // and mix thin rectangles (height 0.2 of width) with the logo.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), logoParticle)
                .position(0d, 0d, 1d, 0d)
                .build();

        confettiView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confettiView.start(party);
            }
        });

        // The first burst fires as soon as the view is built, without waiting for a tap.
        startConfetti();

        // The empty callback means nothing waits for initialisation; the load below is issued
        // right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        AdRequest adRequest = new AdRequest.Builder().build();


        // Loading is asynchronous, so pressing exit before onAdLoaded finds interstitialAd null
        // and shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd newInterstitialAd) {
                        interstitialAd = newInterstitialAd;
                    }
                });

        return view;
    }



    private void showInterstitialAd() {

        // Any one true purchase flag suppresses the ad.
        if ((!isSubscriptionPref(SubsActivity.monthlySku) && !isSubscriptionPref(SubsActivity.biyearlySku) &&
                !isSubscriptionPref(SubsActivity.yearlySku) && !getBooleanPref(SubsActivity.proSku))
                && interstitialAd != null) {


            interstitialAd.show(getActivity());


        }
    }


    public void replaceFragment(Fragment fragment) {

        // Not added to the back stack, so the finished screen is not kept behind the restarted
        // routine.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();


    }

    public void startConfetti() {
        // Opening burst: 5 s at 100 per second, about 500 squares, circles and logos thrown in
        // every direction (spread 360) from across the top edge, at speeds 0 to 15, coloured from
        // the four listed colour ints.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        confettiView.start(new PartyFactory(emitterConfig).angle(90).spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoParticle))
                .colors(Arrays.asList(16572810,
                        16740973, 16003181
                        , 11832815)).setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0d, 0d).between(new Position.Relative(1d, 0d))).build());
    }

}
