/*
 * Shows the end-of-routine screen. It fills a title and description from static fields of
 * CoolEnt06, pulses a trophy image, fires confetti at once and again on each tap of the confetti
 * view, and starts loading an interstitial ad in the background. The exit button runs the
 * activity's back handling and then, through showAdThenExit, shows the loaded ad unless any of
 * four saved purchase or subscription flags is set. The ad field is the only state shared between
 * the load callback and the exit path, and it stays null until a load succeeds. The repeat button
 * swaps this fragment for ExerciseFragmentOne, and the share button sends the app link as plain
 * text.
 */
package app.exercise.timer3;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;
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
     * Set by the load callback: the ad once loaded, or null before that and after a failed load.
     * showAdThenExit does nothing while it is null.
     */
    private InterstitialAd interstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable in onCreateView and used by both the tap-triggered party and
     * showConfetti, so it must be assigned before showConfetti runs.
     */
    private Shape.DrawableShape logoShape = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(CoolEnt06.titleRes);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(CoolEnt06.descRes);


        ImageView trofeo = view.findViewById(R.id.trofeo);
        // The breath animation is started once here, and nothing in this class stops it.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);



        Button buttonSalir = view.findViewById(R.id.buttonSalir);


        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // requireActivity throws if the fragment is no longer attached, rather than
                // returning null. Back handling runs first, then the ad check.
                FragmentActivity activity = requireActivity();
                activity.onBackPressed();
                showAdThenExit();



            }
        });


        Button buttonRepeat = view.findViewById(R.id.DoItAgain);
        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts a new ExerciseFragmentOne into content_main through the same transaction
                // used by every navigation in this class.
                replaceFragment(new ExerciseFragmentOne());

            }
        });

        ImageButton buttonShare =view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the app link string resource. ACTION_SEND wrapped in a
                // chooser lets the user pick any app that accepts plain text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });


        Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo );

        // The true argument lets Konfetti tint the logo with each particle's color.
        logoShape = new Shape.DrawableShape(logoDrawable, true);


        konfettiView = view.findViewById(R.id.konfettiView);

        // Emits 50 particles per second for 5 seconds, about 250 in all, and each particle lives
        // for 2000 ms.
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS)
                .perSecond(50);
        // position(0, 0, 1, 0) spreads the spawn point along the top edge in relative coordinates,
        // from x 0 to x 1 at y 0. The shapes mix thin rectangles with the logo.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000)
                .shapes(new Shape.Rectangle(0.2f), logoShape)
                .position(0, 0, 1, 0)
                .build();

        // The party is built once and started again on every tap, so repeated taps add further
        // bursts.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                konfettiView.start(party);

            }
        });

        // Runs after konfettiView and logoShape are assigned, because showConfetti reads both.
        showConfetti();


        // The completion listener is empty, and the interstitial load below does not wait for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // The load is asynchronous. Its callback fills interstitialAd later, so an exit tap made
        // before then shows no ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Cargar el anuncio intersticial

      InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // El anuncio ha sido cargado correctamente
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // El anuncio no ha sido cargado correctamente
                        interstitialAd = null;
                    }
                });





        return view;
    }

    /**
     * Every purchase and subscription flag lives in one private preferences file taken from the
     * activity, so getActivity must be non-null when this is called.
     */
    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored flag for the given key, or false when the key was never saved.
     */
    public boolean isPurchaseEnabled(String tipo) {
        return prefs().getBoolean(tipo, false);
    }

    /**
     * Reads the same file with the same false default as isPurchaseEnabled; only the keys passed
     * in differ.
     */
    public boolean isSubscriptionEnabled(String tipo) {
        return prefs().getBoolean(tipo, false);
    }


    /**
     * Replaces whatever occupies content_main without adding to the back stack. Commit is
     * asynchronous, so the swap happens when the transaction runs.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    private void showAdThenExit() {
        // Example: if only the yearly key is stored as true, isGold2 is true and no ad is shown.
        // If all four are false and an ad has loaded, it is shown over the activity.
        boolean isGold =isSubscriptionEnabled(SubsActivity.monthlySku);
        boolean isGold1 =isSubscriptionEnabled(SubsActivity.biyearlySku);
        boolean isGold2 =isSubscriptionEnabled(SubsActivity.yearlySku);
        boolean isPro =isPurchaseEnabled(SubsActivity.proSku);

        if (isGold || isGold1 || isGold2 || isPro) {


        } else {

            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }

        }





    }

    /**
     * Emits 100 particles per second for 5 seconds, spread across all 360 degrees from the top
     * edge, in four fixed colors and three shapes that include the logo.
     */
    public void showConfetti() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoShape   ))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }

}
