/*
 * Drives one routine screen. onCreate fixes portrait orientation, inflates the layout, places
 * ExerciseTimerFragmentA in content_main, hooks up the info and close icons and asks for an
 * interstitial ad whose result lands in the interstitialAd field. Pressing back or the close icon
 * opens CloseRoutineDialog; its exit button ends this screen, opens M02Act and calls
 * showInterstitialAd. That method shows the ad only when a load has succeeded and every one of
 * four subscription booleans in the private preferences file is false. ClassInfoDialog lists
 * fifteen exercises, each with a title, GIF and duration taken from M02Act's static fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.w;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;
import app.exercise33.ExerciseTimerFragmentA;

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
 * Keeps one mutable field, the loaded ad, which the load callback in onCreate writes and the exit
 * path in showInterstitialAd reads.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until InterstitialAd.load succeeds and is set to null again on failure, so
     * leaving before loading completes shows nothing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Every lookup opens this same named private file, so the name has to match the file where the
     * subscription booleans are kept.
     */
    private SharedPreferences getPrefs() {

        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * The ad appears only if all four reads return false; one true value among the monthly,
     * biyearly, yearly and pro keys is enough to suppress it. Keys that were never written count
     * as false, so ads are allowed by default.
     */
    private void showInterstitialAd() {

        if (       !isKeyEnabled(SubsActivity.monthlySku)
                && !isKeyEnabled(SubsActivity.biyearlySku)
                && !isKeyEnabled(SubsActivity.yearlySku)
                && !isFlagEnabled(SubsActivity.proSku)) {

            // Does nothing when no ad is loaded yet or the load failed.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }

        }
    }

    /**
     * Returns the boolean under the given key, defaulting to false when it is missing; this class
     * passes only the pro key here.
     */
    public boolean isFlagEnabled(String SKU) {

        boolean flag;
        flag = getPrefs().getBoolean(SKU, false);

        return flag;
    }

    /**
     * Performs the same preferences read as isFlagEnabled; this class uses it for the three period
     * keys.
     */
    public boolean isKeyEnabled(String SKU) {

        boolean key;
        key = getPrefs().getBoolean(SKU, false);

        return key;
    }



    /**
     * replace clears any fragment already in content_main before inserting the new one, and commit
     * queues the transaction instead of applying it immediately.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * An inner class, not static, because the exit button needs the enclosing activity's finish,
     * startActivity and showInterstitialAd. The constructor does all the work of building and
     * showing the dialog; the object is not kept.
     */
    private class CloseRoutineDialog {

        @SuppressLint("SetTextI18n")
        private CloseRoutineDialog(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside the sheet also closes it and the routine simply
            // continues.
            dialog.setCancelable(true);
            // A transparent background removes the default dialog frame so the layout's own shape
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // -1 is match_parent and -2 is wrap_content: the sheet fills the screen width and
            // takes only the height of its content.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // 80 is Gravity.BOTTOM, anchoring the sheet to the bottom of the screen where
            // DialogAnimation moves it in and out.
            dialog.getWindow().setGravity(80);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar= dialog.findViewById(R.id.buttonContinuar);

            // Both the close icon and the continue button only dismiss the dialog, so they leave
            // the exercise running.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {dialog.dismiss();}
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish only requests removal and returns, so the next two lines still run on
                    // this activity: M02Act is started and then the ad check is made.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M02Act.class));
                    showInterstitialAd();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {dialog.dismiss();}
            });


            dialog.show();
        }
    }



    /**
     * super is not called, so back never leaves the routine on its own; each press opens the
     * confirmation sheet instead.
     */
    @Override
    public void onBackPressed() {new CloseRoutineDialog(this);}

    /**
     * Static with only a Context parameter, so every title, GIF and duration comes from M02Act's
     * static fields. The dialog layout must contain text01 to text15, gif01 to gif15 and secs01 to
     * secs15, since each view is cast and used without checking for null.
     */
    public static class ClassInfoDialog {

        @SuppressLint("SetTextI18n")
        public ClassInfoDialog(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {dialog.dismiss();}
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(M02Act.exerciseTitle1);
            ((TextView) dialog.findViewById(R.id.text02)).setText(M02Act.exerciseTitle2);
            ((TextView) dialog.findViewById(R.id.text03)).setText(M02Act.exerciseTitle3);
            ((TextView) dialog.findViewById(R.id.text04)).setText(M02Act.exerciseTitle4);
            ((TextView) dialog.findViewById(R.id.text05)).setText(M02Act.exerciseTitle5);

            ((TextView) dialog.findViewById(R.id.text06)).setText(M02Act.exerciseTitle6);
            ((TextView) dialog.findViewById(R.id.text07)).setText(M02Act.exerciseTitle7);
            ((TextView) dialog.findViewById(R.id.text08)).setText(M02Act.exerciseTitle8);
            ((TextView) dialog.findViewById(R.id.text09)).setText(M02Act.exerciseTitle9);
            ((TextView) dialog.findViewById(R.id.text10)).setText(M02Act.exerciseTitle10);

            ((TextView) dialog.findViewById(R.id.text11)).setText(M02Act.exerciseTitle11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(M02Act.exerciseTitle12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(M02Act.exerciseTitle13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(M02Act.exerciseTitle14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(M02Act.exerciseTitle15);




            // Each Glide request loads asynchronously and follows the lifecycle of the passed
            // context, so a GIF may fill in after the sheet is already showing.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(M02Act.exerciseGif1).into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M02Act.exerciseGif2).into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M02Act.exerciseGif3).into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M02Act.exerciseGif4).into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M02Act.exerciseGif5).into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M02Act.exerciseGif6).into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M02Act.exerciseGif7).into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M02Act.exerciseGif8).into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M02Act.exerciseGif9).into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M02Act.exerciseGif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M02Act.exerciseGif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M02Act.exerciseGif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M02Act.exerciseGif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M02Act.exerciseGif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M02Act.exerciseGif15).into(gifImageView15);



            ((TextView) dialog.findViewById(R.id.secs01)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(M02Act.exerciseSecs);

            ((TextView) dialog.findViewById(R.id.secs06)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(M02Act.exerciseSecs);

            ((TextView) dialog.findViewById(R.id.secs11)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(M02Act.exerciseSecs);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(M02Act.exerciseSecs);


            // The fifteen secs labels above all get M02Act.exerciseSecs, so every exercise shows
            // the same duration; show is called only after all rows are set.
            dialog.show();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before inflating the layout; the annotation above silences the lint
        // warning for locking orientation in code.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Has to follow setContentView because the fragment is placed into content_main, which
        // exists only once that layout is inflated.
        showFragment(new ExerciseTimerFragmentA());

        ((ImageView) findViewById(R.id.image)).setImageResource(M02Act.headerImageRes);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassInfoDialog(ActivityFrags.this);}
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new CloseRoutineDialog(ActivityFrags.this);}

        });

        // The listener body is empty, and the ad load below starts immediately instead of waiting
        // for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A plain request with no extra settings; the unit id comes from the string resources.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Leaving the field null makes showInterstitialAd skip the ad rather than
                        // call show on nothing.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd _interstitialAd) {
                        // Only kept for later; it is displayed, if at all, when the user exits
                        // through the dialog.
                        interstitialAd = _interstitialAd;
                    }
                });
    }
}
