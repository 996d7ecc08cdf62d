/*
 * Shows one workout screen chosen from 28 Dia classes. onCreate reads the boolean flags in the
 * "EstPlan4" preferences and copies the first flagged Dia class's image, fifteen labels, fifteen
 * GIF sources and seconds text into public static fields. It then shows ExerciseFragment, the
 * header image, and an interstitial ad that loads in the background. InfoDialog lists the copied
 * values, so they must be filled before it opens. CloseDialog opens from Back or the close icon;
 * its exit button finishes this activity, shows the ad unless a purchase flag is set, and starts
 * the flagged Dia activity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import app.exercise31.ExerciseFragment;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Most state sits in static fields rather than instance fields, so the chosen content survives
 * this activity instance and is readable from the static InfoDialog and from any other class
 * without a reference to the activity. The only instance state is the loaded ad, which CloseDialog
 * reads through the enclosing instance.
 */
public class ActFrags extends AppCompatActivity {
    /**
     * Positional slots filled in onCreate: labelNN and gifNN with the same number describe one
     * row, so slot 07 lands in text07 and gif07 of InfoDialog. They begin as null. Nothing clears
     * them before a branch runs, so when no branch matches they keep whatever an earlier onCreate
     * assigned.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, label01, label02, label03, label04, label05, label06, label07, label08, label09;
    /**
     * label10 to label15 continue the same numbered slots as the list above; only the declaration
     * style differs, not their role.
     */
    public static String label10;
    public static String label11;
    public static String label12;
    public static String label13;
    public static String label14;
    public static String label15;
    /**
     * Drawable resource id applied to R.id.image right after the branch chain; being a static int
     * it is 0 until some branch assigns it.
     */
    public static int imageRes;
    /**
     * One text value shared by all fifteen secsNN rows in InfoDialog, because each Dia class
     * supplies a single seconds field rather than one per row.
     */
    public static String seconds;
    /**
     * Written only by the load callbacks in onCreate: null until an ad arrives, and set to null
     * again if loading fails. Leaving the screen before the load finishes therefore shows no ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the private preference file that holds the purchase flags, which is separate from
     * "EstPlan4" with its per-Dia flags. It is looked up again on every flag check instead of
     * being cached in a field.
     */
    private SharedPreferences getPrefs() {
        SharedPreferences prefs = getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
        return prefs;
    }
    /**
     * Shows the ad only when all four purchase flags read false; any single true flag suppresses
     * it. Example: monthly false, biyearly false, yearly true, pro false gives no ad. Its only
     * caller is the exit button of CloseDialog.
     */
    private void showInterstitialAd() {
        if (!isSubsFlagSet(SubsActivity.monthlySku) && !isSubsFlagSet(SubsActivity.biyearlySku) && !isSubsFlagSet(SubsActivity.yearlySku) && !isProFlagSet(SubsActivity.proSku)) {
            // The ad arrives asynchronously, so this check covers both a load still in progress
            // and one that failed.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }
    /**
     * Reads a boolean keyed by the SKU string and treats an absent key as false, so an install
     * with nothing stored counts as not purchased. The lookup is identical to isSubsFlagSet; only
     * the SKU constant passed in differs.
     */
    public boolean isProFlagSet(String sku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }
    /**
     * Same preference file and the same default of false as isProFlagSet; showInterstitialAd calls
     * it for the monthly, biyearly and yearly SKUs.
     */
    public boolean isSubsFlagSet(String sku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }
    /**
     * Replaces whatever fragment occupies R.id.content_main, so calling it again swaps the content
     * rather than stacking it. commit() schedules the transaction instead of running it
     * immediately, and the fragment's views do not exist yet when this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        // The container id must exist in activity_clase_ejercicio, which is why onCreate calls
        // this only after setContentView.
        f.replace(R.id.content_main, fragment);
        f.commit();
    }
    /**
     * Back never closes the screen directly: super is not called, so the default finish is skipped
     * and the user has to choose in CloseDialog. Each press builds and shows a new dialog.
     */
    @Override
    public void onBackPressed() {
        new CloseDialog(this);
    }
    /**
     * Order matters here: the layout first, then the static slots filled from one Dia class, and
     * only then the fragment and the header image, which depend on those slots. Ad setup comes
     * last and does not hold up the screen, because both of its calls return before the SDK
     * finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below and before the fragment transaction, since
        // R.id.content_main, R.id.image and both buttons come from this layout.
        setContentView(R.layout.activity_clase_ejercicio);

        // Holds the per-Dia flags; CloseDialog opens the same file again and reads the same 28
        // keys.
        SharedPreferences prefsInfo = getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // dia01 is the only key that defaults to true, so with nothing stored the chain below
        // picks Dia01. If dia01 is stored as false and no other key is true, no branch runs and
        // the slots keep their previous values.
        boolean dia01 = prefsInfo.getBoolean("dia01", true);
        // The remaining keys default to false, so only a true value stored explicitly can select
        // Dia02 through Dia28.
        boolean dia02 = prefsInfo.getBoolean("dia02", false);
        boolean dia03 = prefsInfo.getBoolean("dia03", false);
        boolean dia04 = prefsInfo.getBoolean("dia04", false);
        boolean dia05 = prefsInfo.getBoolean("dia05", false);
        boolean dia06 = prefsInfo.getBoolean("dia06", false);
        boolean dia07 = prefsInfo.getBoolean("dia07", false);
        boolean dia08 = prefsInfo.getBoolean("dia08", false);
        boolean dia09 = prefsInfo.getBoolean("dia09", false);
        boolean dia10 = prefsInfo.getBoolean("dia10", false);
        boolean dia11 = prefsInfo.getBoolean("dia11", false);
        boolean dia12 = prefsInfo.getBoolean("dia12", false);
        boolean dia13 = prefsInfo.getBoolean("dia13", false);
        boolean dia14 = prefsInfo.getBoolean("dia14", false);
        boolean dia15 = prefsInfo.getBoolean("dia15", false);
        boolean dia16 = prefsInfo.getBoolean("dia16", false);
        boolean dia17 = prefsInfo.getBoolean("dia17", false);
        boolean dia18 = prefsInfo.getBoolean("dia18", false);
        boolean dia19 = prefsInfo.getBoolean("dia19", false);
        boolean dia20 = prefsInfo.getBoolean("dia20", false);
        boolean dia21 = prefsInfo.getBoolean("dia21", false);
        boolean dia22 = prefsInfo.getBoolean("dia22", false);
        boolean dia23 = prefsInfo.getBoolean("dia23", false);
        boolean dia24 = prefsInfo.getBoolean("dia24", false);
        boolean dia25 = prefsInfo.getBoolean("dia25", false);
        boolean dia26 = prefsInfo.getBoolean("dia26", false);
        boolean dia27 = prefsInfo.getBoolean("dia27", false);
        boolean dia28 = prefsInfo.getBoolean("dia28", false);

        // Copy the content of the first active day into the shared fields
        if (dia01) {
            // Selection follows the else-if order 01 to 28. For example dia01=false, dia04=true
            // and dia09=true picks Dia04 and never reads Dia09. Each branch assigns the same 32
            // values: one image, fifteen labels, fifteen GIFs and one seconds text. A branch that
            // skipped a slot would leave the previous Dia's value in it.
            imageRes = Dia01.imageRes;
            label01 = Dia01.exercise1Title;
            label02 = Dia01.exercise2Title;
            label03 = Dia01.exercise3Title;
            label04 = Dia01.exercise4Title;
            label05 = Dia01.exercise5Title;
            label06 = Dia01.exercise6Title;
            label07 = Dia01.exercise7Title;
            label08 = Dia01.exercise8Title;
            label09 = Dia01.exercise9Title;
            label10 = Dia01.exercise10Title;
            label11 = Dia01.exercise11Title;
            label12 = Dia01.exercise12Title;
            label13 = Dia01.exercise13Title;
            label14 = Dia01.exercise14Title;
            label15 = Dia01.exercise15Title;
            // GIF slots go unchanged into Glide.load in InfoDialog; their exact form is defined by
            // each Dia class.
            gif01 = Dia01.exercise1Gif;
            gif02 = Dia01.exercise2Gif;
            gif03 = Dia01.exercise3Gif;
            gif04 = Dia01.exercise4Gif;
            gif05 = Dia01.exercise5Gif;
            gif06 = Dia01.exercise6Gif;
            gif07 = Dia01.exercise7Gif;
            gif08 = Dia01.exercise8Gif;
            gif09 = Dia01.exercise9Gif;
            gif10 = Dia01.exercise10Gif;
            gif11 = Dia01.exercise11Gif;
            gif12 = Dia01.exercise12Gif;
            gif13 = Dia01.exercise13Gif;
            gif14 = Dia01.exercise14Gif;
            gif15 = Dia01.exercise15Gif;
            // Last assignment of the Dia01 branch; the seconds text is copied once and later
            // repeated on every row.
            seconds = Dia01.exerciseSeconds;
        } else if (dia02) {
            // Dia02 uses zero-padded field names such as exercise01Title, while Dia01 uses
            // exercise1Title. The mapping is purely by position, so label01 takes the first title
            // in either naming style.
            imageRes = Dia02.imageRes;
            label01 = Dia02.exercise01Title;
            label02 = Dia02.exercise02Title;
            label03 = Dia02.exercise03Title;
            label04 = Dia02.exercise04Title;
            label05 = Dia02.exercise05Title;
            label06 = Dia02.exercise06Title;
            label07 = Dia02.exercise07Title;
            label08 = Dia02.exercise08Title;
            label09 = Dia02.exercise09Title;
            label10 = Dia02.exercise10Title;
            label11 = Dia02.exercise11Title;
            label12 = Dia02.exercise12Title;
            label13 = Dia02.exercise13Title;
            label14 = Dia02.exercise14Title;
            label15 = Dia02.exercise15Title;
            gif01 = Dia02.exercise01Gif;
            gif02 = Dia02.exercise02Gif;
            gif03 = Dia02.exercise03Gif;
            gif04 = Dia02.exercise04Gif;
            gif05 = Dia02.exercise05Gif;
            gif06 = Dia02.exercise06Gif;
            gif07 = Dia02.exercise07Gif;
            gif08 = Dia02.exercise08Gif;
            gif09 = Dia02.exercise09Gif;
            gif10 = Dia02.exercise10Gif;
            gif11 = Dia02.exercise11Gif;
            gif12 = Dia02.exercise12Gif;
            gif13 = Dia02.exercise13Gif;
            gif14 = Dia02.exercise14Gif;
            gif15 = Dia02.exercise15Gif;
            seconds = Dia02.exerciseSeconds;
        }  else if (dia03) {
            // Dia03 exposes short titleNN and gifNN names; the same positional copy applies,
            // numbered 01 to 15.
            imageRes = Dia03.imageRes;
            label01 = Dia03.title01;
            label02 = Dia03.title02;
            label03 = Dia03.title03;
            label04 = Dia03.title04;
            label05 = Dia03.title05;
            label06 = Dia03.title06;
            label07 = Dia03.title07;
            label08 = Dia03.title08;
            label09 = Dia03.title09;
            label10 = Dia03.title10;
            label11 = Dia03.title11;
            label12 = Dia03.title12;
            label13 = Dia03.title13;
            label14 = Dia03.title14;
            label15 = Dia03.title15;
            gif01 = Dia03.gif01;
            gif02 = Dia03.gif02;
            gif03 = Dia03.gif03;
            gif04 = Dia03.gif04;
            gif05 = Dia03.gif05;
            gif06 = Dia03.gif06;
            gif07 = Dia03.gif07;
            gif08 = Dia03.gif08;
            gif09 = Dia03.gif09;
            gif10 = Dia03.gif10;
            gif11 = Dia03.gif11;
            gif12 = Dia03.gif12;
            gif13 = Dia03.gif13;
            gif14 = Dia03.gif14;
            gif15 = Dia03.gif15;
            seconds = Dia03.exerciseSeconds;
        } else if (dia04) {
            // Dia04 supplies its image through imageResId instead of imageRes; the value still
            // lands in the single shared imageRes slot.
            imageRes = Dia04.imageResId;
            label01 = Dia04.exerciseTitle01;
            label02 = Dia04.exerciseTitle02;
            label03 = Dia04.exerciseTitle03;
            label04 = Dia04.exerciseTitle04;
            label05 = Dia04.exerciseTitle05;
            label06 = Dia04.exerciseTitle06;
            label07 = Dia04.exerciseTitle07;
            label08 = Dia04.exerciseTitle08;
            label09 = Dia04.exerciseTitle09;
            label10 = Dia04.exerciseTitle10;
            label11 = Dia04.exerciseTitle11;
            label12 = Dia04.exerciseTitle12;
            label13 = Dia04.exerciseTitle13;
            label14 = Dia04.exerciseTitle14;
            label15 = Dia04.exerciseTitle15;
            gif01 = Dia04.exerciseGif01;
            gif02 = Dia04.exerciseGif02;
            gif03 = Dia04.exerciseGif03;
            gif04 = Dia04.exerciseGif04;
            gif05 = Dia04.exerciseGif05;
            gif06 = Dia04.exerciseGif06;
            gif07 = Dia04.exerciseGif07;
            gif08 = Dia04.exerciseGif08;
            gif09 = Dia04.exerciseGif09;
            gif10 = Dia04.exerciseGif10;
            gif11 = Dia04.exerciseGif11;
            gif12 = Dia04.exerciseGif12;
            gif13 = Dia04.exerciseGif13;
            gif14 = Dia04.exerciseGif14;
            gif15 = Dia04.exerciseGif15;
            // Seconds come from exerciseSeconds here, the name most Dia classes use; the branches
            // that differ are noted where they occur.
            seconds = Dia04.exerciseSeconds;
        }  else if (dia05) {
            // Dia05 numbers its fields without padding (title1, gif1), unlike Dia03 and Dia04 just
            // above.
            imageRes = Dia05.imageRes;
            label01 = Dia05.title1;
            label02 = Dia05.title2;
            label03 = Dia05.title3;
            label04 = Dia05.title4;
            label05 = Dia05.title5;
            label06 = Dia05.title6;
            label07 = Dia05.title7;
            label08 = Dia05.title8;
            label09 = Dia05.title9;
            label10 = Dia05.title10;
            label11 = Dia05.title11;
            label12 = Dia05.title12;
            label13 = Dia05.title13;
            label14 = Dia05.title14;
            label15 = Dia05.title15;
            gif01 = Dia05.gif1;
            gif02 = Dia05.gif2;
            gif03 = Dia05.gif3;
            gif04 = Dia05.gif4;
            gif05 = Dia05.gif5;
            gif06 = Dia05.gif6;
            gif07 = Dia05.gif7;
            gif08 = Dia05.gif8;
            gif09 = Dia05.gif9;
            gif10 = Dia05.gif10;
            gif11 = Dia05.gif11;
            gif12 = Dia05.gif12;
            gif13 = Dia05.gif13;
            gif14 = Dia05.gif14;
            gif15 = Dia05.gif15;
            // Dia05 names its seconds field secsExercise; only the source name changes, and the
            // target slot is the same.
            seconds = Dia05.secsExercise;
        }   else if (dia06) {
            // Dia06 uses the titleExN and gifExN pattern, and Dia27 uses a padded version of it.
            imageRes = Dia06.imageRes;
            label01 = Dia06.titleEx1;
            label02 = Dia06.titleEx2;
            label03 = Dia06.titleEx3;
            label04 = Dia06.titleEx4;
            label05 = Dia06.titleEx5;
            label06 = Dia06.titleEx6;
            label07 = Dia06.titleEx7;
            label08 = Dia06.titleEx8;
            label09 = Dia06.titleEx9;
            label10 = Dia06.titleEx10;
            label11 = Dia06.titleEx11;
            label12 = Dia06.titleEx12;
            label13 = Dia06.titleEx13;
            label14 = Dia06.titleEx14;
            label15 = Dia06.titleEx15;
            gif01 = Dia06.gifEx1;
            gif02 = Dia06.gifEx2;
            gif03 = Dia06.gifEx3;
            gif04 = Dia06.gifEx4;
            gif05 = Dia06.gifEx5;
            gif06 = Dia06.gifEx6;
            gif07 = Dia06.gifEx7;
            gif08 = Dia06.gifEx8;
            gif09 = Dia06.gifEx9;
            gif10 = Dia06.gifEx10;
            gif11 = Dia06.gifEx11;
            gif12 = Dia06.gifEx12;
            gif13 = Dia06.gifEx13;
            gif14 = Dia06.gifEx14;
            gif15 = Dia06.gifEx15;
            seconds = Dia06.exerciseSeconds;
        }   else if (dia07) {
            imageRes = Dia07.imageRes;
            label01 = Dia07.title01;
            label02 = Dia07.title02;
            label03 = Dia07.title03;
            label04 = Dia07.title04;
            label05 = Dia07.title05;
            label06 = Dia07.title06;
            label07 = Dia07.title07;
            label08 = Dia07.title08;
            label09 = Dia07.title09;
            label10 = Dia07.title10;
            label11 = Dia07.title11;
            label12 = Dia07.title12;
            label13 = Dia07.title13;
            label14 = Dia07.title14;
            label15 = Dia07.title15;
            gif01 = Dia07.gif01;
            gif02 = Dia07.gif02;
            gif03 = Dia07.gif03;
            gif04 = Dia07.gif04;
            gif05 = Dia07.gif05;
            gif06 = Dia07.gif06;
            gif07 = Dia07.gif07;
            gif08 = Dia07.gif08;
            gif09 = Dia07.gif09;
            gif10 = Dia07.gif10;
            gif11 = Dia07.gif11;
            gif12 = Dia07.gif12;
            gif13 = Dia07.gif13;
            gif14 = Dia07.gif14;
            gif15 = Dia07.gif15;
            seconds = Dia07.exerciseSeconds;
        }   else if (dia08) {
            imageRes = Dia08.imageRes;
            label01 = Dia08.title01;
            label02 = Dia08.title02;
            label03 = Dia08.title03;
            label04 = Dia08.title04;
            label05 = Dia08.title05;
            label06 = Dia08.title06;
            label07 = Dia08.title07;
            label08 = Dia08.title08;
            label09 = Dia08.title09;
            label10 = Dia08.title10;
            label11 = Dia08.title11;
            label12 = Dia08.title12;
            label13 = Dia08.title13;
            label14 = Dia08.title14;
            label15 = Dia08.title15;
            gif01 = Dia08.gif01;
            gif02 = Dia08.gif02;
            gif03 = Dia08.gif03;
            gif04 = Dia08.gif04;
            gif05 = Dia08.gif05;
            gif06 = Dia08.gif06;
            gif07 = Dia08.gif07;
            gif08 = Dia08.gif08;
            gif09 = Dia08.gif09;
            gif10 = Dia08.gif10;
            gif11 = Dia08.gif11;
            gif12 = Dia08.gif12;
            gif13 = Dia08.gif13;
            gif14 = Dia08.gif14;
            gif15 = Dia08.gif15;
            // Dia08 provides its seconds through timeExercise instead of exerciseSeconds.
            seconds = Dia08.timeExercise;
        }   else if (dia09) {
            imageRes = Dia09.imageRes;
            label01 = Dia09.title01;
            label02 = Dia09.title02;
            label03 = Dia09.title03;
            label04 = Dia09.title04;
            label05 = Dia09.title05;
            label06 = Dia09.title06;
            label07 = Dia09.title07;
            label08 = Dia09.title08;
            label09 = Dia09.title09;
            label10 = Dia09.title10;
            label11 = Dia09.title11;
            label12 = Dia09.title12;
            label13 = Dia09.title13;
            label14 = Dia09.title14;
            label15 = Dia09.title15;
            gif01 = Dia09.gif01;
            gif02 = Dia09.gif02;
            gif03 = Dia09.gif03;
            gif04 = Dia09.gif04;
            gif05 = Dia09.gif05;
            gif06 = Dia09.gif06;
            gif07 = Dia09.gif07;
            gif08 = Dia09.gif08;
            gif09 = Dia09.gif09;
            gif10 = Dia09.gif10;
            gif11 = Dia09.gif11;
            gif12 = Dia09.gif12;
            gif13 = Dia09.gif13;
            gif14 = Dia09.gif14;
            gif15 = Dia09.gif15;
            seconds = Dia09.exerciseSeconds;
        }  else if (dia10) {
            // Dia10 matches Dia02's padded exerciseNNTitle and exerciseNNGif naming.
            imageRes = Dia10.imageRes;
            label01 = Dia10.exercise01Title;
            label02 = Dia10.exercise02Title;
            label03 = Dia10.exercise03Title;
            label04 = Dia10.exercise04Title;
            label05 = Dia10.exercise05Title;
            label06 = Dia10.exercise06Title;
            label07 = Dia10.exercise07Title;
            label08 = Dia10.exercise08Title;
            label09 = Dia10.exercise09Title;
            label10 = Dia10.exercise10Title;
            label11 = Dia10.exercise11Title;
            label12 = Dia10.exercise12Title;
            label13 = Dia10.exercise13Title;
            label14 = Dia10.exercise14Title;
            label15 = Dia10.exercise15Title;
            gif01 = Dia10.exercise01Gif;
            gif02 = Dia10.exercise02Gif;
            gif03 = Dia10.exercise03Gif;
            gif04 = Dia10.exercise04Gif;
            gif05 = Dia10.exercise05Gif;
            gif06 = Dia10.exercise06Gif;
            gif07 = Dia10.exercise07Gif;
            gif08 = Dia10.exercise08Gif;
            gif09 = Dia10.exercise09Gif;
            gif10 = Dia10.exercise10Gif;
            gif11 = Dia10.exercise11Gif;
            gif12 = Dia10.exercise12Gif;
            gif13 = Dia10.exercise13Gif;
            gif14 = Dia10.exercise14Gif;
            gif15 = Dia10.exercise15Gif;
            seconds = Dia10.exerciseSeconds;
        }   else if(dia11){
            imageRes = Dia11.imageRes;
            label01 = Dia11.title1;
            label02 = Dia11.title2;
            label03 = Dia11.title3;
            label04 = Dia11.title4;
            label05 = Dia11.title5;
            label06 = Dia11.title6;
            label07 = Dia11.title7;
            label08 = Dia11.title8;
            label09 = Dia11.title9;
            label10 = Dia11.title10;
            label11 = Dia11.title11;
            label12 = Dia11.title12;
            label13 = Dia11.title13;
            label14 = Dia11.title14;
            label15 = Dia11.title15;
            // The GIF sources for Dia11 come from fields whose names end in Url; they fill the
            // same String slots as every other branch.
            gif01 = Dia11.gif1Url;
            gif02 = Dia11.gif2Url;
            gif03 = Dia11.gif3Url;
            gif04 = Dia11.gif4Url;
            gif05 = Dia11.gif5Url;
            gif06 = Dia11.gif6Url;
            gif07 = Dia11.gif7Url;
            gif08 = Dia11.gif8Url;
            gif09 = Dia11.gif9Url;
            gif10 = Dia11.gif10Url;
            gif11 = Dia11.gif11Url;
            gif12 = Dia11.gif12Url;
            gif13 = Dia11.gif13Url;
            gif14 = Dia11.gif14Url;
            gif15 = Dia11.gif15Url;
            // Dia11's seconds field is named secs20; its content comes from Dia11 and is not fixed
            // here.
            seconds = Dia11.secs20;
        }else if (dia12) {
            // Dia12 uses the abbreviated exNTitle and exNGif fields, unpadded.
            imageRes = Dia12.imageRes;
            label01 = Dia12.ex1Title;
            label02 = Dia12.ex2Title;
            label03 = Dia12.ex3Title;
            label04 = Dia12.ex4Title;
            label05 = Dia12.ex5Title;
            label06 = Dia12.ex6Title;
            label07 = Dia12.ex7Title;
            label08 = Dia12.ex8Title;
            label09 = Dia12.ex9Title;
            label10 = Dia12.ex10Title;
            label11 = Dia12.ex11Title;
            label12 = Dia12.ex12Title;
            label13 = Dia12.ex13Title;
            label14 = Dia12.ex14Title;
            label15 = Dia12.ex15Title;
            gif01 = Dia12.ex1Gif;
            gif02 = Dia12.ex2Gif;
            gif03 = Dia12.ex3Gif;
            gif04 = Dia12.ex4Gif;
            gif05 = Dia12.ex5Gif;
            gif06 = Dia12.ex6Gif;
            gif07 = Dia12.ex7Gif;
            gif08 = Dia12.ex8Gif;
            gif09 = Dia12.ex9Gif;
            gif10 = Dia12.ex10Gif;
            gif11 = Dia12.ex11Gif;
            gif12 = Dia12.ex12Gif;
            gif13 = Dia12.ex13Gif;
            gif14 = Dia12.ex14Gif;
            gif15 = Dia12.ex15Gif;
            seconds = Dia12.exerciseSeconds;
        }   else if (dia13) {
            // Dia13 takes its image from imageResId, as Dia04, Dia16 and Dia27 also do.
            imageRes = Dia13.imageResId;
            label01 = Dia13.title01;
            label02 = Dia13.title02;
            label03 = Dia13.title03;
            label04 = Dia13.title04;
            label05 = Dia13.title05;
            label06 = Dia13.title06;
            label07 = Dia13.title07;
            label08 = Dia13.title08;
            label09 = Dia13.title09;
            label10 = Dia13.title10;
            label11 = Dia13.title11;
            label12 = Dia13.title12;
            label13 = Dia13.title13;
            label14 = Dia13.title14;
            label15 = Dia13.title15;
            gif01 = Dia13.gif01;
            gif02 = Dia13.gif02;
            gif03 = Dia13.gif03;
            gif04 = Dia13.gif04;
            gif05 = Dia13.gif05;
            gif06 = Dia13.gif06;
            gif07 = Dia13.gif07;
            gif08 = Dia13.gif08;
            gif09 = Dia13.gif09;
            gif10 = Dia13.gif10;
            gif11 = Dia13.gif11;
            gif12 = Dia13.gif12;
            gif13 = Dia13.gif13;
            gif14 = Dia13.gif14;
            gif15 = Dia13.gif15;
            seconds = Dia13.exerciseSeconds;
        }  else if (dia14) {
            // Dia14 names its image field headerImageResId; Dia21 and Dia25 use headerImageRes
            // instead.
            imageRes = Dia14.headerImageResId;
            label01 = Dia14.exerciseTitle1;
            label02 = Dia14.exerciseTitle2;
            label03 = Dia14.exerciseTitle3;
            label04 = Dia14.exerciseTitle4;
            label05 = Dia14.exerciseTitle5;
            label06 = Dia14.exerciseTitle6;
            label07 = Dia14.exerciseTitle7;
            label08 = Dia14.exerciseTitle8;
            label09 = Dia14.exerciseTitle9;
            label10 = Dia14.exerciseTitle10;
            label11 = Dia14.exerciseTitle11;
            label12 = Dia14.exerciseTitle12;
            label13 = Dia14.exerciseTitle13;
            label14 = Dia14.exerciseTitle14;
            label15 = Dia14.exerciseTitle15;
            gif01 = Dia14.exerciseGif1;
            gif02 = Dia14.exerciseGif2;
            gif03 = Dia14.exerciseGif3;
            gif04 = Dia14.exerciseGif4;
            gif05 = Dia14.exerciseGif5;
            gif06 = Dia14.exerciseGif6;
            gif07 = Dia14.exerciseGif7;
            gif08 = Dia14.exerciseGif8;
            gif09 = Dia14.exerciseGif9;
            gif10 = Dia14.exerciseGif10;
            gif11 = Dia14.exerciseGif11;
            gif12 = Dia14.exerciseGif12;
            gif13 = Dia14.exerciseGif13;
            gif14 = Dia14.exerciseGif14;
            gif15 = Dia14.exerciseGif15;
            seconds = Dia14.exerciseSeconds;
        }  else if (dia15) {
            imageRes = Dia15.imageRes;
            label01 = Dia15.exerciseTitle1;
            label02 = Dia15.exerciseTitle2;
            label03 = Dia15.exerciseTitle3;
            label04 = Dia15.exerciseTitle4;
            label05 = Dia15.exerciseTitle5;
            label06 = Dia15.exerciseTitle6;
            label07 = Dia15.exerciseTitle7;
            label08 = Dia15.exerciseTitle8;
            label09 = Dia15.exerciseTitle9;
            label10 = Dia15.exerciseTitle10;
            label11 = Dia15.exerciseTitle11;
            label12 = Dia15.exerciseTitle12;
            label13 = Dia15.exerciseTitle13;
            label14 = Dia15.exerciseTitle14;
            label15 = Dia15.exerciseTitle15;
            gif01 = Dia15.exerciseGif1;
            gif02 = Dia15.exerciseGif2;
            gif03 = Dia15.exerciseGif3;
            gif04 = Dia15.exerciseGif4;
            gif05 = Dia15.exerciseGif5;
            gif06 = Dia15.exerciseGif6;
            gif07 = Dia15.exerciseGif7;
            gif08 = Dia15.exerciseGif8;
            gif09 = Dia15.exerciseGif9;
            gif10 = Dia15.exerciseGif10;
            gif11 = Dia15.exerciseGif11;
            gif12 = Dia15.exerciseGif12;
            gif13 = Dia15.exerciseGif13;
            gif14 = Dia15.exerciseGif14;
            gif15 = Dia15.exerciseGif15;
            seconds = Dia15.exerciseSeconds;
        }  else if (dia16) {
            imageRes = Dia16.imageResId;
            label01 = Dia16.exerciseTitle1;
            label02 = Dia16.exerciseTitle2;
            label03 = Dia16.exerciseTitle3;
            label04 = Dia16.exerciseTitle4;
            label05 = Dia16.exerciseTitle5;
            label06 = Dia16.exerciseTitle6;
            label07 = Dia16.exerciseTitle7;
            label08 = Dia16.exerciseTitle8;
            label09 = Dia16.exerciseTitle9;
            label10 = Dia16.exerciseTitle10;
            label11 = Dia16.exerciseTitle11;
            label12 = Dia16.exerciseTitle12;
            label13 = Dia16.exerciseTitle13;
            label14 = Dia16.exerciseTitle14;
            label15 = Dia16.exerciseTitle15;
            gif01 = Dia16.exerciseGif1;
            gif02 = Dia16.exerciseGif2;
            gif03 = Dia16.exerciseGif3;
            gif04 = Dia16.exerciseGif4;
            gif05 = Dia16.exerciseGif5;
            gif06 = Dia16.exerciseGif6;
            gif07 = Dia16.exerciseGif7;
            gif08 = Dia16.exerciseGif8;
            gif09 = Dia16.exerciseGif9;
            gif10 = Dia16.exerciseGif10;
            gif11 = Dia16.exerciseGif11;
            gif12 = Dia16.exerciseGif12;
            gif13 = Dia16.exerciseGif13;
            gif14 = Dia16.exerciseGif14;
            gif15 = Dia16.exerciseGif15;
            // Dia16 names its seconds field exerciseTimeSecs.
            seconds = Dia16.exerciseTimeSecs;
        }  else if (dia17) {
            imageRes = Dia17.imageRes;
            label01 = Dia17.exerciseTitle01;
            label02 = Dia17.exerciseTitle02;
            label03 = Dia17.exerciseTitle03;
            label04 = Dia17.exerciseTitle04;
            label05 = Dia17.exerciseTitle05;
            label06 = Dia17.exerciseTitle06;
            label07 = Dia17.exerciseTitle07;
            label08 = Dia17.exerciseTitle08;
            label09 = Dia17.exerciseTitle09;
            label10 = Dia17.exerciseTitle10;
            label11 = Dia17.exerciseTitle11;
            label12 = Dia17.exerciseTitle12;
            label13 = Dia17.exerciseTitle13;
            label14 = Dia17.exerciseTitle14;
            label15 = Dia17.exerciseTitle15;
            // Dia17 pairs padded exerciseTitleNN labels with gifUrlNN GIF fields.
            gif01 = Dia17.gifUrl01;
            gif02 = Dia17.gifUrl02;
            gif03 = Dia17.gifUrl03;
            gif04 = Dia17.gifUrl04;
            gif05 = Dia17.gifUrl05;
            gif06 = Dia17.gifUrl06;
            gif07 = Dia17.gifUrl07;
            gif08 = Dia17.gifUrl08;
            gif09 = Dia17.gifUrl09;
            gif10 = Dia17.gifUrl10;
            gif11 = Dia17.gifUrl11;
            gif12 = Dia17.gifUrl12;
            gif13 = Dia17.gifUrl13;
            gif14 = Dia17.gifUrl14;
            gif15 = Dia17.gifUrl15;
            seconds = Dia17.exerciseSeconds;
        } else if (dia18) {
            imageRes = Dia18.imageRes;
            label01 = Dia18.exerciseTitle1;
            label02 = Dia18.exerciseTitle2;
            label03 = Dia18.exerciseTitle3;
            label04 = Dia18.exerciseTitle4;
            label05 = Dia18.exerciseTitle5;
            label06 = Dia18.exerciseTitle6;
            label07 = Dia18.exerciseTitle7;
            label08 = Dia18.exerciseTitle8;
            label09 = Dia18.exerciseTitle9;
            label10 = Dia18.exerciseTitle10;
            label11 = Dia18.exerciseTitle11;
            label12 = Dia18.exerciseTitle12;
            label13 = Dia18.exerciseTitle13;
            label14 = Dia18.exerciseTitle14;
            label15 = Dia18.exerciseTitle15;
            gif01 = Dia18.exerciseGif1;
            gif02 = Dia18.exerciseGif2;
            gif03 = Dia18.exerciseGif3;
            gif04 = Dia18.exerciseGif4;
            gif05 = Dia18.exerciseGif5;
            gif06 = Dia18.exerciseGif6;
            gif07 = Dia18.exerciseGif7;
            gif08 = Dia18.exerciseGif8;
            gif09 = Dia18.exerciseGif9;
            gif10 = Dia18.exerciseGif10;
            gif11 = Dia18.exerciseGif11;
            gif12 = Dia18.exerciseGif12;
            gif13 = Dia18.exerciseGif13;
            gif14 = Dia18.exerciseGif14;
            gif15 = Dia18.exerciseGif15;
            seconds = Dia18.exerciseSeconds;
        } else if (dia19) {
            imageRes = Dia19.imageRes;
            label01 = Dia19.title01;
            label02 = Dia19.title02;
            label03 = Dia19.title03;
            label04 = Dia19.title04;
            label05 = Dia19.title05;
            label06 = Dia19.title06;
            label07 = Dia19.title07;
            label08 = Dia19.title08;
            label09 = Dia19.title09;
            label10 = Dia19.title10;
            label11 = Dia19.title11;
            label12 = Dia19.title12;
            label13 = Dia19.title13;
            label14 = Dia19.title14;
            label15 = Dia19.title15;
            gif01 = Dia19.gif01;
            gif02 = Dia19.gif02;
            gif03 = Dia19.gif03;
            gif04 = Dia19.gif04;
            gif05 = Dia19.gif05;
            gif06 = Dia19.gif06;
            gif07 = Dia19.gif07;
            gif08 = Dia19.gif08;
            gif09 = Dia19.gif09;
            gif10 = Dia19.gif10;
            gif11 = Dia19.gif11;
            gif12 = Dia19.gif12;
            gif13 = Dia19.gif13;
            gif14 = Dia19.gif14;
            gif15 = Dia19.gif15;
            seconds = Dia19.exerciseSeconds;
        }  else if (dia20) {
            imageRes = Dia20.imageRes;
            label01 = Dia20.exerciseTitle1;
            label02 = Dia20.exerciseTitle2;
            label03 = Dia20.exerciseTitle3;
            label04 = Dia20.exerciseTitle4;
            label05 = Dia20.exerciseTitle5;
            label06 = Dia20.exerciseTitle6;
            label07 = Dia20.exerciseTitle7;
            label08 = Dia20.exerciseTitle8;
            label09 = Dia20.exerciseTitle9;
            label10 = Dia20.exerciseTitle10;
            label11 = Dia20.exerciseTitle11;
            label12 = Dia20.exerciseTitle12;
            label13 = Dia20.exerciseTitle13;
            label14 = Dia20.exerciseTitle14;
            label15 = Dia20.exerciseTitle15;
            gif01 = Dia20.exerciseGif1;
            gif02 = Dia20.exerciseGif2;
            gif03 = Dia20.exerciseGif3;
            gif04 = Dia20.exerciseGif4;
            gif05 = Dia20.exerciseGif5;
            gif06 = Dia20.exerciseGif6;
            gif07 = Dia20.exerciseGif7;
            gif08 = Dia20.exerciseGif8;
            gif09 = Dia20.exerciseGif9;
            gif10 = Dia20.exerciseGif10;
            gif11 = Dia20.exerciseGif11;
            gif12 = Dia20.exerciseGif12;
            gif13 = Dia20.exerciseGif13;
            gif14 = Dia20.exerciseGif14;
            gif15 = Dia20.exerciseGif15;
            // Dia20's seconds come from exerciseSecs.
            seconds = Dia20.exerciseSecs;
        }  else if (dia21) {
            // Dia21 reads its image from headerImageRes rather than imageRes.
            imageRes = Dia21.headerImageRes;
            label01 = Dia21.exercise01Title;
            label02 = Dia21.exercise02Title;
            label03 = Dia21.exercise03Title;
            label04 = Dia21.exercise04Title;
            label05 = Dia21.exercise05Title;
            label06 = Dia21.exercise06Title;
            label07 = Dia21.exercise07Title;
            label08 = Dia21.exercise08Title;
            label09 = Dia21.exercise09Title;
            label10 = Dia21.exercise10Title;
            label11 = Dia21.exercise11Title;
            label12 = Dia21.exercise12Title;
            label13 = Dia21.exercise13Title;
            label14 = Dia21.exercise14Title;
            label15 = Dia21.exercise15Title;
            gif01 = Dia21.exercise01Gif;
            gif02 = Dia21.exercise02Gif;
            gif03 = Dia21.exercise03Gif;
            gif04 = Dia21.exercise04Gif;
            gif05 = Dia21.exercise05Gif;
            gif06 = Dia21.exercise06Gif;
            gif07 = Dia21.exercise07Gif;
            gif08 = Dia21.exercise08Gif;
            gif09 = Dia21.exercise09Gif;
            gif10 = Dia21.exercise10Gif;
            gif11 = Dia21.exercise11Gif;
            gif12 = Dia21.exercise12Gif;
            gif13 = Dia21.exercise13Gif;
            gif14 = Dia21.exercise14Gif;
            gif15 = Dia21.exercise15Gif;
            seconds = Dia21.exerciseSeconds;
        } else if (dia22) {
            imageRes = Dia22.imageRes;
            label01 = Dia22.exerciseTitle01;
            label02 = Dia22.exerciseTitle02;
            label03 = Dia22.exerciseTitle03;
            label04 = Dia22.exerciseTitle04;
            label05 = Dia22.exerciseTitle05;
            label06 = Dia22.exerciseTitle06;
            label07 = Dia22.exerciseTitle07;
            label08 = Dia22.exerciseTitle08;
            label09 = Dia22.exerciseTitle09;
            label10 = Dia22.exerciseTitle10;
            label11 = Dia22.exerciseTitle11;
            label12 = Dia22.exerciseTitle12;
            label13 = Dia22.exerciseTitle13;
            label14 = Dia22.exerciseTitle14;
            label15 = Dia22.exerciseTitle15;
            // Dia22's GIF fields follow the exerciseGifUrlNN pattern.
            gif01 = Dia22.exerciseGifUrl01;
            gif02 = Dia22.exerciseGifUrl02;
            gif03 = Dia22.exerciseGifUrl03;
            gif04 = Dia22.exerciseGifUrl04;
            gif05 = Dia22.exerciseGifUrl05;
            gif06 = Dia22.exerciseGifUrl06;
            gif07 = Dia22.exerciseGifUrl07;
            gif08 = Dia22.exerciseGifUrl08;
            gif09 = Dia22.exerciseGifUrl09;
            gif10 = Dia22.exerciseGifUrl10;
            gif11 = Dia22.exerciseGifUrl11;
            gif12 = Dia22.exerciseGifUrl12;
            gif13 = Dia22.exerciseGifUrl13;
            gif14 = Dia22.exerciseGifUrl14;
            gif15 = Dia22.exerciseGifUrl15;
            seconds = Dia22.exerciseSeconds;
        } else if (dia23) {
            imageRes = Dia23.imageRes;
            label01 = Dia23.exerciseTitle1;
            label02 = Dia23.exerciseTitle2;
            label03 = Dia23.exerciseTitle3;
            label04 = Dia23.exerciseTitle4;
            label05 = Dia23.exerciseTitle5;
            label06 = Dia23.exerciseTitle6;
            label07 = Dia23.exerciseTitle7;
            label08 = Dia23.exerciseTitle8;
            label09 = Dia23.exerciseTitle9;
            label10 = Dia23.exerciseTitle10;
            label11 = Dia23.exerciseTitle11;
            label12 = Dia23.exerciseTitle12;
            label13 = Dia23.exerciseTitle13;
            label14 = Dia23.exerciseTitle14;
            label15 = Dia23.exerciseTitle15;
            gif01 = Dia23.exerciseGif1;
            gif02 = Dia23.exerciseGif2;
            gif03 = Dia23.exerciseGif3;
            gif04 = Dia23.exerciseGif4;
            gif05 = Dia23.exerciseGif5;
            gif06 = Dia23.exerciseGif6;
            gif07 = Dia23.exerciseGif7;
            gif08 = Dia23.exerciseGif8;
            gif09 = Dia23.exerciseGif9;
            gif10 = Dia23.exerciseGif10;
            gif11 = Dia23.exerciseGif11;
            gif12 = Dia23.exerciseGif12;
            gif13 = Dia23.exerciseGif13;
            gif14 = Dia23.exerciseGif14;
            gif15 = Dia23.exerciseGif15;
            seconds = Dia23.exerciseSeconds;
        }  else if (dia24) {
            imageRes = Dia24.imageRes;
            label01 = Dia24.exerciseTitle01;
            label02 = Dia24.exerciseTitle02;
            label03 = Dia24.exerciseTitle03;
            label04 = Dia24.exerciseTitle04;
            label05 = Dia24.exerciseTitle05;
            label06 = Dia24.exerciseTitle06;
            label07 = Dia24.exerciseTitle07;
            label08 = Dia24.exerciseTitle08;
            label09 = Dia24.exerciseTitle09;
            label10 = Dia24.exerciseTitle10;
            label11 = Dia24.exerciseTitle11;
            label12 = Dia24.exerciseTitle12;
            label13 = Dia24.exerciseTitle13;
            label14 = Dia24.exerciseTitle14;
            label15 = Dia24.exerciseTitle15;
            gif01 = Dia24.exerciseGif01;
            gif02 = Dia24.exerciseGif02;
            gif03 = Dia24.exerciseGif03;
            gif04 = Dia24.exerciseGif04;
            gif05 = Dia24.exerciseGif05;
            gif06 = Dia24.exerciseGif06;
            gif07 = Dia24.exerciseGif07;
            gif08 = Dia24.exerciseGif08;
            gif09 = Dia24.exerciseGif09;
            gif10 = Dia24.exerciseGif10;
            gif11 = Dia24.exerciseGif11;
            gif12 = Dia24.exerciseGif12;
            gif13 = Dia24.exerciseGif13;
            gif14 = Dia24.exerciseGif14;
            gif15 = Dia24.exerciseGif15;
            seconds = Dia24.exerciseSeconds;
        }  else if (dia25) {
            imageRes = Dia25.headerImageRes;
            label01 = Dia25.exerciseTitle1;
            label02 = Dia25.exerciseTitle2;
            label03 = Dia25.exerciseTitle3;
            label04 = Dia25.exerciseTitle4;
            label05 = Dia25.exerciseTitle5;
            label06 = Dia25.exerciseTitle6;
            label07 = Dia25.exerciseTitle7;
            label08 = Dia25.exerciseTitle8;
            label09 = Dia25.exerciseTitle9;
            label10 = Dia25.exerciseTitle10;
            label11 = Dia25.exerciseTitle11;
            label12 = Dia25.exerciseTitle12;
            label13 = Dia25.exerciseTitle13;
            label14 = Dia25.exerciseTitle14;
            label15 = Dia25.exerciseTitle15;
            gif01 = Dia25.exerciseGif1;
            gif02 = Dia25.exerciseGif2;
            gif03 = Dia25.exerciseGif3;
            gif04 = Dia25.exerciseGif4;
            gif05 = Dia25.exerciseGif5;
            gif06 = Dia25.exerciseGif6;
            gif07 = Dia25.exerciseGif7;
            gif08 = Dia25.exerciseGif8;
            gif09 = Dia25.exerciseGif9;
            gif10 = Dia25.exerciseGif10;
            gif11 = Dia25.exerciseGif11;
            gif12 = Dia25.exerciseGif12;
            gif13 = Dia25.exerciseGif13;
            gif14 = Dia25.exerciseGif14;
            gif15 = Dia25.exerciseGif15;
            seconds = Dia25.exerciseSeconds;
        }   else if (dia26) {
            imageRes = Dia26.imageRes;
            label01 = Dia26.exerciseTitle1;
            label02 = Dia26.exerciseTitle2;
            label03 = Dia26.exerciseTitle3;
            label04 = Dia26.exerciseTitle4;
            label05 = Dia26.exerciseTitle5;
            label06 = Dia26.exerciseTitle6;
            label07 = Dia26.exerciseTitle7;
            label08 = Dia26.exerciseTitle8;
            label09 = Dia26.exerciseTitle9;
            label10 = Dia26.exerciseTitle10;
            label11 = Dia26.exerciseTitle11;
            label12 = Dia26.exerciseTitle12;
            label13 = Dia26.exerciseTitle13;
            label14 = Dia26.exerciseTitle14;
            label15 = Dia26.exerciseTitle15;
            gif01 = Dia26.exerciseGif1;
            gif02 = Dia26.exerciseGif2;
            gif03 = Dia26.exerciseGif3;
            gif04 = Dia26.exerciseGif4;
            gif05 = Dia26.exerciseGif5;
            gif06 = Dia26.exerciseGif6;
            gif07 = Dia26.exerciseGif7;
            gif08 = Dia26.exerciseGif8;
            gif09 = Dia26.exerciseGif9;
            gif10 = Dia26.exerciseGif10;
            gif11 = Dia26.exerciseGif11;
            gif12 = Dia26.exerciseGif12;
            gif13 = Dia26.exerciseGif13;
            gif14 = Dia26.exerciseGif14;
            gif15 = Dia26.exerciseGif15;
            seconds = Dia26.exerciseSeconds;
        }   else if (dia27) {
            // Dia27 uses padded titleExNN and gifExNN names, plus imageResId for the image.
            imageRes = Dia27.imageResId;
            label01 = Dia27.titleEx01;
            label02 = Dia27.titleEx02;
            label03 = Dia27.titleEx03;
            label04 = Dia27.titleEx04;
            label05 = Dia27.titleEx05;
            label06 = Dia27.titleEx06;
            label07 = Dia27.titleEx07;
            label08 = Dia27.titleEx08;
            label09 = Dia27.titleEx09;
            label10 = Dia27.titleEx10;
            label11 = Dia27.titleEx11;
            label12 = Dia27.titleEx12;
            label13 = Dia27.titleEx13;
            label14 = Dia27.titleEx14;
            label15 = Dia27.titleEx15;
            gif01 = Dia27.gifEx01;
            gif02 = Dia27.gifEx02;
            gif03 = Dia27.gifEx03;
            gif04 = Dia27.gifEx04;
            gif05 = Dia27.gifEx05;
            gif06 = Dia27.gifEx06;
            gif07 = Dia27.gifEx07;
            gif08 = Dia27.gifEx08;
            gif09 = Dia27.gifEx09;
            gif10 = Dia27.gifEx10;
            gif11 = Dia27.gifEx11;
            gif12 = Dia27.gifEx12;
            gif13 = Dia27.gifEx13;
            gif14 = Dia27.gifEx14;
            gif15 = Dia27.gifEx15;
            seconds = Dia27.exerciseSeconds;
        }   else if (dia28) {
            // Last branch of the chain. Dia28 uses imageRutina, ejerN, gifN and duracion. There is
            // no final else, so a state where all 28 flags are false assigns nothing at all.
            imageRes = Dia28.imageRutina;
            label01 = Dia28.ejer1;
            label02 = Dia28.ejer2;
            label03 = Dia28.ejer3;
            label04 = Dia28.ejer4;
            label05 = Dia28.ejer5;
            label06 = Dia28.ejer6;
            label07 = Dia28.ejer7;
            label08 = Dia28.ejer8;
            label09 = Dia28.ejer9;
            label10 = Dia28.ejer10;
            label11 = Dia28.ejer11;
            label12 = Dia28.ejer12;
            label13 = Dia28.ejer13;
            label14 = Dia28.ejer14;
            label15 = Dia28.ejer15;
            gif01 = Dia28.gif1;
            gif02 = Dia28.gif2;
            gif03 = Dia28.gif3;
            gif04 = Dia28.gif4;
            gif05 = Dia28.gif5;
            gif06 = Dia28.gif6;
            gif07 = Dia28.gif7;
            gif08 = Dia28.gif8;
            gif09 = Dia28.gif9;
            gif10 = Dia28.gif10;
            gif11 = Dia28.gif11;
            gif12 = Dia28.gif12;
            gif13 = Dia28.gif13;
            gif14 = Dia28.gif14;
            gif15 = Dia28.gif15;
            // After this branch the slots are complete for whichever Dia class matched, which the
            // fragment and the image call below depend on.
            seconds = Dia28.duracion;
        }

        // Created only after the chain has run, so the slots already hold the chosen Dia's values
        // when the fragment is attached. The transaction runs after onCreate returns.
        showFragment(new ExerciseFragment());
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            // Each tap builds a fresh InfoDialog from the current static slots; nothing is kept
            // between taps.
            public void onClick(View v) {
                new InfoDialog(ActFrags.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same confirmation dialog as Back, so both ways out share one path through
                // CloseDialog.
                new CloseDialog(ActFrags.this);
            }
        });

        // Starts the Mobile Ads SDK. The callback is empty, so nothing waits for initialization
        // and the load below is issued immediately.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Default request with no extra parameters.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources. The load runs asynchronously, and its two
        // callbacks only write interstitialAd, which showInterstitialAd reads when the user exits.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Leaving the field null makes the exit path skip the ad instead of calling show
                // on nothing.
                interstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                // Stored for the single show on exit; nothing reloads it afterwards.
                interstitialAd = interstitial;
            }
        });
    }
    /**
     * A static nested class, so it holds no reference to an ActFrags instance and takes all
     * content from the static slots as they are at construction time. The constructor builds and
     * shows the dialog, so callers only instantiate it.
     */
    public static class InfoDialog {
        public InfoDialog(Context context) {
            // Built on the passed context; a Dialog needs a context that can host a window, such
            // as the Activity passed in here.
            Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, which is why it comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so Back dismisses it as well as buttonCerrar.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width with height wrapped to content; together with bottom gravity this anchors
            // the panel to the screen's bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style goes in through the window attributes before show(), so it
            // applies when the dialog first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only this icon, Back, or a new screen ends the dialog; it has no other
                    // buttons.
                    dialog.dismiss();
                }
            });

            // The fifteen label rows fill by number, from label01 into text01 through label15 into
            // text15. Each lookup result is used without a null check, so the layout must contain
            // all fifteen ids.
            TextView ex1 = ((TextView) dialog.findViewById(R.id.text01));
            ex1.setText(label01);
            TextView ex2 = ((TextView) dialog.findViewById(R.id.text02));
            ex2.setText(label02);
            TextView ex3 = ((TextView) dialog.findViewById(R.id.text03));
            ex3.setText(label03);
            TextView ex4 = ((TextView) dialog.findViewById(R.id.text04));
            ex4.setText(label04);
            TextView ex5 = ((TextView) dialog.findViewById(R.id.text05));
            ex5.setText(label05);
            TextView ex6 = ((TextView) dialog.findViewById(R.id.text06));
            ex6.setText(label06);
            TextView ex7 = ((TextView) dialog.findViewById(R.id.text07));
            ex7.setText(label07);
            TextView ex8 = ((TextView) dialog.findViewById(R.id.text08));
            ex8.setText(label08);
            TextView ex9 = ((TextView) dialog.findViewById(R.id.text09));
            ex9.setText(label09);
            TextView ex10 = ((TextView) dialog.findViewById(R.id.text10));
            ex10.setText(label10);
            TextView ex11 = ((TextView) dialog.findViewById(R.id.text11));
            ex11.setText(label11);
            TextView ex12 = ((TextView) dialog.findViewById(R.id.text12));
            ex12.setText(label12);
            TextView ex13 = ((TextView) dialog.findViewById(R.id.text13));
            ex13.setText(label13);
            TextView ex14 = ((TextView) dialog.findViewById(R.id.text14));
            ex14.setText(label14);
            TextView ex15 = ((TextView) dialog.findViewById(R.id.text15));
            ex15.setText(label15);
            // Glide loads each GIF slot asynchronously into its view, and the request is tied to
            // the given context's lifecycle. The views are GifImageView, an ImageView subclass,
            // which is what Glide's into() expects.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(gif01).into(gifImageView01);
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(gifImageView02);
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(gifImageView03);
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(gifImageView04);
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(gifImageView05);
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(gifImageView06);
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(gifImageView07);
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(gifImageView08);
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(gifImageView09);
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(gifImageView10);
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(gifImageView11);
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(gifImageView12);
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(gifImageView13);
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(gifImageView14);
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(gifImageView15);

            // Every row shows the same seconds text, because only one value is copied per Dia
            // class.
            TextView secs01 = ((TextView) dialog.findViewById(R.id.secs01));
            secs01.setText(seconds);
            TextView secs02 = ((TextView) dialog.findViewById(R.id.secs02));
            secs02.setText(seconds);
            TextView secs03 = ((TextView) dialog.findViewById(R.id.secs03));
            secs03.setText(seconds);
            TextView secs04 = ((TextView) dialog.findViewById(R.id.secs04));
            secs04.setText(seconds);
            TextView secs05 = ((TextView) dialog.findViewById(R.id.secs05));
            secs05.setText(seconds);
            TextView secs06 = ((TextView) dialog.findViewById(R.id.secs06));
            secs06.setText(seconds);
            TextView secs07 = ((TextView) dialog.findViewById(R.id.secs07));
            secs07.setText(seconds);
            TextView secs08 = ((TextView) dialog.findViewById(R.id.secs08));
            secs08.setText(seconds);
            TextView secs09 = ((TextView) dialog.findViewById(R.id.secs09));
            secs09.setText(seconds);
            TextView secs10 = ((TextView) dialog.findViewById(R.id.secs10));
            secs10.setText(seconds);
            TextView secs11 = ((TextView) dialog.findViewById(R.id.secs11));
            secs11.setText(seconds);
            TextView secs12 = ((TextView) dialog.findViewById(R.id.secs12));
            secs12.setText(seconds);
            TextView secs13 = ((TextView) dialog.findViewById(R.id.secs13));
            secs13.setText(seconds);
            TextView secs14 = ((TextView) dialog.findViewById(R.id.secs14));
            secs14.setText(seconds);
            TextView secs15 = ((TextView) dialog.findViewById(R.id.secs15));
            secs15.setText(seconds);

            // Shown only after every text and image request has been set up.
            dialog.show();
        }
    }
    /**
     * A non-static inner class: it calls getSharedPreferences, finish, startActivity and
     * showInterstitialAd on the enclosing ActFrags. It can therefore only be created from an
     * instance, as onBackPressed and the close icon do.
     */
    private class CloseDialog {
        /**
         * The private constructor limits creation to ActFrags. The context is used only to build
         * the Dialog; preferences and navigation go through the outer activity.
         */
        private CloseDialog(Context context) {
            // Same window setup as InfoDialog, using the exit-confirmation layout.
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Flags are read again here, since onCreate's locals are out of scope. The values
            // reflect the file at the moment the dialog opens.
            SharedPreferences prefsInfo = getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
            // One-element final arrays let the anonymous listeners capture these values. None is
            // written later, so they are snapshots taken when the dialog is built, not when a
            // button is tapped. dia01 again defaults to true.
            final boolean[] dia01 = {prefsInfo.getBoolean("dia01", true)};
            final boolean[] dia02 = {prefsInfo.getBoolean("dia02", false)};
            final boolean[] dia03 = {prefsInfo.getBoolean("dia03", false)};
            final boolean[] dia04 = {prefsInfo.getBoolean("dia04", false)};
            final boolean[] dia05 = {prefsInfo.getBoolean("dia05", false)};
            final boolean[] dia06 = {prefsInfo.getBoolean("dia06", false)};
            final boolean[] dia07 = {prefsInfo.getBoolean("dia07", false)};
            final boolean[] dia08 = {prefsInfo.getBoolean("dia08", false)};
            final boolean[] dia09 = {prefsInfo.getBoolean("dia09", false)};
            final boolean[] dia10 = {prefsInfo.getBoolean("dia10", false)};
            final boolean[] dia11 = {prefsInfo.getBoolean("dia11", false)};
            final boolean[] dia12 = {prefsInfo.getBoolean("dia12", false)};
            final boolean[] dia13 = {prefsInfo.getBoolean("dia13", false)};
            final boolean[] dia14 = {prefsInfo.getBoolean("dia14", false)};
            final boolean[] dia15 = {prefsInfo.getBoolean("dia15", false)};
            final boolean[] dia16 = {prefsInfo.getBoolean("dia16", false)};
            final boolean[] dia17 = {prefsInfo.getBoolean("dia17", false)};
            final boolean[] dia18 = {prefsInfo.getBoolean("dia18", false)};
            final boolean[] dia19 = {prefsInfo.getBoolean("dia19", false)};
            final boolean[] dia20 = {prefsInfo.getBoolean("dia20", false)};
            final boolean[] dia21 = {prefsInfo.getBoolean("dia21", false)};
            final boolean[] dia22 = {prefsInfo.getBoolean("dia22", false)};
            final boolean[] dia23 = {prefsInfo.getBoolean("dia23", false)};
            final boolean[] dia24 = {prefsInfo.getBoolean("dia24", false)};
            final boolean[] dia25 = {prefsInfo.getBoolean("dia25", false)};
            final boolean[] dia26 = {prefsInfo.getBoolean("dia26", false)};
            final boolean[] dia27 = {prefsInfo.getBoolean("dia27", false)};
            final boolean[] dia28 = {prefsInfo.getBoolean("dia28", false)};
            // The same Dialog object under a final name for the listeners to use.
            final Dialog exitDialog = dialog;

            // All three views come from dialog_cerrar_rutina. A missing id would fail at
            // setOnClickListener below, since the results are not null-checked.
            final ImageView btnClose = (ImageView) exitDialog.findViewById(R.id.buttonCerrar);
            final Button btnSalir = (Button) exitDialog.findViewById(R.id.buttonSalir);
            final Button btnContinue = (Button) exitDialog.findViewById(R.id.buttonContinuar);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes only the dialog; the activity and its loaded ad stay as they are.
                    exitDialog.dismiss();

                }
            });
            // Exit path: finish() only marks the activity to close once this handler returns, so
            // the ad call and startActivity below still run in this tap. The ad check happens
            // before the next activity is started.
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    showInterstitialAd();

                    // Same first-true-wins order as onCreate, so the started Dia activity matches
                    // the content shown unless the flags changed between onCreate and opening this
                    // dialog. With every flag false no activity is started.
                    if (dia01[0]){
                        // The Intent is built with the application context but started through
                        // this activity's startActivity, so no new-task flag is needed.
                        startActivity(new Intent(getApplicationContext(), Dia01.class));
                    } else if (dia02[0]){
                        startActivity(new Intent(getApplicationContext(), Dia02.class));
                    } else if (dia03[0]){
                        startActivity(new Intent(getApplicationContext(), Dia03.class));
                    } else if (dia04[0]){
                        startActivity(new Intent(getApplicationContext(), Dia04.class));
                    } else if (dia05[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia05.class));
                    } else if (dia06[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia06.class));
                    } else if (dia07[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia07.class));
                    } else if (dia08[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia08.class));
                    } else if (dia09[0]) {
                        startActivity(new Intent(getApplicationContext(), Dia09.class));
                    } else if (dia10[0]){
                        startActivity(new Intent(getApplicationContext(), Dia10.class));
                    } else if (dia11[0]){
                        startActivity(new Intent(getApplicationContext(), Dia11.class));
                    } else if (dia12[0]){
                        startActivity(new Intent(getApplicationContext(), Dia12.class));
                    } else if (dia13[0]){
                        startActivity(new Intent(getApplicationContext(), Dia13.class));
                    } else if (dia14[0]){
                        startActivity(new Intent(getApplicationContext(), Dia14.class));
                    } else if (dia15[0]){
                        startActivity(new Intent(getApplicationContext(), Dia15.class));
                    } else if (dia16[0]){
                        startActivity(new Intent(getApplicationContext(), Dia16.class));
                    } else if (dia17[0]){
                        startActivity(new Intent(getApplicationContext(), Dia17.class));
                    } else if (dia18[0]){
                        startActivity(new Intent(getApplicationContext(), Dia18.class));
                    } else if (dia19[0]){
                        startActivity(new Intent(getApplicationContext(), Dia19.class));
                    } else if (dia20[0]){
                        startActivity(new Intent(getApplicationContext(), Dia20.class));
                    } else if (dia21[0]){
                        startActivity(new Intent(getApplicationContext(), Dia21.class));
                    } else if (dia22[0]){
                        startActivity(new Intent(getApplicationContext(), Dia22.class));
                    } else if (dia23[0]){
                        startActivity(new Intent(getApplicationContext(), Dia23.class));
                    } else if (dia24[0]){
                        startActivity(new Intent(getApplicationContext(), Dia24.class));
                    } else if (dia25[0]){
                        startActivity(new Intent(getApplicationContext(), Dia25.class));
                    }   else if (dia26[0]){
                        startActivity(new Intent(getApplicationContext(), Dia26.class));
                    }   else if (dia27[0]){
                        startActivity(new Intent(getApplicationContext(), Dia27.class));
                    }   else if (dia28[0]){
                        startActivity(new Intent(getApplicationContext(), Dia28.class));
                    }

                }
            });
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue keeps the screen running, the same as the close icon.
                    exitDialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after all three listeners are attached.
            exitDialog.show();
        }
    }
}
