/*
 * Runs one warm-up routine screen. onCreate locks the screen to portrait, places an exercise
 * fragment in the content container, shows a header image from WaEnt04 and wires an info button
 * and a close button, then starts loading an interstitial ad in the background. The info button
 * opens a dialog at the bottom of the screen that lists fifteen exercise titles, animations and
 * durations, all read from static WaEnt04 fields. The close button and the back key both open an
 * exit dialog. Its exit button finishes this screen, starts WaEnt04 and then offers the ad. The
 * load callback stores the ad in one field, and the exit path reads that field. The ad is shown
 * only when no subscription flag in the shared preferences file is true.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.w;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import app.exercise24.Exercise1Fragment;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bumptech.glide.Glide;

public class ActivityFrags extends AppCompatActivity {


    /**
     * Holds the interstitial once the asynchronous load in onCreate succeeds. It stays null until
     * then and is set back to null on failure, so an exit tapped before loading finishes shows no
     * ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens a named preferences file rather than the per-activity one that
     * Activity.getPreferences(int) would give. The subscription flags are therefore whatever any
     * component writing under this same file name has stored, and a mismatched name makes every
     * flag read as false.
     */
    private SharedPreferences getPreferences() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is only shown when none of the subscription flags is stored.
    private void showInterstitialIfNeeded() {
        // Each key reads as false when absent, so a user with nothing stored sees the ad. For
        // example, if only the yearly key is true, the third test fails and the ad is skipped.
        if (!isFlagSet(SubsActivity.monthlySku)
                && !isFlagSet(SubsActivity.biyearlySku)
                && !isFlagSet(SubsActivity.yearlySku)
                && !isFlagEnabled(SubsActivity.proSku)) {
            // Covers an ad that has not loaded yet or failed to load. In that case leaving the
            // routine just shows nothing.
            if (interstitialAd != null) {
                interstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Returns the stored boolean for the key, or false when the key was never written. It reads
     * exactly as isFlagSet does, and both are used for the subscription keys.
     */
    public boolean isFlagEnabled(String flagName) {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(flagName, false);
    }

    public boolean isFlagSet(String flag) {
        return getPreferences().getBoolean(flag, false);
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. commit only schedules the
     * transaction, so the fragment is attached after this method returns, not during it.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }

    /**
     * The superclass is not called, so the back key never closes the screen by itself. Leaving
     * always goes through the exit dialog's buttons.
     */
    @Override
    public void onBackPressed() {
        new CloseRoutineDialog(ActivityFrags.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below and before showFragment, because content_main
        // and the buttons live in this layout.
        setContentView(R.layout.activity_clase_ejercicio);


        // The exercise itself is shown by this fragment. The header image and the two buttons
        // belong to the activity layout around it.
        Fragment fragment = new Exercise1Fragment();
        showFragment(fragment);

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // The header image resource comes from a static field of WaEnt04, the same screen the exit
        // button returns to.
        imageView.setImageResource(WaEnt04.exerciseImageRes);

        ImageView button_exercises = (ImageView) findViewById(R.id.buttonInfoClases);
        button_exercises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds, fills and shows the dialog, so creating the object is
                // the whole action. A new dialog is made on each tap.
                ClassInfoDialog dialog = new ClassInfoDialog(ActivityFrags.this);
            }
        });

        // The on-screen close button and onBackPressed lead to the same exit dialog.
        ImageView button_close = (ImageView) findViewById(R.id.buttonClose);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseRoutineDialog dialog = new CloseRoutineDialog(ActivityFrags.this);
            }
        });


        // Starts the Mobile Ads SDK. The completion callback is empty, and the ad load below is
        // not made to wait for it.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    }
                });



        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests one interstitial for the unit id in the string resources. The result arrives
        // later through the callback, which only stores or clears the field.
        InterstitialAd.load(
                this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field makes showInterstitialIfNeeded skip the ad. No retry
                        // follows, so this screen shows no ad after a failed load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });


    }

    //EXIT
    private class CloseRoutineDialog {
        /**
         * Creating the object is all a caller does, because the constructor styles, wires and
         * shows the dialog. It is an inner class so its listeners can call finish, startActivity
         * and showInterstitialIfNeeded on the enclosing activity.
         */
        private CloseRoutineDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, so this line has to stay
            // above the layout call.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets the back key dismiss the dialog, with the same effect as the
            // continue button.
            dialog.setCancelable(true);
            // A transparent window background leaves the layout's own background as the only
            // visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and content height, together with the bottom gravity below, make the
            // dialog a full-width panel on the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina. Otherwise findViewById returns null
            // and the setOnClickListener calls below throw.
            ImageView button_close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSair = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            button_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // finish only marks the activity to close, so the startActivity and ad calls
                    // after it still run in this same click.
                    finish();

                    // Targets WaEnt04, the screen whose static fields supply this routine's image
                    // and dialog content.
                    Intent intent = new Intent(getApplicationContext(), WaEnt04.class);

                    startActivity(intent);


                    // Runs last, after the next screen has been requested. Whether an ad appears
                    // depends on the loaded field and the stored flags.
                    showInterstitialIfNeeded();

                }
            });
            // Continue only closes the dialog and leaves the routine running.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Shown at the end, after every listener is attached.
            dialog.show();
        }
    }

    //INFO
    public static class ClassInfoDialog {
        /**
         * Static and keeps no field. The passed context serves both the Dialog and Glide, and
         * creating the object shows the dialog.
         */
        public ClassInfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Same window setup as the exit dialog: title removed before setContentView,
            // transparent background, full width, bottom gravity and the shared animation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Rows are filled by position, so textNN gets exerciseTitleN. The layout must define
            // text01 to text15, or the matching setText throws.
            TextView tx01 = (TextView) dialog.findViewById(R.id.text01);
            tx01.setText(WaEnt04.exerciseTitle1);
            TextView tx02 = (TextView) dialog.findViewById(R.id.text02);
            tx02.setText(WaEnt04.exerciseTitle2);
            TextView tx03 = (TextView) dialog.findViewById(R.id.text03);
            tx03.setText(WaEnt04.exerciseTitle3);
            TextView tx04 = (TextView) dialog.findViewById(R.id.text04);
            tx04.setText(WaEnt04.exerciseTitle4);
            TextView tx05 = (TextView) dialog.findViewById(R.id.text05);
            tx05.setText(WaEnt04.exerciseTitle5);
            TextView tx06 = (TextView) dialog.findViewById(R.id.text06);
            tx06.setText(WaEnt04.exerciseTitle6);
            TextView tx07 = (TextView) dialog.findViewById(R.id.text07);
            tx07.setText(WaEnt04.exerciseTitle7);
            TextView tx08 = (TextView) dialog.findViewById(R.id.text08);
            tx08.setText(WaEnt04.exerciseTitle8);
            TextView tx09 = (TextView) dialog.findViewById(R.id.text09);
            tx09.setText(WaEnt04.exerciseTitle9);
            TextView tx10 = (TextView) dialog.findViewById(R.id.text10);
            tx10.setText(WaEnt04.exerciseTitle10);
            TextView tx11 = (TextView) dialog.findViewById(R.id.text11);
            tx11.setText(WaEnt04.exerciseTitle11);
            TextView tx12 = (TextView) dialog.findViewById(R.id.text12);
            tx12.setText(WaEnt04.exerciseTitle12);
            TextView tx13 = (TextView) dialog.findViewById(R.id.text13);
            tx13.setText(WaEnt04.exerciseTitle13);
            TextView tx14 = (TextView) dialog.findViewById(R.id.text14);
            tx14.setText(WaEnt04.exerciseTitle14);
            TextView tx15 = (TextView) dialog.findViewById(R.id.text15);
            tx15.setText(WaEnt04.exerciseTitle15);


            // Each gifNN gets exerciseGifN through Glide, which loads asynchronously, so the
            // dialog can appear before the animations do.
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif1)
                    .into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif2)
                    .into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif3)
                    .into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif4)
                    .into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif5)
                    .into(gif05);
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif6)
                    .into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif7)
                    .into(gif07);
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif8)
                    .into(gif08);
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif9)
                    .into(gif09);
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif10)
                    .into(gif10);
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif11)
                    .into(gif11);
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif12)
                    .into(gif12);
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif13)
                    .into(gif13);
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif14)
                    .into(gif14);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(WaEnt04.exerciseGif15)
                    .into(gif15);

            // Every row gets the same WaEnt04.exerciseSeconds value; this dialog reads no
            // per-exercise duration.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(WaEnt04.exerciseSeconds);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt04.exerciseSeconds);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt04.exerciseSeconds);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt04.exerciseSeconds);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt04.exerciseSeconds);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt04.exerciseSeconds);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt04.exerciseSeconds);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt04.exerciseSeconds);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt04.exerciseSeconds);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt04.exerciseSeconds);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt04.exerciseSeconds);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt04.exerciseSeconds);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt04.exerciseSeconds);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt04.exerciseSeconds);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt04.exerciseSeconds);


            // Shown after all rows are filled, so the texts appear at once while the animations
            // may still be loading.
            dialog.show();
        }
    }


}
