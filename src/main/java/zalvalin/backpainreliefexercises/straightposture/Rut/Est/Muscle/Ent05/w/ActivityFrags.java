/*
 * Runs one exercise routine screen: it locks portrait, places ExerciseFragmentOne in the content
 * container, shows the routine image, and wires an info button and a close button to two dialogs
 * that slide in at the bottom. Leaving the routine, by the close button or the back key, always
 * goes through CloseRoutineDialog, whose exit button finishes this activity, starts M05Act and may
 * then show an interstitial ad. The ad is requested once in onCreate and kept in interstitialAd
 * after it loads. It is shown only when none of the three subscription keys and the pro key read
 * true in the preferences. The info dialog fills fifteen rows of titles, GIFs and durations from
 * static fields of M05Act.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.w;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import exercise4.ExerciseFragmentOne;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The only state kept on the instance is the loaded ad. Purchase flags come from shared
 * preferences, and exercise data comes from M05Act's static fields.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails. An exit
     * pressed before the load finishes therefore shows no ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Opens the private preferences file by name on every call. The purchase flags checked below
     * must be written under this same file name, or every check falls back to false.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * The ad is skipped as soon as any one of the monthly, biyearly, yearly or pro keys reads
     * true. A missing key counts as false, so with no purchases recorded the ad shows if one has
     * loaded.
     */
    private void showInterstitialIfNotSubscribed() {
        // Verifica si el usuario no está suscrito
        if (!isPrefSet(SubsActivity.monthlySku) &&
                !isPrefSet(SubsActivity.biyearlySku) &&
                !isPrefSet(SubsActivity.yearlySku) &&
                !isPrefTrue(SubsActivity.proSku)) {
            // The load may still be pending or may have failed, and in both cases nothing is
            // shown.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

    /**
     * Returns the stored boolean for the key, or false when the key is absent.
     */
    public boolean isPrefTrue(final String pref) {
        return this.getPrefs().getBoolean(pref, false);
    }

    /**
     * Reads the same boolean with the same false default as isPrefTrue, so both return the same
     * answer for any key.
     */
    public boolean isPrefSet(final String pref) {
        return getPrefs().getBoolean(pref, false);
    }

    /**
     * Swaps whatever fragment sits in content_main for the given one. commit() only queues the
     * change, so it takes effect after this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Non-static so that the exit button can call the enclosing activity's finish, startActivity
     * and ad method. Constructing one shows the dialog immediately and keeps no reference, so each
     * back press or close tap builds a fresh dialog.
     */
    private class CloseRoutineDialog {

        private CloseRoutineDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key dismiss only the dialog, leaving the routine
            // screen open.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Together with bottom gravity, the dialog
            // spans the full width at the bottom edge.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // All three ids must exist in dialog_cerrar_rutina, or the setOnClickListener calls
            // below throw.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules this activity's destruction, so the two calls after
                    // it still run. M05Act is started first and the ad, if any, is shown
                    // afterwards.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M05Act.class));
                    // Mostrar el intersticial solo si el usuario no está suscrito
                    showInterstitialIfNotSubscribed();
                }
            });
            // Continuing just closes the dialog and leaves the fragment as it was.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * super is not called, so the back key never leaves this screen on its own. It opens the close
     * dialog, and only that dialog's exit button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        new CloseRoutineDialog(this);
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide content_main, image, buttonInfoClases and buttonClose, since all
        // are looked up below.
        setContentView(R.layout.activity_clase_ejercicio);


        // This runs on every onCreate, including recreation, so it replaces any fragment the
        // system restored with a new first fragment.
        showFragment(new ExerciseFragmentOne());
        ((ImageView) findViewById(R.id.image)).setImageResource(M05Act.exerciseImageRes);
        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new info dialog is built and shown on each tap.
                new ClassesInfoDialog(ActivityFrags.this);
            }

        });

        // Cerrar rutina
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CloseRoutineDialog(ActivityFrags.this);
            }
        });


        // Initialization runs asynchronously and the empty callback ignores its status. The ad
        // load below starts at once, without waiting for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Carga el intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. Only one load is made per onCreate, so
        // after a failure or a shown ad there is no further ad until the activity is created
        // again.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field after a failed load makes the exit path skip the ad.
                        interstitialAd = null;
                    }
                });


    }


/**
    Gifs
 **/

    public static class ClassesInfoDialog {
        /**
         * Static, so it needs only a Context and no activity instance. The constructor builds and
         * shows a bottom dialog with fifteen rows: row n gets M05Act's exercise n title in textNN
         * and exercise n's GIF, loaded by Glide, in gifNN. Every secsNN gets the same workSeconds
         * value.
         */
        public ClassesInfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must hold buttonCerrar and text01 to text15, gif01 to gif15
            // and secs01 to secs15. Any missing id makes its call below throw.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Texto ejercicios
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // Rows follow exercise numbers, so row 3 pairs exercise3Title with exercise3Gif.
            // Adding or reordering exercises means editing the titles and GIFs together.
            text01.setText(M05Act.exercise1Title);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(M05Act.exercise2Title);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(M05Act.exercise3Title);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(M05Act.exercise4Title);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(M05Act.exercise5Title);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(M05Act.exercise6Title);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(M05Act.exercise7Title);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(M05Act.exercise8Title);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(M05Act.exercise9Title);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(M05Act.exercise10Title);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(M05Act.exercise11Title);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(M05Act.exercise12Title);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(M05Act.exercise13Title);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(M05Act.exercise14Title);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(M05Act.exercise15Title);


                        // Gif ejercicios
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide fetches and decodes each GIF in the background and sets it on the view when it
            // is ready. The rows can therefore appear before their images do.
            Glide.with(context)
                    .load(M05Act.exercise1Gif)
                    .into(gif01);

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(M05Act.exercise2Gif)
                    .into(gif02);

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(M05Act.exercise3Gif)
                    .into(gif03);

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(M05Act.exercise4Gif)
                    .into(gif04);

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(M05Act.exercise5Gif)
                    .into(gif05);

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(M05Act.exercise6Gif)
                    .into(gif06);

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(M05Act.exercise7Gif)
                    .into(gif07);

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(M05Act.exercise8Gif)
                    .into(gif08);

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(M05Act.exercise9Gif)
                    .into(gif09);

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(M05Act.exercise10Gif)
                    .into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(M05Act.exercise11Gif)
                    .into(gif11);

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(M05Act.exercise12Gif)
                    .into(gif12);

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(M05Act.exercise13Gif)
                    .into(gif13);

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(M05Act.exercise14Gif)
                    .into(gif14);

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(M05Act.exercise15Gif)
                    .into(gif15);

            // Texto tiempos ejercicios
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the one shared workSeconds value; no exercise has a duration of its
            // own.
            secs01.setText(M05Act.workSeconds);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(M05Act.workSeconds);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(M05Act.workSeconds);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(M05Act.workSeconds);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(M05Act.workSeconds);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(M05Act.workSeconds);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(M05Act.workSeconds);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(M05Act.workSeconds);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(M05Act.workSeconds);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(M05Act.workSeconds);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(M05Act.workSeconds);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(M05Act.workSeconds);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(M05Act.workSeconds);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(M05Act.workSeconds);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(M05Act.workSeconds);

            // Shown once every row is filled, though the GIFs may still be loading.
            dialog.show();
        }
    }
}
