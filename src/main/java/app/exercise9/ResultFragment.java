package app.exercise9;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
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

public class ResultFragment extends Fragment {

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape logoDrawable = null;
    private InterstitialAd interstitialAd;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView titleView = view.findViewById(R.id.tTittle);
        titleView.setText(CoolEnt04.routineTitleRes);

        TextView infoView = view.findViewById(R.id.tDesc);
        infoView.setText(CoolEnt04.routineDescRes);

        ImageView breathingCircle = view.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        breathingCircle.startAnimation(breathAnimation);

        Button salirButton = view.findViewById(R.id.buttonSalir);
        salirButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back is triggered before the ad is requested. The ad is shown through x(), so it
                // depends on the fragment still being attached at that point.
                requireActivity().onBackPressed();

                showInterstitialAd();
            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Do it again" goes back to the routine's timer screen in place, without a
                // back-stack entry.
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent,"Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoDrawable = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoDrawable)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap on the confetti view plays the smaller logo-shaped burst again, aimed straight
        // up.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });


        launchConfetti();

        // The initialization callback is empty. The interstitial load below is started right away
        // and does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad is kept only after it loads. Until then, or after a load error,
                        // the field is null and showInterstitialAd shows nothing.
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
     * The subscription and purchase flags are read from this private preferences file, keyed by
     * product id.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean hasSubscription(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    public boolean hasPurchase(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    private void showInterstitialAd() {
        // Ads are shown only if none of the three subscriptions and not the pro purchase is
        // recorded as true in the local preferences. A missing key counts as not owned.
        if (!hasSubscription(SubsActivity.monthlySku) && !hasSubscription(SubsActivity.biyearlySku) && !hasSubscription(SubsActivity.yearlySku) && !hasPurchase(SubsActivity.proSku)){
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Runs once when the view is created. It combines two stock shapes with the logo, uses four
     * fixed colours, and spreads speed from 0 to 15.
     */
    public void launchConfetti() {
        //Configuración del emiter
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        //Configuración de las partículas
        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                logoDrawable
                        ))
                        .colors(Arrays.asList(
                                0xFCE18A,
                                0xFF726D,
                                0xF4306D,
                                0xB48DEF
                        )) // Definimos los colores del confeti
                        .setSpeedBetween(0f, 15f)
                        .position(
                                new Position.Relative(0.0, 0.0)
                                        .between(new Position.Relative(1.0, 0.0))
                        )
                        .build()
        );
    }

}
