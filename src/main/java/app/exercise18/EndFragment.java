package app.exercise18;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Completion screen for a plan day: shows the first day whose "EstPlan1" flag is set, plays
 * confetti, and may show an interstitial ad on exit.
 */
public class EndFragment extends Fragment {

    /**
     * Static, so these values outlive this fragment and hold whatever the last onCreateView-style
     * pass chose; if no day flag is true they keep their previous values.
     */
    public static String diaNumber;
    public static int diaLabelRes;
    public static int titleRes;
    public static int descRes;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape confettiRenderer = null;

    /**
     * The purchase flags live in the "MyPrf2023_1" file, separate from the "EstPlan1" progress
     * file read in H0.
     */
    private SharedPreferences getPreferences() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }


    /**
     * A missing key reads as false, so an unknown or never-stored sku counts as not subscribed.
     */
    public boolean isSubscriptionActive(String sku) {
        return getPreferences().getBoolean(sku, false);
    }

    /**
     * Same lookup as isSubscriptionActive; kept separate only by name, both read a boolean keyed
     * by the id.
     */
    public boolean isProductUnlocked(String productId) {
        return getPreferences().getBoolean(productId, false);
    }

    private InterstitialAd interstitialAd;

    /**
     * The ad is shown only when none of the three subscriptions nor the pro product is flagged
     * true, and only if a load has already succeeded.
     */
    private void showInterstitialIfNeeded() {


        if( !isSubscriptionActive(SubsActivity.yearlySku) &&
            !isSubscriptionActive(SubsActivity.biyearlySku) &&
            !isSubscriptionActive(SubsActivity.monthlySku) &&
            !isProductUnlocked(SubsActivity.proSku)){
            // The ad loads asynchronously in H0, so it may still be null here if the user leaves
            // quickly or the load failed.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_final_planes_est, container, false);

        // Progress flags are read from their own preference file; "dia01" defaults to true so a
        // fresh install resolves to day 1.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Recuperar los valores de preferencias
        boolean dia01 = prefs.getBoolean("dia01", true);
        boolean dia02 = prefs.getBoolean("dia02", false);
        boolean dia03 = prefs.getBoolean("dia03", false);
        boolean dia04 = prefs.getBoolean("dia04", false);
        boolean dia05 = prefs.getBoolean("dia05", false);
        boolean dia06 = prefs.getBoolean("dia06", false);
        boolean dia07 = prefs.getBoolean("dia07", false);
        boolean dia08 = prefs.getBoolean("dia08", false);
        boolean dia09 = prefs.getBoolean("dia09", false);
        boolean dia10 = prefs.getBoolean("dia10", false);
        boolean dia11 = prefs.getBoolean("dia11", false);
        boolean dia12 = prefs.getBoolean("dia12", false);
        boolean dia13 = prefs.getBoolean("dia13", false);
        boolean dia14 = prefs.getBoolean("dia14", false);
        boolean dia15 = prefs.getBoolean("dia15", false);
        boolean dia16 = prefs.getBoolean("dia16", false);
        boolean dia17 = prefs.getBoolean("dia17", false);
        boolean dia18 = prefs.getBoolean("dia18", false);
        boolean dia19 = prefs.getBoolean("dia19", false);
        boolean dia20 = prefs.getBoolean("dia20", false);
        boolean dia21 = prefs.getBoolean("dia21", false);
        boolean dia22 = prefs.getBoolean("dia22", false);
        boolean dia23 = prefs.getBoolean("dia23", false);
        boolean dia24 = prefs.getBoolean("dia24", false);
        boolean dia25 = prefs.getBoolean("dia25", false);
        boolean dia26 = prefs.getBoolean("dia26", false);
        boolean dia27 = prefs.getBoolean("dia27", false);
        boolean dia28 = prefs.getBoolean("dia28", false);

        // Determinar cuál día mostrar
        if (dia01) {
            diaNumber = Dia01.dayNumber;
            diaLabelRes = Dia01.dayTitleRes;
            titleRes = Dia01.routineTextRes;
            descRes = Dia01.descriptionRes;
        } else if (dia02) {
            diaNumber = Dia02.dayText;
            diaLabelRes = Dia02.dayRes;
            titleRes = Dia02.routineRes;
            descRes = Dia02.descRes;
        } else if (dia03) {
            diaNumber = Dia03.dayNumber;
            diaLabelRes = Dia03.dayRes;
            titleRes = Dia03.titleRes;
            descRes = Dia03.descRes;
        } else if (dia04) {
            diaNumber = Dia04.dayNumber;
            diaLabelRes = Dia04.dayTitleRes;
            titleRes = Dia04.routineLabelRes;
            descRes = Dia04.descriptionRes;
        } else if (dia05) {
            diaNumber = Dia05.dayNumber;
            diaLabelRes = Dia05.dayTitleRes;
            titleRes = Dia05.routineNameRes;
            descRes = Dia05.descriptionRes;
        } else if (dia06) {
            diaNumber = Dia06.dayNumber;
            diaLabelRes = Dia06.dayTitleRes;
            titleRes = Dia06.routineLabelRes;
            descRes = Dia06.descriptionRes;
        } else if (dia07) {
            diaNumber = Dia07.dayText;
            diaLabelRes = Dia07.dayTitleRes;
            titleRes = Dia07.routineRes;
            descRes = Dia07.descRes;
        } else if (dia08) {
            diaNumber = Dia08.dayNumber;
            diaLabelRes = Dia08.dayTitleResId;
            titleRes = Dia08.routineNameResId;
            descRes = Dia08.descriptionResId;
        } else if (dia09) {
            diaNumber = Dia09.dayLabel;
            diaLabelRes = Dia09.dayTitleRes;
            titleRes = Dia09.routineRes;
            descRes = Dia09.descriptionRes;
        } else if (dia10) {
            diaNumber = Dia10.dayNumber;
            diaLabelRes = Dia10.dayNameRes;
            titleRes = Dia10.titleRes;
            descRes = Dia10.descriptionRes;
        } else if (dia11) {
            diaNumber = Dia11.dayNumber;
            diaLabelRes = Dia11.dayTitleRes;
            titleRes = Dia11.routineNameRes;
            descRes = Dia11.descriptionRes;
        } else if (dia12) {
            diaNumber = Dia12.dayNumber;
            diaLabelRes = Dia12.dayTitleResId;
            titleRes = Dia12.routineLabelResId;
            descRes = Dia12.dayDescResId;
        } else if (dia13) {
            diaNumber = Dia13.dayNumber;
            diaLabelRes = Dia13.dayTitleRes;
            titleRes = Dia13.routineLabelRes;
            descRes = Dia13.descriptionRes;
        } else if (dia14) {
            diaNumber = Dia14.dayNumber;
            diaLabelRes = Dia14.titleRes;
            titleRes = Dia14.routineRes;
            descRes = Dia14.descRes;
        } else if (dia15) {
            diaNumber = Dia15.dayNumber;
            diaLabelRes = Dia15.titleRes;
            titleRes = Dia15.routineRes;
            descRes = Dia15.descRes;
        } else if (dia16) {
            diaNumber = Dia16.dayNumber;
            diaLabelRes = Dia16.dayTitleRes;
            titleRes = Dia16.rutinaLabelRes;
            descRes = Dia16.descRes;
        } else if (dia17) {
            diaNumber = Dia17.dayNumber;
            diaLabelRes = Dia17.dayTitleRes;
            titleRes = Dia17.routineNameRes;
            descRes = Dia17.descriptionRes;
        } else if (dia18) {
            diaNumber = Dia18.diaNumber;
            diaLabelRes = Dia18.diaTitleResId;
            titleRes = Dia18.routineLabelResId;
            descRes = Dia18.descriptionResId;
        } else if (dia19) {
            diaNumber = Dia19.dayNumber;
            diaLabelRes = Dia19.dayTitleRes;
            titleRes = Dia19.routineNameRes;
            descRes = Dia19.descriptionRes;
        } else if (dia20) {
            diaNumber = Dia20.dayNumber;
            diaLabelRes = Dia20.titleResId;
            titleRes = Dia20.routineResId;
            descRes = Dia20.descResId;
        } else if (dia21) {
            diaNumber = Dia21.dayNumber;
            diaLabelRes = Dia21.dayTitleRes;
            titleRes = Dia21.routineTitleRes;
            descRes = Dia21.descriptionRes;
        } else if (dia22) {
            diaNumber = Dia22.dayNumber;
            diaLabelRes = Dia22.dayTitleResId;
            titleRes = Dia22.routineTitleResId;
            descRes = Dia22.descResId;
        } else if (dia23) {
            diaNumber = Dia23.dayNumber;
            diaLabelRes = Dia23.titleRes;
            titleRes = Dia23.routineRes;
            descRes = Dia23.descRes;
        } else if (dia24) {
            diaNumber = Dia24.dayNumber;
            diaLabelRes = Dia24.dayTitleRes;
            titleRes = Dia24.routineTitleRes;
            descRes = Dia24.descriptionRes;
        } else if (dia25) {
            diaNumber = Dia25.dayNumber;
            diaLabelRes = Dia25.dayRes;
            titleRes = Dia25.titleRes;
            descRes = Dia25.descRes;
        } else if (dia26) {
            diaNumber = Dia26.dayNumber;
            diaLabelRes = Dia26.dayTitleRes;
            titleRes = Dia26.routineLabelRes;
            descRes = Dia26.descriptionRes;
        } else if (dia27) {
            diaNumber = Dia27.numeroDia;
            diaLabelRes = Dia27.tituloDia;
            titleRes = Dia27.tituloPlan;
            descRes = Dia27.desc;
        } else if (dia28) {
            diaNumber = Dia28.dayNumber;
            diaLabelRes = Dia28.dayTitleRes;
            titleRes = Dia28.routineNameRes;
            descRes = Dia28.descriptionRes;
        }

        TextView tDia = (TextView) view.findViewById(R.id.tDia);
        // setText with an int treats it as a string resource id, so diaLabelRes, titleRes and
        // descRes must be valid ids; zero from an unset static would throw.
        tDia.setText(diaLabelRes);
        TextView tNumberDia = (TextView) view.findViewById(R.id.tNumberDia);
        // diaNumber is a String and is shown as literal text, not looked up as a resource.
        tNumberDia.setText(diaNumber);
        TextView tTittle = (TextView) view.findViewById(R.id.tTittle);
        tTittle.setText(titleRes);
        TextView tDesc = (TextView) view.findViewById(R.id.tDesc);
        tDesc.setText(descRes);

        //Animaci√≥n
        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        Animation myAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(myAnimation);

        Button salir = (Button) view.findViewById(R.id.buttonSalir);
        // The back navigation runs before the ad is shown, so the ad appears over the previous
        // screen.
        salir.setOnClickListener(v -> {
            requireActivity().onBackPressed(); // Regresa a la pantalla anterior
            showInterstitialIfNeeded();
        });

        Button doItAgain = (Button) view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(v -> {
            // A new instance is created on every click; it replaces whatever is in content_main.
            ExerciseFragment siguienteFragment = new ExerciseFragment();
            replaceFragment(siguienteFragment);

        });

        ImageButton buttonShare = (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(v ->{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The shared text comes from the url_App string resource.
            intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
            getContext().startActivity(Intent.createChooser(intent, "Share with"));
        });



        // Cargar el drawable
        Drawable stringDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // Crear un DrawableShape con el drawable
        confettiRenderer = new Shape.DrawableShape(stringDrawable, true);

        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        // A 5 second emitter; the argument to c sets the emission rate for the tap-triggered
        // burst, half of the one in startConfetti.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS)
                .perSecond(50);

        // Tap burst: emits from the top edge (0,0 to 1,0 relative) with the logo drawable mixed in
        // with thin rectangles.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), confettiRenderer)
                .position(0d, 0d, 1d, 0d)
                .build();

        // Each tap on the confetti view starts another run of the same party.
        konfettiView.setOnClickListener(view2 -> konfettiView.start(party));

        // Must run after konfettiView and confettiRenderer are set above, since startConfetti uses
        // both.
        startConfetti();

        // The initialization callback is empty; the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();


        // The loaded ad is kept in a field; on failure the field is reset to null so
        // showInterstitialIfNeeded skips showing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd il) {
                    interstitialAd = il;
                }
            });

        return view;
    }


    /**
     * The transaction is committed right away and is not added to the back stack, so back does not
     * return to this screen.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }

    /**
     * Start-up burst across the top edge using squares, circles and the logo in four fixed colors;
     * requires konfettiView to be bound first.
     */
    public void startConfetti() {
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS)
                .perSecond(100);

        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(
                        Arrays.asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                confettiRenderer
                        )
                )
                .colors(
                        Arrays.asList(
                                0xfce18a,
                                0xff726d,
                                0xf4306d,
                                0xb48def
                        )
                )
                .setSpeedBetween(0f, 15f)
                .position(
                        new Position.Relative(0d, 0d)
                        .between(new Position.Relative(1d, 0d)))
                .build());
    }
}
