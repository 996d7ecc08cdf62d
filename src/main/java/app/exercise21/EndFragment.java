package app.exercise21;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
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

public class EndFragment extends Fragment {
    /**
     * These fields are static, so all instances share them. Each onCreateView overwrites them from
     * the selected day class.
     */
    public static  int diaLabel;
    public static int titleRes;
    public static int descRes;
    public static String dayNumber;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape logoShape = null;
    private InterstitialAd interstitialAd;


    /**
     * Subscription and pro flags are read from this file with a default of false, so a missing
     * file or key means no flag is set.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showInterstitialAd() {

        // An ad is considered only when none of the three subscription keys and the pro key is
        // true in "MyPrf2023_1". A key that was never written reads as false and does not block
        // the ad.
        if (!isSubscriptionFlagSet(SubsActivity.monthlySku) &&
                !isSubscriptionFlagSet(SubsActivity.biyearlySku) &&
                !isSubscriptionFlagSet(SubsActivity.yearlySku) &&
                !isGrantFlagSet(SubsActivity.proSku)) {


            // The interstitial loads asynchronously. The field stays null until onAdLoaded runs,
            // and it is reset to null on failure, so a tap before a successful load shows nothing.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every view id looked up below. A missing id would cause the
        // casts and setText calls to fail when the view is created.
        View view = inflater.inflate(R.layout.fragment_clase_final_planes_est, container,
                false);



        // Day completion flags live in a separate file, "EstPlan2", apart from the subscription
        // flags.
        SharedPreferences dias1 = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Day 1 defaults to true and every other day to false, so with an empty "EstPlan2" file
        // the first day is the one shown.
        boolean[] dia01 = {dias1.getBoolean("dia01", true)};
        boolean[] dia02 = {dias1.getBoolean("dia02", false)};
        boolean[] dia03 = {dias1.getBoolean("dia03", false)};
        boolean[] dia04 = {dias1.getBoolean("dia04", false)};
        boolean[] dia05 = {dias1.getBoolean("dia05", false)};
        boolean[] dia06 = {dias1.getBoolean("dia06", false)};
        boolean[] dia07 = {dias1.getBoolean("dia07", false)};
        boolean[] dia08 = {dias1.getBoolean("dia08", false)};
        boolean[] dia09 = {dias1.getBoolean("dia09", false)};
        boolean[] dia10 = {dias1.getBoolean("dia10", false)};
        boolean[] dia11 = {dias1.getBoolean("dia11", false)};
        boolean[] dia12 = {dias1.getBoolean("dia12", false)};
        boolean[] dia13 = {dias1.getBoolean("dia13", false)};
        boolean[] dia14 = {dias1.getBoolean("dia14", false)};
        boolean[] dia15 = {dias1.getBoolean("dia15", false)};
        boolean[] dia16 = {dias1.getBoolean("dia16", false)};
        boolean[] dia17 = {dias1.getBoolean("dia17", false)};
        boolean[] dia18 = {dias1.getBoolean("dia18", false)};
        boolean[] dia19 = {dias1.getBoolean("dia19", false)};
        boolean[] dia20 = {dias1.getBoolean("dia20", false)};
        boolean[] dia21 = {dias1.getBoolean("dia21", false)};
        boolean[] dia22 = {dias1.getBoolean("dia22", false)};
        boolean[] dia23 = {dias1.getBoolean("dia23", false)};
        boolean[] dia24 = {dias1.getBoolean("dia24", false)};
        boolean[] dia25 = {dias1.getBoolean("dia25", false)};
        boolean[] dia26 = {dias1.getBoolean("dia26", false)};
        boolean[] dia27 = {dias1.getBoolean("dia27", false)};
        boolean[] dia28 = {dias1.getBoolean("dia28", false)};

        // Se muestran los datos del primer dia marcado del plan.
        if (dia01[0]) {
            dayNumber = Dia01.dayNumber;
            diaLabel = Dia01.dayTitleRes;
            titleRes = Dia01.routineTitleRes;
            descRes = Dia01.descriptionRes;
        } else if (dia02[0]) {
            dayNumber = Dia02.dayNumber;
            diaLabel = Dia02.dayRes;
            titleRes = Dia02.routineRes;
            descRes = Dia02.descriptionRes;
        } else if (dia03[0]) {
            dayNumber = Dia03.dayNumber;
            diaLabel = Dia03.dayRes;
            titleRes = Dia03.routineLabelRes;
            descRes = Dia03.descriptionRes;
        } else if (dia04[0]) {
            dayNumber = Dia04.dayNumber;
            diaLabel = Dia04.dayTitleRes;
            titleRes = Dia04.spaceLabelRes;
            descRes = Dia04.descriptionRes;
        } else if (dia05[0]) {
            dayNumber = Dia05.dayNumber;
            diaLabel = Dia05.dayTitleRes;
            titleRes = Dia05.routineNameRes;
            descRes = Dia05.descriptionRes;
        } else if (dia06[0]) {
            dayNumber = Dia06.dayNumber;
            diaLabel = Dia06.dayTitleRes;
            titleRes = Dia06.routineTitleRes;
            descRes = Dia06.descRes;
        } else if (dia07[0]) {
            dayNumber = Dia07.dayNumber;
            diaLabel = Dia07.dayTitleRes;
            titleRes = Dia07.routineLabelRes;
            descRes = Dia07.descriptionRes;
        } else if (dia08[0]) {
            dayNumber = Dia08.dayNumber;
            diaLabel = Dia08.dayRes;
            titleRes = Dia08.routineLabelRes;
            descRes = Dia08.descRes;
        } else if (dia09[0]) {
            dayNumber = Dia09.dayNumber;
            diaLabel = Dia09.dayTitle;
            titleRes = Dia09.routineLabel;
            descRes = Dia09.routineDesc;
        } else if (dia10[0]) {
            dayNumber = Dia10.dayNumber;
            diaLabel = Dia10.dayLabelRes;
            titleRes = Dia10.routineLabelRes;
            descRes = Dia10.descriptionRes;
        } else if (dia11[0]) {

            dayNumber = Dia11.dayNumber;
            diaLabel = Dia11.dayTitleRes;
            titleRes = Dia11.routineNameRes;
            descRes = Dia11.descriptionRes;
        } else if (dia12[0]) {
            dayNumber = Dia12.dayNumber;
            diaLabel = Dia12.dayTitleRes;
            titleRes = Dia12.routineNameRes;
            descRes = Dia12.routineDescRes;
        } else if (dia13[0]) {
            // Day 25 takes its text from dayText, not from a field named
            // dayNumber.
            dayNumber = Dia13.dayNumber;
            diaLabel = Dia13.dayTitleRes;
            titleRes = Dia13.routineTitleRes;
            descRes = Dia13.routineDescRes;
        } else if (dia14[0]) {
            dayNumber = Dia14.dayNumber;
            diaLabel = Dia14.dayTitleResId;
            titleRes = Dia14.routineResId;
            descRes = Dia14.descResId;
        } else if (dia15[0]) {
            dayNumber = Dia15.dayNumber;
            diaLabel = Dia15.dayRes;
            titleRes = Dia15.routineTitleRes;
            descRes = Dia15.descRes;
        } else if (dia16[0]) {
            dayNumber = Dia16.dayNumber;
            diaLabel = Dia16.dayTitleRes;
            titleRes = Dia16.routineNameRes;
            descRes = Dia16.descriptionRes;
        } else if (dia17[0]) {
            dayNumber = Dia17.dayNumber;
            diaLabel = Dia17.dayTitleRes;
            titleRes = Dia17.routineTitleRes;
            descRes = Dia17.descRes;
        } else if (dia18[0]) {
            dayNumber = Dia18.dayNumber;
            diaLabel = Dia18.dayRes;
            titleRes = Dia18.routineRes;
            descRes = Dia18.descRes;
        } else if (dia19[0]) {
            dayNumber = Dia19.dayNumber;
            diaLabel = Dia19.dayTitleResId;
            titleRes = Dia19.routineTitleResId;
            descRes = Dia19.descResId;
        } else if (dia20[0]) {
            dayNumber = Dia20.dayNumber;
            diaLabel = Dia20.dayRes;
            titleRes = Dia20.titleRes;
            descRes = Dia20.descRes;
        } else if (dia21[0]) {
            dayNumber = Dia21.dayNumber;
            diaLabel = Dia21.dayNameRes;
            titleRes = Dia21.titleRes;
            descRes = Dia21.descRes;
        } else if (dia22[0]) {
            dayNumber = Dia22.dayNumber;
            diaLabel = Dia22.dayRes;
            titleRes = Dia22.routineTitleRes;
            descRes = Dia22.descriptionRes;
        } else if (dia23[0]) {
            dayNumber = Dia23.dayNumber;
            diaLabel = Dia23.dayTitleRes;
            titleRes = Dia23.routineLabelRes;
            descRes = Dia23.descriptionRes;
        } else if (dia24[0]) {
            dayNumber = Dia24.dayNumber;
            diaLabel = Dia24.dayResId;
            titleRes = Dia24.titleResId;
            descRes = Dia24.descResId;
        } else if (dia25[0]) {
            dayNumber = Dia25.dayText;
            diaLabel = Dia25.dayTitleRes;
            titleRes = Dia25.routineTitleRes;
            descRes = Dia25.descriptionRes;
        } else if (dia26[0]) {
            dayNumber = Dia26.dayNumber;
            diaLabel = Dia26.dayTitleResId;
            titleRes = Dia26.routineLabelResId;
            descRes = Dia26.descResId;
        } else if (dia27[0]) {
            dayNumber = Dia27.dayNumber;
            diaLabel = Dia27.dayTitleRes;
            titleRes = Dia27.titleRes;
            descRes = Dia27.descRes;
        } else if (dia28[0]) {
            dayNumber = Dia28.dayNumber;
            diaLabel = Dia28.dayTitleResId;
            titleRes = Dia28.routineTitleResId;
            descRes = Dia28.descriptionResId;
        }

        TextView textNumberDia  = (TextView) view.findViewById(R.id.tDia);
        // diaLabel is passed as a string resource id. dayNumber below is passed as text, so the
        // two setText calls resolve differently.
        textNumberDia.setText(diaLabel);

        TextView textDia = (TextView) view.findViewById(R.id.tNumberDia);
        textDia.setText(dayNumber);

        TextView textName = (TextView) view.findViewById(R.id.tTittle);
        textName.setText(titleRes);

        TextView description = (TextView) view.findViewById(R.id.tDesc);
        description.setText(descRes);

        ImageView imgView = (ImageView) view.findViewById(R.id.trofeo);
        Animation animAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imgView.startAnimation(animAlpha);


        Button exitButton = (Button) view.findViewById(R.id.buttonSalir);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back navigation is triggered first and the ad is shown afterwards, both in the
                // same click.
                requireActivity().onBackPressed();
                showInterstitialAd();
            }
        });

        Button doItAgain = (Button) view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the routine again with a new ExerciseFragment in place of this one.
                replaceFragment(new ExerciseFragment());
            }
        });

        ImageButton shareLink = (ImageButton) view.findViewById(R.id.buttonShare);
        shareLink.setOnClickListener(new View.OnClickListener() {
            // The shared text is the app link from R.string.url_App, sent as plain text through a
            // chooser.
            public void onClick(View view) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawableLogo = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // logoShape must be set before showConfetti runs, because both confetti configurations
        // below use it.
        logoShape = new Shape.DrawableShape(drawableLogo, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // This emitter configuration is used only for the tap-triggered burst. showConfetti builds
        // its own.
        Emitter emitterConfig = new Emitter(5L, TimeUnit.SECONDS);
        EmitterConfig emitter = emitterConfig.perSecond(50);

        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1.0f, 5.0f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap on the confetti view reuses the same party object built above.
        konfettiView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        konfettiView.start(party);
                    }
                });

        // This call must come after konfettiView and logoShape are assigned, since showConfetti
        // reads both.
        showConfetti();


        // The completion listener is empty, and the ad request below does not wait for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequestIntersticial = new AdRequest.Builder().build();

        // A new interstitial is requested every time the view is created, and the result replaces
        // the field. The ad unit id comes from a string resource.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequestIntersticial, new InterstitialAdLoadCallback() {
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

    /**
     * Reads the same preferences file as isSubscriptionFlagSet and also defaults to false for a
     * missing key.
     */
    public boolean isGrantFlagSet(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Returns true only when the key is stored as true in "MyPrf2023_1".
     */
    public boolean isSubscriptionFlagSet(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * The given fragment replaces the content of R.id.content_main, so that id must exist in the
     * host activity layout.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * This method requires konfettiView and logoShape to be non-null, so it can run only after
     * onCreateView has assigned them.
     */
    public void showConfetti() {


        // This configuration is separate from the tap burst and uses 100 in place of 50.
        Emitter emitterConfig = new Emitter(5L, TimeUnit.SECONDS);
        EmitterConfig emitter = emitterConfig.perSecond(100);
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, logoShape}))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0.0f, 15.0f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }


}
