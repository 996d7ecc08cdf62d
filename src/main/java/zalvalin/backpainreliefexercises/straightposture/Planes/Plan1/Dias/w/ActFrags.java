/*
 * Runs one plan-1 workout session. onCreate asks currentDay for the earliest flagged day, copies
 * that day's header image, duration and fifteen title and GIF pairs into public static slots,
 * commits the exercise fragment, and starts loading an interstitial ad. The static slots are state
 * shared with InfoDialog, which reads them each time it is built, so they must be filled before
 * that dialog opens. The back key and the close icon both open CloseDialog. Its Salir button
 * finishes the activity, shows the ad unless a purchase flag is set, and starts the day's screen
 * looked up in DAYS.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise18.ExerciseFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.*;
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
 * Hosts one workout day of plan 1, as the Dias.w.ActFrags of plans 2 to 5 do: the day chosen in
 * "EstPlan1" fills the static fields that InfoDialog shows, and the exercise steps run in
 * content_main from app.exercise18.ExerciseFragment.
 */
public class ActFrags extends AppCompatActivity {

    /**
     * Static, so the value outlives this activity and is shared by every instance. It keeps
     * whatever the last onCreate that matched a day wrote into it.
     */
    public static int imageRes;
    /**
     * A single duration string per day: InfoDialog writes it into all fifteen secs rows, not one
     * value per exercise.
     */
    public static String seconds;
    /**
     * Row order matters: titleN goes into R.id.textNN in InfoDialog, so title1 is row 01 and
     * title15 is row 15.
     */
    public static String title1, title2, title3, title4, title5, title6, title7, title8, title9, title10, title11, title12, title13, title14, title15;
    /**
     * Paired by number with the titles: gifN is loaded by Glide into R.id.gifNN on the same row as
     * titleN.
     */
    public static String gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Indexed by day minus one, so day 1 maps to DAYS[0] and day 28 maps to DAYS[27]. Its 28
     * entries match the 28 keys currentDay scans, so every nonzero day it returns has an entry
     * here.
     */
    private static final Class<?>[] DAYS = {Dia01.class, Dia02.class, Dia03.class, Dia04.class, Dia05.class, Dia06.class, Dia07.class, Dia08.class, Dia09.class, Dia10.class, Dia11.class, Dia12.class, Dia13.class, Dia14.class, Dia15.class, Dia16.class, Dia17.class, Dia18.class, Dia19.class, Dia20.class, Dia21.class, Dia22.class, Dia23.class, Dia24.class, Dia25.class, Dia26.class, Dia27.class, Dia28.class};

    /**
     * Written only by the load callback in onCreate. It stays null until a load succeeds and is
     * null again after a failure.
     */
    private InterstitialAd interstitialAd;

    // The first day whose flag is set in "EstPlan1" (dia01 defaults to true), or 0 if none is.
    private int currentDay() {
        // Plan-1 progress has its own preferences file, separate from the purchase flags kept in
        // "MyPrf2023_1".
        SharedPreferences prefsPlan1 = getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Days are tried in ascending order, so the earliest true flag wins even when later days
        // are also true. For example, dia02 and dia05 both true gives 2.
        for (int day = 1; day <= 28; day++) {
            // The key is zero-padded below ten: day 7 reads "dia07" and day 12 reads "dia12". Only
            // day 1 defaults to true, so an empty file yields 1; dia01 must be stored as false for
            // the search to move on.
            if (prefsPlan1.getBoolean((day < 10 ? "dia0" : "dia") + day, day == 1)) return day;
        }
        // Reached only when dia01 is stored false and none of dia02 to dia28 is true. The switch
        // has no case 0, and CloseDialog handles 0 separately.
        return 0;
    }

    // Any stored subscription or pro purchase in "MyPrf2023_1" suppresses the ad.
    private void showInterstitial() {
        // Mode 0 is Context.MODE_PRIVATE; this is the same file EndFragment reads for the same
        // four flags.
        SharedPreferences prefs = getSharedPreferences("MyPrf2023_1", 0);
        // An ad is shown only when all four purchase flags are false or absent and an ad has
        // finished loading. One true flag, or a load still pending or failed, means nothing is
        // shown.
        if (!prefs.getBoolean(SubsActivity.monthlySku, false) &&
                !prefs.getBoolean(SubsActivity.biyearlySku, false) &&
                !prefs.getBoolean(SubsActivity.yearlySku, false) &&
                !prefs.getBoolean(SubsActivity.proSku, false) &&
                interstitialAd != null) {
            // The activity itself hosts the full-screen ad.
            interstitialAd.show(ActFrags.this);
        }
    }

    /**
     * replace removes any fragment already in content_main. Without addToBackStack, the back key
     * never pops it and reaches onBackPressed instead.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity; it opens CloseDialog, the same confirmation the close
        // icon opens.
        new CloseDialog(ActFrags.this);
    }

    /**
     * The order matters: the layout first, then the day's data, then the fragment and views that
     * depend on it, and the ad load last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below. activity_clase_ejercicio has to contain
        // content_main, image, buttonInfoClases and buttonClose.
        setContentView(R.layout.activity_clase_ejercicio);

        // Each Dia class names its fields its own way; each case maps them onto the shared slots.
        switch (currentDay()) {
            // Reached when dia01 is true or was never stored, because its default is true. A fresh
            // install therefore always lands on day 1.
            case 1:
                imageRes = Dia01.headerImageRes;
                seconds = Dia01.secsExercise;
                title1 = Dia01.exerciseTitle1; gif1 = Dia01.exerciseGif1;
                title2 = Dia01.exerciseTitle2; gif2 = Dia01.exerciseGif2;
                title3 = Dia01.exerciseTitle3; gif3 = Dia01.exerciseGif3;
                title4 = Dia01.exerciseTitle4; gif4 = Dia01.exerciseGif4;
                title5 = Dia01.exerciseTitle5; gif5 = Dia01.exerciseGif5;
                title6 = Dia01.exerciseTitle6; gif6 = Dia01.exerciseGif6;
                title7 = Dia01.exerciseTitle7; gif7 = Dia01.exerciseGif7;
                title8 = Dia01.exerciseTitle8; gif8 = Dia01.exerciseGif8;
                title9 = Dia01.exerciseTitle9; gif9 = Dia01.exerciseGif9;
                title10 = Dia01.exerciseTitle10; gif10 = Dia01.exerciseGif10;
                title11 = Dia01.exerciseTitle11; gif11 = Dia01.exerciseGif11;
                title12 = Dia01.exerciseTitle12; gif12 = Dia01.exerciseGif12;
                title13 = Dia01.exerciseTitle13; gif13 = Dia01.exerciseGif13;
                title14 = Dia01.exerciseTitle14; gif14 = Dia01.exerciseGif14;
                title15 = Dia01.exerciseTitle15; gif15 = Dia01.exerciseGif15;
                break;
            // Reached only when dia01 has been stored as false and dia02 is true. Each later case
            // likewise needs every earlier flag to be false.
            case 2:
                imageRes = Dia02.imageRes;
                seconds = Dia02.exerciseSeconds;
                title1 = Dia02.title01; gif1 = Dia02.gif01;
                title2 = Dia02.title02; gif2 = Dia02.gif02;
                title3 = Dia02.title03; gif3 = Dia02.gif03;
                title4 = Dia02.title04; gif4 = Dia02.gif04;
                title5 = Dia02.title05; gif5 = Dia02.gif05;
                title6 = Dia02.title06; gif6 = Dia02.gif06;
                title7 = Dia02.title07; gif7 = Dia02.gif07;
                title8 = Dia02.title08; gif8 = Dia02.gif08;
                title9 = Dia02.title09; gif9 = Dia02.gif09;
                title10 = Dia02.title10; gif10 = Dia02.gif10;
                title11 = Dia02.title11; gif11 = Dia02.gif11;
                title12 = Dia02.title12; gif12 = Dia02.gif12;
                title13 = Dia02.title13; gif13 = Dia02.gif13;
                title14 = Dia02.title14; gif14 = Dia02.gif14;
                title15 = Dia02.title15; gif15 = Dia02.gif15;
                break;
            // Day 3: dia01 and dia02 are false and dia03 is true. All seventeen slots are
            // overwritten, so nothing from a previously opened day survives in the statics.
            case 3:
                imageRes = Dia03.imageRes;
                seconds = Dia03.exerciseSeconds;
                title1 = Dia03.title01; gif1 = Dia03.gif01;
                title2 = Dia03.title02; gif2 = Dia03.gif02;
                title3 = Dia03.title03; gif3 = Dia03.gif03;
                title4 = Dia03.title04; gif4 = Dia03.gif04;
                title5 = Dia03.title05; gif5 = Dia03.gif05;
                title6 = Dia03.title06; gif6 = Dia03.gif06;
                title7 = Dia03.title07; gif7 = Dia03.gif07;
                title8 = Dia03.title08; gif8 = Dia03.gif08;
                title9 = Dia03.title09; gif9 = Dia03.gif09;
                title10 = Dia03.title10; gif10 = Dia03.gif10;
                title11 = Dia03.title11; gif11 = Dia03.gif11;
                title12 = Dia03.title12; gif12 = Dia03.gif12;
                title13 = Dia03.title13; gif13 = Dia03.gif13;
                title14 = Dia03.title14; gif14 = Dia03.gif14;
                title15 = Dia03.title15; gif15 = Dia03.gif15;
                break;
            // Day 4, key "dia04". The header comes from Dia04.imageResId while several days use
            // imageRes, so each case must be copied from its own Dia class, not from a
            // neighbouring case.
            case 4:
                imageRes = Dia04.imageResId;
                seconds = Dia04.exerciseSeconds;
                title1 = Dia04.title01; gif1 = Dia04.gif01;
                title2 = Dia04.title02; gif2 = Dia04.gif02;
                title3 = Dia04.title03; gif3 = Dia04.gif03;
                title4 = Dia04.title04; gif4 = Dia04.gif04;
                title5 = Dia04.title05; gif5 = Dia04.gif05;
                title6 = Dia04.title06; gif6 = Dia04.gif06;
                title7 = Dia04.title07; gif7 = Dia04.gif07;
                title8 = Dia04.title08; gif8 = Dia04.gif08;
                title9 = Dia04.title09; gif9 = Dia04.gif09;
                title10 = Dia04.title10; gif10 = Dia04.gif10;
                title11 = Dia04.title11; gif11 = Dia04.gif11;
                title12 = Dia04.title12; gif12 = Dia04.gif12;
                title13 = Dia04.title13; gif13 = Dia04.gif13;
                title14 = Dia04.title14; gif14 = Dia04.gif14;
                title15 = Dia04.title15; gif15 = Dia04.gif15;
                break;
            // Day 5, key "dia05", reached when dia01 to dia04 are all false. The header is taken
            // from Dia05.planImageRes.
            case 5:
                imageRes = Dia05.planImageRes;
                seconds = Dia05.exerciseSeconds;
                title1 = Dia05.title01; gif1 = Dia05.gif01;
                title2 = Dia05.title02; gif2 = Dia05.gif02;
                title3 = Dia05.title03; gif3 = Dia05.gif03;
                title4 = Dia05.title04; gif4 = Dia05.gif04;
                title5 = Dia05.title05; gif5 = Dia05.gif05;
                title6 = Dia05.title06; gif6 = Dia05.gif06;
                title7 = Dia05.title07; gif7 = Dia05.gif07;
                title8 = Dia05.title08; gif8 = Dia05.gif08;
                title9 = Dia05.title09; gif9 = Dia05.gif09;
                title10 = Dia05.title10; gif10 = Dia05.gif10;
                title11 = Dia05.title11; gif11 = Dia05.gif11;
                title12 = Dia05.title12; gif12 = Dia05.gif12;
                title13 = Dia05.title13; gif13 = Dia05.gif13;
                title14 = Dia05.title14; gif14 = Dia05.gif14;
                title15 = Dia05.title15; gif15 = Dia05.gif15;
                break;
            // Day 6: the GIF slots take Dia06's gifUrl fields and the titles take its two-digit
            // exerciseTitle fields, matched by number.
            case 6:
                imageRes = Dia06.imageRes;
                seconds = Dia06.exerciseSeconds;
                title1 = Dia06.exerciseTitle01; gif1 = Dia06.gifUrl01;
                title2 = Dia06.exerciseTitle02; gif2 = Dia06.gifUrl02;
                title3 = Dia06.exerciseTitle03; gif3 = Dia06.gifUrl03;
                title4 = Dia06.exerciseTitle04; gif4 = Dia06.gifUrl04;
                title5 = Dia06.exerciseTitle05; gif5 = Dia06.gifUrl05;
                title6 = Dia06.exerciseTitle06; gif6 = Dia06.gifUrl06;
                title7 = Dia06.exerciseTitle07; gif7 = Dia06.gifUrl07;
                title8 = Dia06.exerciseTitle08; gif8 = Dia06.gifUrl08;
                title9 = Dia06.exerciseTitle09; gif9 = Dia06.gifUrl09;
                title10 = Dia06.exerciseTitle10; gif10 = Dia06.gifUrl10;
                title11 = Dia06.exerciseTitle11; gif11 = Dia06.gifUrl11;
                title12 = Dia06.exerciseTitle12; gif12 = Dia06.gifUrl12;
                title13 = Dia06.exerciseTitle13; gif13 = Dia06.gifUrl13;
                title14 = Dia06.exerciseTitle14; gif14 = Dia06.gifUrl14;
                title15 = Dia06.exerciseTitle15; gif15 = Dia06.gifUrl15;
                break;
            // Day 7, key "dia07", reached when the first six flags are false.
            case 7:
                imageRes = Dia07.imageRes;
                seconds = Dia07.exerciseSeconds;
                title1 = Dia07.title01; gif1 = Dia07.gif01;
                title2 = Dia07.title02; gif2 = Dia07.gif02;
                title3 = Dia07.title03; gif3 = Dia07.gif03;
                title4 = Dia07.title04; gif4 = Dia07.gif04;
                title5 = Dia07.title05; gif5 = Dia07.gif05;
                title6 = Dia07.title06; gif6 = Dia07.gif06;
                title7 = Dia07.title07; gif7 = Dia07.gif07;
                title8 = Dia07.title08; gif8 = Dia07.gif08;
                title9 = Dia07.title09; gif9 = Dia07.gif09;
                title10 = Dia07.title10; gif10 = Dia07.gif10;
                title11 = Dia07.title11; gif11 = Dia07.gif11;
                title12 = Dia07.title12; gif12 = Dia07.gif12;
                title13 = Dia07.title13; gif13 = Dia07.gif13;
                title14 = Dia07.title14; gif14 = Dia07.gif14;
                title15 = Dia07.title15; gif15 = Dia07.gif15;
                break;
            // Day 8, key "dia08". Its names follow the same titleNN and gifNN pattern as day 7,
            // with imageResId for the header.
            case 8:
                imageRes = Dia08.imageResId;
                seconds = Dia08.exerciseSeconds;
                title1 = Dia08.title01; gif1 = Dia08.gif01;
                title2 = Dia08.title02; gif2 = Dia08.gif02;
                title3 = Dia08.title03; gif3 = Dia08.gif03;
                title4 = Dia08.title04; gif4 = Dia08.gif04;
                title5 = Dia08.title05; gif5 = Dia08.gif05;
                title6 = Dia08.title06; gif6 = Dia08.gif06;
                title7 = Dia08.title07; gif7 = Dia08.gif07;
                title8 = Dia08.title08; gif8 = Dia08.gif08;
                title9 = Dia08.title09; gif9 = Dia08.gif09;
                title10 = Dia08.title10; gif10 = Dia08.gif10;
                title11 = Dia08.title11; gif11 = Dia08.gif11;
                title12 = Dia08.title12; gif12 = Dia08.gif12;
                title13 = Dia08.title13; gif13 = Dia08.gif13;
                title14 = Dia08.title14; gif14 = Dia08.gif14;
                title15 = Dia08.title15; gif15 = Dia08.gif15;
                break;
            // Day 9, key "dia09", the last key with the zero pad. The duration here comes from
            // exerciseSecs.
            case 9:
                imageRes = Dia09.imageRes;
                seconds = Dia09.exerciseSecs;
                title1 = Dia09.title01; gif1 = Dia09.gifUrl01;
                title2 = Dia09.title02; gif2 = Dia09.gifUrl02;
                title3 = Dia09.title03; gif3 = Dia09.gifUrl03;
                title4 = Dia09.title04; gif4 = Dia09.gifUrl04;
                title5 = Dia09.title05; gif5 = Dia09.gifUrl05;
                title6 = Dia09.title06; gif6 = Dia09.gifUrl06;
                title7 = Dia09.title07; gif7 = Dia09.gifUrl07;
                title8 = Dia09.title08; gif8 = Dia09.gifUrl08;
                title9 = Dia09.title09; gif9 = Dia09.gifUrl09;
                title10 = Dia09.title10; gif10 = Dia09.gifUrl10;
                title11 = Dia09.title11; gif11 = Dia09.gifUrl11;
                title12 = Dia09.title12; gif12 = Dia09.gifUrl12;
                title13 = Dia09.title13; gif13 = Dia09.gifUrl13;
                title14 = Dia09.title14; gif14 = Dia09.gifUrl14;
                title15 = Dia09.title15; gif15 = Dia09.gifUrl15;
                break;
            // Day 10 reads the key "dia10": day < 10 is false, so no zero is added in front.
            case 10:
                imageRes = Dia10.imageRes;
                seconds = Dia10.exerciseSeconds;
                title1 = Dia10.title01; gif1 = Dia10.gifUrl01;
                title2 = Dia10.title02; gif2 = Dia10.gifUrl02;
                title3 = Dia10.title03; gif3 = Dia10.gifUrl03;
                title4 = Dia10.title04; gif4 = Dia10.gifUrl04;
                title5 = Dia10.title05; gif5 = Dia10.gifUrl05;
                title6 = Dia10.title06; gif6 = Dia10.gifUrl06;
                title7 = Dia10.title07; gif7 = Dia10.gifUrl07;
                title8 = Dia10.title08; gif8 = Dia10.gifUrl08;
                title9 = Dia10.title09; gif9 = Dia10.gifUrl09;
                title10 = Dia10.title10; gif10 = Dia10.gifUrl10;
                title11 = Dia10.title11; gif11 = Dia10.gifUrl11;
                title12 = Dia10.title12; gif12 = Dia10.gifUrl12;
                title13 = Dia10.title13; gif13 = Dia10.gifUrl13;
                title14 = Dia10.title14; gif14 = Dia10.gifUrl14;
                title15 = Dia10.title15; gif15 = Dia10.gifUrl15;
                break;
            // Day 11: Dia11 puts the number inside its names, as in exercise1Title, and slot n
            // still takes exercise n.
            case 11:
                imageRes = Dia11.routineImageRes;
                seconds = Dia11.exerciseSeconds;
                title1 = Dia11.exercise1Title; gif1 = Dia11.exercise1Gif;
                title2 = Dia11.exercise2Title; gif2 = Dia11.exercise2Gif;
                title3 = Dia11.exercise3Title; gif3 = Dia11.exercise3Gif;
                title4 = Dia11.exercise4Title; gif4 = Dia11.exercise4Gif;
                title5 = Dia11.exercise5Title; gif5 = Dia11.exercise5Gif;
                title6 = Dia11.exercise6Title; gif6 = Dia11.exercise6Gif;
                title7 = Dia11.exercise7Title; gif7 = Dia11.exercise7Gif;
                title8 = Dia11.exercise8Title; gif8 = Dia11.exercise8Gif;
                title9 = Dia11.exercise9Title; gif9 = Dia11.exercise9Gif;
                title10 = Dia11.exercise10Title; gif10 = Dia11.exercise10Gif;
                title11 = Dia11.exercise11Title; gif11 = Dia11.exercise11Gif;
                title12 = Dia11.exercise12Title; gif12 = Dia11.exercise12Gif;
                title13 = Dia11.exercise13Title; gif13 = Dia11.exercise13Gif;
                title14 = Dia11.exercise14Title; gif14 = Dia11.exercise14Gif;
                title15 = Dia11.exercise15Title; gif15 = Dia11.exercise15Gif;
                break;
            // Day 12, key "dia12". The duration comes from workSeconds and the header from
            // imageResId.
            case 12:
                imageRes = Dia12.imageResId;
                seconds = Dia12.workSeconds;
                title1 = Dia12.exerciseTitle1; gif1 = Dia12.exerciseGif1;
                title2 = Dia12.exerciseTitle2; gif2 = Dia12.exerciseGif2;
                title3 = Dia12.exerciseTitle3; gif3 = Dia12.exerciseGif3;
                title4 = Dia12.exerciseTitle4; gif4 = Dia12.exerciseGif4;
                title5 = Dia12.exerciseTitle5; gif5 = Dia12.exerciseGif5;
                title6 = Dia12.exerciseTitle6; gif6 = Dia12.exerciseGif6;
                title7 = Dia12.exerciseTitle7; gif7 = Dia12.exerciseGif7;
                title8 = Dia12.exerciseTitle8; gif8 = Dia12.exerciseGif8;
                title9 = Dia12.exerciseTitle9; gif9 = Dia12.exerciseGif9;
                title10 = Dia12.exerciseTitle10; gif10 = Dia12.exerciseGif10;
                title11 = Dia12.exerciseTitle11; gif11 = Dia12.exerciseGif11;
                title12 = Dia12.exerciseTitle12; gif12 = Dia12.exerciseGif12;
                title13 = Dia12.exerciseTitle13; gif13 = Dia12.exerciseGif13;
                title14 = Dia12.exerciseTitle14; gif14 = Dia12.exerciseGif14;
                title15 = Dia12.exerciseTitle15; gif15 = Dia12.exerciseGif15;
                break;
            // Day 13, key "dia13", reached when dia01 to dia12 are all false.
            case 13:
                imageRes = Dia13.imageRes;
                seconds = Dia13.exerciseSeconds;
                title1 = Dia13.exerciseTitle1; gif1 = Dia13.exerciseGif1;
                title2 = Dia13.exerciseTitle2; gif2 = Dia13.exerciseGif2;
                title3 = Dia13.exerciseTitle3; gif3 = Dia13.exerciseGif3;
                title4 = Dia13.exerciseTitle4; gif4 = Dia13.exerciseGif4;
                title5 = Dia13.exerciseTitle5; gif5 = Dia13.exerciseGif5;
                title6 = Dia13.exerciseTitle6; gif6 = Dia13.exerciseGif6;
                title7 = Dia13.exerciseTitle7; gif7 = Dia13.exerciseGif7;
                title8 = Dia13.exerciseTitle8; gif8 = Dia13.exerciseGif8;
                title9 = Dia13.exerciseTitle9; gif9 = Dia13.exerciseGif9;
                title10 = Dia13.exerciseTitle10; gif10 = Dia13.exerciseGif10;
                title11 = Dia13.exerciseTitle11; gif11 = Dia13.exerciseGif11;
                title12 = Dia13.exerciseTitle12; gif12 = Dia13.exerciseGif12;
                title13 = Dia13.exerciseTitle13; gif13 = Dia13.exerciseGif13;
                title14 = Dia13.exerciseTitle14; gif14 = Dia13.exerciseGif14;
                title15 = Dia13.exerciseTitle15; gif15 = Dia13.exerciseGif15;
                break;
            // Day 14, key "dia14". Its duration field is named seconds, like the static slot it
            // fills.
            case 14:
                imageRes = Dia14.imageRes;
                seconds = Dia14.seconds;
                title1 = Dia14.title01; gif1 = Dia14.gifUrl01;
                title2 = Dia14.title02; gif2 = Dia14.gifUrl02;
                title3 = Dia14.title03; gif3 = Dia14.gifUrl03;
                title4 = Dia14.title04; gif4 = Dia14.gifUrl04;
                title5 = Dia14.title05; gif5 = Dia14.gifUrl05;
                title6 = Dia14.title06; gif6 = Dia14.gifUrl06;
                title7 = Dia14.title07; gif7 = Dia14.gifUrl07;
                title8 = Dia14.title08; gif8 = Dia14.gifUrl08;
                title9 = Dia14.title09; gif9 = Dia14.gifUrl09;
                title10 = Dia14.title10; gif10 = Dia14.gifUrl10;
                title11 = Dia14.title11; gif11 = Dia14.gifUrl11;
                title12 = Dia14.title12; gif12 = Dia14.gifUrl12;
                title13 = Dia14.title13; gif13 = Dia14.gifUrl13;
                title14 = Dia14.title14; gif14 = Dia14.gifUrl14;
                title15 = Dia14.title15; gif15 = Dia14.gifUrl15;
                break;
            // Day 15: Dia15's numbers have no zero pad (title1, gifUrl1), unlike the two-digit
            // names of day 14.
            case 15:
                imageRes = Dia15.imageRes;
                seconds = Dia15.exerciseSeconds;
                title1 = Dia15.title1; gif1 = Dia15.gifUrl1;
                title2 = Dia15.title2; gif2 = Dia15.gifUrl2;
                title3 = Dia15.title3; gif3 = Dia15.gifUrl3;
                title4 = Dia15.title4; gif4 = Dia15.gifUrl4;
                title5 = Dia15.title5; gif5 = Dia15.gifUrl5;
                title6 = Dia15.title6; gif6 = Dia15.gifUrl6;
                title7 = Dia15.title7; gif7 = Dia15.gifUrl7;
                title8 = Dia15.title8; gif8 = Dia15.gifUrl8;
                title9 = Dia15.title9; gif9 = Dia15.gifUrl9;
                title10 = Dia15.title10; gif10 = Dia15.gifUrl10;
                title11 = Dia15.title11; gif11 = Dia15.gifUrl11;
                title12 = Dia15.title12; gif12 = Dia15.gifUrl12;
                title13 = Dia15.title13; gif13 = Dia15.gifUrl13;
                title14 = Dia15.title14; gif14 = Dia15.gifUrl14;
                title15 = Dia15.title15; gif15 = Dia15.gifUrl15;
                break;
            // Day 16, key "dia16". It has two-digit exerciseTitle and exerciseGif names, with the
            // duration in exerciseSecs.
            case 16:
                imageRes = Dia16.imageRes;
                seconds = Dia16.exerciseSecs;
                title1 = Dia16.exerciseTitle01; gif1 = Dia16.exerciseGif01;
                title2 = Dia16.exerciseTitle02; gif2 = Dia16.exerciseGif02;
                title3 = Dia16.exerciseTitle03; gif3 = Dia16.exerciseGif03;
                title4 = Dia16.exerciseTitle04; gif4 = Dia16.exerciseGif04;
                title5 = Dia16.exerciseTitle05; gif5 = Dia16.exerciseGif05;
                title6 = Dia16.exerciseTitle06; gif6 = Dia16.exerciseGif06;
                title7 = Dia16.exerciseTitle07; gif7 = Dia16.exerciseGif07;
                title8 = Dia16.exerciseTitle08; gif8 = Dia16.exerciseGif08;
                title9 = Dia16.exerciseTitle09; gif9 = Dia16.exerciseGif09;
                title10 = Dia16.exerciseTitle10; gif10 = Dia16.exerciseGif10;
                title11 = Dia16.exerciseTitle11; gif11 = Dia16.exerciseGif11;
                title12 = Dia16.exerciseTitle12; gif12 = Dia16.exerciseGif12;
                title13 = Dia16.exerciseTitle13; gif13 = Dia16.exerciseGif13;
                title14 = Dia16.exerciseTitle14; gif14 = Dia16.exerciseGif14;
                title15 = Dia16.exerciseTitle15; gif15 = Dia16.exerciseGif15;
                break;
            // Day 17, key "dia17". The header comes from exerciseImageRes, and the names put the
            // number in the middle as on day 11.
            case 17:
                imageRes = Dia17.exerciseImageRes;
                seconds = Dia17.exerciseSeconds;
                title1 = Dia17.exercise1Title; gif1 = Dia17.exercise1Gif;
                title2 = Dia17.exercise2Title; gif2 = Dia17.exercise2Gif;
                title3 = Dia17.exercise3Title; gif3 = Dia17.exercise3Gif;
                title4 = Dia17.exercise4Title; gif4 = Dia17.exercise4Gif;
                title5 = Dia17.exercise5Title; gif5 = Dia17.exercise5Gif;
                title6 = Dia17.exercise6Title; gif6 = Dia17.exercise6Gif;
                title7 = Dia17.exercise7Title; gif7 = Dia17.exercise7Gif;
                title8 = Dia17.exercise8Title; gif8 = Dia17.exercise8Gif;
                title9 = Dia17.exercise9Title; gif9 = Dia17.exercise9Gif;
                title10 = Dia17.exercise10Title; gif10 = Dia17.exercise10Gif;
                title11 = Dia17.exercise11Title; gif11 = Dia17.exercise11Gif;
                title12 = Dia17.exercise12Title; gif12 = Dia17.exercise12Gif;
                title13 = Dia17.exercise13Title; gif13 = Dia17.exercise13Gif;
                title14 = Dia17.exercise14Title; gif14 = Dia17.exercise14Gif;
                title15 = Dia17.exercise15Title; gif15 = Dia17.exercise15Gif;
                break;
            // Day 18, key "dia18". The GIFs come from the exerciseGifUrlN fields and the header
            // from imageResId.
            case 18:
                imageRes = Dia18.imageResId;
                seconds = Dia18.exerciseSeconds;
                title1 = Dia18.exerciseTitle1; gif1 = Dia18.exerciseGifUrl1;
                title2 = Dia18.exerciseTitle2; gif2 = Dia18.exerciseGifUrl2;
                title3 = Dia18.exerciseTitle3; gif3 = Dia18.exerciseGifUrl3;
                title4 = Dia18.exerciseTitle4; gif4 = Dia18.exerciseGifUrl4;
                title5 = Dia18.exerciseTitle5; gif5 = Dia18.exerciseGifUrl5;
                title6 = Dia18.exerciseTitle6; gif6 = Dia18.exerciseGifUrl6;
                title7 = Dia18.exerciseTitle7; gif7 = Dia18.exerciseGifUrl7;
                title8 = Dia18.exerciseTitle8; gif8 = Dia18.exerciseGifUrl8;
                title9 = Dia18.exerciseTitle9; gif9 = Dia18.exerciseGifUrl9;
                title10 = Dia18.exerciseTitle10; gif10 = Dia18.exerciseGifUrl10;
                title11 = Dia18.exerciseTitle11; gif11 = Dia18.exerciseGifUrl11;
                title12 = Dia18.exerciseTitle12; gif12 = Dia18.exerciseGifUrl12;
                title13 = Dia18.exerciseTitle13; gif13 = Dia18.exerciseGifUrl13;
                title14 = Dia18.exerciseTitle14; gif14 = Dia18.exerciseGifUrl14;
                title15 = Dia18.exerciseTitle15; gif15 = Dia18.exerciseGifUrl15;
                break;
            // Day 19, key "dia19", reached when the first eighteen flags are all false.
            case 19:
                imageRes = Dia19.exerciseImageRes;
                seconds = Dia19.exerciseSeconds;
                title1 = Dia19.exerciseTitle1; gif1 = Dia19.exerciseGif1;
                title2 = Dia19.exerciseTitle2; gif2 = Dia19.exerciseGif2;
                title3 = Dia19.exerciseTitle3; gif3 = Dia19.exerciseGif3;
                title4 = Dia19.exerciseTitle4; gif4 = Dia19.exerciseGif4;
                title5 = Dia19.exerciseTitle5; gif5 = Dia19.exerciseGif5;
                title6 = Dia19.exerciseTitle6; gif6 = Dia19.exerciseGif6;
                title7 = Dia19.exerciseTitle7; gif7 = Dia19.exerciseGif7;
                title8 = Dia19.exerciseTitle8; gif8 = Dia19.exerciseGif8;
                title9 = Dia19.exerciseTitle9; gif9 = Dia19.exerciseGif9;
                title10 = Dia19.exerciseTitle10; gif10 = Dia19.exerciseGif10;
                title11 = Dia19.exerciseTitle11; gif11 = Dia19.exerciseGif11;
                title12 = Dia19.exerciseTitle12; gif12 = Dia19.exerciseGif12;
                title13 = Dia19.exerciseTitle13; gif13 = Dia19.exerciseGif13;
                title14 = Dia19.exerciseTitle14; gif14 = Dia19.exerciseGif14;
                title15 = Dia19.exerciseTitle15; gif15 = Dia19.exerciseGif15;
                break;
            // Day 20, key "dia20". Single-digit exerciseTitleN and exerciseGifN names, as on days
            // 12, 13 and 19.
            case 20:
                imageRes = Dia20.imageResId;
                seconds = Dia20.exerciseSeconds;
                title1 = Dia20.exerciseTitle1; gif1 = Dia20.exerciseGif1;
                title2 = Dia20.exerciseTitle2; gif2 = Dia20.exerciseGif2;
                title3 = Dia20.exerciseTitle3; gif3 = Dia20.exerciseGif3;
                title4 = Dia20.exerciseTitle4; gif4 = Dia20.exerciseGif4;
                title5 = Dia20.exerciseTitle5; gif5 = Dia20.exerciseGif5;
                title6 = Dia20.exerciseTitle6; gif6 = Dia20.exerciseGif6;
                title7 = Dia20.exerciseTitle7; gif7 = Dia20.exerciseGif7;
                title8 = Dia20.exerciseTitle8; gif8 = Dia20.exerciseGif8;
                title9 = Dia20.exerciseTitle9; gif9 = Dia20.exerciseGif9;
                title10 = Dia20.exerciseTitle10; gif10 = Dia20.exerciseGif10;
                title11 = Dia20.exerciseTitle11; gif11 = Dia20.exerciseGif11;
                title12 = Dia20.exerciseTitle12; gif12 = Dia20.exerciseGif12;
                title13 = Dia20.exerciseTitle13; gif13 = Dia20.exerciseGif13;
                title14 = Dia20.exerciseTitle14; gif14 = Dia20.exerciseGif14;
                title15 = Dia20.exerciseTitle15; gif15 = Dia20.exerciseGif15;
                break;
            // Day 21, key "dia21". The titleNN and gifNN names are the same as on days 2, 3 and 7.
            case 21:
                imageRes = Dia21.imageRes;
                seconds = Dia21.exerciseSeconds;
                title1 = Dia21.title01; gif1 = Dia21.gif01;
                title2 = Dia21.title02; gif2 = Dia21.gif02;
                title3 = Dia21.title03; gif3 = Dia21.gif03;
                title4 = Dia21.title04; gif4 = Dia21.gif04;
                title5 = Dia21.title05; gif5 = Dia21.gif05;
                title6 = Dia21.title06; gif6 = Dia21.gif06;
                title7 = Dia21.title07; gif7 = Dia21.gif07;
                title8 = Dia21.title08; gif8 = Dia21.gif08;
                title9 = Dia21.title09; gif9 = Dia21.gif09;
                title10 = Dia21.title10; gif10 = Dia21.gif10;
                title11 = Dia21.title11; gif11 = Dia21.gif11;
                title12 = Dia21.title12; gif12 = Dia21.gif12;
                title13 = Dia21.title13; gif13 = Dia21.gif13;
                title14 = Dia21.title14; gif14 = Dia21.gif14;
                title15 = Dia21.title15; gif15 = Dia21.gif15;
                break;
            // Day 22, key "dia22". The naming is the same as day 18, including imageResId for the
            // header.
            case 22:
                imageRes = Dia22.imageResId;
                seconds = Dia22.exerciseSeconds;
                title1 = Dia22.exerciseTitle1; gif1 = Dia22.exerciseGifUrl1;
                title2 = Dia22.exerciseTitle2; gif2 = Dia22.exerciseGifUrl2;
                title3 = Dia22.exerciseTitle3; gif3 = Dia22.exerciseGifUrl3;
                title4 = Dia22.exerciseTitle4; gif4 = Dia22.exerciseGifUrl4;
                title5 = Dia22.exerciseTitle5; gif5 = Dia22.exerciseGifUrl5;
                title6 = Dia22.exerciseTitle6; gif6 = Dia22.exerciseGifUrl6;
                title7 = Dia22.exerciseTitle7; gif7 = Dia22.exerciseGifUrl7;
                title8 = Dia22.exerciseTitle8; gif8 = Dia22.exerciseGifUrl8;
                title9 = Dia22.exerciseTitle9; gif9 = Dia22.exerciseGifUrl9;
                title10 = Dia22.exerciseTitle10; gif10 = Dia22.exerciseGifUrl10;
                title11 = Dia22.exerciseTitle11; gif11 = Dia22.exerciseGifUrl11;
                title12 = Dia22.exerciseTitle12; gif12 = Dia22.exerciseGifUrl12;
                title13 = Dia22.exerciseTitle13; gif13 = Dia22.exerciseGifUrl13;
                title14 = Dia22.exerciseTitle14; gif14 = Dia22.exerciseGifUrl14;
                title15 = Dia22.exerciseTitle15; gif15 = Dia22.exerciseGifUrl15;
                break;
            // Day 23, key "dia23": two-digit exerciseTitle with gifUrl as on day 6, but with
            // exerciseSecs for the duration.
            case 23:
                imageRes = Dia23.imageRes;
                seconds = Dia23.exerciseSecs;
                title1 = Dia23.exerciseTitle01; gif1 = Dia23.gifUrl01;
                title2 = Dia23.exerciseTitle02; gif2 = Dia23.gifUrl02;
                title3 = Dia23.exerciseTitle03; gif3 = Dia23.gifUrl03;
                title4 = Dia23.exerciseTitle04; gif4 = Dia23.gifUrl04;
                title5 = Dia23.exerciseTitle05; gif5 = Dia23.gifUrl05;
                title6 = Dia23.exerciseTitle06; gif6 = Dia23.gifUrl06;
                title7 = Dia23.exerciseTitle07; gif7 = Dia23.gifUrl07;
                title8 = Dia23.exerciseTitle08; gif8 = Dia23.gifUrl08;
                title9 = Dia23.exerciseTitle09; gif9 = Dia23.gifUrl09;
                title10 = Dia23.exerciseTitle10; gif10 = Dia23.gifUrl10;
                title11 = Dia23.exerciseTitle11; gif11 = Dia23.gifUrl11;
                title12 = Dia23.exerciseTitle12; gif12 = Dia23.gifUrl12;
                title13 = Dia23.exerciseTitle13; gif13 = Dia23.gifUrl13;
                title14 = Dia23.exerciseTitle14; gif14 = Dia23.gifUrl14;
                title15 = Dia23.exerciseTitle15; gif15 = Dia23.gifUrl15;
                break;
            // Day 24, key "dia24". The number sits inside the field names, as on days 11 and 17.
            case 24:
                imageRes = Dia24.imageRes;
                seconds = Dia24.exerciseSeconds;
                title1 = Dia24.exercise1Title; gif1 = Dia24.exercise1Gif;
                title2 = Dia24.exercise2Title; gif2 = Dia24.exercise2Gif;
                title3 = Dia24.exercise3Title; gif3 = Dia24.exercise3Gif;
                title4 = Dia24.exercise4Title; gif4 = Dia24.exercise4Gif;
                title5 = Dia24.exercise5Title; gif5 = Dia24.exercise5Gif;
                title6 = Dia24.exercise6Title; gif6 = Dia24.exercise6Gif;
                title7 = Dia24.exercise7Title; gif7 = Dia24.exercise7Gif;
                title8 = Dia24.exercise8Title; gif8 = Dia24.exercise8Gif;
                title9 = Dia24.exercise9Title; gif9 = Dia24.exercise9Gif;
                title10 = Dia24.exercise10Title; gif10 = Dia24.exercise10Gif;
                title11 = Dia24.exercise11Title; gif11 = Dia24.exercise11Gif;
                title12 = Dia24.exercise12Title; gif12 = Dia24.exercise12Gif;
                title13 = Dia24.exercise13Title; gif13 = Dia24.exercise13Gif;
                title14 = Dia24.exercise14Title; gif14 = Dia24.exercise14Gif;
                title15 = Dia24.exercise15Title; gif15 = Dia24.exercise15Gif;
                break;
            // Day 25, key "dia25", reached when dia01 to dia24 are all false.
            case 25:
                imageRes = Dia25.imageRes;
                seconds = Dia25.exerciseSeconds;
                title1 = Dia25.exerciseTitle01; gif1 = Dia25.exerciseGif01;
                title2 = Dia25.exerciseTitle02; gif2 = Dia25.exerciseGif02;
                title3 = Dia25.exerciseTitle03; gif3 = Dia25.exerciseGif03;
                title4 = Dia25.exerciseTitle04; gif4 = Dia25.exerciseGif04;
                title5 = Dia25.exerciseTitle05; gif5 = Dia25.exerciseGif05;
                title6 = Dia25.exerciseTitle06; gif6 = Dia25.exerciseGif06;
                title7 = Dia25.exerciseTitle07; gif7 = Dia25.exerciseGif07;
                title8 = Dia25.exerciseTitle08; gif8 = Dia25.exerciseGif08;
                title9 = Dia25.exerciseTitle09; gif9 = Dia25.exerciseGif09;
                title10 = Dia25.exerciseTitle10; gif10 = Dia25.exerciseGif10;
                title11 = Dia25.exerciseTitle11; gif11 = Dia25.exerciseGif11;
                title12 = Dia25.exerciseTitle12; gif12 = Dia25.exerciseGif12;
                title13 = Dia25.exerciseTitle13; gif13 = Dia25.exerciseGif13;
                title14 = Dia25.exerciseTitle14; gif14 = Dia25.exerciseGif14;
                title15 = Dia25.exerciseTitle15; gif15 = Dia25.exerciseGif15;
                break;
            // Day 26, key "dia26". The duration comes from timeExercise, with single-digit titleN
            // and gifUrlN names.
            case 26:
                imageRes = Dia26.imageRes;
                seconds = Dia26.timeExercise;
                title1 = Dia26.title1; gif1 = Dia26.gifUrl1;
                title2 = Dia26.title2; gif2 = Dia26.gifUrl2;
                title3 = Dia26.title3; gif3 = Dia26.gifUrl3;
                title4 = Dia26.title4; gif4 = Dia26.gifUrl4;
                title5 = Dia26.title5; gif5 = Dia26.gifUrl5;
                title6 = Dia26.title6; gif6 = Dia26.gifUrl6;
                title7 = Dia26.title7; gif7 = Dia26.gifUrl7;
                title8 = Dia26.title8; gif8 = Dia26.gifUrl8;
                title9 = Dia26.title9; gif9 = Dia26.gifUrl9;
                title10 = Dia26.title10; gif10 = Dia26.gifUrl10;
                title11 = Dia26.title11; gif11 = Dia26.gifUrl11;
                title12 = Dia26.title12; gif12 = Dia26.gifUrl12;
                title13 = Dia26.title13; gif13 = Dia26.gifUrl13;
                title14 = Dia26.title14; gif14 = Dia26.gifUrl14;
                title15 = Dia26.title15; gif15 = Dia26.gifUrl15;
                break;
            // Day 27, key "dia27". Dia27's fields carry other names (imagenID, duration, tituloNN)
            // but fill the same slots.
            case 27:
                imageRes = Dia27.imagenID;
                seconds = Dia27.duration;
                title1 = Dia27.titulo01; gif1 = Dia27.gif01;
                title2 = Dia27.titulo02; gif2 = Dia27.gif02;
                title3 = Dia27.titulo03; gif3 = Dia27.gif03;
                title4 = Dia27.titulo04; gif4 = Dia27.gif04;
                title5 = Dia27.titulo05; gif5 = Dia27.gif05;
                title6 = Dia27.titulo06; gif6 = Dia27.gif06;
                title7 = Dia27.titulo07; gif7 = Dia27.gif07;
                title8 = Dia27.titulo08; gif8 = Dia27.gif08;
                title9 = Dia27.titulo09; gif9 = Dia27.gif09;
                title10 = Dia27.titulo10; gif10 = Dia27.gif10;
                title11 = Dia27.titulo11; gif11 = Dia27.gif11;
                title12 = Dia27.titulo12; gif12 = Dia27.gif12;
                title13 = Dia27.titulo13; gif13 = Dia27.gif13;
                title14 = Dia27.titulo14; gif14 = Dia27.gif14;
                title15 = Dia27.titulo15; gif15 = Dia27.gif15;
                break;
            // Day 28, key "dia28", the last entry of DAYS. If this flag is also false, currentDay
            // returns 0, no case runs, and the slots keep their earlier values.
            case 28:
                imageRes = Dia28.imageRes;
                seconds = Dia28.exerciseSeconds;
                title1 = Dia28.exerciseTitle1; gif1 = Dia28.exerciseGif1;
                title2 = Dia28.exerciseTitle2; gif2 = Dia28.exerciseGif2;
                title3 = Dia28.exerciseTitle3; gif3 = Dia28.exerciseGif3;
                title4 = Dia28.exerciseTitle4; gif4 = Dia28.exerciseGif4;
                title5 = Dia28.exerciseTitle5; gif5 = Dia28.exerciseGif5;
                title6 = Dia28.exerciseTitle6; gif6 = Dia28.exerciseGif6;
                title7 = Dia28.exerciseTitle7; gif7 = Dia28.exerciseGif7;
                title8 = Dia28.exerciseTitle8; gif8 = Dia28.exerciseGif8;
                title9 = Dia28.exerciseTitle9; gif9 = Dia28.exerciseGif9;
                title10 = Dia28.exerciseTitle10; gif10 = Dia28.exerciseGif10;
                title11 = Dia28.exerciseTitle11; gif11 = Dia28.exerciseGif11;
                title12 = Dia28.exerciseTitle12; gif12 = Dia28.exerciseGif12;
                title13 = Dia28.exerciseTitle13; gif13 = Dia28.exerciseGif13;
                title14 = Dia28.exerciseTitle14; gif14 = Dia28.exerciseGif14;
                title15 = Dia28.exerciseTitle15; gif15 = Dia28.exerciseGif15;
                break;
        }

        // Committed after the switch, so the static slots already hold this day's values when the
        // fragment is created.
        replaceContent(new ExerciseFragment());

        // imageRes is read after the switch has set it. If currentDay returned 0, it still holds
        // what an earlier run left, or 0 on the very first run.
        ImageView img = (ImageView)findViewById(R.id.image);
        img.setImageResource(imageRes);

        ImageView buttonInfoClases = (ImageView)findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new InfoDialog from the slots as they are at that moment.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InfoDialog(ActFrags.this);
            }
        });

        ImageView buttonClose = (ImageView)findViewById(R.id.buttonClose);
        // Same path as the back key: the decision to leave is made inside CloseDialog.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CloseDialog(ActFrags.this);
            }
        });

        // The completion listener has an empty body, and the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous: onCreate returns first and one of the callbacks runs later. A
        // Salir tap before then finds interstitialAd null and shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Storing the loaded ad here is the only way showInterstitial can ever
                        // show one.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so showInterstitial skips the ad.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shared builder for InfoDialog and CloseDialog, which produces an untitled sheet pinned to
     * the bottom of the screen. The layout passed in must contain buttonCerrar. Otherwise
     * findViewById returns null and setting its listener throws.
     */
    private static Dialog bottomSheet(Context context, int layout) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView below; the platform rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key also dismisses the sheet without going through any button.
        dialog.setCancelable(true);
        // A transparent window background means only the layout's own background is drawn, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        // The width fills the screen and the height follows the content of the given layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // buttonCerrar only dismisses; in CloseDialog that leaves the session running, like
        // Continuar.
        dialog.findViewById(R.id.buttonCerrar).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /** The fifteen exercises of the day: title, GIF and seconds per row. */
    public static class InfoDialog {
        /**
         * Reads the static slots when it is built, so it shows the day chosen by the most recent
         * ActFrags onCreate. Being static and public, it depends only on those fields, not on an
         * activity instance.
         */
        public InfoDialog(final Context context) {
            final Dialog dialog = bottomSheet(context, R.layout.dialog_clases_no_equip);
            // The five arrays line up by index: entry i of titles and gifs goes into the views at
            // entry i of texts, gifViews and secs. For example, i = 4 puts title5 into text05 and
            // gif5 into gif05.
            String[] titles = {title1, title2, title3, title4, title5, title6, title7, title8, title9, title10, title11, title12, title13, title14, title15};
            String[] gifs = {gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15};
            // dialog_clases_no_equip must hold all fifteen ids of each kind, since a missing one
            // makes findViewById return null and the setText or into call in the loop throws.
            int[] texts = {R.id.text01, R.id.text02, R.id.text03, R.id.text04, R.id.text05, R.id.text06, R.id.text07, R.id.text08, R.id.text09, R.id.text10, R.id.text11, R.id.text12, R.id.text13, R.id.text14, R.id.text15};
            int[] gifViews = {R.id.gif01, R.id.gif02, R.id.gif03, R.id.gif04, R.id.gif05, R.id.gif06, R.id.gif07, R.id.gif08, R.id.gif09, R.id.gif10, R.id.gif11, R.id.gif12, R.id.gif13, R.id.gif14, R.id.gif15};
            int[] secs = {R.id.secs01, R.id.secs02, R.id.secs03, R.id.secs04, R.id.secs05, R.id.secs06, R.id.secs07, R.id.secs08, R.id.secs09, R.id.secs10, R.id.secs11, R.id.secs12, R.id.secs13, R.id.secs14, R.id.secs15};
            // 15 is the length of every array above. A sixteenth exercise would need all five
            // arrays, the static slots, every switch case and the layout extended together.
            for (int i = 0; i < 15; i++) {
                ((TextView)dialog.findViewById(texts[i])).setText(titles[i]);
                // Glide loads each GIF asynchronously into its GifImageView, so the dialog is
                // shown without waiting for the images.
                Glide.with(context).load(gifs[i]).into((GifImageView)dialog.findViewById(gifViews[i]));
                ((TextView)dialog.findViewById(secs[i])).setText(seconds);
            }
            // Shown only after all fifteen rows have been filled and their loads requested.
            dialog.show();
        }
    }

    /** Salir leaves the session for the current day's screen; Continuar goes back to it. */
    private class CloseDialog {
        /**
         * An inner, non-static class, because its buttons call finish, startActivity, currentDay
         * and showInterstitial on the enclosing activity.
         */
        private CloseDialog(Context context) {
            final Dialog dialog = bottomSheet(context, R.layout.dialog_cerrar_rutina);
            // The day is read once when the dialog is built. A later Salir tap uses that value
            // even if the preferences change while the dialog is open.
            final int day = currentDay();
            dialog.findViewById(R.id.buttonSalir).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only schedules the close, so the lines after it still run and start
                    // the next screen.
                    finish();
                    // With no day flagged, the user is sent to Dia01.
                    if (day == 0) startActivity(new Intent(getApplicationContext(), Dia01.class));
                    // The ad falls between the two starts: for day 0 it comes after Dia01 is
                    // launched, and for any other day it comes before the day's screen is
                    // launched.
                    showInterstitial();
                    // Example: day 3 starts DAYS[2], which is Dia03, and day 28 starts DAYS[27],
                    // which is Dia28.
                    if (day > 0) startActivity(new Intent(getApplicationContext(), DAYS[day - 1]));
                }
            });
            // Continuar only dismisses the sheet; the activity and its fragment keep running.
            dialog.findViewById(R.id.buttonContinuar).setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }
}
