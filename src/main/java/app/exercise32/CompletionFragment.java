/*
 * Shows the end-of-routine screen: the routine title and description from CoolEnt10, an animated
 * trophy, confetti on opening and on tap, and buttons to share, repeat or leave. While the view is
 * built it starts loading an interstitial ad in the background; the load callback stores the ad in
 * a field or clears it. Leaving goes back first and then shows that ad, but only when none of four
 * purchase flags in the "MyPrf2023_1" preferences is set. If the ad has not loaded or failed to
 * load, leaving shows nothing.
 */
package app.exercise32;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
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

public class CompletionFragment extends Fragment {

    /**
     * Assigned in onCreateView before showConfetti runs, which needs it.
     */
    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as a confetti shape by both bursts, so it must be built before
     * showConfetti is called.
     */
    private Shape.DrawableShape logoParticle = null;
    /**
     * Null until the load callback succeeds, and set back to null if loading fails.
     */
    private InterstitialAd interstitialAd;


    /**
     * Read fresh on each call; getActivity must be non-null, so it only works while the fragment
     * is attached.
     */
    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }




    /**
     * The ad shows only when all four flags are false; a missing flag counts as false, so a user
     * with no stored purchase sees it.
     */
    private void showInterstitialAd() {
        boolean isMonthlySubscribed = hasPurchaseFlag(SubsActivity.monthlySku);
        boolean isBiYearly = hasPurchaseFlag(SubsActivity.biyearlySku);
        boolean isYearlySubscribed = hasPurchaseFlag(SubsActivity.yearlySku);
        boolean isOneTime = hasFlag(SubsActivity.proSku); // SKU compra única

        // Mostrar si no tiene ninguna suscripción ni compra única
        if (!isMonthlySubscribed && !isYearlySubscribed && !isOneTime && !isBiYearly ) {
            // A null ad means loading is still running or has failed, and then nothing is shown.
            if (interstitialAd != null) {
                interstitialAd.show(this.getActivity());
            }
        }
    }


    /**
     * Reads the flag stored under the given SKU key, defaulting to false.
     */
    public boolean hasFlag(String sku) {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean(sku, false);
    }

    /**
     * Same lookup as hasFlag, used here for the subscription keys.
     */
    public boolean hasPurchaseFlag(String SUB_KEY) {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean(SUB_KEY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView titulo;
        titulo = viewRoot.findViewById(R.id.tTittle);
        // Title and description come from static fields of CoolEnt10.
        titulo.setText(CoolEnt10.routineTitleRes);
        TextView desc;
        desc = viewRoot.findViewById(R.id.tDesc);
        desc.setText(CoolEnt10.routineDescRes);

        ImageView trofeo = viewRoot.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);


        Button buttonHome = viewRoot.findViewById(R.id.buttonSalir);
        buttonHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back navigation runs before the ad check, so any ad opens after the back
                    // action.
                    requireActivity().onBackPressed();
                    showInterstitialAd();


                }
            }
        );

        Button again = viewRoot.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat replaces this screen with Exercise1Fragment in the same container.
                replaceFragment(new Exercise1Fragment());
            }
        });



        ImageButton share = viewRoot.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the app's url_App string as plain text through a system chooser titled
                // "Share with".
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });




        Drawable confettiDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoParticle = new Shape.DrawableShape(confettiDrawable, true);

        konfettiView = viewRoot.findViewById(R.id.konfettiView);

        // Burst for taps: 50 particles a second for 5 seconds gives 250, each living 2000 ms,
        // emitted along the whole top edge from x 0.0 to 1.0 at y 0.0.
        Party party = new PartyFactory(new Emitter(
                5, TimeUnit.SECONDS).perSecond(50)
        )
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(
                        new Shape.Rectangle(0.2f), logoParticle)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts the same prebuilt burst again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });


        // Plays the opening burst at once; it relies on konfettiView and logoParticle set just
        // above.
        showConfetti();

        // The empty listener ignores the result; the ad load below does not wait for
        // initialization.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the result arrives only through the callback below.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Keeps the loaded ad for showInterstitialAd.
                        CompletionFragment.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clears any stored ad so a failed load shows nothing.
                        CompletionFragment.this.interstitialAd = null;
                    }
                });



        return viewRoot;


    }

    /**
     * Replaces the content of R.id.content_main through the parent manager; commit schedules the
     * change, and no back-stack entry is added.
     */
    public void replaceFragment(Fragment nuevoFragment) {
        FragmentManager fragmentManager = getParentFragmentManager(); // Obtener el FragmentManager
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // Iniciar la transacción

        fragmentTransaction.replace(R.id.content_main, nuevoFragment); // Reemplazar el fragmento actual con el nuevo

        fragmentTransaction.commit(); // Aplicar los cambios
    }

    public void showConfetti() {
        // Opening burst: 100 particles a second for 5 seconds gives 500, spread over 360 degrees
        // at speeds from 0 to 15, in four fixed colour values with square, circle and logo shapes,
        // emitted across the top edge from relative (0,0) to (1,0).
        Party party = new PartyFactory(
                new Emitter(5, TimeUnit.SECONDS).perSecond(100)
        )
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]
                        {Shape.Square.INSTANCE, Shape.Circle.INSTANCE, this.logoParticle}))
                .colors(Arrays.asList
                        (new Integer[] {16572810, 16740973, 16003181, 11832815}))
                .setSpeedBetween(0.0f, 15.0f)
                .position(
                        new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                .build();
        this.konfettiView.start(party);
    }

}
