/*
 * Runs one day's exercise session of the second plan. onCreate reads the per-day flags from the
 * EstPlan2 preferences and picks the first day whose flag is set. It copies that day class's image
 * resource, fifteen titles, fifteen GIF sources and time string into public static fields. It then
 * puts ExerciseFragment into the content container, shows the image, and wires an info button and
 * a close button to two dialogs. InfoDialog lists the exercises from those statics, so it depends
 * on onCreate having filled them. CloseDialog, also opened by Back, can finish the session, show a
 * preloaded interstitial to users with no stored purchase, and reopen the selected day's activity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise21.ExerciseFragment;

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
 * The only instance state is the loaded ad. The selected day lives in static fields, which outlive
 * the activity and are shared with any other instance in the same process, so a later onCreate
 * overwrites whatever an earlier one set.
 */
public class ActFrags extends AppCompatActivity {

    /**
     * Drawable resource id for the header image view. It stays 0 until a day branch in onCreate
     * assigns it.
     */
    public static int imageRes;
    /**
     * Time text for the selected day. InfoDialog writes this one string into all fifteen rows, so
     * every exercise shows the same value.
     */
    public static String seconds;
    /**
     * Exercise names for slots 1 to 15, copied in order from the chosen day class; slot n feeds
     * the TextView for row n in InfoDialog. They stay null until a branch in onCreate runs.
     */
    public static String title1, title2, title3, title4, title5, title6, title7, title8, title9, title10, title11, title12, title13, title14, title15;
    /**
     * GIF sources for slots 1 to 15 of InfoDialog, handed as strings to Glide's load. Each gif n
     * must stay paired with title n, since the dialog shows them side by side in the same row.
     */
    public static String gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Set only by the load callback in onCreate and cleared there when loading fails, so it is
     * null until an ad has arrived; showInterstitial checks for null before use.
     */
    private InterstitialAd interstitialAd;
    /**
     * Every purchase check reads this one private store (mode 0 is MODE_PRIVATE), keyed by the SKU
     * strings held in SubsActivity. It is fetched again on each call rather than cached.
     */
    private SharedPreferences getSharedPrefs() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    // Shows the interstitial only when no subscription or pro purchase is stored
    private void showInterstitial() {
        // Any single true flag lands in the empty branch and skips the ad. For example, a stored
        // true under the yearly key alone suppresses it, whatever the other three hold; a key that
        // was never written counts as false.
        if (isEnabledByPref(SubsActivity.monthlySku) ||
                isEnabledByPref(SubsActivity.biyearlySku) ||
                isEnabledByPref(SubsActivity.yearlySku) ||
                isUnlockedByPref(SubsActivity.proSku)) {

        }else{
            // The ad loads asynchronously in onCreate. If the user leaves before onAdLoaded fires,
            // or loading failed, nothing is shown and the exit goes ahead without an ad.
            if (interstitialAd != null) {
                interstitialAd.show(ActFrags.this);
            }
        }
    }

    /**
     * Reads a boolean stored under the given SKU key, with false as the default, so an absent
     * entry counts as not unlocked.
     */
    public boolean isUnlockedByPref(String sku) {
        SharedPreferences sharedPreferences = getSharedPrefs();

        return sharedPreferences.getBoolean(sku, false);
    }
    /**
     * Performs the same lookup in the same store as isUnlockedByPref. showInterstitial uses this
     * one for the three subscription keys and the other for the pro key.
     */
    public boolean isEnabledByPref(String sku) {
        SharedPreferences sharedPreferences2 = getSharedPrefs();

        return sharedPreferences2.getBoolean(sku, false);
    }

    /**
     * Swaps whatever fragment sits in the content_main container for the given one. commit
     * schedules the transaction instead of running it at once, so the new fragment's views exist
     * only after the current call returns. Committing after the activity's state has been saved
     * throws IllegalStateException.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes every fragment currently in the container before adding the new one, so
        // repeated calls never stack fragments.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is never called, so Back never closes the screen directly. Each press builds and shows
     * a new confirmation dialog, and pressing again while one is open stacks a second dialog on
     * top.
     */
    @Override
    public void onBackPressed() {
        new CloseDialog(ActFrags.this);
    }

    /**
     * Order matters here. The day's data is copied into the statics first, and only then are the
     * fragment scheduled, the header image set and the info button wired. The image reads
     * imageRes, and InfoDialog reads the titles, GIFs and seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so rotating the device does
        // not recreate the activity and rerun this whole setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Per-day flags of the second plan; this class only reads them and never writes any.
        SharedPreferences prefsPlan2 = getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so a fresh install with no stored keys resolves to day 1;
        // every later day takes effect only when its flag is stored true and no earlier day's flag
        // is. Each flag is wrapped in a one-element array, which keeps the local effectively
        // final.
        boolean[] dia01_box = { prefsPlan2.getBoolean("dia01", true) };
        boolean[] dia02_box= { prefsPlan2.getBoolean("dia02", false) };
        boolean[] dia03_box= { prefsPlan2.getBoolean("dia03", false) };
        boolean[] dia04_box= { prefsPlan2.getBoolean("dia04", false) };
        boolean[] dia05_box= { prefsPlan2.getBoolean("dia05", false) };
        boolean[] dia06_box= { prefsPlan2.getBoolean("dia06", false) };
        boolean[] dia07_box= { prefsPlan2.getBoolean("dia07", false) };
        boolean[] dia08_box= { prefsPlan2.getBoolean("dia08", false) };
        boolean[] dia09_box= { prefsPlan2.getBoolean("dia09", false) };
        boolean[] dia10_box= { prefsPlan2.getBoolean("dia10", false) };
        boolean[] dia11_box= { prefsPlan2.getBoolean("dia11", false) };
        boolean[] dia12_box= { prefsPlan2.getBoolean("dia12", false) };
        boolean[] dia13_box= { prefsPlan2.getBoolean("dia13", false) };
        boolean[] dia14_box= { prefsPlan2.getBoolean("dia14", false) };
        boolean[] dia15_box= { prefsPlan2.getBoolean("dia15", false) };
        boolean[] dia16_box= { prefsPlan2.getBoolean("dia16", false) };
        boolean[] dia17_box= { prefsPlan2.getBoolean("dia17", false) };
        boolean[] dia18_box= { prefsPlan2.getBoolean("dia18", false) };
        boolean[] dia19_box= { prefsPlan2.getBoolean("dia19", false) };
        boolean[] dia20_box= { prefsPlan2.getBoolean("dia20", false) };
        boolean[] dia21_box= { prefsPlan2.getBoolean("dia21", false) };
        boolean[] dia22_box= { prefsPlan2.getBoolean("dia22", false) };
        boolean[] dia23_box= { prefsPlan2.getBoolean("dia23", false) };
        boolean[] dia24_box= { prefsPlan2.getBoolean("dia24", false) };
        boolean[] dia25_box= { prefsPlan2.getBoolean("dia25", false) };
        boolean[] dia26_box= { prefsPlan2.getBoolean("dia26", false) };
        boolean[] dia27_box= { prefsPlan2.getBoolean("dia27", false) };
        boolean[] dia28_box= { prefsPlan2.getBoolean("dia28", false) };

        // First match wins. The chain tests days 1 to 28 in order and stops at the first true
        // flag, so with dia01 and dia05 both stored true day 1 loads and day 5 is never read. If
        // all 28 are stored false, no branch runs and the statics keep their earlier values, or
        // null and 0 in a fresh process.
        if (dia01_box[0]) {
            // Each day class names its fields differently (planImageRes here; imageRes,
            // imageResId, planImage, headerImageRes or exerciseGifRes elsewhere). Every day
            // therefore needs its own branch that maps those names onto the shared statics.
            imageRes = Dia01.planImageRes;
            title1 = Dia01.exerciseTitle1;
            title2 = Dia01.exerciseTitle2;
            title3 = Dia01.exerciseTitle3;
            title4 = Dia01.exerciseTitle4;
            title5 = Dia01.exerciseTitle5;
            title6 = Dia01.exerciseTitle6;
            title7 = Dia01.exerciseTitle7;
            title8 = Dia01.exerciseTitle8;
            title9 = Dia01.exerciseTitle9;
            title10 = Dia01.exerciseTitle10;
            title11 = Dia01.exerciseTitle11;
            title12 = Dia01.exerciseTitle12;
            title13 = Dia01.exerciseTitle13;
            title14 = Dia01.exerciseTitle14;
            title15 = Dia01.exerciseTitle15;

            gif1 = Dia01.exerciseGif1;
            gif2 = Dia01.exerciseGif2;
            gif3 = Dia01.exerciseGif3;
            gif4 = Dia01.exerciseGif4;
            gif5 = Dia01.exerciseGif5;
            gif6 = Dia01.exerciseGif6;
            gif7 = Dia01.exerciseGif7;
            gif8 = Dia01.exerciseGif8;
            gif9 = Dia01.exerciseGif9;
            gif10 = Dia01.exerciseGif10;
            gif11 = Dia01.exerciseGif11;
            gif12 = Dia01.exerciseGif12;
            gif13 = Dia01.exerciseGif13;
            gif14 = Dia01.exerciseGif14;
            gif15 = Dia01.exerciseGif15;
            // The time string also has a different field name per day: exerciseTime here,
            // exerciseSecs for day 26, timeEx for day 27 and exerciseSeconds for the rest.
            seconds = Dia01.exerciseTime;
        }else if(dia02_box[0]) {
            imageRes = Dia02.imageRes;
            title1 = Dia02.exerciseTitle1;
            title2 = Dia02.exerciseTitle2;
            title3 = Dia02.exerciseTitle3;
            title4 = Dia02.exerciseTitle4;
            title5 = Dia02.exerciseTitle5;
            title6 = Dia02.exerciseTitle6;
            title7 = Dia02.exerciseTitle7;
            title8 = Dia02.exerciseTitle8;
            title9 = Dia02.exerciseTitle9;
            title10 = Dia02.exerciseTitle10;
            title11 = Dia02.exerciseTitle11;
            title12 = Dia02.exerciseTitle12;
            title13 = Dia02.exerciseTitle13;
            title14 = Dia02.exerciseTitle14;
            title15 = Dia02.exerciseTitle15;

            // Day 2 keeps its GIF sources in gifUrl fields rather than exerciseGif ones. Each one
            // still lands in the gif slot with the same number as its title.
            gif1 = Dia02.gifUrl1;
            gif2 = Dia02.gifUrl2;
            gif3 = Dia02.gifUrl3;
            gif4 = Dia02.gifUrl4;
            gif5 = Dia02.gifUrl5;
            gif6 = Dia02.gifUrl6;
            gif7 = Dia02.gifUrl7;
            gif8 = Dia02.gifUrl8;
            gif9 = Dia02.gifUrl9;
            gif10 = Dia02.gifUrl10;
            gif11 = Dia02.gifUrl11;
            gif12 = Dia02.gifUrl12;
            gif13 = Dia02.gifUrl13;
            gif14 = Dia02.gifUrl14;
            gif15 = Dia02.gifUrl15;
            seconds = Dia02.exerciseSeconds;
        }else if(dia03_box[0]){
            imageRes = Dia03.imageRes;
            title1 = Dia03.exerciseTitle1;
            title2 = Dia03.exerciseTitle2;
            title3 = Dia03.exerciseTitle3;
            title4 = Dia03.exerciseTitle4;
            title5 = Dia03.exerciseTitle5;
            title6 = Dia03.exerciseTitle6;
            title7 = Dia03.exerciseTitle7;
            title8 = Dia03.exerciseTitle8;
            title9 = Dia03.exerciseTitle9;
            title10 = Dia03.exerciseTitle10;
            title11 = Dia03.exerciseTitle11;
            title12 = Dia03.exerciseTitle12;
            title13 = Dia03.exerciseTitle13;
            title14 = Dia03.exerciseTitle14;
            title15 = Dia03.exerciseTitle15;

            gif1 = Dia03.exerciseGif1;
            gif2 = Dia03.exerciseGif2;
            gif3 = Dia03.exerciseGif3;
            gif4 = Dia03.exerciseGif4;
            gif5 = Dia03.exerciseGif5;
            gif6 = Dia03.exerciseGif6;
            gif7 = Dia03.exerciseGif7;
            gif8 = Dia03.exerciseGif8;
            gif9 = Dia03.exerciseGif9;
            gif10 = Dia03.exerciseGif10;
            gif11 = Dia03.exerciseGif11;
            gif12 = Dia03.exerciseGif12;
            gif13 = Dia03.exerciseGif13;
            gif14 = Dia03.exerciseGif14;
            gif15 = Dia03.exerciseGif15;
            seconds = Dia03.exerciseSeconds;

        }else if(dia04_box[0]){
            imageRes = Dia04.imageRes;
            title1 = Dia04.exerciseTitle1;
            title2 = Dia04.exerciseTitle2;
            title3 = Dia04.exerciseTitle3;
            title4 = Dia04.exerciseTitle4;
            title5 = Dia04.exerciseTitle5;
            title6 = Dia04.exerciseTitle6;
            title7 = Dia04.exerciseTitle7;
            title8 = Dia04.exerciseTitle8;
            title9 = Dia04.exerciseTitle9;
            title10 = Dia04.exerciseTitle10;
            title11 = Dia04.exerciseTitle11;
            title12 = Dia04.exerciseTitle12;
            title13 = Dia04.exerciseTitle13;
            title14 = Dia04.exerciseTitle14;
            title15 = Dia04.exerciseTitle15;

            gif1 = Dia04.exerciseGif1;
            gif2 = Dia04.exerciseGif2;
            gif3 = Dia04.exerciseGif3;
            gif4 = Dia04.exerciseGif4;
            gif5 = Dia04.exerciseGif5;
            gif6 = Dia04.exerciseGif6;
            gif7 = Dia04.exerciseGif7;
            gif8 = Dia04.exerciseGif8;
            gif9 = Dia04.exerciseGif9;
            gif10 = Dia04.exerciseGif10;
            gif11 = Dia04.exerciseGif11;
            gif12 = Dia04.exerciseGif12;
            gif13 = Dia04.exerciseGif13;
            gif14 = Dia04.exerciseGif14;
            gif15 = Dia04.exerciseGif15;
            seconds = Dia04.exerciseSeconds;

        }else if(dia05_box[0]){
            // Day 5's header image comes from its exerciseGifRes field. Whatever it holds must be
            // an int drawable id, because imageRes is handed straight to setImageResource.
            imageRes = Dia05.exerciseGifRes;
            title1 = Dia05.exerciseTitle1;
            title2 = Dia05.exerciseTitle2;
            title3 = Dia05.exerciseTitle3;
            title4 = Dia05.exerciseTitle4;
            title5 = Dia05.exerciseTitle5;
            title6 = Dia05.exerciseTitle6;
            title7 = Dia05.exerciseTitle7;
            title8 = Dia05.exerciseTitle8;
            title9 = Dia05.exerciseTitle9;
            title10 = Dia05.exerciseTitle10;
            title11 = Dia05.exerciseTitle11;
            title12 = Dia05.exerciseTitle12;
            title13 = Dia05.exerciseTitle13;
            title14 = Dia05.exerciseTitle14;
            title15 = Dia05.exerciseTitle15;

            gif1 = Dia05.exerciseGif1;
            gif2 = Dia05.exerciseGif2;
            gif3 = Dia05.exerciseGif3;
            gif4 = Dia05.exerciseGif4;
            gif5 = Dia05.exerciseGif5;
            gif6 = Dia05.exerciseGif6;
            gif7 = Dia05.exerciseGif7;
            gif8 = Dia05.exerciseGif8;
            gif9 = Dia05.exerciseGif9;
            gif10 = Dia05.exerciseGif10;
            gif11 = Dia05.exerciseGif11;
            gif12 = Dia05.exerciseGif12;
            gif13 = Dia05.exerciseGif13;
            gif14 = Dia05.exerciseGif14;
            gif15 = Dia05.exerciseGif15;
            seconds = Dia05.exerciseSeconds;

        }else if(dia06_box[0]){
            imageRes = Dia06.imageRes;
            title1 = Dia06.titleExercise01;
            title2 = Dia06.titleExercise02;
            title3 = Dia06.titleExercise03;
            title4 = Dia06.titleExercise04;
            title5 = Dia06.titleExercise05;
            title6 = Dia06.titleExercise06;
            title7 = Dia06.titleExercise07;
            title8 = Dia06.titleExercise08;
            title9 = Dia06.titleExercise09;
            title10 = Dia06.titleExercise10;
            title11 = Dia06.titleExercise11;
            title12 = Dia06.titleExercise12;
            title13 = Dia06.titleExercise13;
            title14 = Dia06.titleExercise14;
            title15 = Dia06.titleExercise15;

            gif1 = Dia06.gifExercise01;
            gif2 = Dia06.gifExercise02;
            gif3 = Dia06.gifExercise03;
            gif4 = Dia06.gifExercise04;
            gif5 = Dia06.gifExercise05;
            gif6 = Dia06.gifExercise06;
            gif7 = Dia06.gifExercise07;
            gif8 = Dia06.gifExercise08;
            gif9 = Dia06.gifExercise09;
            gif10 = Dia06.gifExercise10;
            gif11 = Dia06.gifExercise11;
            gif12 = Dia06.gifExercise12;
            gif13 = Dia06.gifExercise13;
            gif14 = Dia06.gifExercise14;
            gif15 = Dia06.gifExercise15;
            seconds = Dia06.exerciseSeconds;

        }else if(dia07_box[0]){
            imageRes = Dia07.imageRes;
            title1 = Dia07.exercise1Title;
            title2 = Dia07.exercise2Title;
            title3 = Dia07.exercise3Title;
            title4 = Dia07.exercise4Title;
            title5 = Dia07.exercise5Title;
            title6 = Dia07.exercise6Title;
            title7 = Dia07.exercise7Title;
            title8 = Dia07.exercise8Title;
            title9 = Dia07.exercise9Title;
            title10 = Dia07.exercise10Title;
            title11 = Dia07.exercise11Title;
            title12 = Dia07.exercise12Title;
            title13 = Dia07.exercise13Title;
            title14 = Dia07.exercise14Title;
            title15 = Dia07.exercise15Title;

            gif1 = Dia07.exercise1Gif;
            gif2 = Dia07.exercise2Gif;
            gif3 = Dia07.exercise3Gif;
            gif4 = Dia07.exercise4Gif;
            gif5 = Dia07.exercise5Gif;
            gif6 = Dia07.exercise6Gif;
            gif7 = Dia07.exercise7Gif;
            gif8 = Dia07.exercise8Gif;
            gif9 = Dia07.exercise9Gif;
            gif10 = Dia07.exercise10Gif;
            gif11 = Dia07.exercise11Gif;
            gif12 = Dia07.exercise12Gif;
            gif13 = Dia07.exercise13Gif;
            gif14 = Dia07.exercise14Gif;
            gif15 = Dia07.exercise15Gif;
            seconds = Dia07.exerciseSeconds;

        }else if(dia08_box[0]){
            imageRes = Dia08.imageRes;
            title1 = Dia08.title01;
            title2 = Dia08.title02;
            title3 = Dia08.title03;
            title4 = Dia08.title04;
            title5 = Dia08.title05;
            title6 = Dia08.title06;
            title7 = Dia08.title07;
            title8 = Dia08.title08;
            title9 = Dia08.title09;
            title10 = Dia08.title10;
            title11 = Dia08.title11;
            title12 = Dia08.title12;
            title13 = Dia08.title13;
            title14 = Dia08.title14;
            title15 = Dia08.title15;

            gif1 = Dia08.gif01;
            gif2 = Dia08.gif02;
            gif3 = Dia08.gif03;
            gif4 = Dia08.gif04;
            gif5 = Dia08.gif05;
            gif6 = Dia08.gif06;
            gif7 = Dia08.gif07;
            gif8 = Dia08.gif08;
            gif9 = Dia08.gif09;
            gif10 = Dia08.gif10;
            gif11 = Dia08.gif11;
            gif12 = Dia08.gif12;
            gif13 = Dia08.gif13;
            gif14 = Dia08.gif14;
            gif15 = Dia08.gif15;
            seconds = Dia08.exerciseSeconds;

        }else if(dia09_box[0]){
            imageRes = Dia09.planImage;
            title1 = Dia09.title01;
            title2 = Dia09.title02;
            title3 = Dia09.title03;
            title4 = Dia09.title04;
            title5 = Dia09.title05;
            title6 = Dia09.title06;
            title7 = Dia09.title07;
            title8 = Dia09.title08;
            title9 = Dia09.title09;
            title10 = Dia09.title10;
            title11 = Dia09.title11;
            title12 = Dia09.title12;
            title13 = Dia09.title13;
            title14 = Dia09.title14;
            title15 = Dia09.title15;

            gif1 = Dia09.gifUrl01;
            gif2 = Dia09.gifUrl02;
            gif3 = Dia09.gifUrl03;
            gif4 = Dia09.gifUrl04;
            gif5 = Dia09.gifUrl05;
            gif6 = Dia09.gifUrl06;
            gif7 = Dia09.gifUrl07;
            gif8 = Dia09.gifUrl08;
            gif9 = Dia09.gifUrl09;
            gif10 = Dia09.gifUrl10;
            gif11 = Dia09.gifUrl11;
            gif12 = Dia09.gifUrl12;
            gif13 = Dia09.gifUrl13;
            gif14 = Dia09.gifUrl14;
            gif15 = Dia09.gifUrl15;
            seconds = Dia09.exerciseSeconds;

        }else if(dia10_box[0]){
            imageRes = Dia10.planImageRes;
            title1 = Dia10.exerciseTitle01;
            title2 = Dia10.exerciseTitle02;
            title3 = Dia10.exerciseTitle03;
            title4 = Dia10.exerciseTitle04;
            title5 = Dia10.exerciseTitle05;
            title6 = Dia10.exerciseTitle06;
            title7 = Dia10.exerciseTitle07;
            title8 = Dia10.exerciseTitle08;
            title9 = Dia10.exerciseTitle09;
            title10 = Dia10.exerciseTitle10;
            title11 = Dia10.exerciseTitle11;
            title12 = Dia10.exerciseTitle12;
            title13 = Dia10.exerciseTitle13;
            title14 = Dia10.exerciseTitle14;
            title15 = Dia10.exerciseTitle15;

            gif1 = Dia10.exerciseGif01;
            gif2 = Dia10.exerciseGif02;
            gif3 = Dia10.exerciseGif03;
            gif4 = Dia10.exerciseGif04;
            gif5 = Dia10.exerciseGif05;
            gif6 = Dia10.exerciseGif06;
            gif7 = Dia10.exerciseGif07;
            gif8 = Dia10.exerciseGif08;
            gif9 = Dia10.exerciseGif09;
            gif10 = Dia10.exerciseGif10;
            gif11 = Dia10.exerciseGif11;
            gif12 = Dia10.exerciseGif12;
            gif13 = Dia10.exerciseGif13;
            gif14 = Dia10.exerciseGif14;
            gif15 = Dia10.exerciseGif15;
            seconds = Dia10.exerciseSeconds;

        }else if(dia11_box[0]){
            imageRes = Dia11.imageRes;
            title1 = Dia11.exerciseTitle1;
            title2 = Dia11.exerciseTitle2;
            title3 = Dia11.exerciseTitle3;
            title4 = Dia11.exerciseTitle4;
            title5 = Dia11.exerciseTitle5;
            title6 = Dia11.exerciseTitle6;
            title7 = Dia11.exerciseTitle7;
            title8 = Dia11.exerciseTitle8;
            title9 = Dia11.exerciseTitle9;
            title10 = Dia11.exerciseTitle10;
            title11 = Dia11.exerciseTitle11;
            title12 = Dia11.exerciseTitle12;
            title13 = Dia11.exerciseTitle13;
            title14 = Dia11.exerciseTitle14;
            title15 = Dia11.exerciseTitle15;

            gif1 = Dia11.exerciseGif1;
            gif2 = Dia11.exerciseGif2;
            gif3 = Dia11.exerciseGif3;
            gif4 = Dia11.exerciseGif4;
            gif5 = Dia11.exerciseGif5;
            gif6 = Dia11.exerciseGif6;
            gif7 = Dia11.exerciseGif7;
            gif8 = Dia11.exerciseGif8;
            gif9 = Dia11.exerciseGif9;
            gif10 = Dia11.exerciseGif10;
            gif11 = Dia11.exerciseGif11;
            gif12 = Dia11.exerciseGif12;
            gif13 = Dia11.exerciseGif13;
            gif14 = Dia11.exerciseGif14;
            gif15 = Dia11.exerciseGif15;
            seconds = Dia11.exerciseSeconds;

        }else if(dia12_box[0]){
            imageRes = Dia12.headerImageRes;
            title1 = Dia12.exerciseTitle1;
            title2 = Dia12.exerciseTitle2;
            title3 = Dia12.exerciseTitle3;
            title4 = Dia12.exerciseTitle4;
            title5 = Dia12.exerciseTitle5;
            title6 = Dia12.exerciseTitle6;
            title7 = Dia12.exerciseTitle7;
            title8 = Dia12.exerciseTitle8;
            title9 = Dia12.exerciseTitle9;
            title10 = Dia12.exerciseTitle10;
            title11 = Dia12.exerciseTitle11;
            title12 = Dia12.exerciseTitle12;
            title13 = Dia12.exerciseTitle13;
            title14 = Dia12.exerciseTitle14;
            title15 = Dia12.exerciseTitle15;

            gif1 = Dia12.exerciseGif1;
            gif2 = Dia12.exerciseGif2;
            gif3 = Dia12.exerciseGif3;
            gif4 = Dia12.exerciseGif4;
            gif5 = Dia12.exerciseGif5;
            gif6 = Dia12.exerciseGif6;
            gif7 = Dia12.exerciseGif7;
            gif8 = Dia12.exerciseGif8;
            gif9 = Dia12.exerciseGif9;
            gif10 = Dia12.exerciseGif10;
            gif11 = Dia12.exerciseGif11;
            gif12 = Dia12.exerciseGif12;
            gif13 = Dia12.exerciseGif13;
            gif14 = Dia12.exerciseGif14;
            gif15 = Dia12.exerciseGif15;
            seconds = Dia12.exerciseSeconds;

        }else if(dia13_box[0]){
            imageRes = Dia13.planImageRes;
            title1 = Dia13.exerciseTitle01;
            title2 = Dia13.exerciseTitle02;
            title3 = Dia13.exerciseTitle03;
            title4 = Dia13.exerciseTitle04;
            title5 = Dia13.exerciseTitle05;
            title6 = Dia13.exerciseTitle06;
            title7 = Dia13.exerciseTitle07;
            title8 = Dia13.exerciseTitle08;
            title9 = Dia13.exerciseTitle09;
            title10 = Dia13.exerciseTitle10;
            title11 = Dia13.exerciseTitle11;
            title12 = Dia13.exerciseTitle12;
            title13 = Dia13.exerciseTitle13;
            title14 = Dia13.exerciseTitle14;
            title15 = Dia13.exerciseTitle15;

            gif1 = Dia13.exerciseGif01;
            gif2 = Dia13.exerciseGif02;
            gif3 = Dia13.exerciseGif03;
            gif4 = Dia13.exerciseGif04;
            gif5 = Dia13.exerciseGif05;
            gif6 = Dia13.exerciseGif06;
            gif7 = Dia13.exerciseGif07;
            gif8 = Dia13.exerciseGif08;
            gif9 = Dia13.exerciseGif09;
            gif10 = Dia13.exerciseGif10;
            gif11 = Dia13.exerciseGif11;
            gif12 = Dia13.exerciseGif12;
            gif13 = Dia13.exerciseGif13;
            gif14 = Dia13.exerciseGif14;
            gif15 = Dia13.exerciseGif15;
            seconds = Dia13.exerciseSeconds;

        }else if(dia14_box[0]){
            imageRes = Dia14.imageResId;
            title1 = Dia14.title1;
            title2 = Dia14.title2;
            title3 = Dia14.title3;
            title4 = Dia14.title4;
            title5 = Dia14.title5;
            title6 = Dia14.title6;
            title7 = Dia14.title7;
            title8 = Dia14.title8;
            title9 = Dia14.title9;
            title10 = Dia14.title10;
            title11 = Dia14.title11;
            title12 = Dia14.title12;
            title13 = Dia14.title13;
            title14 = Dia14.title14;
            title15 = Dia14.title15;

            gif1 = Dia14.gif1;
            gif2 = Dia14.gif2;
            gif3 = Dia14.gif3;
            gif4 = Dia14.gif4;
            gif5 = Dia14.gif5;
            gif6 = Dia14.gif6;
            gif7 = Dia14.gif7;
            gif8 = Dia14.gif8;
            gif9 = Dia14.gif9;
            gif10 = Dia14.gif10;
            gif11 = Dia14.gif11;
            gif12 = Dia14.gif12;
            gif13 = Dia14.gif13;
            gif14 = Dia14.gif14;
            gif15 = Dia14.gif15;
            seconds = Dia14.exerciseSeconds;

        }else if(dia15_box[0]){
            imageRes = Dia15.imageRes;
            title1 = Dia15.title01;
            title2 = Dia15.title02;
            title3 = Dia15.title03;
            title4 = Dia15.title04;
            title5 = Dia15.title05;
            title6 = Dia15.title06;
            title7 = Dia15.title07;
            title8 = Dia15.title08;
            title9 = Dia15.title09;
            title10 = Dia15.title10;
            title11 = Dia15.title11;
            title12 = Dia15.title12;
            title13 = Dia15.title13;
            title14 = Dia15.title14;
            title15 = Dia15.title15;

            gif1 = Dia15.gifUrl01;
            gif2 = Dia15.gifUrl02;
            gif3 = Dia15.gifUrl03;
            gif4 = Dia15.gifUrl04;
            gif5 = Dia15.gifUrl05;
            gif6 = Dia15.gifUrl06;
            gif7 = Dia15.gifUrl07;
            gif8 = Dia15.gifUrl08;
            gif9 = Dia15.gifUrl09;
            gif10 = Dia15.gifUrl10;
            gif11 = Dia15.gifUrl11;
            gif12 = Dia15.gifUrl12;
            gif13 = Dia15.gifUrl13;
            gif14 = Dia15.gifUrl14;
            gif15 = Dia15.gifUrl15;
            seconds = Dia15.exerciseSeconds;

        }else if(dia16_box[0]){
            imageRes = Dia16.imageRes;
            title1 = Dia16.title01;
            title2 = Dia16.title02;
            title3 = Dia16.title03;
            title4 = Dia16.title04;
            title5 = Dia16.title05;
            title6 = Dia16.title06;
            title7 = Dia16.title07;
            title8 = Dia16.title08;
            title9 = Dia16.title09;
            title10 = Dia16.title10;
            title11 = Dia16.title11;
            title12 = Dia16.title12;
            title13 = Dia16.title13;
            title14 = Dia16.title14;
            title15 = Dia16.title15;

            gif1 = Dia16.gif01;
            gif2 = Dia16.gif02;
            gif3 = Dia16.gif03;
            gif4 = Dia16.gif04;
            gif5 = Dia16.gif05;
            gif6 = Dia16.gif06;
            gif7 = Dia16.gif07;
            gif8 = Dia16.gif08;
            gif9 = Dia16.gif09;
            gif10 = Dia16.gif10;
            gif11 = Dia16.gif11;
            gif12 = Dia16.gif12;
            gif13 = Dia16.gif13;
            gif14 = Dia16.gif14;
            gif15 = Dia16.gif15;
            seconds = Dia16.exerciseSeconds;

        }else if(dia17_box[0]){
            imageRes = Dia17.imageRes;
            title1 = Dia17.titleEx01;
            title2 = Dia17.titleEx02;
            title3 = Dia17.titleEx03;
            title4 = Dia17.titleEx04;
            title5 = Dia17.titleEx05;
            title6 = Dia17.titleEx06;
            title7 = Dia17.titleEx07;
            title8 = Dia17.titleEx08;
            title9 = Dia17.titleEx09;
            title10 = Dia17.titleEx10;
            title11 = Dia17.titleEx11;
            title12 = Dia17.titleEx12;
            title13 = Dia17.titleEx13;
            title14 = Dia17.titleEx14;
            title15 = Dia17.titleEx15;

            gif1 = Dia17.gifEx01;
            gif2 = Dia17.gifEx02;
            gif3 = Dia17.gifEx03;
            gif4 = Dia17.gifEx04;
            gif5 = Dia17.gifEx05;
            gif6 = Dia17.gifEx06;
            gif7 = Dia17.gifEx07;
            gif8 = Dia17.gifEx08;
            gif9 = Dia17.gifEx09;
            gif10 = Dia17.gifEx10;
            gif11 = Dia17.gifEx11;
            gif12 = Dia17.gifEx12;
            gif13 = Dia17.gifEx13;
            gif14 = Dia17.gifEx14;
            gif15 = Dia17.gifEx15;
            seconds = Dia17.exerciseSeconds;

        }else if(dia18_box[0]){
            imageRes = Dia18.imageRes;
            title1 = Dia18.title01;
            title2 = Dia18.title02;
            title3 = Dia18.title03;
            title4 = Dia18.title04;
            title5 = Dia18.title05;
            title6 = Dia18.title06;
            title7 = Dia18.title07;
            title8 = Dia18.title08;
            title9 = Dia18.title09;
            title10 = Dia18.title10;
            title11 = Dia18.title11;
            title12 = Dia18.title12;
            title13 = Dia18.title13;
            title14 = Dia18.title14;
            title15 = Dia18.title15;

            gif1 = Dia18.gif01;
            gif2 = Dia18.gif02;
            gif3 = Dia18.gif03;
            gif4 = Dia18.gif04;
            gif5 = Dia18.gif05;
            gif6 = Dia18.gif06;
            gif7 = Dia18.gif07;
            gif8 = Dia18.gif08;
            gif9 = Dia18.gif09;
            gif10 = Dia18.gif10;
            gif11 = Dia18.gif11;
            gif12 = Dia18.gif12;
            gif13 = Dia18.gif13;
            gif14 = Dia18.gif14;
            gif15 = Dia18.gif15;
            seconds = Dia18.exerciseSeconds;

        }else if(dia19_box[0]){
            imageRes = Dia19.imageResId;
            title1 = Dia19.exerciseTitle01;
            title2 = Dia19.exerciseTitle02;
            title3 = Dia19.exerciseTitle03;
            title4 = Dia19.exerciseTitle04;
            title5 = Dia19.exerciseTitle05;
            title6 = Dia19.exerciseTitle06;
            title7 = Dia19.exerciseTitle07;
            title8 = Dia19.exerciseTitle08;
            title9 = Dia19.exerciseTitle09;
            title10 = Dia19.exerciseTitle10;
            title11 = Dia19.exerciseTitle11;
            title12 = Dia19.exerciseTitle12;
            title13 = Dia19.exerciseTitle13;
            title14 = Dia19.exerciseTitle14;
            title15 = Dia19.exerciseTitle15;

            gif1 = Dia19.exerciseGif01;
            gif2 = Dia19.exerciseGif02;
            gif3 = Dia19.exerciseGif03;
            gif4 = Dia19.exerciseGif04;
            gif5 = Dia19.exerciseGif05;
            gif6 = Dia19.exerciseGif06;
            gif7 = Dia19.exerciseGif07;
            gif8 = Dia19.exerciseGif08;
            gif9 = Dia19.exerciseGif09;
            gif10 = Dia19.exerciseGif10;
            gif11 = Dia19.exerciseGif11;
            gif12 = Dia19.exerciseGif12;
            gif13 = Dia19.exerciseGif13;
            gif14 = Dia19.exerciseGif14;
            gif15 = Dia19.exerciseGif15;
            seconds = Dia19.exerciseSeconds;

        }else if(dia20_box[0]){
            imageRes = Dia20.imageRes;
            title1 = Dia20.exerciseTitle1;
            title2 = Dia20.exerciseTitle2;
            title3 = Dia20.exerciseTitle3;
            title4 = Dia20.exerciseTitle4;
            title5 = Dia20.exerciseTitle5;
            title6 = Dia20.exerciseTitle6;
            title7 = Dia20.exerciseTitle7;
            title8 = Dia20.exerciseTitle8;
            title9 = Dia20.exerciseTitle9;
            title10 = Dia20.exerciseTitle10;
            title11 = Dia20.exerciseTitle11;
            title12 = Dia20.exerciseTitle12;
            title13 = Dia20.exerciseTitle13;
            title14 = Dia20.exerciseTitle14;
            title15 = Dia20.exerciseTitle15;

            gif1 = Dia20.gifUrl1;
            gif2 = Dia20.gifUrl2;
            gif3 = Dia20.gifUrl3;
            gif4 = Dia20.gifUrl4;
            gif5 = Dia20.gifUrl5;
            gif6 = Dia20.gifUrl6;
            gif7 = Dia20.gifUrl7;
            gif8 = Dia20.gifUrl8;
            gif9 = Dia20.gifUrl9;
            gif10 = Dia20.gifUrl10;
            gif11 = Dia20.gifUrl11;
            gif12 = Dia20.gifUrl12;
            gif13 = Dia20.gifUrl13;
            gif14 = Dia20.gifUrl14;
            gif15 = Dia20.gifUrl15;
            seconds = Dia20.exerciseSeconds;

        }else if(dia21_box[0]){
            imageRes = Dia21.imageRes;
            title1 = Dia21.title1;
            title2 = Dia21.title2;
            title3 = Dia21.title3;
            title4 = Dia21.title4;
            title5 = Dia21.title5;
            title6 = Dia21.title6;
            title7 = Dia21.title7;
            title8 = Dia21.title8;
            title9 = Dia21.title9;
            title10 = Dia21.title10;
            title11 = Dia21.title11;
            title12 = Dia21.title12;
            title13 = Dia21.title13;
            title14 = Dia21.title14;
            title15 = Dia21.title15;

            gif1 = Dia21.gif1;
            gif2 = Dia21.gif2;
            gif3 = Dia21.gif3;
            gif4 = Dia21.gif4;
            gif5 = Dia21.gif5;
            gif6 = Dia21.gif6;
            gif7 = Dia21.gif7;
            gif8 = Dia21.gif8;
            gif9 = Dia21.gif9;
            gif10 = Dia21.gif10;
            gif11 = Dia21.gif11;
            gif12 = Dia21.gif12;
            gif13 = Dia21.gif13;
            gif14 = Dia21.gif14;
            gif15 = Dia21.gif15;
            seconds = Dia21.exerciseSeconds;

        }else if(dia22_box[0]){
            imageRes = Dia22.exerciseImageRes;
            title1=  Dia22.exerciseTitle01;
            title2=  Dia22.exerciseTitle02;
            title3=  Dia22.exerciseTitle03;
            title4=  Dia22.exerciseTitle04;
            title5=  Dia22.exerciseTitle05;
            title6=  Dia22.exerciseTitle06;
            title7=  Dia22.exerciseTitle07;
            title8=  Dia22.exerciseTitle08;
            title9=  Dia22.exerciseTitle09;
            title10= Dia22.exerciseTitle10;
            title11= Dia22.exerciseTitle11;
            title12= Dia22.exerciseTitle12;
            title13= Dia22.exerciseTitle13;
            title14= Dia22.exerciseTitle14;
            title15= Dia22.exerciseTitle15;

           gif1 =   Dia22.exerciseGif01;
           gif2 =   Dia22.exerciseGif02;
           gif3 =   Dia22.exerciseGif03;
           gif4 =   Dia22.exerciseGif04;
           gif5 =   Dia22.exerciseGif05;
           gif6 =   Dia22.exerciseGif06;
           gif7 =   Dia22.exerciseGif07;
           gif8 =   Dia22.exerciseGif08;
           gif9 =   Dia22.exerciseGif09;
           gif10 =  Dia22.exerciseGif10;
           gif11 =  Dia22.exerciseGif11;
           gif12 =  Dia22.exerciseGif12;
           gif13 =  Dia22.exerciseGif13;
           gif14 =  Dia22.exerciseGif14;
           gif15 =  Dia22.exerciseGif15;
           seconds = Dia22.exerciseSeconds;

       }else if(dia23_box[0]){
            imageRes = Dia23.imageResId;
            title1 =Dia23.exerciseTitle1;
            title2 =Dia23.exerciseTitle2;
            title3 =Dia23.exerciseTitle3;
            title4 =Dia23.exerciseTitle4;
            title5 =Dia23.exerciseTitle5;
            title6 =Dia23.exerciseTitle6;
            title7 =Dia23.exerciseTitle7;
            title8 =Dia23.exerciseTitle8;
            title9 =Dia23.exerciseTitle9;
            title10 =Dia23.exerciseTitle10;
            title11 =Dia23.exerciseTitle11;
            title12 =Dia23.exerciseTitle12;
            title13 =Dia23.exerciseTitle13;
            title14 =Dia23.exerciseTitle14;
            title15 =Dia23.exerciseTitle15;

            gif1 =Dia23.exerciseGif1;
            gif2 =Dia23.exerciseGif2;
            gif3 =Dia23.exerciseGif3;
            gif4 =Dia23.exerciseGif4;
            gif5 =Dia23.exerciseGif5;
            gif6 =Dia23.exerciseGif6;
            gif7 =Dia23.exerciseGif7;
            gif8 =Dia23.exerciseGif8;
            gif9 =Dia23.exerciseGif9;
            gif10 =Dia23.exerciseGif10;
            gif11 =Dia23.exerciseGif11;
            gif12 =Dia23.exerciseGif12;
            gif13 =Dia23.exerciseGif13;
            gif14 =Dia23.exerciseGif14;
            gif15 =Dia23.exerciseGif15;

            seconds = Dia23.exerciseSeconds;

        }else if(dia24_box[0]){
            imageRes = Dia24.imageResId;
            title1 = Dia24.exercise1Title;
            title2 = Dia24.exercise2Title;
            // From slot 3 on, day 24 skips source numbers. Slots 3 to 15 take its exercises 8, 9,
            // 12, 13 and 15 through 23, so a slot index here differs from the number in the Dia24
            // field name. The gif assignments below follow exactly the same mapping, which keeps
            // each title paired with its GIF.
            title3 = Dia24.exercise8Title;
            title4 = Dia24.exercise9Title;
            title5 = Dia24.exercise12Title;
            title6 = Dia24.exercise13Title;
            title7 = Dia24.exercise15Title;
            title8 = Dia24.exercise16Title;
            title9 = Dia24.exercise17Title;
            title10 = Dia24.exercise18Title;
            title11 = Dia24.exercise19Title;
            title12 = Dia24.exercise20Title;
            title13 = Dia24.exercise21Title;
            title14 = Dia24.exercise22Title;
            title15 = Dia24.exercise23Title;

            gif1 = Dia24.exercise1Gif;
            gif2 = Dia24.exercise2Gif;
            gif3 = Dia24.exercise8Gif;
            gif4 = Dia24.exercise9Gif;
            gif5 = Dia24.exercise12Gif;
            gif6 = Dia24.exercise13Gif;
            gif7 = Dia24.exercise15Gif;
            gif8 = Dia24.exercise16Gif;
            gif9 = Dia24.exercise17Gif;
            gif10 = Dia24.exercise18Gif;
            gif11 = Dia24.exercise19Gif;
            gif12 = Dia24.exercise20Gif;
            gif13 = Dia24.exercise21Gif;
            gif14 = Dia24.exercise22Gif;
            gif15 = Dia24.exercise23Gif;
            seconds = Dia24.exerciseSeconds;

        }else if(dia25_box[0]){

        imageRes = Dia25.imageRes;
        title1 = Dia25.exerciseTitle01;
        title2 = Dia25.exerciseTitle02;
        title3 = Dia25.exerciseTitle03;
        title4 = Dia25.exerciseTitle04;
        title5 = Dia25.exerciseTitle05;
        title6 = Dia25.exerciseTitle06;
        title7 = Dia25.exerciseTitle07;
        title8 = Dia25.exerciseTitle08;
        title9 = Dia25.exerciseTitle09;
        title10 = Dia25.exerciseTitle10;
        title11 = Dia25.exerciseTitle11;
        title12 = Dia25.exerciseTitle12;
        title13 = Dia25.exerciseTitle13;
        title14 = Dia25.exerciseTitle14;
        title15 = Dia25.exerciseTitle15;

        gif1 = Dia25.exerciseGif01;
        gif2 = Dia25.exerciseGif02;
        gif3 = Dia25.exerciseGif03;
        gif4 = Dia25.exerciseGif04;
        gif5 = Dia25.exerciseGif05;
        gif6 = Dia25.exerciseGif06;
        gif7 = Dia25.exerciseGif07;
        gif8 = Dia25.exerciseGif08;
        gif9 = Dia25.exerciseGif09;
        gif10 = Dia25.exerciseGif10;
        gif11 = Dia25.exerciseGif11;
        gif12 = Dia25.exerciseGif12;
        gif13 = Dia25.exerciseGif13;
        gif14 = Dia25.exerciseGif14;
        gif15 = Dia25.exerciseGif15;
        seconds = Dia25.exerciseSeconds;

        }else if(dia26_box[0]){

          imageRes = Dia26.imageResId;
        title1 = Dia26.title01;
        title2 = Dia26.title02;
        title3 = Dia26.title03;
        title4 = Dia26.title04;
        title5 = Dia26.title05;
        title6 = Dia26.title06;
        title7 = Dia26.title07;
        title8 = Dia26.title08;
        title9 = Dia26.title09;
        title10 = Dia26.title10;
        title11 = Dia26.title11;
        title12 = Dia26.title12;
        title13 = Dia26.title13;
        title14 = Dia26.title14;
        title15 = Dia26.title15;

        gif1 = Dia26.gifUrl01;
        gif2 = Dia26.gifUrl02;
        gif3 = Dia26.gifUrl03;
        gif4 = Dia26.gifUrl04;
        gif5 = Dia26.gifUrl05;
        gif6 = Dia26.gifUrl06;
        gif7 = Dia26.gifUrl07;
        gif8 = Dia26.gifUrl08;
        gif9 = Dia26.gifUrl09;
        gif10 = Dia26.gifUrl10;
        gif11 = Dia26.gifUrl11;
        gif12 = Dia26.gifUrl12;
        gif13 = Dia26.gifUrl13;
        gif14 = Dia26.gifUrl14;
        gif15 = Dia26.gifUrl15;
        seconds = Dia26.exerciseSecs;

}else if(dia27_box[0]){

          imageRes = Dia27.imageRes;

        title1 =  Dia27.title1;
        title2 =  Dia27.title2;
        title3 =  Dia27.title3;
        title4 =  Dia27.title4;
        title5 =  Dia27.title5;
        title6 =  Dia27.title6;
        title7 =  Dia27.title7;
        title8 =  Dia27.title8;
        title9 =  Dia27.title9;
        title10 = Dia27.title10;
        title11 = Dia27.title11;
        title12 = Dia27.title12;
        title13 = Dia27.title13;
        title14 = Dia27.title14;
        title15 = Dia27.title15;

        gif1 = Dia27.gif1;
        gif2 = Dia27.gif2;
        gif3 = Dia27.gif3;
        gif4 = Dia27.gif4;
        gif5 = Dia27.gif5;
        gif6 = Dia27.gif6;
        gif7 = Dia27.gif7;
        gif8 = Dia27.gif8;
        gif9 = Dia27.gif9;
        gif10 = Dia27.gif10;
        gif11 = Dia27.gif11;
        gif12 = Dia27.gif12;
        gif13 = Dia27.gif13;
        gif14 = Dia27.gif14;
        gif15 = Dia27.gif15;
        seconds = Dia27.timeEx;

        }else if(dia28_box[0]){

        // This is the last branch. A 29th day would need a new flag read above, a new else-if
        // here, and a matching case in CloseDialog's flag reads and launch chain, or the two would
        // disagree.
        imageRes = Dia28.imageResId;

            title1 = Dia28.exercise1Title;
            title2 = Dia28.exercise2Title;
            title3 = Dia28.exercise3Title;
            title4 = Dia28.exercise4Title;
            title5 = Dia28.exercise5Title;
            title6 = Dia28.exercise6Title;
            title7 = Dia28.exercise7Title;
            title8 = Dia28.exercise8Title;
            title9 = Dia28.exercise9Title;
            title10 = Dia28.exercise10Title;
            title11 = Dia28.exercise11Title;
            title12 = Dia28.exercise12Title;
            title13 = Dia28.exercise13Title;
            title14 = Dia28.exercise14Title;
            title15 = Dia28.exercise15Title;

            gif1 = Dia28.exercise1Gif;
            gif2 = Dia28.exercise2Gif;
            gif3 = Dia28.exercise3Gif;
            gif4 = Dia28.exercise4Gif;
            gif5 = Dia28.exercise5Gif;
            gif6 = Dia28.exercise6Gif;
            gif7 = Dia28.exercise7Gif;
            gif8 = Dia28.exercise8Gif;
            gif9 = Dia28.exercise9Gif;
            gif10 = Dia28.exercise10Gif;
            gif11 = Dia28.exercise11Gif;
            gif12 = Dia28.exercise12Gif;
            gif13 = Dia28.exercise13Gif;
            gif14 = Dia28.exercise14Gif;
            gif15 = Dia28.exercise15Gif;
            seconds = Dia28.exerciseSeconds;

        }

        // Scheduled only after the statics are filled. The commit runs after onCreate returns, so
        // anything the fragment reads from them while it is created sees this day's values.
        replaceContent(new ExerciseFragment());

        // Shows the header drawable chosen above. In a fresh process where no flag matched,
        // imageRes is still 0.
        ImageView img = (ImageView)findViewById(R.id.image);
        img.setImageResource(imageRes);


        // The info button opens InfoDialog with this activity as context. The dialog needs it to
        // build its window, and Glide uses it to tie the GIF loads to this activity.
        ImageView buttonInfoClases = (ImageView)findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap from the current statics; nothing from a
                // previous dialog is reused.
                new InfoDialog(ActFrags.this);
            }
        });

        // The close button and Back share the same CloseDialog path, so exit behaviour (ad,
        // reopening the day) lives in one place.
        ImageView buttonClose = (ImageView)findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 new CloseDialog(ActFrags.this);
            }
        });

        // Starts the ads SDK. The completion callback is empty, and the interstitial load below is
        // issued at once instead of waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Default request with no extra options; it is used once, for the single interstitial load
        // below.
        AdRequest adRequest=new AdRequest.Builder().build();

        // Loads asynchronously with the unit id from string resources. The result arrives on the
        // callbacks below, possibly after the user has already left; in that case showInterstitial
        // finds the field still null.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Qualified with ActFrags.this because the callback parameter has the same
                        // name as the field and would otherwise shadow it.
                        ActFrags.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No parameter shadows the name here, so this clears the activity's field.
                        // After a failure showInterstitial shows nothing for this session, because
                        // no further load is requested.
                        interstitialAd = null;
                    }
                });

    }

    /**
     * Static, so it holds no reference to an ActFrags instance. All work happens in the
     * constructor, which builds, fills and shows a dialog, and the created object is not kept. It
     * reads the outer statics directly, so it shows whichever day the most recent onCreate loaded.
     */
    public static class InfoDialog {
        public InfoDialog(final Context context){
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, since Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets Back or a tap outside dismiss the dialog, as well as the close icon.
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Set after setContentView: full width, height fitted to the content. With bottom
            // gravity below, the dialog sits along the bottom edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Assigning into the window's attributes object sets the animation style used when the
            // window is shown and hidden.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses the dialog; nothing in the activity changes.
            ImageView cerrar = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows are filled slot by slot, with title n going into the text view for row n. A
            // null title, as in a fresh process where no day matched, leaves that row blank.
            TextView Text1 = (TextView)dialog.findViewById(R.id.text01);
            Text1.setText(title1);
            TextView Text2 = (TextView)dialog.findViewById(R.id.text02);
            Text2.setText(title2);
            TextView Text3 = (TextView)dialog.findViewById(R.id.text03);
            Text3.setText(title3);
            TextView Text4 = (TextView)dialog.findViewById(R.id.text04);
            Text4.setText(title4);
            TextView Text5 = (TextView)dialog.findViewById(R.id.text05);
            Text5.setText(title5);
            TextView Text6 = (TextView)dialog.findViewById(R.id.text06);
            Text6.setText(title6);
            TextView Text7 = (TextView)dialog.findViewById(R.id.text07);
            Text7.setText(title7);
            TextView Text8 = (TextView)dialog.findViewById(R.id.text08);
            Text8.setText(title8);
            TextView Text9 = (TextView)dialog.findViewById(R.id.text09);
            Text9.setText(title9);
            TextView Text10 = (TextView)dialog.findViewById(R.id.text10);
            Text10.setText(title10);
            TextView Text11 = (TextView)dialog.findViewById(R.id.text11);
            Text11.setText(title11);
            TextView Text12 = (TextView)dialog.findViewById(R.id.text12);
            Text12.setText(title12);
            TextView Text13 = (TextView)dialog.findViewById(R.id.text13);
            Text13.setText(title13);
            TextView Text14 = (TextView)dialog.findViewById(R.id.text14);
            Text14.setText(title14);
            TextView Text15 = (TextView)dialog.findViewById(R.id.text15);
            Text15.setText(title15);

            // Glide loads each GIF asynchronously and fills its view after the dialog is already
            // visible. The local names gif01 to gif09 are zero-padded, so the unqualified gif1 to
            // gif9 here still refer to the static fields.
            GifImageView gif01 = (GifImageView)dialog.findViewById(R.id.gif01);
            Glide.with(context).load(gif1).into(gif01);
            GifImageView gif02 = (GifImageView)dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif2).into(gif02);
            GifImageView gif03 = (GifImageView)dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif3).into(gif03);
            GifImageView gif04 = (GifImageView)dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif4).into(gif04);
            GifImageView gif05 = (GifImageView)dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif5).into(gif05);
            GifImageView gif06 = (GifImageView)dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif6).into(gif06);
            GifImageView gif07 = (GifImageView)dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif7).into(gif07);
            GifImageView gif08 = (GifImageView)dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif8).into(gif08);
            GifImageView gif09 = (GifImageView)dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif9).into(gif09);
            GifImageView gif10 = (GifImageView)dialog.findViewById(R.id.gif10);
            // From here on, each local has the same name as a static field (gif10 to gif15), so
            // the field must be qualified with ActFrags. Dropping the prefix would pass the view
            // object itself to load instead of the source string.
            Glide.with(context).load(ActFrags.gif10).into(gif10);
            GifImageView gif11 = (GifImageView)dialog.findViewById(R.id.gif11);
            Glide.with(context).load(ActFrags.gif11).into(gif11);
            GifImageView gif12 = (GifImageView)dialog.findViewById(R.id.gif12);
            Glide.with(context).load(ActFrags.gif12).into(gif12);
            GifImageView gif13 = (GifImageView)dialog.findViewById(R.id.gif13);
            Glide.with(context).load(ActFrags.gif13).into(gif13);
            GifImageView gif14 = (GifImageView)dialog.findViewById(R.id.gif14);
            Glide.with(context).load(ActFrags.gif14).into(gif14);
            GifImageView gif15 = (GifImageView)dialog.findViewById(R.id.gif15);
            Glide.with(context).load(ActFrags.gif15).into(gif15);

            // The single seconds string is written to all fifteen time labels, so every exercise
            // in the list shows the same duration text.
            TextView Sec01 = (TextView)dialog.findViewById(R.id.secs01);
            Sec01.setText(seconds);
            TextView Sec02 = (TextView)dialog.findViewById(R.id.secs02);
            Sec02.setText(seconds);
            TextView Sec03 = (TextView)dialog.findViewById(R.id.secs03);
            Sec03.setText(seconds);
            TextView Sec04 = (TextView)dialog.findViewById(R.id.secs04);
            Sec04.setText(seconds);
            TextView Sec05 = (TextView)dialog.findViewById(R.id.secs05);
            Sec05.setText(seconds);
            TextView Sec06 = (TextView)dialog.findViewById(R.id.secs06);
            Sec06.setText(seconds);
            TextView Sec07 = (TextView)dialog.findViewById(R.id.secs07);
            Sec07.setText(seconds);
            TextView Sec08 = (TextView)dialog.findViewById(R.id.secs08);
            Sec08.setText(seconds);
            TextView Sec09 = (TextView)dialog.findViewById(R.id.secs09);
            Sec09.setText(seconds);
            TextView Sec10 = (TextView)dialog.findViewById(R.id.secs10);
            Sec10.setText(seconds);
            TextView Sec11 = (TextView)dialog.findViewById(R.id.secs11);
            Sec11.setText(seconds);
            TextView Sec12= (TextView)dialog.findViewById(R.id.secs12);
            Sec12.setText(seconds);
            TextView Sec13 = (TextView)dialog.findViewById(R.id.secs13);
            Sec13.setText(seconds);
            TextView Sec14 = (TextView)dialog.findViewById(R.id.secs14);
            Sec14.setText(seconds);
            TextView Sec15 = (TextView)dialog.findViewById(R.id.secs15);
            Sec15.setText(seconds);

            // Shown only after every text and Glide request has been set; the GIF images may still
            // fill in afterwards.
            dialog.show();
        }
    }
    /**
     * Non-static inner class, so its constructor can call the enclosing activity's
     * getSharedPreferences, finish, showInterstitial and startActivity directly. As with
     * InfoDialog, all work happens in the constructor and the instance is discarded.
     */
    private class CloseDialog {
        private  CloseDialog(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The flags are read again when the dialog opens, not reused from onCreate, so the day
            // reopened on exit follows the values stored at that moment. With unchanged storage it
            // is the day onCreate loaded, because both reads use the same defaults and order.
            final SharedPreferences prefsPlan2 = getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
            // The one-element arrays are effectively final, so the exit listener below can capture
            // them. Their values are snapshots taken now and do not track later preference
            // changes.
            boolean[] dia01_box = { prefsPlan2.getBoolean("dia01", true) };
            boolean[] dia02_box= { prefsPlan2.getBoolean("dia02", false) };
            boolean[] dia03_box= { prefsPlan2.getBoolean("dia03", false) };
            boolean[] dia04_box= { prefsPlan2.getBoolean("dia04", false) };
            boolean[] dia05_box= { prefsPlan2.getBoolean("dia05", false) };
            boolean[] dia06_box= { prefsPlan2.getBoolean("dia06", false) };
            boolean[] dia07_box= { prefsPlan2.getBoolean("dia07", false) };
            boolean[] dia08_box= { prefsPlan2.getBoolean("dia08", false) };
            boolean[] dia09_box= { prefsPlan2.getBoolean("dia09", false) };
            boolean[] dia10_box= { prefsPlan2.getBoolean("dia10", false) };
            boolean[] dia11_box= { prefsPlan2.getBoolean("dia11", false) };
            boolean[] dia12_box= { prefsPlan2.getBoolean("dia12", false) };
            boolean[] dia13_box= { prefsPlan2.getBoolean("dia13", false) };
            boolean[] dia14_box= { prefsPlan2.getBoolean("dia14", false) };
            boolean[] dia15_box= { prefsPlan2.getBoolean("dia15", false) };
            boolean[] dia16_box= { prefsPlan2.getBoolean("dia16", false) };
            boolean[] dia17_box= { prefsPlan2.getBoolean("dia17", false) };
            boolean[] dia18_box= { prefsPlan2.getBoolean("dia18", false) };
            boolean[] dia19_box= { prefsPlan2.getBoolean("dia19", false) };
            boolean[] dia20_box= { prefsPlan2.getBoolean("dia20", false) };
            boolean[] dia21_box= { prefsPlan2.getBoolean("dia21", false) };
            boolean[] dia22_box= { prefsPlan2.getBoolean("dia22", false) };
            boolean[] dia23_box= { prefsPlan2.getBoolean("dia23", false) };
            boolean[] dia24_box= { prefsPlan2.getBoolean("dia24", false) };
            boolean[] dia25_box= { prefsPlan2.getBoolean("dia25", false) };
            boolean[] dia26_box= { prefsPlan2.getBoolean("dia26", false) };
            boolean[] dia27_box= { prefsPlan2.getBoolean("dia27", false) };
            boolean[] dia28_box= { prefsPlan2.getBoolean("dia28", false) };

            // Of the three controls, the icon and continuar only dismiss the dialog and keep the
            // session running; only salir leaves.
            final ImageView cerrar = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            final Button salir = (Button)dialog.findViewById(R.id.buttonSalir);
            final Button continuar = (Button)dialog.findViewById(R.id.buttonContinuar);

            // Dismissing leaves the activity and its fragment untouched, so the session carries
            // on.
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only marks the activity for closing and execution continues, so the
                    // ad call and startActivity below still run from this activity.
                    finish();

                    // Runs before the day screen is launched. If no ad has loaded, or any purchase
                    // flag is set, this does nothing and only the launch follows.
                    showInterstitial();

                    // Same first-match order and defaults as onCreate. If every flag is stored
                    // false, no activity is started and only finish takes effect.
                    if (dia01_box[0]) {
                        // The application context only supplies the package for the explicit
                        // component. The launch itself goes through this activity's startActivity,
                        // so no new-task flag is needed.
                        startActivity(new Intent(getApplicationContext(), Dia01.class));
                    }else if (dia02_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia02.class));
                    }else if (dia03_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia03.class));
                    }else if (dia04_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia04.class));
                    }else if (dia05_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia05.class));
                    }else if (dia06_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia06.class));
                    }else if (dia07_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia07.class));
                    }else if (dia08_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia08.class));
                    }else if (dia09_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia09.class));
                    }else if (dia10_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia10.class));
                    }else if (dia11_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia11.class));
                    }else if (dia12_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia12.class));
                    }else if (dia13_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia13.class));
                    }else if (dia14_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia14.class));
                    }else if (dia15_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia15.class));
                    }else if (dia16_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia16.class));
                    }else if (dia17_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia17.class));
                    }else if (dia18_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia18.class));
                    }else if (dia19_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia19.class));
                    }else if (dia20_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia20.class));
                    }else if (dia21_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia21.class));
                    }else if (dia22_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia22.class));
                    }else if (dia23_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia23.class));
                    }else if (dia24_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia24.class));
                    }else if (dia25_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia25.class));
                    }else if (dia26_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia26.class));
                    }else if (dia27_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia27.class));
                    }else if (dia28_box[0]){
                        startActivity(new Intent(getApplicationContext(), Dia28.class));
                    }
                }
            });

            // Continuing closes the dialog and leaves the exercise fragment where it was; no
            // preference or static field is touched.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown at once on construction. The dialog ends through one of its three buttons, or
            // through a cancel by Back or an outside tap.
            dialog.show();
        }
    }
}
