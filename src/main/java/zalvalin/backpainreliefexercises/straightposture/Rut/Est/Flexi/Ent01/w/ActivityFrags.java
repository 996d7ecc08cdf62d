/*
 * Hosts one exercise routine screen. onCreate locks the screen to portrait, puts an
 * ExerciseStepTenFragment into the content_main container, sets the header image from FlexEnt01
 * and wires the info and close buttons, while an interstitial ad loads in the background. Both the
 * close button and the back key open CloseDialog; its exit button finishes this activity, starts
 * FlexEnt01 and then offers the ad. The ad appears only if it has already loaded and none of the
 * four subscription or purchase keys in the MyPrf2023_1 preferences is true. ClassInfoDialog fills
 * a bottom sheet with fifteen titles, animations and durations read from FlexEnt01's static
 * fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.w;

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

import app.exercise15.ExerciseStepTenFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;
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

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set only by the load callback in onCreate. It is null until the ad arrives and is reset to
     * null when a load fails, so every reader must null-check it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Every purchase lookup reads this one private preferences file, so whatever is stored under
     * these keys in MyPrf2023_1 decides whether ads appear.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }


    /**
     * The ad is shown only when all four keys read false: monthly, biyearly and yearly through
     * hasFlagSet, pro through hasPurchasedFlag. Any single true key suppresses it, and a key that
     * was never written counts as false. If the ad has not loaded yet, the call does nothing and
     * nothing retries it.
     */
    private void showInterstitialIfAllowed() {
        if (!hasFlagSet(SubsActivity.monthlySku) && !hasFlagSet(SubsActivity.biyearlySku) && !hasFlagSet(SubsActivity.yearlySku) && !hasPurchasedFlag(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(ActivityFrags.this);
            }
        }
    }


    /**
     * Returns the stored boolean for the product id used as the key, or false when that key was
     * never written.
     */
    public boolean hasPurchasedFlag(String productId) {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getBoolean(productId, false);
    }


    /**
     * Reads the same preferences file with the same default as hasPurchasedFlag, so both give the
     * same answer for any product id.
     */
    public boolean hasFlagSet(String productId) {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getBoolean(productId, false);
    }


    /**
     * Replace removes any fragment already in content_main before adding the new one, so only one
     * step is on screen. The transaction is not added to the back stack, so the back key never
     * pops it, and commit schedules the change instead of running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        // Ejecuta los cambios
        transaction.commit();
    }

    /**
     * Super is not called, so the back key never closes the screen directly. It only opens the
     * confirmation dialog, and leaving happens through that dialog's exit button.
     */
    @Override
    public void onBackPressed(){
        new ActivityFrags.CloseDialog(ActivityFrags.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // Runs on every onCreate, including after the activity is recreated, and each time places
        // a new fragment into the container.
        showFragment(new ExerciseStepTenFragment());



        ImageView image = findViewById(R.id.image);
        // The header uses whatever resource id FlexEnt01.imageRes holds at the moment this runs.
        image.setImageResource(FlexEnt01.imageRes);


        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog shows itself from its constructor, so creating it is enough and the
                // instance is not kept.
                new ActivityFrags.ClassInfoDialog(ActivityFrags.this);

            }
        });


        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the same path as the back key, so both ways out ask for confirmation.
                new ActivityFrags.CloseDialog(ActivityFrags.this);

            }
        });



        // The completion callback is empty, and the ad load below starts straight away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Load interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. The callbacks run later and only store or clear the field; they
        // never show the ad, which waits for showInterstitialIfAllowed.
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // With the field cleared, a failed load behaves like no ad, and the exit
                        // path skips it without any message.
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        interstitialAd = ad;
                    }});


    }



    /**
     * Because the class is static, it keeps no reference to the activity and works with any
     * Context passed in. All setup and display happen inside the constructor.
     */
    public static class ClassInfoDialog {

        public ClassInfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature is requested before setContentView, as Dialog requires. The window
            // gets a transparent background, full width, wrapped height, bottom gravity and the
            // DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            // Rows 01 to 15 each take the matching numbered title field from FlexEnt01, so view
            // ids and field numbers must stay paired one to one. An id missing from
            // dialog_clases_no_equip would make findViewById return null, and the setText call
            // would then throw.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(FlexEnt01.exerciseTitle01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(FlexEnt01.exerciseTitle02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(FlexEnt01.exerciseTitle03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(FlexEnt01.exerciseTitle04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(FlexEnt01.exerciseTitle05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(FlexEnt01.exerciseTitle06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(FlexEnt01.exerciseTitle07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(FlexEnt01.exerciseTitle08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(FlexEnt01.exerciseTitle09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(FlexEnt01.exerciseTitle10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(FlexEnt01.exerciseTitle11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(FlexEnt01.exerciseTitle12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(FlexEnt01.exerciseTitle13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(FlexEnt01.exerciseTitle14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(FlexEnt01.exerciseTitle15);


            // Glide is bound to the given context, and each numbered animation field loads into
            // the GifImageView with the same number.
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(FlexEnt01.exerciseGif01).into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(FlexEnt01.exerciseGif02).into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(FlexEnt01.exerciseGif03).into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(FlexEnt01.exerciseGif04).into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(FlexEnt01.exerciseGif05).into(gif05);
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(FlexEnt01.exerciseGif06).into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(FlexEnt01.exerciseGif07).into(gif07);
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(FlexEnt01.exerciseGif08).into(gif08);
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(FlexEnt01.exerciseGif09).into(gif09);
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(FlexEnt01.exerciseGif10).into(gif10);
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(FlexEnt01.exerciseGif11).into(gif11);
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(FlexEnt01.exerciseGif12).into(gif12);
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(FlexEnt01.exerciseGif13).into(gif13);
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(FlexEnt01.exerciseGif14).into(gif14);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(FlexEnt01.exerciseGif15).into(gif15);


            // All fifteen rows show the same exerciseSeconds value; the exercises have no separate
            // durations.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(FlexEnt01.exerciseSeconds);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(FlexEnt01.exerciseSeconds);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(FlexEnt01.exerciseSeconds);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(FlexEnt01.exerciseSeconds);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(FlexEnt01.exerciseSeconds);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(FlexEnt01.exerciseSeconds);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(FlexEnt01.exerciseSeconds);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(FlexEnt01.exerciseSeconds);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(FlexEnt01.exerciseSeconds);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(FlexEnt01.exerciseSeconds);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(FlexEnt01.exerciseSeconds);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(FlexEnt01.exerciseSeconds);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(FlexEnt01.exerciseSeconds);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(FlexEnt01.exerciseSeconds);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(FlexEnt01.exerciseSeconds);


            // The sheet is shown only after every view has been filled.
            dialog.show();

        }
    }



    /**
     * This class is inner, not static, so its listeners can call finish, startActivity and
     * showInterstitialIfAllowed on the enclosing activity.
     */
    private class CloseDialog {

        private CloseDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // Uses the same window setup as ClassInfoDialog but with the dialog_cerrar_rutina
            // layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);



            // The corner close icon and the continue button only dismiss the dialog and leave the
            // routine running.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The order is finish, then start FlexEnt01, then the ad. Finish only marks
                    // this activity to close, so the two later calls still run, and the ad is
                    // passed this activity to show on.
                    finish();
                    startActivity(new Intent(getApplicationContext(), FlexEnt01.class));
                    showInterstitialIfAllowed();

                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            dialog.show();

        }
    }



}
