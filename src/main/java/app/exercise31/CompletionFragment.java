/*
 * Builds the screen shown after a day of the exercise plan is finished. onCreateView reads 28 day
 * flags from the "EstPlan4" preferences, picks the first day that is set, copies that day's texts
 * into the static fields and fills the layout's text views with them. It then starts a confetti
 * burst, wires the exit, repeat and share buttons, and starts loading an interstitial ad in the
 * background. The exit button shows that ad only when none of the subscription or pro flags in the
 * "MyPrf2023_1" preferences is true. The confetti view is found in onCreateView before
 * launchConfetti uses it, so launchConfetti must not run before that lookup.
 */
package app.exercise31;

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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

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

/**
 * Fragment that holds the chosen day's texts in static fields and keeps the confetti view, logo
 * shape and loaded ad in instance fields for its click handlers.
 */
public class CompletionFragment extends Fragment {
    /**
     * Day number text copied from the chosen Dia class. Like the three resource ids below, it is
     * static, so every instance and any other class shares it. Each onCreateView overwrites it
     * only when some day flag is true, and otherwise it keeps the value set by an earlier run.
     */
    public static String dayNumber;
    public static int dayLabelRes;
    public static int titleRes;
    public static int descRes;
    /**
     * Set in onCreateView and used by launchConfetti and the tap handler. It is null until
     * onCreateView has run.
     */
    private KonfettiView konfettiView = null;
    /**
     * Logo drawable turned into a confetti shape. Both the tap-started party and launchConfetti
     * mix it in with the other shapes.
     */
    private Shape.DrawableShape logoConfig = null;
    /**
     * Null until the asynchronous load succeeds, and set back to null when loading fails.
     * showAdIfUnlocked checks it before showing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the private "MyPrf2023_1" preferences file where the purchase flags are read. It goes
     * through getActivity(), so it needs the fragment to be attached.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored boolean for the given key, or false when the key was never written.
     */
    public boolean isPlanUnlocked(String planId) {
        return getPrefs().getBoolean(planId, false);
    }


    /**
     * Reads exactly the same preferences file and key lookup as isPlanUnlocked, with false as the
     * default.
     */
    public boolean isSubscriptionActive(String planId) {
        return getPrefs().getBoolean(planId, false);
    }

    /**
     * Returns without doing anything when any of the monthly, biyearly or yearly flags, or the pro
     * flag, is true. Only when all four are false does it go on to show the interstitial.
     */
    private void showAdIfUnlocked() {
        if (isSubscriptionActive(SubsActivity.monthlySku)
                || isSubscriptionActive(SubsActivity.biyearlySku)
                || isSubscriptionActive(SubsActivity.yearlySku)
                || isPlanUnlocked(SubsActivity.proSku)) {
            return;
        }

        // The ad arrives through the load callback in onCreateView, so a tap before loading
        // finishes, or after a failed load, shows nothing.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }



    /**
     * Inflates the completion layout, picks the day to display, binds texts, buttons, confetti and
     * the ad load, and returns the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_final_planes_est, container, false);

        // Progress for this plan is stored in its own preferences file, separate from the purchase
        // flags in getPrefs.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // Only dia01 defaults to true. On a fresh install with no stored keys, the chain below
        // therefore picks day 1. Each flag is wrapped in a one-element array, and only index 0 is
        // read here.
        boolean[] dia01 = {prefs.getBoolean("dia01", true)};
        boolean[] dia02 = {prefs.getBoolean("dia02", false)};
        boolean[] dia03 = {prefs.getBoolean("dia03", false)};
        boolean[] dia04 = {prefs.getBoolean("dia04", false)};
        boolean[] dia05 = {prefs.getBoolean("dia05", false)};
        boolean[] dia06 = {prefs.getBoolean("dia06", false)};
        boolean[] dia07 = {prefs.getBoolean("dia07", false)};
        boolean[] dia08 = {prefs.getBoolean("dia08", false)};
        boolean[] dia09 = {prefs.getBoolean("dia09", false)};
        boolean[] dia10 = {prefs.getBoolean("dia10", false)};
        boolean[] dia11 = {prefs.getBoolean("dia11", false)};
        boolean[] dia12 = {prefs.getBoolean("dia12", false)};
        boolean[] dia13 = {prefs.getBoolean("dia13", false)};
        boolean[] dia14 = {prefs.getBoolean("dia14", false)};
        boolean[] dia15 = {prefs.getBoolean("dia15", false)};
        boolean[] dia16 = {prefs.getBoolean("dia16", false)};
        boolean[] dia17 = {prefs.getBoolean("dia17", false)};
        boolean[] dia18 = {prefs.getBoolean("dia18", false)};
        boolean[] dia19 = {prefs.getBoolean("dia19", false)};
        boolean[] dia20 = {prefs.getBoolean("dia20", false)};
        boolean[] dia21 = {prefs.getBoolean("dia21", false)};
        boolean[] dia22 = {prefs.getBoolean("dia22", false)};
        boolean[] dia23 = {prefs.getBoolean("dia23", false)};
        boolean[] dia24 = {prefs.getBoolean("dia24", false)};
        boolean[] dia25 = {prefs.getBoolean("dia25", false)};
        boolean[] dia26 = {prefs.getBoolean("dia26", false)};
        boolean[] dia27 = {prefs.getBoolean("dia27", false)};
        boolean[] dia28 = {prefs.getBoolean("dia28", false)};

        // Take the texts of the first day flagged in the plan's progress
        if (dia01[0]) {
            // The branches are checked from day 1 upward, so the lowest day whose flag is true
            // wins. For example, if dia01 is stored false and both dia05 and dia09 are true, day
            // 5's texts are used. Each Dia class names its fields differently, but every branch
            // fills the same four static fields.
            dayNumber = Dia01.dayNumber;
            dayLabelRes = Dia01.dayTitleRes;
            titleRes = Dia01.routineLabelRes;
            descRes = Dia01.planDescriptionRes;
        } else if (dia02[0]) {
            dayNumber = Dia02.dayNumber;
            dayLabelRes = Dia02.dayLabelRes;
            titleRes = Dia02.routineLabelRes;
            descRes = Dia02.descriptionRes;
        } else if (dia03[0]) {
            dayNumber = Dia03.dayNumber;
            dayLabelRes = Dia03.dayRes;
            titleRes = Dia03.titleRes;
            descRes = Dia03.descriptionRes;
        } else if (dia04[0]) {
            dayNumber = Dia04.dayNumber;
            dayLabelRes = Dia04.dayResId;
            titleRes = Dia04.routineResId;
            descRes= Dia04.descResId;
        } else if (dia05[0]) {
            dayNumber = Dia05.dayNumber;
            dayLabelRes = Dia05.dayTitleRes;
            titleRes = Dia05.routineRes;
            descRes= Dia05.descriptionRes;
        } else if (dia06[0]) {
            dayNumber = Dia06.dayNumber;
            dayLabelRes = Dia06.dayTitleRes;
            titleRes = Dia06.routineLabelRes;
            descRes= Dia06.descRes;
        } else if (dia07[0]) {
            dayNumber = Dia07.dayText;
            dayLabelRes = Dia07.dayTitleRes;
            titleRes = Dia07.routineRes;
            descRes= Dia07.descriptionRes;
        } else if (dia08[0]) {
            dayNumber = Dia08.dayNumber;
            dayLabelRes = Dia08.dayRes;
            titleRes = Dia08.routineRes;
            descRes= Dia08.descriptionRes;
        } else if (dia09[0]) {
            dayNumber = Dia09.dayNumber;
            dayLabelRes = Dia09.dayTitleRes;
            titleRes = Dia09.routineLabelRes;
            descRes= Dia09.descRes;
        } else if (dia10[0]) {
            dayNumber = Dia10.dayNumber;
            dayLabelRes = Dia10.dayRes;
            titleRes = Dia10.routineRes;
            descRes= Dia10.descRes;
        } else if (dia11[0]) {
            dayNumber = Dia11.dayNumber;
            dayLabelRes = Dia11.titleRes;
            titleRes = Dia11.rutinaRes;
            descRes= Dia11.descRes;
        } else if (dia12[0]) {
            dayNumber = Dia12.dayNumber;
            dayLabelRes = Dia12.dayTitleRes;
            titleRes = Dia12.spaceRes;
            descRes= Dia12.descriptionRes;
        } else if (dia13[0]) {
            dayNumber = Dia13.dayNumber;
            dayLabelRes = Dia13.titleRes;
            titleRes = Dia13.routineRes;
            descRes= Dia13.descriptionRes;
        } else if (dia14[0]) {
            dayNumber = Dia14.dayNumber;
            dayLabelRes = Dia14.dayTitleResId;
            titleRes = Dia14.routineTitleResId;
            descRes= Dia14.descriptionResId;
        } else if (dia15[0]) {
            dayNumber = Dia15.dayNumber;
            dayLabelRes = Dia15.dayTextRes;
            titleRes = Dia15.routineTextRes;
            descRes= Dia15.descriptionRes;
        } else if (dia16[0]) {
            dayNumber = Dia16.dayNumber;
            dayLabelRes = Dia16.dayResId;
            titleRes = Dia16.titleResId;
            descRes= Dia16.descResId;
        } else if (dia17[0]) {
            dayNumber = Dia17.dayText;
            dayLabelRes = Dia17.dayRes;
            titleRes = Dia17.titleRes;
            descRes= Dia17.descRes;
        } else if (dia18[0]) {
            dayNumber = Dia18.dayNumber;
            dayLabelRes = Dia18.dayTitleRes;
            titleRes = Dia18.titleRes;
            descRes= Dia18.descRes;
        } else if (dia19[0]) {
            dayNumber = Dia19.dayNumber;
            dayLabelRes = Dia19.dayRes;
            titleRes = Dia19.titleRes;
            descRes= Dia19.descriptionRes;
        } else if (dia20[0]) {
            dayNumber = Dia20.dayNumber;
            dayLabelRes = Dia20.dayNameRes;
            titleRes = Dia20.titleRes;
            descRes= Dia20.descRes;
        } else if (dia21[0]) {
            dayNumber = Dia21.dayNumber;
            dayLabelRes = Dia21.dayRes;
            titleRes = Dia21.routineTitleRes;
            descRes= Dia21.descriptionRes;
        } else if (dia22[0]) {
            dayNumber = Dia22.dayNumber;
            dayLabelRes = Dia22.titleRes;
            titleRes = Dia22.routineRes;
            descRes= Dia22.descriptionRes;
        } else if (dia23[0]) {
            dayNumber = Dia23.dayNumber;
            dayLabelRes = Dia23.dayTitleRes;
            titleRes = Dia23.titleRes;
            descRes= Dia23.descRes;
        } else if (dia24[0]) {
            dayNumber = Dia24.dayText;
            dayLabelRes = Dia24.dayRes;
            titleRes = Dia24.titleRes;
            descRes= Dia24.descRes;
        } else if (dia25[0]) {
            dayNumber = Dia25.dayNumber;
            dayLabelRes = Dia25.dayTitleRes;
            titleRes = Dia25.routineNameRes;
            descRes= Dia25.headerDescriptionRes;
        } else if (dia26[0]) {
            dayNumber = Dia26.dayNumber;
            dayLabelRes = Dia26.dayTitleRes;
            titleRes = Dia26.routineLabelRes;
            descRes= Dia26.descRes;
        } else if (dia27[0]) {
            dayNumber = Dia27.dayNumber;
            dayLabelRes = Dia27.dayResId;
            titleRes = Dia27.routineNameResId;
            descRes= Dia27.descResId;
        } else if (dia28[0]) {
            // Last branch. If all 28 flags are false, none of the assignments run and the views
            // below show whatever the static fields already hold.
            dayNumber = Dia28.numberDia;
            dayLabelRes = Dia28.dia;
            titleRes = Dia28.title;
            descRes= Dia28.desc;
        }


        // dayLabelRes and the other two ids go through setText(int) as string resource ids, while
        // dayNumber is set as a plain string.
        TextView dia = root.findViewById(R.id.tDia);
        dia.setText(dayLabelRes);
        TextView dia2 = root.findViewById(R.id.tNumberDia);
        dia2.setText(dayNumber);

        TextView title = root.findViewById(R.id.tTittle);
        title.setText(titleRes);
        TextView desc = root.findViewById(R.id.tDesc);
        desc.setText(descRes);
        // Starts the breath animation on the trophy image as soon as the view is built.
        ImageView trofeo = root.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));


        // Exit button that leaves the screen and then may show the interstitial.
        Button buttonExit = root.findViewById(R.id.buttonSalir);
        buttonExit.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Back navigation is triggered first, and the ad check runs afterwards on the same
                // activity.
                requireActivity().onBackPressed();
                showAdIfUnlocked();

            }
        });

        // Creates a new ExerciseFragment and swaps it into the main content container in place of
        // this screen.
        Button buttonAgain = root.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                ExerciseFragment secondFragment = new ExerciseFragment();
                replaceContent(secondFragment);
            }
        });

        // Opens the system chooser with a plain-text share containing the app link string
        // resource.
        ImageButton shareButton = root.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Intent.EXTRA_TEXT carries the text from R.string.url_App, and createChooser
                // wraps the intent so the user picks the target app.
                shareIntent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        // Konfetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Creating a shape from the logo drawable
        logoConfig = new Shape.DrawableShape(drawable, true);
        // This lookup must happen before launchConfetti is called further down, because that
        // method uses this field directly.
        konfettiView = root.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 particles per second, which gives about 250 particles for each
        // tap.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Tap-triggered party: angle 270 with a 90-degree spread, speeds between 1 and 5, and a
        // 2000 ms lifetime. Particles are thin rectangles or the logo, emitted from relative
        // position (0,0) to (1,0) across the top edge.
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), logoConfig)
                .position(0., 0., 1., 0.)
                .build();

        // Every tap on the confetti view starts the same prebuilt party again, so repeated taps
        // stack further bursts.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                konfettiView.start(party); }
        });
        // Starts the automatic burst right away, before the view is returned.
        launchConfetti();

        // Initializes the Mobile Ads SDK. The completion listener is empty, so nothing waits for
        // initialization here.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Builds a default ad request and loads an interstitial for the unit id string resource.
        // The result arrives later through the callback, not as a return value.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clears any earlier ad so showAdIfUnlocked does nothing after a failed
                        // load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Keeps the loaded ad so the exit button can show it.
                        interstitialAd = ad;
                    }
                });



        return root; // Return the root view
    }
    // Replace current Fragment with the destination Fragment
    public void replaceContent(Fragment fragment) {
        // Uses the parent fragment manager so the replacement happens in the same container that
        // hosts this fragment.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later rather than immediately.
        transaction.commit();
    }

    /**
     * Runs one automatic confetti burst over the view found in onCreateView. It uses squares,
     * circles and the logo shape in four fixed colors.
     */
    public void launchConfetti() {
        // 5 seconds at 100 particles per second gives about 500 particles. With a 360-degree
        // spread and speeds from 0 to 15, they scatter in all directions from the top edge,
        // between relative (0,0) and (1,0).
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE, logoConfig}))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }


}
