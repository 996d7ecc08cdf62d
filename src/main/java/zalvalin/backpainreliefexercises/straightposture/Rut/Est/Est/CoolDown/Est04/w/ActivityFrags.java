/*
 * Runs one timed exercise screen of a cool-down routine, with the countdown supplied by
 * ExerciseTimerFragment, which is placed into the content_main container. onCreate builds the
 * screen, wires the info and close buttons, and starts loading an interstitial ad whose result
 * reaches the interstitialAd field through an asynchronous callback. The close button and the back
 * key both open CloseRoutineDialog, whose exit button leaves for the CoolEnt04 screen and then
 * calls showInterstitialAd. That method reads purchase and subscription flags from a private
 * SharedPreferences file and shows the ad only when no flag is set and a load has already
 * succeeded. ClassInfoDialog lists fifteen exercises with titles, animated images and one shared
 * duration, all read from static fields of CoolEnt04.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import app.exercise9.ExerciseTimerFragment;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Hosts the timer fragment and both dialogs; CloseRoutineDialog is an inner class of this activity
 * so it can call finish, startActivity and showInterstitialAd on this instance.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback in onCreate delivers an ad, and is set back to null when
     * loading fails, so tapping exit before a load finishes shows nothing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Looks the preferences file up on every call rather than keeping it in a field; both flag
     * lookups go through here, so they read the same store, where flags are keyed by SKU id.
     */
    private SharedPreferences getPrefs() {

        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);

    }

    /**
     * All four lookups must return false for the ad to be eligible; a single true flag, for
     * example only the yearly subscription, suppresses it.
     */
    private void showInterstitialAd() {

        // Only users without a subscription or purchase see the ad
        if (!isSubscribed(SubsActivity.monthlySku) && !isSubscribed(SubsActivity.biyearlySku) &&!isSubscribed(SubsActivity.yearlySku) && !(isPurchased(SubsActivity.proSku))) {

            // Covers an ad load that failed or has not finished yet; in either case the exit path
            // goes on without an ad.
            if (interstitialAd != null) {
                interstitialAd.show(ActivityFrags.this);
            }

        }

    }

    /**
     * Returns false when the key was never written, so a fresh install counts as not purchased.
     */
    public boolean isPurchased(String id) {
        return((getPrefs().getBoolean(id, false)));
    }


    /**
     * Same lookup as isPurchased; the two differ only in name, and both treat a missing key as
     * false.
     */
    public boolean isSubscribed(String id) {
        return((getPrefs().getBoolean(id, false)));
    }

    /**
     * replace removes whatever fragment is already in content_main, and that container must exist
     * in the layout set before the transaction runs.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it at once, so the fragment is
        // attached after the rest of onCreate has run.
        transaction.commit();
    }


    /**
     * super is not called, so back never closes the screen directly; the user has to confirm
     * leaving through the dialog.
     */
    @Override
    public void onBackPressed() {
        new CloseRoutineDialog(ActivityFrags.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below and before the fragment transaction, since all
        // of them rely on views in this layout.
        setContentView(R.layout.activity_clase_ejercicio);

        ExerciseTimerFragment exerciseClassFragment = new ExerciseTimerFragment();
        // The timer fragment is created here and handed straight to the container; the activity
        // keeps no reference to it afterwards.
        replaceFragment(exerciseClassFragment);

        ImageView image = (ImageView) findViewById(R.id.image);
        // The header picture comes from a static field on CoolEnt04, so changing it means changing
        // that field.
        image.setImageResource(CoolEnt04.imageRes);

        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a fresh info dialog; nothing is reused between taps.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ClassInfoDialog(ActivityFrags.this);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new CloseRoutineDialog(ActivityFrags.this);
            }
        });


        // The listener ignores the initialization status, and the ad load below starts without
        // waiting for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id is read from string resources; the callback only stores or clears the
        // field and shows nothing itself.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field makes showInterstitialAd skip the ad instead of using
                        // one that did not load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad is only stored here; it is shown later, if at all, from the exit
                        // button of CloseRoutineDialog.
                        interstitialAd = ad;
                    }
                });

    }


    /**
     * Static nested class, so it needs no enclosing activity; all work happens in the constructor,
     * which builds and shows the dialog, and the object itself keeps no state.
     */
    public static class ClassInfoDialog  {

        public ClassInfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, otherwise Android throws at
            // runtime.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the visible
            // shape of the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: full screen width, height only as tall as
            // the content.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // 80 is Gravity.BOTTOM, so the dialog sits at the bottom edge and enters with the
            // DialogAnimation style set just above.
            dialog.getWindow().setGravity(80);
            ImageView exit=(ImageView) dialog.findViewById(R.id.buttonCerrar);
            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows are filled by position: view textNN gets CoolEnt04.titleNN, so a new row needs
            // both a view in dialog_clases_no_equip and a matching field.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(CoolEnt04.title01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(CoolEnt04.title02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(CoolEnt04.title03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(CoolEnt04.title04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(CoolEnt04.title05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(CoolEnt04.title06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(CoolEnt04.title07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(CoolEnt04.title08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(CoolEnt04.title09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(CoolEnt04.title10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(CoolEnt04.title11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(CoolEnt04.title12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(CoolEnt04.title13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(CoolEnt04.title14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(CoolEnt04.title15);

            // Glide loads each animation asynchronously into its view, so the dialog can appear
            // before the images have arrived.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(CoolEnt04.gifUrl01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(CoolEnt04.gifUrl02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(CoolEnt04.gifUrl03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(CoolEnt04.gifUrl04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(CoolEnt04.gifUrl05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(CoolEnt04.gifUrl06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(CoolEnt04.gifUrl07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(CoolEnt04.gifUrl08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(CoolEnt04.gifUrl09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(CoolEnt04.gifUrl10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(CoolEnt04.gifUrl11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(CoolEnt04.gifUrl12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(CoolEnt04.gifUrl13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(CoolEnt04.gifUrl14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(CoolEnt04.gifUrl15).into(gif15);

            // All fifteen duration labels show the same single value, timeExercise, rather than
            // one value per exercise.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(CoolEnt04.timeExercise);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(CoolEnt04.timeExercise);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(CoolEnt04.timeExercise);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(CoolEnt04.timeExercise);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(CoolEnt04.timeExercise);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(CoolEnt04.timeExercise);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(CoolEnt04.timeExercise);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(CoolEnt04.timeExercise);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(CoolEnt04.timeExercise);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(CoolEnt04.timeExercise);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(CoolEnt04.timeExercise);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(CoolEnt04.timeExercise);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(CoolEnt04.timeExercise);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(CoolEnt04.timeExercise);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(CoolEnt04.timeExercise);

            // Shown only after every title and duration has been set.
            dialog.show();
        }
    }

    /**
     * Inner rather than static because its exit button needs this activity's finish, startActivity
     * and showInterstitialAd.
     */
    private class CloseRoutineDialog  {

        private CloseRoutineDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            // The close icon and the continue button both only dismiss, leaving the routine
            // running; buttonSalir alone leaves the screen.
            ImageView exit=(ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // finish closes this screen first, then CoolEnt04 is started from the
                    // application context, and the ad is shown last with this activity passed as
                    // its host.
                    finish();
                    startActivity(new Intent(getApplicationContext(), CoolEnt04.class));
                    showInterstitialAd();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
