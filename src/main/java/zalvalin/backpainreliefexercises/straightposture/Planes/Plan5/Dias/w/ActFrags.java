/*
 * Runs one exercise session of a 28-day plan. onCreate reads day flags from the "EstPlan5"
 * preferences and takes the first flag that is true. It copies that Dia class's image, fifteen
 * titles, fifteen GIF addresses and seconds text into static fields, then shows ExerciseFragment
 * in the content area. The statics are shared state that ExerciseInfoDialog reads to fill its
 * fifteen rows, so they must be filled before that dialog opens. The back key and the close button
 * both open ExitDialog, whose leave button ends this screen, may show an interstitial ad loaded in
 * onCreate, and starts the screen of the first flagged day.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise36.ExerciseFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bumptech.glide.Glide;

/**
 * Activity that owns the session screen, the two bottom-sheet style dialogs and the interstitial
 * ad. Most state lives in public static fields rather than in the instance, so values chosen in
 * one onCreate stay visible to any code in the same process until another onCreate overwrites
 * them.
 */
public class ActFrags extends AppCompatActivity {
    /**
     * Null until the load callback in onCreate delivers an ad, and set back to null if loading
     * fails. showInterstitialAd checks it before use, so an exit that happens before loading
     * finishes simply shows no ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Opens the private preference file "MyPrf2023_1" on each call instead of caching it. Both
     * flag readers below go through here, so every purchase check reads the same store.
     */
    private SharedPreferences loadPrefs() { return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE); }

    // Shows the interstitial only when no subscription or purchase flag is set
    private void showInterstitialAd() {
        // The ad is allowed only when all four keys read false. For example, if the monthly key is
        // stored as true, the first test fails, the whole condition is false, and nothing is shown
        // no matter what the other three keys hold.
        if (!hasSubscriptionFlag(SubsActivity.monthlySku) &&
                !hasSubscriptionFlag(SubsActivity.biyearlySku) &&
                !hasSubscriptionFlag(SubsActivity.yearlySku) &&
                !hasFlag(SubsActivity.proSku))
        {
        // Guards against the window between starting the load in onCreate and its callback, and
        // against a failed load that left the field null.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }}
    }
    /**
     * Returns the stored boolean for the key, or false when the key was never written. A missing
     * key therefore counts as not purchased, which lets the ad through in showInterstitialAd.
     */
    public boolean hasFlag(String key) {
        return loadPrefs().getBoolean(key, false);
    }
    /**
     * Reads exactly the same file with exactly the same default as hasFlag. The two methods differ
     * only in name, so either one gives the same answer for the same key.
     */
    public boolean hasSubscriptionFlag(String key) {
        return loadPrefs().getBoolean(key, false);
    }

    /**
     * Drawable resource for the header image of the chosen day. It is set in onCreate and passed
     * to the image view there. It stays 0 only if no branch has ever assigned it in this process.
     */
    public static int imageResId;
    /**
     * Titles of the fifteen exercises of the chosen day, in display order. ExerciseInfoDialog puts
     * nameNN into the text view textNN, so each slot number here must match the matching row in
     * the dialog layout.
     */
    public static String name01, name02, name03, name04, name05, name06, name07, name08, name09, name10, name11, name12, name13, name14, name15;
    /**
     * Addresses handed to Glide for the fifteen exercise animations, indexed the same way as the
     * titles. gifUrl07 goes with name07 in the same row of the info dialog.
     */
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;

    /**
     * One shared duration text for the whole day. The info dialog writes this same string into all
     * fifteen seconds views, so every exercise of a day shows the same value.
     */
    public static String secondsText;

    /**
     * Inner (non-static) class, so its constructor can call the activity's getSharedPreferences,
     * finish, startActivity and showInterstitialAd directly. It is never stored. Creating an
     * instance builds and shows the dialog as a side effect, and each call makes a new dialog.
     */
    private class ExitDialog {
        private ExitDialog(final Context act) {
            // The dialog is built against the context passed in, while the preference reads and
            // navigation below use the enclosing activity. Both call sites pass the activity
            // itself, so the two are the same object.
            final Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key dismiss the sheet without leaving, the same outcome as the close
            // and continue buttons.
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or custom shape of the dialog
            // layout show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and content height, combined with the bottom gravity below, makes the
            // dialog sit as a sheet along the bottom edge of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // The flags are read once, when the dialog is created, not when the leave button is
            // pressed. Any change to "EstPlan5" made while the dialog is open is not seen by the
            // leave handler.
            SharedPreferences prefs = getSharedPreferences("EstPlan5", MODE_PRIVATE);
            // Day one defaults to true and every other day to false. On a fresh install with
            // nothing stored, the leave button therefore opens Dia01. Each value sits in a
            // one-element array that the click listener below captures.
            boolean[] dia01Flag = {prefs.getBoolean("dia01", true)};
            boolean[] dia02Flag = {prefs.getBoolean("dia02", false)};
            boolean[] dia03Flag = {prefs.getBoolean("dia03", false)};
            boolean[] dia04Flag = {prefs.getBoolean("dia04", false)};
            boolean[] dia05Flag = {prefs.getBoolean("dia05", false)};
            boolean[] dia06Flag = {prefs.getBoolean("dia06", false)};
            boolean[] dia07Flag = {prefs.getBoolean("dia07", false)};
            boolean[] dia08Flag = {prefs.getBoolean("dia08", false)};
            boolean[] dia09Flag = {prefs.getBoolean("dia09", false)};
            boolean[] dia10Flag = {prefs.getBoolean("dia10", false)};
            boolean[] dia11Flag = {prefs.getBoolean("dia11", false)};
            boolean[] dia12Flag = {prefs.getBoolean("dia12", false)};
            boolean[] dia13Flag = {prefs.getBoolean("dia13", false)};
            boolean[] dia14Flag = {prefs.getBoolean("dia14", false)};
            boolean[] dia15Flag = {prefs.getBoolean("dia15", false)};
            boolean[] dia16Flag = {prefs.getBoolean("dia16", false)};
            boolean[] dia17Flag = {prefs.getBoolean("dia17", false)};
            boolean[] dia18Flag = {prefs.getBoolean("dia18", false)};
            boolean[] dia19Flag = {prefs.getBoolean("dia19", false)};
            boolean[] dia20Flag = {prefs.getBoolean("dia20", false)};
            boolean[] dia21Flag = {prefs.getBoolean("dia21", false)};
            boolean[] dia22Flag = {prefs.getBoolean("dia22", false)};
            boolean[] dia23Flag = {prefs.getBoolean("dia23", false)};
            boolean[] dia24Flag = {prefs.getBoolean("dia24", false)};
            boolean[] dia25Flag = {prefs.getBoolean("dia25", false)};
            boolean[] dia26Flag = {prefs.getBoolean("dia26", false)};
            boolean[] dia27Flag = {prefs.getBoolean("dia27", false)};
            boolean[] dia28Flag = {prefs.getBoolean("dia28", false)};

            // These ids are looked up in the dialog's own content view. A layout that lacks one of
            // them returns null here, and the setOnClickListener calls below then throw.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon only hides the sheet. The session keeps running, the same as pressing
            // continue.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Leave button: ends this session screen and moves the user back to the screen of the
            // current plan day.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only marks the activity to close once this handler returns. The ad
                    // call and startActivity below still run on the same, still-valid activity.
                    finish();

                    // This is called before the day's screen below is started.
                    showInterstitialAd();

                    // Opens the screen of the day currently marked in the plan
                    if (dia01Flag[0]) {
                        // The chain stops at the first true flag, so when several flags are true
                        // the lowest day wins. For example, if dia01 is stored false while dia04
                        // and dia09 are true, only Dia04 is started. getApplicationContext is used
                        // as the intent's context, but the call itself goes through this
                        // activity's startActivity.
                        startActivity(new Intent(getApplicationContext(), Dia01.class));
                    } else if (dia02Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia02.class));
                    } else if (dia03Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia03.class));
                    } else if (dia04Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia04.class));
                    } else if (dia05Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia05.class));
                    } else if (dia06Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia06.class));
                    } else if (dia07Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia07.class));
                    } else if (dia08Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia08.class));
                    } else if (dia09Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia09.class));
                    } else if (dia10Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia10.class));
                    } else if (dia11Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia11.class));
                    } else if (dia12Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia12.class));
                    } else if (dia13Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia13.class));
                    } else if (dia14Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia14.class));
                    } else if (dia15Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia15.class));
                    } else if (dia16Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia16.class));
                    } else if (dia17Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia17.class));
                    } else if (dia18Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia18.class));
                    } else if (dia19Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia19.class));
                    } else if (dia20Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia20.class));
                    } else if (dia21Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia21.class));
                    } else if (dia22Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia22.class));
                    } else if (dia23Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia23.class));
                    } else if (dia24Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia24.class));
                    } else if (dia25Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia25.class));
                    } else if (dia26Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia26.class));
                    } else if (dia27Flag[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia27.class));
                    } else if (dia28Flag[0]) {
                        // If all 28 flags read false, which is possible only when dia01 was stored
                        // as false, no branch matches. The activity still finishes, and no day
                        // screen is opened.
                        startActivity(new Intent(getApplicationContext(), Dia28.class));
                    }
                }
            });

            // Continue does the same as the close icon. Both leave the session running under the
            // sheet.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown at the end of the constructor, after every listener is attached,
            // so no button can be pressed before its handler exists.
            dialog.show();

        }
    }
    /**
     * Does not call super, so the back key never closes this screen directly. Every back press
     * opens a new confirmation sheet instead.
     */
    @Override
    public void onBackPressed() {new ExitDialog(this);}

    /**
     * Replaces whatever fragment is in content_main with the one given. commit() schedules the
     * change rather than running it at once, so the fragment's own views may not exist yet when
     * this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below runs on each creation, including recreation by the system. The day
        // selection and the ad load are repeated every time.
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait. A rotation then does not recreate the activity and repeat
        // the selection and ad load.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain content_main for the fragment, and image, buttonInfoClases and
        // buttonClose, which are looked up after the day is chosen.
        setContentView(R.layout.activity_clase_ejercicio);


        // Same file, keys and defaults as the read in ExitDialog, so both pick the same day unless
        // the stored values change between the two reads.
        SharedPreferences prefs = getSharedPreferences("EstPlan5", MODE_PRIVATE);
        // Only dia01 defaults to true. With nothing stored, the first branch below runs and the
        // statics are filled from Dia01.
        boolean[] dia01Flag = {prefs.getBoolean("dia01", true)};
        boolean[] dia02Flag = {prefs.getBoolean("dia02", false)};
        boolean[] dia03Flag = {prefs.getBoolean("dia03", false)};
        boolean[] dia04Flag = {prefs.getBoolean("dia04", false)};
        boolean[] dia05Flag = {prefs.getBoolean("dia05", false)};
        boolean[] dia06Flag = {prefs.getBoolean("dia06", false)};
        boolean[] dia07Flag = {prefs.getBoolean("dia07", false)};
        boolean[] dia08Flag = {prefs.getBoolean("dia08", false)};
        boolean[] dia09Flag = {prefs.getBoolean("dia09", false)};
        boolean[] dia10Flag = {prefs.getBoolean("dia10", false)};
        boolean[] dia11Flag = {prefs.getBoolean("dia11", false)};
        boolean[] dia12Flag = {prefs.getBoolean("dia12", false)};
        boolean[] dia13Flag = {prefs.getBoolean("dia13", false)};
        boolean[] dia14Flag = {prefs.getBoolean("dia14", false)};
        boolean[] dia15Flag = {prefs.getBoolean("dia15", false)};
        boolean[] dia16Flag = {prefs.getBoolean("dia16", false)};
        boolean[] dia17Flag = {prefs.getBoolean("dia17", false)};
        boolean[] dia18Flag = {prefs.getBoolean("dia18", false)};
        boolean[] dia19Flag = {prefs.getBoolean("dia19", false)};
        boolean[] dia20Flag = {prefs.getBoolean("dia20", false)};
        boolean[] dia21Flag = {prefs.getBoolean("dia21", false)};
        boolean[] dia22Flag = {prefs.getBoolean("dia22", false)};
        boolean[] dia23Flag = {prefs.getBoolean("dia23", false)};
        boolean[] dia24Flag = {prefs.getBoolean("dia24", false)};
        boolean[] dia25Flag = {prefs.getBoolean("dia25", false)};
        boolean[] dia26Flag = {prefs.getBoolean("dia26", false)};
        boolean[] dia27Flag = {prefs.getBoolean("dia27", false)};
        boolean[] dia28Flag = {prefs.getBoolean("dia28", false)};

        // First-true selection: each branch copies one Dia class's fields into the shared statics,
        // then skips the rest. The source field names differ from class to class, so each branch
        // spells out its own mapping. A new day needs its own branch, and the same flag key and
        // order in the ExitDialog chain.
        if (dia01Flag[0]) {
            // Dia01 keeps its header image in imageRes. Other days use names such as gifResId,
            // exerciseImageRes or headerImageRes for the same slot, and each branch must read the
            // matching one.
            imageResId = Dia01.imageRes;

            // Titles are copied one by one into slots 01 to 15. A day that defines fewer titles
            // would leave the higher slots with whatever its fields hold.
            name01 = Dia01.exerciseTitle1;
            name02 = Dia01.exerciseTitle2;
            name03 = Dia01.exerciseTitle3;
            name04 = Dia01.exerciseTitle4;
            name05 = Dia01.exerciseTitle5;
            name06 = Dia01.exerciseTitle6;
            name07 = Dia01.exerciseTitle7;
            name08 = Dia01.exerciseTitle8;
            name09 = Dia01.exerciseTitle9;
            name10 = Dia01.exerciseTitle10;
            name11 = Dia01.exerciseTitle11;
            name12 = Dia01.exerciseTitle12;
            name13 = Dia01.exerciseTitle13;
            name14 = Dia01.exerciseTitle14;
            name15 = Dia01.exerciseTitle15;

            // Animation addresses are copied in the same slot order as the titles, so row N of the
            // info dialog pairs title N with animation N.
            gifUrl01 = Dia01.exerciseGif1;
            gifUrl02 = Dia01.exerciseGif2;
            gifUrl03 = Dia01.exerciseGif3;
            gifUrl04 = Dia01.exerciseGif4;
            gifUrl05 = Dia01.exerciseGif5;
            gifUrl06 = Dia01.exerciseGif6;
            gifUrl07 = Dia01.exerciseGif7;
            gifUrl08 = Dia01.exerciseGif8;
            gifUrl09 = Dia01.exerciseGif9;
            gifUrl10 = Dia01.exerciseGif10;
            gifUrl11 = Dia01.exerciseGif11;
            gifUrl12 = Dia01.exerciseGif12;
            gifUrl13 = Dia01.exerciseGif13;
            gifUrl14 = Dia01.exerciseGif14;
            gifUrl15 = Dia01.exerciseGif15;

            // One seconds string per day. Dia01 calls it exerciseSeconds, and later branches also
            // read names such as exerciseSecs, secondsExercise or secondsPerExercise.
            secondsText = Dia01.exerciseSeconds;
        } else if (dia02Flag[0]) {
            // Dia02 stores its header image under gifResId, yet it goes into the same imageResId
            // slot that setImageResource reads later in onCreate.
            imageResId = Dia02.gifResId;

            name01 = Dia02.title01;
            name02 = Dia02.title02;
            name03 = Dia02.title03;
            name04 = Dia02.title04;
            name05 = Dia02.title05;
            name06 = Dia02.title06;
            name07 = Dia02.title07;
            name08 = Dia02.title08;
            name09 = Dia02.title09;
            name10 = Dia02.title10;
            name11 = Dia02.title11;
            name12 = Dia02.title12;
            name13 = Dia02.title13;
            name14 = Dia02.title14;
            name15 = Dia02.title15;

            gifUrl01 = Dia02.gif01;
            gifUrl02 = Dia02.gif02;
            gifUrl03 = Dia02.gif03;
            gifUrl04 = Dia02.gif04;
            gifUrl05 = Dia02.gif05;
            gifUrl06 = Dia02.gif06;
            gifUrl07 = Dia02.gif07;
            gifUrl08 = Dia02.gif08;
            gifUrl09 = Dia02.gif09;
            gifUrl10 = Dia02.gif10;
            gifUrl11 = Dia02.gif11;
            gifUrl12 = Dia02.gif12;
            gifUrl13 = Dia02.gif13;
            gifUrl14 = Dia02.gif14;
            gifUrl15 = Dia02.gif15;

            // Dia02 names its duration exerciseSecs rather than exerciseSeconds.
            secondsText = Dia02.exerciseSecs;
        } else if (dia03Flag[0]) {
            imageResId = Dia03.imageRes;

            name01 = Dia03.title01;
            name02 = Dia03.title02;
            name03 = Dia03.title03;
            name04 = Dia03.title04;
            name05 = Dia03.title05;
            name06 = Dia03.title06;
            name07 = Dia03.title07;
            name08 = Dia03.title08;
            name09 = Dia03.title09;
            name10 = Dia03.title10;
            name11 = Dia03.title11;
            name12 = Dia03.title12;
            name13 = Dia03.title13;
            name14 = Dia03.title14;
            name15 = Dia03.title15;

            gifUrl01 = Dia03.gif01;
            gifUrl02 = Dia03.gif02;
            gifUrl03 = Dia03.gif03;
            gifUrl04 = Dia03.gif04;
            gifUrl05 = Dia03.gif05;
            gifUrl06 = Dia03.gif06;
            gifUrl07 = Dia03.gif07;
            gifUrl08 = Dia03.gif08;
            gifUrl09 = Dia03.gif09;
            gifUrl10 = Dia03.gif10;
            gifUrl11 = Dia03.gif11;
            gifUrl12 = Dia03.gif12;
            gifUrl13 = Dia03.gif13;
            gifUrl14 = Dia03.gif14;
            gifUrl15 = Dia03.gif15;

            secondsText = Dia03.exerciseSeconds;
        } else if (dia04Flag[0]) {
            // Dia04 uses the ExerciseNTitle and ExerciseNGif pattern with a capital first letter,
            // unlike the other days.
            imageResId = Dia04.exerciseImageRes;

            name01 = Dia04.Exercise1Title;
            name02 = Dia04.Exercise2Title;
            name03 = Dia04.Exercise3Title;
            name04 = Dia04.Exercise4Title;
            name05 = Dia04.Exercise5Title;
            name06 = Dia04.Exercise6Title;
            name07 = Dia04.Exercise7Title;
            name08 = Dia04.Exercise8Title;
            name09 = Dia04.Exercise9Title;
            name10 = Dia04.Exercise10Title;
            name11 = Dia04.Exercise11Title;
            name12 = Dia04.Exercise12Title;
            name13 = Dia04.Exercise13Title;
            name14 = Dia04.Exercise14Title;
            name15 = Dia04.Exercise15Title;

            gifUrl01 = Dia04.Exercise1Gif;
            gifUrl02 = Dia04.Exercise2Gif;
            gifUrl03 = Dia04.Exercise3Gif;
            gifUrl04 = Dia04.Exercise4Gif;
            gifUrl05 = Dia04.Exercise5Gif;
            gifUrl06 = Dia04.Exercise6Gif;
            gifUrl07 = Dia04.Exercise7Gif;
            gifUrl08 = Dia04.Exercise8Gif;
            gifUrl09 = Dia04.Exercise9Gif;
            gifUrl10 = Dia04.Exercise10Gif;
            gifUrl11 = Dia04.Exercise11Gif;
            gifUrl12 = Dia04.Exercise12Gif;
            gifUrl13 = Dia04.Exercise13Gif;
            gifUrl14 = Dia04.Exercise14Gif;
            gifUrl15 = Dia04.Exercise15Gif;

            secondsText = Dia04.exerciseSeconds;
        } else if (dia05Flag[0]) {
            imageResId = Dia05.exerciseImageRes;

            name01 = Dia05.exerciseTitle1;
            name02 = Dia05.exerciseTitle2;
            name03 = Dia05.exerciseTitle3;
            name04 = Dia05.exerciseTitle4;
            name05 = Dia05.exerciseTitle5;
            name06 = Dia05.exerciseTitle6;
            name07 = Dia05.exerciseTitle7;
            name08 = Dia05.exerciseTitle8;
            name09 = Dia05.exerciseTitle9;
            name10 = Dia05.exerciseTitle10;
            name11 = Dia05.exerciseTitle11;
            name12 = Dia05.exerciseTitle12;
            name13 = Dia05.exerciseTitle13;
            name14 = Dia05.exerciseTitle14;
            name15 = Dia05.exerciseTitle15;

            gifUrl01 = Dia05.exerciseGif1;
            gifUrl02 = Dia05.exerciseGif2;
            gifUrl03 = Dia05.exerciseGif3;
            gifUrl04 = Dia05.exerciseGif4;
            gifUrl05 = Dia05.exerciseGif5;
            gifUrl06 = Dia05.exerciseGif6;
            gifUrl07 = Dia05.exerciseGif7;
            gifUrl08 = Dia05.exerciseGif8;
            gifUrl09 = Dia05.exerciseGif9;
            gifUrl10 = Dia05.exerciseGif10;
            gifUrl11 = Dia05.exerciseGif11;
            gifUrl12 = Dia05.exerciseGif12;
            gifUrl13 = Dia05.exerciseGif13;
            gifUrl14 = Dia05.exerciseGif14;
            gifUrl15 = Dia05.exerciseGif15;

            secondsText = Dia05.exerciseSeconds;
        } else if (dia06Flag[0]) {
            imageResId = Dia06.imageRes;

            name01 = Dia06.titleEx1;
            name02 = Dia06.titleEx2;
            name03 = Dia06.titleEx3;
            name04 = Dia06.titleEx4;
            name05 = Dia06.titleEx5;
            name06 = Dia06.titleEx6;
            name07 = Dia06.titleEx7;
            name08 = Dia06.titleEx8;
            name09 = Dia06.titleEx9;
            name10 = Dia06.titleEx10;
            name11 = Dia06.titleEx11;
            name12 = Dia06.titleEx12;
            name13 = Dia06.titleEx13;
            name14 = Dia06.titleEx14;
            name15 = Dia06.titleEx15;

            gifUrl01 = Dia06.gifEx1;
            gifUrl02 = Dia06.gifEx2;
            gifUrl03 = Dia06.gifEx3;
            gifUrl04 = Dia06.gifEx4;
            gifUrl05 = Dia06.gifEx5;
            gifUrl06 = Dia06.gifEx6;
            gifUrl07 = Dia06.gifEx7;
            gifUrl08 = Dia06.gifEx8;
            gifUrl09 = Dia06.gifEx9;
            gifUrl10 = Dia06.gifEx10;
            gifUrl11 = Dia06.gifEx11;
            gifUrl12 = Dia06.gifEx12;
            gifUrl13 = Dia06.gifEx13;
            gifUrl14 = Dia06.gifEx14;
            gifUrl15 = Dia06.gifEx15;

            secondsText = Dia06.exerciseSeconds;
        } else if (dia07Flag[0]) {
            imageResId = Dia07.imageRes;

            name01 = Dia07.exercise1Title;
            name02 = Dia07.exercise2Title;
            name03 = Dia07.exercise3Title;
            name04 = Dia07.exercise4Title;
            name05 = Dia07.exercise5Title;
            name06 = Dia07.exercise6Title;
            name07 = Dia07.exercise7Title;
            name08 = Dia07.exercise8Title;
            name09 = Dia07.exercise9Title;
            name10 = Dia07.exercise10Title;
            name11 = Dia07.exercise11Title;
            name12 = Dia07.exercise12Title;
            name13 = Dia07.exercise13Title;
            name14 = Dia07.exercise14Title;
            name15 = Dia07.exercise15Title;

            gifUrl01 = Dia07.exercise1Gif;
            gifUrl02 = Dia07.exercise2Gif;
            gifUrl03 = Dia07.exercise3Gif;
            gifUrl04 = Dia07.exercise4Gif;
            gifUrl05 = Dia07.exercise5Gif;
            gifUrl06 = Dia07.exercise6Gif;
            gifUrl07 = Dia07.exercise7Gif;
            gifUrl08 = Dia07.exercise8Gif;
            gifUrl09 = Dia07.exercise9Gif;
            gifUrl10 = Dia07.exercise10Gif;
            gifUrl11 = Dia07.exercise11Gif;
            gifUrl12 = Dia07.exercise12Gif;
            gifUrl13 = Dia07.exercise13Gif;
            gifUrl14 = Dia07.exercise14Gif;
            gifUrl15 = Dia07.exercise15Gif;

            secondsText = Dia07.exerciseSeconds;
        } else if (dia08Flag[0]) {
            imageResId = Dia08.dayImageRes;

            name01 = Dia08.title01;
            name02 = Dia08.title02;
            name03 = Dia08.title03;
            name04 = Dia08.title04;
            name05 = Dia08.title05;
            name06 = Dia08.title06;
            name07 = Dia08.title07;
            name08 = Dia08.title08;
            name09 = Dia08.title09;
            name10 = Dia08.title10;
            name11 = Dia08.title11;
            name12 = Dia08.title12;
            name13 = Dia08.title13;
            name14 = Dia08.title14;
            name15 = Dia08.title15;

            gifUrl01 = Dia08.gif01;
            gifUrl02 = Dia08.gif02;
            gifUrl03 = Dia08.gif03;
            gifUrl04 = Dia08.gif04;
            gifUrl05 = Dia08.gif05;
            gifUrl06 = Dia08.gif06;
            gifUrl07 = Dia08.gif07;
            gifUrl08 = Dia08.gif08;
            gifUrl09 = Dia08.gif09;
            gifUrl10 = Dia08.gif10;
            gifUrl11 = Dia08.gif11;
            gifUrl12 = Dia08.gif12;
            gifUrl13 = Dia08.gif13;
            gifUrl14 = Dia08.gif14;
            gifUrl15 = Dia08.gif15;

            secondsText = Dia08.exerciseSeconds;
        } else if (dia09Flag[0]) {
            // Dia09 uses two-digit suffixes (01 to 15), so exerciseTitle01 maps to name01 and
            // exerciseGif01 to gifUrl01.
            imageResId = Dia09.imageResId;

            name01 = Dia09.exerciseTitle01;
            name02 = Dia09.exerciseTitle02;
            name03 = Dia09.exerciseTitle03;
            name04 = Dia09.exerciseTitle04;
            name05 = Dia09.exerciseTitle05;
            name06 = Dia09.exerciseTitle06;
            name07 = Dia09.exerciseTitle07;
            name08 = Dia09.exerciseTitle08;
            name09 = Dia09.exerciseTitle09;
            name10 = Dia09.exerciseTitle10;
            name11 = Dia09.exerciseTitle11;
            name12 = Dia09.exerciseTitle12;
            name13 = Dia09.exerciseTitle13;
            name14 = Dia09.exerciseTitle14;
            name15 = Dia09.exerciseTitle15;

            gifUrl01 = Dia09.exerciseGif01;
            gifUrl02 = Dia09.exerciseGif02;
            gifUrl03 = Dia09.exerciseGif03;
            gifUrl04 = Dia09.exerciseGif04;
            gifUrl05 = Dia09.exerciseGif05;
            gifUrl06 = Dia09.exerciseGif06;
            gifUrl07 = Dia09.exerciseGif07;
            gifUrl08 = Dia09.exerciseGif08;
            gifUrl09 = Dia09.exerciseGif09;
            gifUrl10 = Dia09.exerciseGif10;
            gifUrl11 = Dia09.exerciseGif11;
            gifUrl12 = Dia09.exerciseGif12;
            gifUrl13 = Dia09.exerciseGif13;
            gifUrl14 = Dia09.exerciseGif14;
            gifUrl15 = Dia09.exerciseGif15;

            secondsText = Dia09.exerciseSeconds;
        } else if (dia10Flag[0]) {
            imageResId = Dia10.headerImageRes;

            name01 = Dia10.exercise1Title;
            name02 = Dia10.exercise2Title;
            name03 = Dia10.exercise3Title;
            name04 = Dia10.exercise4Title;
            name05 = Dia10.exercise5Title;
            name06 = Dia10.exercise6Title;
            name07 = Dia10.exercise7Title;
            name08 = Dia10.exercise8Title;
            name09 = Dia10.exercise9Title;
            name10 = Dia10.exercise10Title;
            name11 = Dia10.exercise11Title;
            name12 = Dia10.exercise12Title;
            name13 = Dia10.exercise13Title;
            name14 = Dia10.exercise14Title;
            name15 = Dia10.exercise15Title;

            gifUrl01 = Dia10.exercise1Gif;
            gifUrl02 = Dia10.exercise2Gif;
            gifUrl03 = Dia10.exercise3Gif;
            gifUrl04 = Dia10.exercise4Gif;
            gifUrl05 = Dia10.exercise5Gif;
            gifUrl06 = Dia10.exercise6Gif;
            gifUrl07 = Dia10.exercise7Gif;
            gifUrl08 = Dia10.exercise8Gif;
            gifUrl09 = Dia10.exercise9Gif;
            gifUrl10 = Dia10.exercise10Gif;
            gifUrl11 = Dia10.exercise11Gif;
            gifUrl12 = Dia10.exercise12Gif;
            gifUrl13 = Dia10.exercise13Gif;
            gifUrl14 = Dia10.exercise14Gif;
            gifUrl15 = Dia10.exercise15Gif;

            secondsText = Dia10.exerciseSecs;
        } else if (dia11Flag[0]) {
            imageResId = Dia11.imageRes;

            name01 = Dia11.exercise01Title;
            name02 = Dia11.exercise02Title;
            name03 = Dia11.exercise03Title;
            name04 = Dia11.exercise04Title;
            name05 = Dia11.exercise05Title;
            name06 = Dia11.exercise06Title;
            name07 = Dia11.exercise07Title;
            name08 = Dia11.exercise08Title;
            name09 = Dia11.exercise09Title;
            name10 = Dia11.exercise10Title;
            name11 = Dia11.exercise11Title;
            name12 = Dia11.exercise12Title;
            name13 = Dia11.exercise13Title;
            name14 = Dia11.exercise14Title;
            name15 = Dia11.exercise15Title;

            gifUrl01 = Dia11.exercise01Gif;
            gifUrl02 = Dia11.exercise02Gif;
            gifUrl03 = Dia11.exercise03Gif;
            gifUrl04 = Dia11.exercise04Gif;
            gifUrl05 = Dia11.exercise05Gif;
            gifUrl06 = Dia11.exercise06Gif;
            gifUrl07 = Dia11.exercise07Gif;
            gifUrl08 = Dia11.exercise08Gif;
            gifUrl09 = Dia11.exercise09Gif;
            gifUrl10 = Dia11.exercise10Gif;
            gifUrl11 = Dia11.exercise11Gif;
            gifUrl12 = Dia11.exercise12Gif;
            gifUrl13 = Dia11.exercise13Gif;
            gifUrl14 = Dia11.exercise14Gif;
            gifUrl15 = Dia11.exercise15Gif;

            // The branches from Dia12 to Dia28 put else on its own line. The chain is still one
            // continuous if/else-if sequence.
            secondsText = Dia11.exerciseSecs;
        }
        else if (dia12Flag[0]) {
            imageResId = Dia12.imageRes;

            name01 = Dia12.exerciseTitle1;
            name02 = Dia12.exerciseTitle2;
            name03 = Dia12.exerciseTitle3;
            name04 = Dia12.exerciseTitle4;
            name05 = Dia12.exerciseTitle5;
            name06 = Dia12.exerciseTitle6;
            name07 = Dia12.exerciseTitle7;
            name08 = Dia12.exerciseTitle8;
            name09 = Dia12.exerciseTitle9;
            name10 = Dia12.exerciseTitle10;
            name11 = Dia12.exerciseTitle11;
            name12 = Dia12.exerciseTitle12;
            name13 = Dia12.exerciseTitle13;
            name14 = Dia12.exerciseTitle14;
            name15 = Dia12.exerciseTitle15;

            gifUrl01 = Dia12.exerciseGif1;
            gifUrl02 = Dia12.exerciseGif2;
            gifUrl03 = Dia12.exerciseGif3;
            gifUrl04 = Dia12.exerciseGif4;
            gifUrl05 = Dia12.exerciseGif5;
            gifUrl06 = Dia12.exerciseGif6;
            gifUrl07 = Dia12.exerciseGif7;
            gifUrl08 = Dia12.exerciseGif8;
            gifUrl09 = Dia12.exerciseGif9;
            gifUrl10 = Dia12.exerciseGif10;
            gifUrl11 = Dia12.exerciseGif11;
            gifUrl12 = Dia12.exerciseGif12;
            gifUrl13 = Dia12.exerciseGif13;
            gifUrl14 = Dia12.exerciseGif14;
            gifUrl15 = Dia12.exerciseGif15;

            secondsText = Dia12.exerciseSecs;
        }
        else if (dia13Flag[0]) {
            imageResId = Dia13.imageRes;

            name01 = Dia13.exerciseTitle1;
            name02 = Dia13.exerciseTitle2;
            name03 = Dia13.exerciseTitle3;
            name04 = Dia13.exerciseTitle4;
            name05 = Dia13.exerciseTitle5;
            name06 = Dia13.exerciseTitle6;
            name07 = Dia13.exerciseTitle7;
            name08 = Dia13.exerciseTitle8;
            name09 = Dia13.exerciseTitle9;
            name10 = Dia13.exerciseTitle10;
            name11 = Dia13.exerciseTitle11;
            name12 = Dia13.exerciseTitle12;
            name13 = Dia13.exerciseTitle13;
            name14 = Dia13.exerciseTitle14;
            name15 = Dia13.exerciseTitle15;

            gifUrl01 = Dia13.exerciseGif1;
            gifUrl02 = Dia13.exerciseGif2;
            gifUrl03 = Dia13.exerciseGif3;
            gifUrl04 = Dia13.exerciseGif4;
            gifUrl05 = Dia13.exerciseGif5;
            gifUrl06 = Dia13.exerciseGif6;
            gifUrl07 = Dia13.exerciseGif7;
            gifUrl08 = Dia13.exerciseGif8;
            gifUrl09 = Dia13.exerciseGif9;
            gifUrl10 = Dia13.exerciseGif10;
            gifUrl11 = Dia13.exerciseGif11;
            gifUrl12 = Dia13.exerciseGif12;
            gifUrl13 = Dia13.exerciseGif13;
            gifUrl14 = Dia13.exerciseGif14;
            gifUrl15 = Dia13.exerciseGif15;

            secondsText = Dia13.exerciseSeconds;
        }
        else if (dia14Flag[0]) {
            imageResId = Dia14.imageRes;

            name01 = Dia14.title1;
            name02 = Dia14.title2;
            name03 = Dia14.title3;
            name04 = Dia14.title4;
            name05 = Dia14.title5;
            name06 = Dia14.title6;
            name07 = Dia14.title7;
            name08 = Dia14.title8;
            name09 = Dia14.title9;
            name10 = Dia14.title10;
            name11 = Dia14.title11;
            name12 = Dia14.title12;
            name13 = Dia14.title13;
            name14 = Dia14.title14;
            name15 = Dia14.title15;

            gifUrl01 = Dia14.gif1;
            gifUrl02 = Dia14.gif2;
            gifUrl03 = Dia14.gif3;
            gifUrl04 = Dia14.gif4;
            gifUrl05 = Dia14.gif5;
            gifUrl06 = Dia14.gif6;
            gifUrl07 = Dia14.gif7;
            gifUrl08 = Dia14.gif8;
            gifUrl09 = Dia14.gif9;
            gifUrl10 = Dia14.gif10;
            gifUrl11 = Dia14.gif11;
            gifUrl12 = Dia14.gif12;
            gifUrl13 = Dia14.gif13;
            gifUrl14 = Dia14.gif14;
            gifUrl15 = Dia14.gif15;

            secondsText = Dia14.secondsExercise;
        }
        else if (dia15Flag[0]) {
            imageResId = Dia15.planImage;

            name01 = Dia15.exerciseTitle1;
            name02 = Dia15.exerciseTitle2;
            name03 = Dia15.exerciseTitle3;
            name04 = Dia15.exerciseTitle4;
            name05 = Dia15.exerciseTitle5;
            name06 = Dia15.exerciseTitle6;
            name07 = Dia15.exerciseTitle7;
            name08 = Dia15.exerciseTitle8;
            name09 = Dia15.exerciseTitle9;
            name10 = Dia15.exerciseTitle10;
            name11 = Dia15.exerciseTitle11;
            name12 = Dia15.exerciseTitle12;
            name13 = Dia15.exerciseTitle13;
            name14 = Dia15.exerciseTitle14;
            name15 = Dia15.exerciseTitle15;

            gifUrl01 = Dia15.exerciseGif1;
            gifUrl02 = Dia15.exerciseGif2;
            gifUrl03 = Dia15.exerciseGif3;
            gifUrl04 = Dia15.exerciseGif4;
            gifUrl05 = Dia15.exerciseGif5;
            gifUrl06 = Dia15.exerciseGif6;
            gifUrl07 = Dia15.exerciseGif7;
            gifUrl08 = Dia15.exerciseGif8;
            gifUrl09 = Dia15.exerciseGif9;
            gifUrl10 = Dia15.exerciseGif10;
            gifUrl11 = Dia15.exerciseGif11;
            gifUrl12 = Dia15.exerciseGif12;
            gifUrl13 = Dia15.exerciseGif13;
            gifUrl14 = Dia15.exerciseGif14;
            gifUrl15 = Dia15.exerciseGif15;

            secondsText = Dia15.exerciseSeconds;
        }
        else if (dia16Flag[0]) {
            imageResId = Dia16.imageRes;

            name01 = Dia16.title1;
            name02 = Dia16.title2;
            name03 = Dia16.title3;
            name04 = Dia16.title4;
            name05 = Dia16.title5;
            name06 = Dia16.title6;
            name07 = Dia16.title7;
            name08 = Dia16.title8;
            name09 = Dia16.title9;
            name10 = Dia16.title10;
            name11 = Dia16.title11;
            name12 = Dia16.title12;
            name13 = Dia16.title13;
            name14 = Dia16.title14;
            name15 = Dia16.title15;

            gifUrl01 = Dia16.gif1;
            gifUrl02 = Dia16.gif2;
            gifUrl03 = Dia16.gif3;
            gifUrl04 = Dia16.gif4;
            gifUrl05 = Dia16.gif5;
            gifUrl06 = Dia16.gif6;
            gifUrl07 = Dia16.gif7;
            gifUrl08 = Dia16.gif8;
            gifUrl09 = Dia16.gif9;
            gifUrl10 = Dia16.gif10;
            gifUrl11 = Dia16.gif11;
            gifUrl12 = Dia16.gif12;
            gifUrl13 = Dia16.gif13;
            gifUrl14 = Dia16.gif14;
            gifUrl15 = Dia16.gif15;

            secondsText = Dia16.exerciseSecs;
        }
        else if (dia17Flag[0]) {
            imageResId = Dia17.imageResId;

            name01 = Dia17.exercise1Title;
            name02 = Dia17.exercise2Title;
            name03 = Dia17.exercise3Title;
            name04 = Dia17.exercise4Title;
            name05 = Dia17.exercise5Title;
            name06 = Dia17.exercise6Title;
            name07 = Dia17.exercise7Title;
            name08 = Dia17.exercise8Title;
            name09 = Dia17.exercise9Title;
            name10 = Dia17.exercise10Title;
            name11 = Dia17.exercise11Title;
            name12 = Dia17.exercise12Title;
            name13 = Dia17.exercise13Title;
            name14 = Dia17.exercise14Title;
            name15 = Dia17.exercise15Title;

            gifUrl01 = Dia17.exercise1Gif;
            gifUrl02 = Dia17.exercise2Gif;
            gifUrl03 = Dia17.exercise3Gif;
            gifUrl04 = Dia17.exercise4Gif;
            gifUrl05 = Dia17.exercise5Gif;
            gifUrl06 = Dia17.exercise6Gif;
            gifUrl07 = Dia17.exercise7Gif;
            gifUrl08 = Dia17.exercise8Gif;
            gifUrl09 = Dia17.exercise9Gif;
            gifUrl10 = Dia17.exercise10Gif;
            gifUrl11 = Dia17.exercise11Gif;
            gifUrl12 = Dia17.exercise12Gif;
            gifUrl13 = Dia17.exercise13Gif;
            gifUrl14 = Dia17.exercise14Gif;
            gifUrl15 = Dia17.exercise15Gif;

            secondsText = Dia17.exerciseSeconds;
        }
        else if (dia18Flag[0]) {
            imageResId = Dia18.planImageRes;

            name01 = Dia18.exerciseTitle01;
            name02 = Dia18.exerciseTitle02;
            name03 = Dia18.exerciseTitle03;
            name04 = Dia18.exerciseTitle04;
            name05 = Dia18.exerciseTitle05;
            name06 = Dia18.exerciseTitle06;
            name07 = Dia18.exerciseTitle07;
            name08 = Dia18.exerciseTitle08;
            name09 = Dia18.exerciseTitle09;
            name10 = Dia18.exerciseTitle10;
            name11 = Dia18.exerciseTitle11;
            name12 = Dia18.exerciseTitle12;
            name13 = Dia18.exerciseTitle13;
            name14 = Dia18.exerciseTitle14;
            name15 = Dia18.exerciseTitle15;

            gifUrl01 = Dia18.exerciseGif01;
            gifUrl02 = Dia18.exerciseGif02;
            gifUrl03 = Dia18.exerciseGif03;
            gifUrl04 = Dia18.exerciseGif04;
            gifUrl05 = Dia18.exerciseGif05;
            gifUrl06 = Dia18.exerciseGif06;
            gifUrl07 = Dia18.exerciseGif07;
            gifUrl08 = Dia18.exerciseGif08;
            gifUrl09 = Dia18.exerciseGif09;
            gifUrl10 = Dia18.exerciseGif10;
            gifUrl11 = Dia18.exerciseGif11;
            gifUrl12 = Dia18.exerciseGif12;
            gifUrl13 = Dia18.exerciseGif13;
            gifUrl14 = Dia18.exerciseGif14;
            gifUrl15 = Dia18.exerciseGif15;

            secondsText = Dia18.exerciseSeconds;
        }
        else if (dia19Flag[0]) {
            imageResId = Dia19.imageResId;

            name01 = Dia19.exerciseTitle1;
            name02 = Dia19.exerciseTitle2;
            name03 = Dia19.exerciseTitle3;
            name04 = Dia19.exerciseTitle4;
            name05 = Dia19.exerciseTitle5;
            name06 = Dia19.exerciseTitle6;
            name07 = Dia19.exerciseTitle7;
            name08 = Dia19.exerciseTitle8;
            name09 = Dia19.exerciseTitle9;
            name10 = Dia19.exerciseTitle10;
            name11 = Dia19.exerciseTitle11;
            name12 = Dia19.exerciseTitle12;
            name13 = Dia19.exerciseTitle13;
            name14 = Dia19.exerciseTitle14;
            name15 = Dia19.exerciseTitle15;

            gifUrl01 = Dia19.exerciseGif1;
            gifUrl02 = Dia19.exerciseGif2;
            gifUrl03 = Dia19.exerciseGif3;
            gifUrl04 = Dia19.exerciseGif4;
            gifUrl05 = Dia19.exerciseGif5;
            gifUrl06 = Dia19.exerciseGif6;
            gifUrl07 = Dia19.exerciseGif7;
            gifUrl08 = Dia19.exerciseGif8;
            gifUrl09 = Dia19.exerciseGif9;
            gifUrl10 = Dia19.exerciseGif10;
            gifUrl11 = Dia19.exerciseGif11;
            gifUrl12 = Dia19.exerciseGif12;
            gifUrl13 = Dia19.exerciseGif13;
            gifUrl14 = Dia19.exerciseGif14;
            gifUrl15 = Dia19.exerciseGif15;

            secondsText = Dia19.exerciseSeconds;
        }
        else if (dia20Flag[0]) {
            imageResId = Dia20.imageRes;

            name01 = Dia20.title01;
            name02 = Dia20.title02;
            name03 = Dia20.title03;
            name04 = Dia20.title04;
            name05 = Dia20.title05;
            name06 = Dia20.title06;
            name07 = Dia20.title07;
            name08 = Dia20.title08;
            name09 = Dia20.title09;
            name10 = Dia20.title10;
            name11 = Dia20.title11;
            name12 = Dia20.title12;
            name13 = Dia20.title13;
            name14 = Dia20.title14;
            name15 = Dia20.title15;

            gifUrl01 = Dia20.gifUrl01;
            gifUrl02 = Dia20.gifUrl02;
            gifUrl03 = Dia20.gifUrl03;
            gifUrl04 = Dia20.gifUrl04;
            gifUrl05 = Dia20.gifUrl05;
            gifUrl06 = Dia20.gifUrl06;
            gifUrl07 = Dia20.gifUrl07;
            gifUrl08 = Dia20.gifUrl08;
            gifUrl09 = Dia20.gifUrl09;
            gifUrl10 = Dia20.gifUrl10;
            gifUrl11 = Dia20.gifUrl11;
            gifUrl12 = Dia20.gifUrl12;
            gifUrl13 = Dia20.gifUrl13;
            gifUrl14 = Dia20.gifUrl14;
            gifUrl15 = Dia20.gifUrl15;

            secondsText = Dia20.exerciseSeconds;
        }
        else if (dia21Flag[0]) {
            imageResId = Dia21.gifResId;

            name01 = Dia21.ex01Title;
            name02 = Dia21.ex02Title;
            name03 = Dia21.ex03Title;
            name04 = Dia21.ex04Title;
            name05 = Dia21.ex05Title;
            name06 = Dia21.ex06Title;
            name07 = Dia21.ex07Title;
            name08 = Dia21.ex08Title;
            name09 = Dia21.ex09Title;
            name10 = Dia21.ex10Title;
            name11 = Dia21.ex11Title;
            name12 = Dia21.ex12Title;
            name13 = Dia21.ex13Title;
            name14 = Dia21.ex14Title;
            name15 = Dia21.ex15Title;

            gifUrl01 = Dia21.ex01GifUrl;
            gifUrl02 = Dia21.ex02GifUrl;
            gifUrl03 = Dia21.ex03GifUrl;
            gifUrl04 = Dia21.ex04GifUrl;
            gifUrl05 = Dia21.ex05GifUrl;
            gifUrl06 = Dia21.ex06GifUrl;
            gifUrl07 = Dia21.ex07GifUrl;
            gifUrl08 = Dia21.ex08GifUrl;
            gifUrl09 = Dia21.ex09GifUrl;
            gifUrl10 = Dia21.ex10GifUrl;
            gifUrl11 = Dia21.ex11GifUrl;
            gifUrl12 = Dia21.ex12GifUrl;
            gifUrl13 = Dia21.ex13GifUrl;
            gifUrl14 = Dia21.ex14GifUrl;
            gifUrl15 = Dia21.ex15GifUrl;

            secondsText = Dia21.exerciseSeconds;
        }
        else if (dia22Flag[0]) {
            // Dia22 keeps its image in imagen_dia and, further down, its duration in
            // tiempoEjercicio. These are read under those names as they stand.
            imageResId = Dia22.imagen_dia;

            name01 = Dia22.title01;
            name02 = Dia22.title02;
            name03 = Dia22.title03;
            name04 = Dia22.title04;
            name05 = Dia22.title05;
            name06 = Dia22.title06;
            name07 = Dia22.title07;
            name08 = Dia22.title08;
            name09 = Dia22.title09;
            name10 = Dia22.title10;
            name11 = Dia22.title11;
            name12 = Dia22.title12;
            name13 = Dia22.title13;
            name14 = Dia22.title14;
            name15 = Dia22.title15;

            gifUrl01 = Dia22.gif01;
            gifUrl02 = Dia22.gif02;
            gifUrl03 = Dia22.gif03;
            gifUrl04 = Dia22.gif04;
            gifUrl05 = Dia22.gif05;
            gifUrl06 = Dia22.gif06;
            gifUrl07 = Dia22.gif07;
            gifUrl08 = Dia22.gif08;
            gifUrl09 = Dia22.gif09;
            gifUrl10 = Dia22.gif10;
            gifUrl11 = Dia22.gif11;
            gifUrl12 = Dia22.gif12;
            gifUrl13 = Dia22.gif13;
            gifUrl14 = Dia22.gif14;
            gifUrl15 = Dia22.gif15;

            secondsText = Dia22.tiempoEjercicio;
        }
        else if (dia23Flag[0]) {
            imageResId = Dia23.planImageRes;

            name01 = Dia23.exerciseTitle01;
            name02 = Dia23.exerciseTitle02;
            name03 = Dia23.exerciseTitle03;
            name04 = Dia23.exerciseTitle04;
            name05 = Dia23.exerciseTitle05;
            name06 = Dia23.exerciseTitle06;
            name07 = Dia23.exerciseTitle07;
            name08 = Dia23.exerciseTitle08;
            name09 = Dia23.exerciseTitle09;
            name10 = Dia23.exerciseTitle10;
            name11 = Dia23.exerciseTitle11;
            name12 = Dia23.exerciseTitle12;
            name13 = Dia23.exerciseTitle13;
            name14 = Dia23.exerciseTitle14;
            name15 = Dia23.exerciseTitle15;

            gifUrl01 = Dia23.gifUrl01;
            gifUrl02 = Dia23.gifUrl02;
            gifUrl03 = Dia23.gifUrl03;
            gifUrl04 = Dia23.gifUrl04;
            gifUrl05 = Dia23.gifUrl05;
            gifUrl06 = Dia23.gifUrl06;
            gifUrl07 = Dia23.gifUrl07;
            gifUrl08 = Dia23.gifUrl08;
            gifUrl09 = Dia23.gifUrl09;
            gifUrl10 = Dia23.gifUrl10;
            gifUrl11 = Dia23.gifUrl11;
            gifUrl12 = Dia23.gifUrl12;
            gifUrl13 = Dia23.gifUrl13;
            gifUrl14 = Dia23.gifUrl14;
            gifUrl15 = Dia23.gifUrl15;

            secondsText = Dia23.exerciseSecs;
        }
        else if (dia24Flag[0]) {
            imageResId = Dia24.imageResId;

            name01 = Dia24.exercise1Title;
            name02 = Dia24.exercise2Title;
            name03 = Dia24.exercise3Title;
            name04 = Dia24.exercise4Title;
            name05 = Dia24.exercise5Title;
            name06 = Dia24.exercise6Title;
            name07 = Dia24.exercise7Title;
            name08 = Dia24.exercise8Title;
            name09 = Dia24.exercise9Title;
            name10 = Dia24.exercise10Title;
            name11 = Dia24.exercise11Title;
            name12 = Dia24.exercise12Title;
            name13 = Dia24.exercise13Title;
            name14 = Dia24.exercise14Title;
            name15 = Dia24.exercise15Title;

            gifUrl01 = Dia24.exercise1Gif;
            gifUrl02 = Dia24.exercise2Gif;
            gifUrl03 = Dia24.exercise3Gif;
            gifUrl04 = Dia24.exercise4Gif;
            gifUrl05 = Dia24.exercise5Gif;
            gifUrl06 = Dia24.exercise6Gif;
            gifUrl07 = Dia24.exercise7Gif;
            gifUrl08 = Dia24.exercise8Gif;
            gifUrl09 = Dia24.exercise9Gif;
            gifUrl10 = Dia24.exercise10Gif;
            gifUrl11 = Dia24.exercise11Gif;
            gifUrl12 = Dia24.exercise12Gif;
            gifUrl13 = Dia24.exercise13Gif;
            gifUrl14 = Dia24.exercise14Gif;
            gifUrl15 = Dia24.exercise15Gif;

            // Dia24 supplies its duration as secondsPerExercise.
            secondsText = Dia24.secondsPerExercise;
        }
        else if (dia25Flag[0]) {
            imageResId = Dia25.imageRes;

            name01 = Dia25.exerciseTitle1;
            name02 = Dia25.exerciseTitle2;
            name03 = Dia25.exerciseTitle3;
            name04 = Dia25.exerciseTitle4;
            name05 = Dia25.exerciseTitle5;
            name06 = Dia25.exerciseTitle6;
            name07 = Dia25.exerciseTitle7;
            name08 = Dia25.exerciseTitle8;
            name09 = Dia25.exerciseTitle9;
            name10 = Dia25.exerciseTitle10;
            name11 = Dia25.exerciseTitle11;
            name12 = Dia25.exerciseTitle12;
            name13 = Dia25.exerciseTitle13;
            name14 = Dia25.exerciseTitle14;
            name15 = Dia25.exerciseTitle15;

            gifUrl01 = Dia25.exerciseGif1;
            gifUrl02 = Dia25.exerciseGif2;
            gifUrl03 = Dia25.exerciseGif3;
            gifUrl04 = Dia25.exerciseGif4;
            gifUrl05 = Dia25.exerciseGif5;
            gifUrl06 = Dia25.exerciseGif6;
            gifUrl07 = Dia25.exerciseGif7;
            gifUrl08 = Dia25.exerciseGif8;
            gifUrl09 = Dia25.exerciseGif9;
            gifUrl10 = Dia25.exerciseGif10;
            gifUrl11 = Dia25.exerciseGif11;
            gifUrl12 = Dia25.exerciseGif12;
            gifUrl13 = Dia25.exerciseGif13;
            gifUrl14 = Dia25.exerciseGif14;
            gifUrl15 = Dia25.exerciseGif15;

            secondsText = Dia25.exerciseSeconds;
        }
        else if (dia26Flag[0]) {
            imageResId = Dia26.imageResId;

            name01 = Dia26.exerciseTitle01;
            name02 = Dia26.exerciseTitle02;
            name03 = Dia26.exerciseTitle03;
            name04 = Dia26.exerciseTitle04;
            name05 = Dia26.exerciseTitle05;
            name06 = Dia26.exerciseTitle06;
            name07 = Dia26.exerciseTitle07;
            name08 = Dia26.exerciseTitle08;
            name09 = Dia26.exerciseTitle09;
            name10 = Dia26.exerciseTitle10;
            name11 = Dia26.exerciseTitle11;
            name12 = Dia26.exerciseTitle12;
            name13 = Dia26.exerciseTitle13;
            name14 = Dia26.exerciseTitle14;
            name15 = Dia26.exerciseTitle15;

            gifUrl01 = Dia26.exerciseGif01;
            gifUrl02 = Dia26.exerciseGif02;
            gifUrl03 = Dia26.exerciseGif03;
            gifUrl04 = Dia26.exerciseGif04;
            gifUrl05 = Dia26.exerciseGif05;
            gifUrl06 = Dia26.exerciseGif06;
            gifUrl07 = Dia26.exerciseGif07;
            gifUrl08 = Dia26.exerciseGif08;
            gifUrl09 = Dia26.exerciseGif09;
            gifUrl10 = Dia26.exerciseGif10;
            gifUrl11 = Dia26.exerciseGif11;
            gifUrl12 = Dia26.exerciseGif12;
            gifUrl13 = Dia26.exerciseGif13;
            gifUrl14 = Dia26.exerciseGif14;
            gifUrl15 = Dia26.exerciseGif15;

            secondsText = Dia26.exerciseSeconds;
        }
        else if (dia27Flag[0]) {
            imageResId = Dia27.imageRes;

            name01 = Dia27.exerciseTitle1;
            name02 = Dia27.exerciseTitle2;
            name03 = Dia27.exerciseTitle3;
            name04 = Dia27.exerciseTitle4;
            name05 = Dia27.exerciseTitle5;
            name06 = Dia27.exerciseTitle6;
            name07 = Dia27.exerciseTitle7;
            name08 = Dia27.exerciseTitle8;
            name09 = Dia27.exerciseTitle9;
            name10 = Dia27.exerciseTitle10;
            name11 = Dia27.exerciseTitle11;
            name12 = Dia27.exerciseTitle12;
            name13 = Dia27.exerciseTitle13;
            name14 = Dia27.exerciseTitle14;
            name15 = Dia27.exerciseTitle15;

            gifUrl01 = Dia27.exerciseGif1;
            gifUrl02 = Dia27.exerciseGif2;
            gifUrl03 = Dia27.exerciseGif3;
            gifUrl04 = Dia27.exerciseGif4;
            gifUrl05 = Dia27.exerciseGif5;
            gifUrl06 = Dia27.exerciseGif6;
            gifUrl07 = Dia27.exerciseGif7;
            gifUrl08 = Dia27.exerciseGif8;
            gifUrl09 = Dia27.exerciseGif9;
            gifUrl10 = Dia27.exerciseGif10;
            gifUrl11 = Dia27.exerciseGif11;
            gifUrl12 = Dia27.exerciseGif12;
            gifUrl13 = Dia27.exerciseGif13;
            gifUrl14 = Dia27.exerciseGif14;
            gifUrl15 = Dia27.exerciseGif15;

            secondsText = Dia27.exerciseSeconds;
        }
        else if (dia28Flag[0]) {
            // Last branch. If every flag is false, none of the assignments run, and the statics
            // keep the values from an earlier onCreate in the same process, or their defaults of
            // null and 0 if none has run.
            imageResId = Dia28.gifResId;

            name01 = Dia28.exerciseTitle1;
            name02 = Dia28.exerciseTitle2;
            name03 = Dia28.exerciseTitle3;
            name04 = Dia28.exerciseTitle4;
            name05 = Dia28.exerciseTitle5;
            name06 = Dia28.exerciseTitle6;
            name07 = Dia28.exerciseTitle7;
            name08 = Dia28.exerciseTitle8;
            name09 = Dia28.exerciseTitle9;
            name10 = Dia28.exerciseTitle10;
            name11 = Dia28.exerciseTitle11;
            name12 = Dia28.exerciseTitle12;
            name13 = Dia28.exerciseTitle13;
            name14 = Dia28.exerciseTitle14;
            name15 = Dia28.exerciseTitle15;

            gifUrl01 = Dia28.exerciseGif1;
            gifUrl02 = Dia28.exerciseGif2;
            gifUrl03 = Dia28.exerciseGif3;
            gifUrl04 = Dia28.exerciseGif4;
            gifUrl05 = Dia28.exerciseGif5;
            gifUrl06 = Dia28.exerciseGif6;
            gifUrl07 = Dia28.exerciseGif7;
            gifUrl08 = Dia28.exerciseGif8;
            gifUrl09 = Dia28.exerciseGif9;
            gifUrl10 = Dia28.exerciseGif10;
            gifUrl11 = Dia28.exerciseGif11;
            gifUrl12 = Dia28.exerciseGif12;
            gifUrl13 = Dia28.exerciseGif13;
            gifUrl14 = Dia28.exerciseGif14;
            gifUrl15 = Dia28.exerciseGif15;

            secondsText = Dia28.exerciseSeconds;
        }

        // Runs after the statics have been assigned, so anything that reads them once the fragment
        // exists sees the chosen day.
        showFragment(new ExerciseFragment());
        ImageView imageView = findViewById(R.id.image);
        // Uses the resource id chosen above. If no branch ever ran in this process, the id passed
        // here is 0.
        imageView.setImageResource(imageResId);
        ImageView infoClasesButton = findViewById(R.id.buttonInfoClases);
        // Each tap builds a new info sheet from the statics as they are at that moment.
        infoClasesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExerciseInfoDialog(ActFrags.this);
            }
        });
        // The top close icon takes the same route as the back key: it asks for confirmation
        // through ExitDialog instead of finishing.
        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExitDialog(ActFrags.this);
            }
        });

        // Starts the Mobile Ads SDK. The completion listener is empty, so nothing waits for
        // initialization before the load request below is sent.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A default request with no extra targeting settings.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Asynchronous load for the unit id in the string resource interstitial_ad_unit_id. The
        // result arrives in the callback below, possibly after the user has already left, in which
        // case showInterstitialAd finds the field still null and shows nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    // Stores the ready ad for the exit path. Nothing here loads a new one after it
                    // is shown, so at most one ad is available per onCreate.
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    // Clears any earlier reference so that showInterstitialAd skips showing after
                    // a failed load.
                    interstitialAd = null;
                }
        });

    }

    /**
     * Static nested class: it has no link to an activity instance and reads only the static fields
     * filled in onCreate. Opening it before any day has been selected in the process shows null
     * titles, null addresses and null seconds text.
     */
    public static class ExerciseInfoDialog {

        /**
         * The context passed in is used for the dialog and for Glide requests. The info button
         * passes the activity, so image loads are tied to that activity's lifecycle.
         */
        public ExerciseInfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back key dismissal and the close icon are the two ways out. The dialog has no other
            // buttons.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses dialog_clases_no_equip, which must define buttonCerrar plus text01 to text15,
            // gif01 to gif15 and secs01 to secs15. Any missing id returns null and the matching
            // setText or Glide call fails.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Same bottom-sheet setup as ExitDialog, with only a close icon that dismisses.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row N of the sheet shows nameN. The dialog reads the static values once, at build
            // time, so a later change to the statics does not update an open sheet.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(name01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(name02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(name03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(name04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(name05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(name06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(name07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(name08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(name09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(name10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(name11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(name12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(name13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(name14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(name15);

            // Glide starts fifteen separate asynchronous loads, one per row, each into its own
            // GifImageView. The dialog appears without waiting for them, and each animation fills
            // in when its load completes.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(gifUrl01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gifUrl02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gifUrl03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gifUrl04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gifUrl05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gifUrl06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gifUrl07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gifUrl08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gifUrl09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gifUrl10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gifUrl11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gifUrl12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gifUrl13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gifUrl14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gifUrl15).into(gif15);

            // Every seconds view gets the same secondsText value. For example, if the chosen day's
            // seconds string is "30", all fifteen rows display "30".
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(secondsText);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(secondsText);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(secondsText);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(secondsText);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(secondsText);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(secondsText);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(secondsText);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(secondsText);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(secondsText);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(secondsText);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(secondsText);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(secondsText);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(secondsText);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(secondsText);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(secondsText);

            // Shown last, after all texts are set and all image loads have been queued.
            dialog.show();
        }
    }
}
