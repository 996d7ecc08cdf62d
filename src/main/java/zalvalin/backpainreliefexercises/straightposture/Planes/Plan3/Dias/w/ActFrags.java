package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise27.ExerciseFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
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

public class ActFrags extends AppCompatActivity {

        /**
         * Mode 0 is Context.MODE_PRIVATE. The file name must match wherever the entitlement flags
         * are written, or isPurchased and isSubscribed will always read the default false.
         */
        private SharedPreferences getPrefs() {
            return getSharedPreferences("MyPrf2023_1", 0);
        }

    // Ads are only shown to users without a subscription or purchase
    private void showInterstitialAd() {
        // The same four keys are read from "MyPrf2023_1", and all four default to false. A user
        // with no stored entitlement therefore sees the ad whenever one is loaded. A single true
        // flag is enough to skip it.
        if (!isSubscribed(SubsActivity.monthlySku) && !isSubscribed(SubsActivity.biyearlySku) && !isSubscribed(SubsActivity.yearlySku) && !isPurchased(SubsActivity.proSku)) {
            // The ad is shown only if loading has already finished. Calling this before the load
            // callback runs, or after a failed load, does nothing.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

        /**
         * This returns the stored flag for the product id, and false when no entry exists. It
         * reads the same file as isSubscribed, so the two differ only in which keys callers pass.
         */
        public boolean isPurchased(String productId) {
            return getPrefs().getBoolean(productId, false);
        }

        /**
         * This returns false for any id that was never written. Its lookup is identical to
         * isPurchased.
         */
        public boolean isSubscribed(String productId) {
            return getPrefs().getBoolean(productId, false);
        }

        /**
         * These statics hold the selected day's fifteen titles, fifteen GIF sources, seconds
         * string and header image. They are written in onCreate and read by the static InfoDialog.
         * They stay null, or 0 for imageRes, until onCreate has run once in the process.
         */
        public static String exerciseTitle1;
        public static String exerciseTitle2;
        public static String exerciseTitle3;
        public static String exerciseTitle4;
        public static String exerciseTitle5;
        public static String exerciseTitle6;
        public static String exerciseTitle7;
        public static String exerciseTitle8;
        public static String exerciseTitle9;
        public static String exerciseTitle10;
        public static String exerciseTitle11;
        public static String exerciseTitle12;
        public static String exerciseTitle13;
        public static String exerciseTitle14;
        public static String exerciseTitle15;
        public static String exerciseGif1;
        public static String exerciseGif2;
        public static String exerciseGif3;
        public static String exerciseGif4;
        public static String exerciseGif5;
        public static String exerciseGif6;
        public static String exerciseGif7;
        public static String exerciseGif8;
        public static String exerciseGif9;
        public static String exerciseGif10;
        public static String exerciseGif11;
        public static String exerciseGif12;
        public static String exerciseGif13;
        public static String exerciseGif14;
        public static String exerciseGif15;
        public static String exerciseSeconds;
        /**
         * This holds the drawable resource id shown in R.id.image. It is 0 until a day branch
         * assigns it.
         */
        public static int imageRes;
        /**
         * This is set asynchronously by the load callback in onCreate. It stays null until loading
         * succeeds and is reset to null on failure, so callers must check for null before showing.
         */
        private InterstitialAd interstitialAd;

        /**
         * This replaces whatever fragment is in R.id.content_main without adding the change to the
         * back stack. Back is handled by onBackPressed instead.
         */
        public void replaceFragment(Fragment fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }

        @Override
        public void onBackPressed() {
            new CloseDialog(ActFrags.this);
        }

        /**
         * This is an inner, non-static class because its exit handler calls the activity's finish,
         * startActivity and showInterstitialAd. The constructor builds and shows the dialog, so
         * creating an instance is the whole action.
         */
        private class CloseDialog {

            private CloseDialog(Context context) {
                final Dialog dialog = new Dialog(context);
                // Window feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                // setContentView, or the request throws.
                dialog.requestWindowFeature(1);
                dialog.setCancelable(true);
                // A transparent background lets the layout's own shape and corners show instead of
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.dialog_cerrar_rutina);
                // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. They are
                // applied after setContentView so the content is already in place when the window
                // is sized.
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // Gravity 80 is Gravity.BOTTOM, so the dialog sits like a bottom sheet with the
                // DialogAnimation style.
                dialog.getWindow().setGravity(80);

                // Each flag sits in a one-element array so the anonymous click listener below can
                // read it. A captured local must be effectively final, and the array reference is.
                boolean[] dia01 = new boolean[1];
                boolean[] dia02 = new boolean[1];
                boolean[] dia03 = new boolean[1];
                boolean[] dia04 = new boolean[1];
                boolean[] dia05 = new boolean[1];
                boolean[] dia06 = new boolean[1];
                boolean[] dia07 = new boolean[1];
                boolean[] dia08 = new boolean[1];
                boolean[] dia09 = new boolean[1];
                boolean[] dia10 = new boolean[1];
                boolean[] dia11 = new boolean[1];
                boolean[] dia12 = new boolean[1];
                boolean[] dia13 = new boolean[1];
                boolean[] dia14 = new boolean[1];
                boolean[] dia15 = new boolean[1];
                boolean[] dia16 = new boolean[1];
                boolean[] dia17 = new boolean[1];
                boolean[] dia18 = new boolean[1];
                boolean[] dia19 = new boolean[1];
                boolean[] dia20 = new boolean[1];
                boolean[] dia21 = new boolean[1];
                boolean[] dia22 = new boolean[1];
                boolean[] dia23 = new boolean[1];
                boolean[] dia24 = new boolean[1];
                boolean[] dia25 = new boolean[1];
                boolean[] dia26 = new boolean[1];
                boolean[] dia27 = new boolean[1];
                boolean[] dia28 = new boolean[1];

                // This reads the same "EstPlan3" file and defaults as onCreate, so the day chosen
                // here matches the day whose exercises were loaded. Changing a key or a default in
                // one place alone would let the two disagree.
                SharedPreferences sharedPreferences = getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
                dia01[0] = sharedPreferences.getBoolean("dia01", true);
                dia02[0] = sharedPreferences.getBoolean("dia02", false);
                dia03[0] = sharedPreferences.getBoolean("dia03", false);
                dia04[0] = sharedPreferences.getBoolean("dia04", false);
                dia05[0] = sharedPreferences.getBoolean("dia05", false);
                dia06[0] = sharedPreferences.getBoolean("dia06", false);
                dia07[0] = sharedPreferences.getBoolean("dia07", false);
                dia08[0] = sharedPreferences.getBoolean("dia08", false);
                dia09[0] = sharedPreferences.getBoolean("dia09", false);
                dia10[0] = sharedPreferences.getBoolean("dia10", false);
                dia11[0] = sharedPreferences.getBoolean("dia11", false);
                dia12[0] = sharedPreferences.getBoolean("dia12", false);
                dia13[0] = sharedPreferences.getBoolean("dia13", false);
                dia14[0] = sharedPreferences.getBoolean("dia14", false);
                dia15[0] = sharedPreferences.getBoolean("dia15", false);
                dia16[0] = sharedPreferences.getBoolean("dia16", false);
                dia17[0] = sharedPreferences.getBoolean("dia17", false);
                dia18[0] = sharedPreferences.getBoolean("dia18", false);
                dia19[0] = sharedPreferences.getBoolean("dia19", false);
                dia20[0] = sharedPreferences.getBoolean("dia20", false);
                dia21[0] = sharedPreferences.getBoolean("dia21", false);
                dia22[0] = sharedPreferences.getBoolean("dia22", false);
                dia23[0] = sharedPreferences.getBoolean("dia23", false);
                dia24[0] = sharedPreferences.getBoolean("dia24", false);
                dia25[0] = sharedPreferences.getBoolean("dia25", false);
                dia26[0] = sharedPreferences.getBoolean("dia26", false);
                dia27[0] = sharedPreferences.getBoolean("dia27", false);
                dia28[0] = sharedPreferences.getBoolean("dia28", false);

                // These views must exist in dialog_cerrar_rutina. If one is missing, findViewById
                // returns null and setting its listener throws.
                ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
                Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
                Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

                // Both the close icon and the continue button only dismiss the dialog. The workout
                // keeps running.
                buttonCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                buttonSalir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity finishes before any day screen is opened, so this workout
                        // screen is not left on the back stack beneath the day that starts next.
                        finish();
                        showInterstitialAd();
                        // The days are checked in order from 1 to 28 and only the first flagged
                        // one is opened. On a fresh install "dia01" defaults to true, so day 1 is
                        // picked when nothing is stored yet. If no day is flagged, no day screen
                        // is started from this chain.
                        if (dia01[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia01.class));
                        } else if (dia02[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia02.class));
                        } else if (dia03[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia03.class));
                        } else if (dia04[0]) {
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
                        } else if (dia10[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia10.class));
                        } else if (dia11[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia11.class));
                        } else if (dia12[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia12.class));
                        } else if (dia13[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia13.class));
                        } else if (dia14[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia14.class));
                        } else if (dia15[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia15.class));
                        } else if (dia16[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia16.class));
                        } else if (dia17[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia17.class));
                        } else if (dia18[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia18.class));
                        } else if (dia19[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia19.class));
                        } else if (dia20[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia20.class));
                        } else if (dia21[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia21.class));
                        } else if (dia22[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia22.class));
                        } else if (dia23[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia23.class));
                        } else if (dia24[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia24.class));
                        } else if (dia25[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia25.class));
                        } else if (dia26[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia26.class));
                        } else if (dia27[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia27.class));
                        } else if (dia28[0]) {
                            startActivity(new Intent(getApplicationContext(), Dia28.class));
                        }

                    }
                });
                buttonContinuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }



        /**
         * The orientation is locked to portrait before the layout is set, which avoids an initial
         * layout pass in landscape.
         */
        @Override
        protected void onCreate(Bundle bundle2) {
            super.onCreate(bundle2);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            setContentView(R.layout.activity_clase_ejercicio);
            // The day flags are read once per creation. Later changes to "EstPlan3" are not seen
            // until the activity is created again.
            SharedPreferences sharedPreferences = getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
            // These are one-element arrays like the ones in CloseDialog. Here nothing captures
            // them, so they behave as plain booleans.
            boolean[] dia01 = new boolean[1];
            boolean[] dia02 = new boolean[1];
            boolean[] dia03 = new boolean[1];
            boolean[] dia04 = new boolean[1];
            boolean[] dia05 = new boolean[1];
            boolean[] dia06 = new boolean[1];
            boolean[] dia07 = new boolean[1];
            boolean[] dia08 = new boolean[1];
            boolean[] dia09 = new boolean[1];
            boolean[] dia10 = new boolean[1];
            boolean[] dia11 = new boolean[1];
            boolean[] dia12 = new boolean[1];
            boolean[] dia13 = new boolean[1];
            boolean[] dia14 = new boolean[1];
            boolean[] dia15 = new boolean[1];
            boolean[] dia16 = new boolean[1];
            boolean[] dia17 = new boolean[1];
            boolean[] dia18 = new boolean[1];
            boolean[] dia19 = new boolean[1];
            boolean[] dia20 = new boolean[1];
            boolean[] dia21 = new boolean[1];
            boolean[] dia22 = new boolean[1];
            boolean[] dia23 = new boolean[1];
            boolean[] dia24 = new boolean[1];
            boolean[] dia25 = new boolean[1];
            boolean[] dia26 = new boolean[1];
            boolean[] dia27 = new boolean[1];
            boolean[] dia28 = new boolean[1];
            // Only "dia01" defaults to true and every other day defaults to false. An empty
            // preferences file therefore always resolves to day 1, so imageRes and the titles are
            // filled in before the fragment and the info dialog use them.
            dia01[0] = sharedPreferences.getBoolean("dia01", true);
            dia02[0] = sharedPreferences.getBoolean("dia02", false);
            dia03[0] = sharedPreferences.getBoolean("dia03", false);
            dia04[0] = sharedPreferences.getBoolean("dia04", false);
            dia05[0] = sharedPreferences.getBoolean("dia05", false);
            dia06[0] = sharedPreferences.getBoolean("dia06", false);
            dia07[0] = sharedPreferences.getBoolean("dia07", false);
            dia08[0] = sharedPreferences.getBoolean("dia08", false);
            dia09[0] = sharedPreferences.getBoolean("dia09", false);
            dia10[0] = sharedPreferences.getBoolean("dia10", false);
            dia11[0] = sharedPreferences.getBoolean("dia11", false);
            dia12[0] = sharedPreferences.getBoolean("dia12", false);
            dia13[0] = sharedPreferences.getBoolean("dia13", false);
            dia14[0] = sharedPreferences.getBoolean("dia14", false);
            dia15[0] = sharedPreferences.getBoolean("dia15", false);
            dia16[0] = sharedPreferences.getBoolean("dia16", false);
            dia17[0] = sharedPreferences.getBoolean("dia17", false);
            dia18[0] = sharedPreferences.getBoolean("dia18", false);
            dia19[0] = sharedPreferences.getBoolean("dia19", false);
            dia20[0] = sharedPreferences.getBoolean("dia20", false);
            dia21[0] = sharedPreferences.getBoolean("dia21", false);
            dia22[0] = sharedPreferences.getBoolean("dia22", false);
            dia23[0] = sharedPreferences.getBoolean("dia23", false);
            dia24[0] = sharedPreferences.getBoolean("dia24", false);
            dia25[0] = sharedPreferences.getBoolean("dia25", false);
            dia26[0] = sharedPreferences.getBoolean("dia26", false);
            dia27[0] = sharedPreferences.getBoolean("dia27", false);
            dia28[0] = sharedPreferences.getBoolean("dia28", false);

            // Take the data of the first day flagged in the plan's progress
            if (dia01[0]) {
                // Each day class names its fields differently: title01, exercise1Title, gifName1,
                // ex01Title and so on. Each branch has to map them by hand onto the common
                // exerciseTitleN and exerciseGifN fields, so a field renamed in one day class only
                // breaks its own branch.
                imageRes = Dia01.imageRes;
                exerciseTitle1 = Dia01.exerciseTitle1;
                exerciseTitle2 = Dia01.exerciseTitle2;
                exerciseTitle3 = Dia01.exerciseTitle3;
                exerciseTitle4 = Dia01.exerciseTitle4;
                exerciseTitle5 = Dia01.exerciseTitle5;
                exerciseTitle6 = Dia01.exerciseTitle6;
                exerciseTitle7 = Dia01.exerciseTitle7;
                exerciseTitle8 = Dia01.exerciseTitle8;
                exerciseTitle9 = Dia01.exerciseTitle9;
                exerciseTitle10 = Dia01.exerciseTitle10;
                exerciseTitle11 = Dia01.exerciseTitle11;
                exerciseTitle12 = Dia01.exerciseTitle12;
                exerciseTitle13 = Dia01.exerciseTitle13;
                exerciseTitle14 = Dia01.exerciseTitle14;
                exerciseTitle15 = Dia01.exerciseTitle15;
                exerciseGif1 = Dia01.exerciseGif1;
                exerciseGif2 = Dia01.exerciseGif2;
                exerciseGif3 = Dia01.exerciseGif3;
                exerciseGif4 = Dia01.exerciseGif4;
                exerciseGif5 = Dia01.exerciseGif5;
                exerciseGif6 = Dia01.exerciseGif6;
                exerciseGif7 = Dia01.exerciseGif7;
                exerciseGif8 = Dia01.exerciseGif8;
                exerciseGif9 = Dia01.exerciseGif9;
                exerciseGif10 = Dia01.exerciseGif10;
                exerciseGif11 = Dia01.exerciseGif11;
                exerciseGif12 = Dia01.exerciseGif12;
                exerciseGif13 = Dia01.exerciseGif13;
                exerciseGif14 = Dia01.exerciseGif14;
                exerciseGif15 = Dia01.exerciseGif15;

                // One seconds value applies to the whole day. The info dialog puts this same
                // string next to all fifteen exercises.
                exerciseSeconds = Dia01.exerciseSeconds;
            } else if (dia02[0]) {
                imageRes = Dia02.imageRes;
                exerciseTitle1 = Dia02.title01;
                exerciseTitle2 = Dia02.title02;
                exerciseTitle3 = Dia02.title03;
                exerciseTitle4 = Dia02.title04;
                exerciseTitle5 = Dia02.title05;
                exerciseTitle6 = Dia02.title06;
                exerciseTitle7 = Dia02.title07;
                exerciseTitle8 = Dia02.title08;
                exerciseTitle9 = Dia02.title09;
                exerciseTitle10 = Dia02.title10;
                exerciseTitle11 = Dia02.title11;
                exerciseTitle12 = Dia02.title12;
                exerciseTitle13 = Dia02.title13;
                exerciseTitle14 = Dia02.title14;
                exerciseTitle15 = Dia02.title15;
                exerciseGif1 = Dia02.gif01;
                exerciseGif2 = Dia02.gif02;
                exerciseGif3 = Dia02.gif03;
                exerciseGif4 = Dia02.gif04;
                exerciseGif5 = Dia02.gif05;
                exerciseGif6 = Dia02.gif06;
                exerciseGif7 = Dia02.gif07;
                exerciseGif8 = Dia02.gif08;
                exerciseGif9 = Dia02.gif09;
                exerciseGif10 = Dia02.gif10;
                exerciseGif11 = Dia02.gif11;
                exerciseGif12 = Dia02.gif12;
                exerciseGif13 = Dia02.gif13;
                exerciseGif14 = Dia02.gif14;
                exerciseGif15 = Dia02.gif15;

                exerciseSeconds = Dia02.secsPerExercise;
            } else if (dia03[0]) {
                imageRes = Dia03.imageRes;
                exerciseTitle1 = Dia03.exerciseTitle1;
                exerciseTitle2 = Dia03.exerciseTitle2;
                exerciseTitle3 = Dia03.exerciseTitle3;
                exerciseTitle4 = Dia03.exerciseTitle4;
                exerciseTitle5 = Dia03.exerciseTitle5;
                exerciseTitle6 = Dia03.exerciseTitle6;
                exerciseTitle7 = Dia03.exerciseTitle7;
                exerciseTitle8 = Dia03.exerciseTitle8;
                exerciseTitle9 = Dia03.exerciseTitle9;
                exerciseTitle10 = Dia03.exerciseTitle10;
                exerciseTitle11 = Dia03.exerciseTitle11;
                exerciseTitle12 = Dia03.exerciseTitle12;
                exerciseTitle13 = Dia03.exerciseTitle13;
                exerciseTitle14 = Dia03.exerciseTitle14;
                exerciseTitle15 = Dia03.exerciseTitle15;
                exerciseGif1 = Dia03.exerciseGif1;
                exerciseGif2 = Dia03.exerciseGif2;
                exerciseGif3 = Dia03.exerciseGif3;
                exerciseGif4 = Dia03.exerciseGif4;
                exerciseGif5 = Dia03.exerciseGif5;
                exerciseGif6 = Dia03.exerciseGif6;
                exerciseGif7 = Dia03.exerciseGif7;
                exerciseGif8 = Dia03.exerciseGif8;
                exerciseGif9 = Dia03.exerciseGif9;
                exerciseGif10 = Dia03.exerciseGif10;
                exerciseGif11 = Dia03.exerciseGif11;
                exerciseGif12 = Dia03.exerciseGif12;
                exerciseGif13 = Dia03.exerciseGif13;
                exerciseGif14 = Dia03.exerciseGif14;
                exerciseGif15 = Dia03.exerciseGif15;

                exerciseSeconds = Dia03.exerciseSeconds;
            } else if (dia04[0]) {
                imageRes = Dia04.imageResId;
                exerciseTitle1 = Dia04.exercise1Title;
                exerciseTitle2 = Dia04.exercise2Title;
                exerciseTitle3 = Dia04.exercise3Title;
                exerciseTitle4 = Dia04.exercise4Title;
                exerciseTitle5 = Dia04.exercise5Title;
                exerciseTitle6 = Dia04.exercise6Title;
                exerciseTitle7 = Dia04.exercise7Title;
                exerciseTitle8 = Dia04.exercise8Title;
                exerciseTitle9 = Dia04.exercise9Title;
                exerciseTitle10 = Dia04.exercise10Title;
                exerciseTitle11 = Dia04.exercise11Title;
                exerciseTitle12 = Dia04.exercise12Title;
                exerciseTitle13 = Dia04.exercise13Title;
                exerciseTitle14 = Dia04.exercise14Title;
                exerciseTitle15 = Dia04.exercise15Title;
                exerciseGif1 = Dia04.exercise1Gif;
                exerciseGif2 = Dia04.exercise2Gif;
                exerciseGif3 = Dia04.exercise3Gif;
                exerciseGif4 = Dia04.exercise4Gif;
                exerciseGif5 = Dia04.exercise5Gif;
                exerciseGif6 = Dia04.exercise6Gif;
                exerciseGif7 = Dia04.exercise7Gif;
                exerciseGif8 = Dia04.exercise8Gif;
                exerciseGif9 = Dia04.exercise9Gif;
                exerciseGif10 = Dia04.exercise10Gif;
                exerciseGif11 = Dia04.exercise11Gif;
                exerciseGif12 = Dia04.exercise12Gif;
                exerciseGif13 = Dia04.exercise13Gif;
                exerciseGif14 = Dia04.exercise14Gif;
                exerciseGif15 = Dia04.exercise15Gif;
                exerciseSeconds = Dia04.exerciseSeconds;
            } else if (dia05[0]) {
                imageRes = Dia05.imageRes;
                exerciseTitle1 = Dia05.title01;
                exerciseTitle2 = Dia05.title02;
                exerciseTitle3 = Dia05.title03;
                exerciseTitle4 = Dia05.title04;
                exerciseTitle5 = Dia05.title05;
                exerciseTitle6 = Dia05.title06;
                exerciseTitle7 = Dia05.title07;
                exerciseTitle8 = Dia05.title08;
                exerciseTitle9 = Dia05.title09;
                exerciseTitle10 = Dia05.title10;
                exerciseTitle11 = Dia05.title11;
                exerciseTitle12 = Dia05.title12;
                exerciseTitle13 = Dia05.title13;
                exerciseTitle14 = Dia05.title14;
                exerciseTitle15 = Dia05.title15;
                exerciseGif1 = Dia05.gif01Url;
                exerciseGif2 = Dia05.gif02Url;
                exerciseGif3 = Dia05.gif03Url;
                exerciseGif4 = Dia05.gif04Url;
                exerciseGif5 = Dia05.gif05Url;
                exerciseGif6 = Dia05.gif06Url;
                exerciseGif7 = Dia05.gif07Url;
                exerciseGif8 = Dia05.gif08Url;
                exerciseGif9 = Dia05.gif09Url;
                exerciseGif10 = Dia05.gif10Url;
                exerciseGif11 = Dia05.gif11Url;
                exerciseGif12 = Dia05.gif12Url;
                exerciseGif13 = Dia05.gif13Url;
                exerciseGif14 = Dia05.gif14Url;
                exerciseGif15 = Dia05.gif15Url;
                exerciseSeconds = Dia05.exerciseSeconds;
            } else if (dia06[0]) {
                imageRes = Dia06.imageResId;
                exerciseTitle1 = Dia06.exerciseTitle01;
                exerciseTitle2 = Dia06.exerciseTitle02;
                exerciseTitle3 = Dia06.exerciseTitle03;
                exerciseTitle4 = Dia06.exerciseTitle04;
                exerciseTitle5 = Dia06.exerciseTitle05;
                exerciseTitle6 = Dia06.exerciseTitle06;
                exerciseTitle7 = Dia06.exerciseTitle07;
                exerciseTitle8 = Dia06.exerciseTitle08;
                exerciseTitle9 = Dia06.exerciseTitle09;
                exerciseTitle10 = Dia06.exerciseTitle10;
                exerciseTitle11 = Dia06.exerciseTitle11;
                exerciseTitle12 = Dia06.exerciseTitle12;
                exerciseTitle13 = Dia06.exerciseTitle13;
                exerciseTitle14 = Dia06.exerciseTitle14;
                exerciseTitle15 = Dia06.exerciseTitle15;
                exerciseGif1 = Dia06.exerciseGifUrl01;
                exerciseGif2 = Dia06.exerciseGifUrl02;
                exerciseGif3 = Dia06.exerciseGifUrl03;
                exerciseGif4 = Dia06.exerciseGifUrl04;
                exerciseGif5 = Dia06.exerciseGifUrl05;
                exerciseGif6 = Dia06.exerciseGifUrl06;
                exerciseGif7 = Dia06.exerciseGifUrl07;
                exerciseGif8 = Dia06.exerciseGifUrl08;
                exerciseGif9 = Dia06.exerciseGifUrl09;
                exerciseGif10 = Dia06.exerciseGifUrl10;
                exerciseGif11 = Dia06.exerciseGifUrl11;
                exerciseGif12 = Dia06.exerciseGifUrl12;
                exerciseGif13 = Dia06.exerciseGifUrl13;
                exerciseGif14 = Dia06.exerciseGifUrl14;
                exerciseGif15 = Dia06.exerciseGifUrl15;
                exerciseSeconds = Dia06.exerciseSeconds;
            } else if (dia07[0]) {
                imageRes = Dia07.imageRes;
                exerciseTitle1 = Dia07.exerciseTitle1;
                exerciseTitle2 = Dia07.exerciseTitle2;
                exerciseTitle3 = Dia07.exerciseTitle3;
                exerciseTitle4 = Dia07.exerciseTitle4;
                exerciseTitle5 = Dia07.exerciseTitle5;
                exerciseTitle6 = Dia07.exerciseTitle6;
                exerciseTitle7 = Dia07.exerciseTitle7;
                exerciseTitle8 = Dia07.exerciseTitle8;
                exerciseTitle9 = Dia07.exerciseTitle9;
                exerciseTitle10 = Dia07.exerciseTitle10;
                exerciseTitle11 = Dia07.exerciseTitle11;
                exerciseTitle12 = Dia07.exerciseTitle12;
                exerciseTitle13 = Dia07.exerciseTitle13;
                exerciseTitle14 = Dia07.exerciseTitle14;
                exerciseTitle15 = Dia07.exerciseTitle15;
                exerciseGif1 = Dia07.exerciseGif1;
                exerciseGif2 = Dia07.exerciseGif2;
                exerciseGif3 = Dia07.exerciseGif3;
                exerciseGif4 = Dia07.exerciseGif4;
                exerciseGif5 = Dia07.exerciseGif5;
                exerciseGif6 = Dia07.exerciseGif6;
                exerciseGif7 = Dia07.exerciseGif7;
                exerciseGif8 = Dia07.exerciseGif8;
                exerciseGif9 = Dia07.exerciseGif9;
                exerciseGif10 = Dia07.exerciseGif10;
                exerciseGif11 = Dia07.exerciseGif11;
                exerciseGif12 = Dia07.exerciseGif12;
                exerciseGif13 = Dia07.exerciseGif13;
                exerciseGif14 = Dia07.exerciseGif14;
                exerciseGif15 = Dia07.exerciseGif15;
                exerciseSeconds = Dia07.exerciseSecs;
            } else if (dia08[0]) {
                imageRes = Dia08.imageRes;
                exerciseTitle1 = Dia08.title1;
                exerciseTitle2 = Dia08.title2;
                exerciseTitle3 = Dia08.title3;
                exerciseTitle4 = Dia08.title4;
                exerciseTitle5 = Dia08.title5;
                exerciseTitle6 = Dia08.title6;
                exerciseTitle7 = Dia08.title7;
                exerciseTitle8 = Dia08.title8;
                exerciseTitle9 = Dia08.title9;
                exerciseTitle10 = Dia08.title10;
                exerciseTitle11 = Dia08.title11;
                exerciseTitle12 = Dia08.title12;
                exerciseTitle13 = Dia08.title13;
                exerciseTitle14 = Dia08.title14;
                exerciseTitle15 = Dia08.title15;
                exerciseGif1 = Dia08.gifName1;
                exerciseGif2 = Dia08.gifName2;
                exerciseGif3 = Dia08.gifName3;
                exerciseGif4 = Dia08.gifName4;
                exerciseGif5 = Dia08.gifName5;
                exerciseGif6 = Dia08.gifName6;
                exerciseGif7 = Dia08.gifName7;
                exerciseGif8 = Dia08.gifName8;
                exerciseGif9 = Dia08.gifName9;
                exerciseGif10 = Dia08.gifName10;
                exerciseGif11 = Dia08.gifName11;
                exerciseGif12 = Dia08.gifName12;
                exerciseGif13 = Dia08.gifName13;
                exerciseGif14 = Dia08.gifName14;
                exerciseGif15 = Dia08.gifName15;
                exerciseSeconds = Dia08.restTimeEx;
            } else if (dia09[0]) {
                imageRes = Dia09.gifResId;
                exerciseTitle1 = Dia09.exercise01Title;
                exerciseTitle2 = Dia09.exercise02Title;
                exerciseTitle3 = Dia09.exercise03Title;
                exerciseTitle4 = Dia09.exercise04Title;
                exerciseTitle5 = Dia09.exercise05Title;
                exerciseTitle6 = Dia09.exercise06Title;
                exerciseTitle7 = Dia09.exercise07Title;
                exerciseTitle8 = Dia09.exercise08Title;
                exerciseTitle9 = Dia09.exercise09Title;
                exerciseTitle10 = Dia09.exercise10Title;
                exerciseTitle11 = Dia09.exercise11Title;
                exerciseTitle12 = Dia09.exercise12Title;
                exerciseTitle13 = Dia09.exercise13Title;
                exerciseTitle14 = Dia09.exercise14Title;
                exerciseTitle15 = Dia09.exercise15Title;
                exerciseGif1 = Dia09.exercise01Gif;
                exerciseGif2 = Dia09.exercise02Gif;
                exerciseGif3 = Dia09.exercise03Gif;
                exerciseGif4 = Dia09.exercise04Gif;
                exerciseGif5 = Dia09.exercise05Gif;
                exerciseGif6 = Dia09.exercise06Gif;
                exerciseGif7 = Dia09.exercise07Gif;
                exerciseGif8 = Dia09.exercise08Gif;
                exerciseGif9 = Dia09.exercise09Gif;
                exerciseGif10 = Dia09.exercise10Gif;
                exerciseGif11 = Dia09.exercise11Gif;
                exerciseGif12 = Dia09.exercise12Gif;
                exerciseGif13 = Dia09.exercise13Gif;
                exerciseGif14 = Dia09.exercise14Gif;
                exerciseGif15 = Dia09.exercise15Gif;
                exerciseSeconds = Dia09.exerciseSeconds;
            } else if (dia10[0]) {
                imageRes = Dia10.imageRes;
                exerciseTitle1 = Dia10.title1;
                exerciseTitle2 = Dia10.title2;
                exerciseTitle3 = Dia10.title3;
                exerciseTitle4 = Dia10.title4;
                exerciseTitle5 = Dia10.title5;
                exerciseTitle6 = Dia10.title6;
                exerciseTitle7 = Dia10.title7;
                exerciseTitle8 = Dia10.title8;
                exerciseTitle9 = Dia10.title9;
                exerciseTitle10 = Dia10.title10;
                exerciseTitle11 = Dia10.title11;
                exerciseTitle12 = Dia10.title12;
                exerciseTitle13 = Dia10.title13;
                exerciseTitle14 = Dia10.title14;
                exerciseTitle15 = Dia10.title15;
                exerciseGif1 = Dia10.gif1;
                exerciseGif2 = Dia10.gif2;
                exerciseGif3 = Dia10.gif3;
                exerciseGif4 = Dia10.gif4;
                exerciseGif5 = Dia10.gif5;
                exerciseGif6 = Dia10.gif6;
                exerciseGif7 = Dia10.gif7;
                exerciseGif8 = Dia10.gif8;
                exerciseGif9 = Dia10.gif9;
                exerciseGif10 = Dia10.gif10;
                exerciseGif11 = Dia10.gif11;
                exerciseGif12 = Dia10.gif12;
                exerciseGif13 = Dia10.gif13;
                exerciseGif14 = Dia10.gif14;
                exerciseGif15 = Dia10.gif15;
                exerciseSeconds = Dia10.exerciseSeconds;
            } else if (dia11[0]) {
                imageRes = Dia11.imageRes;
                exerciseTitle1 = Dia11.title01;
                exerciseTitle2 = Dia11.title02;
                exerciseTitle3 = Dia11.title03;
                exerciseTitle4 = Dia11.title04;
                exerciseTitle5 = Dia11.title05;
                exerciseTitle6 = Dia11.title06;
                exerciseTitle7 = Dia11.title07;
                exerciseTitle8 = Dia11.title08;
                exerciseTitle9 = Dia11.title09;
                exerciseTitle10 = Dia11.title10;
                exerciseTitle11 = Dia11.title11;
                exerciseTitle12 = Dia11.title12;
                exerciseTitle13 = Dia11.title13;
                exerciseTitle14 = Dia11.title14;
                exerciseTitle15 = Dia11.title15;
                exerciseGif1 = Dia11.gifPath01;
                exerciseGif2 = Dia11.gifPath02;
                exerciseGif3 = Dia11.gifPath03;
                exerciseGif4 = Dia11.gifPath04;
                exerciseGif5 = Dia11.gifPath05;
                exerciseGif6 = Dia11.gifPath06;
                exerciseGif7 = Dia11.gifPath07;
                exerciseGif8 = Dia11.gifPath08;
                exerciseGif9 = Dia11.gifPath09;
                exerciseGif10 = Dia11.gifPath10;
                exerciseGif11 = Dia11.gifPath11;
                exerciseGif12 = Dia11.gifPath12;
                exerciseGif13 = Dia11.gifPath13;
                exerciseGif14 = Dia11.gifPath14;
                exerciseGif15 = Dia11.gifPath15;
                exerciseSeconds = Dia11.exerciseSeconds;
            } else if (dia12[0]) {
                imageRes = Dia12.dayImageRes;
                exerciseTitle1 = Dia12.exerciseTitle1;
                exerciseTitle2 = Dia12.exerciseTitle2;
                exerciseTitle3 = Dia12.exerciseTitle3;
                exerciseTitle4 = Dia12.exerciseTitle4;
                exerciseTitle5 = Dia12.exerciseTitle5;
                exerciseTitle6 = Dia12.exerciseTitle6;
                exerciseTitle7 = Dia12.exerciseTitle7;
                exerciseTitle8 = Dia12.exerciseTitle8;
                exerciseTitle9 = Dia12.exerciseTitle9;
                exerciseTitle10 = Dia12.exerciseTitle10;
                exerciseTitle11 = Dia12.exerciseTitle11;
                exerciseTitle12 = Dia12.exerciseTitle12;
                exerciseTitle13 = Dia12.exerciseTitle13;
                exerciseTitle14 = Dia12.exerciseTitle14;
                exerciseTitle15 = Dia12.exerciseTitle15;
                exerciseGif1 = Dia12.exerciseGif1;
                exerciseGif2 = Dia12.exerciseGif2;
                exerciseGif3 = Dia12.exerciseGif3;
                exerciseGif4 = Dia12.exerciseGif4;
                exerciseGif5 = Dia12.exerciseGif5;
                exerciseGif6 = Dia12.exerciseGif6;
                exerciseGif7 = Dia12.exerciseGif7;
                exerciseGif8 = Dia12.exerciseGif8;
                exerciseGif9 = Dia12.exerciseGif9;
                exerciseGif10 = Dia12.exerciseGif10;
                exerciseGif11 = Dia12.exerciseGif11;
                exerciseGif12 = Dia12.exerciseGif12;
                exerciseGif13 = Dia12.exerciseGif13;
                exerciseGif14 = Dia12.exerciseGif14;
                exerciseGif15 = Dia12.exerciseGif15;
                exerciseSeconds = Dia12.exerciseSeconds;
            } else if (dia13[0]) {
                imageRes = Dia13.planImageRes;
                exerciseTitle1 = Dia13.ex01Title;
                exerciseTitle2 = Dia13.ex02Title;
                exerciseTitle3 = Dia13.ex03Title;
                exerciseTitle4 = Dia13.ex04Title;
                exerciseTitle5 = Dia13.ex05Title;
                exerciseTitle6 = Dia13.ex06Title;
                exerciseTitle7 = Dia13.ex07Title;
                exerciseTitle8 = Dia13.ex08Title;
                exerciseTitle9 = Dia13.ex09Title;
                exerciseTitle10 = Dia13.ex10Title;
                exerciseTitle11 = Dia13.ex11Title;
                exerciseTitle12 = Dia13.ex12Title;
                exerciseTitle13 = Dia13.ex13Title;
                exerciseTitle14 = Dia13.ex14Title;
                exerciseTitle15 = Dia13.ex15Title;
                exerciseGif1 = Dia13.ex01Gif;
                exerciseGif2 = Dia13.ex02Gif;
                exerciseGif3 = Dia13.ex03Gif;
                exerciseGif4 = Dia13.ex04Gif;
                exerciseGif5 = Dia13.ex05Gif;
                exerciseGif6 = Dia13.ex06Gif;
                exerciseGif7 = Dia13.ex07Gif;
                exerciseGif8 = Dia13.ex08Gif;
                exerciseGif9 = Dia13.ex09Gif;
                exerciseGif10 = Dia13.ex10Gif;
                exerciseGif11 = Dia13.ex11Gif;
                exerciseGif12 = Dia13.ex12Gif;
                exerciseGif13 = Dia13.ex13Gif;
                exerciseGif14 = Dia13.ex14Gif;
                exerciseGif15 = Dia13.ex15Gif;
                exerciseSeconds = Dia13.exerciseSeconds;
            } else if (dia14[0]) {
                imageRes = Dia14.imageRes;
                exerciseTitle1 = Dia14.ex1Title;
                exerciseTitle2 = Dia14.ex2Title;
                exerciseTitle3 = Dia14.ex3Title;
                exerciseTitle4 = Dia14.ex4Title;
                exerciseTitle5 = Dia14.ex5Title;
                exerciseTitle6 = Dia14.ex6Title;
                exerciseTitle7 = Dia14.ex7Title;
                exerciseTitle8 = Dia14.ex8Title;
                exerciseTitle9 = Dia14.ex9Title;
                exerciseTitle10 = Dia14.ex10Title;
                exerciseTitle11 = Dia14.ex11Title;
                exerciseTitle12 = Dia14.ex12Title;
                exerciseTitle13 = Dia14.ex13Title;
                exerciseTitle14 = Dia14.ex14Title;
                exerciseTitle15 = Dia14.ex15Title;
                exerciseGif1 = Dia14.ex1Gif;
                exerciseGif2 = Dia14.ex2Gif;
                exerciseGif3 = Dia14.ex3Gif;
                exerciseGif4 = Dia14.ex4Gif;
                exerciseGif5 = Dia14.ex5Gif;
                exerciseGif6 = Dia14.ex6Gif;
                exerciseGif7 = Dia14.ex7Gif;
                exerciseGif8 = Dia14.ex8Gif;
                exerciseGif9 = Dia14.ex9Gif;
                exerciseGif10 = Dia14.ex10Gif;
                exerciseGif11 = Dia14.ex11Gif;
                exerciseGif12 = Dia14.ex12Gif;
                exerciseGif13 = Dia14.ex13Gif;
                exerciseGif14 = Dia14.ex14Gif;
                exerciseGif15 = Dia14.ex15Gif;
                exerciseSeconds = Dia14.exerciseSeconds;
            } else if (dia15[0]) {
                imageRes = Dia15.imageResId;
                exerciseTitle1 = Dia15.title1;
                exerciseTitle2 = Dia15.title2;
                exerciseTitle3 = Dia15.title3;
                exerciseTitle4 = Dia15.title4;
                exerciseTitle5 = Dia15.title5;
                exerciseTitle6 = Dia15.title6;
                exerciseTitle7 = Dia15.title7;
                exerciseTitle8 = Dia15.title8;
                exerciseTitle9 = Dia15.title9;
                exerciseTitle10 = Dia15.title10;
                exerciseTitle11 = Dia15.title11;
                exerciseTitle12 = Dia15.title12;
                exerciseTitle13 = Dia15.title13;
                exerciseTitle14 = Dia15.title14;
                exerciseTitle15 = Dia15.title15;
                exerciseGif1 = Dia15.gif1;
                exerciseGif2 = Dia15.gif2;
                exerciseGif3 = Dia15.gif3;
                exerciseGif4 = Dia15.gif4;
                exerciseGif5 = Dia15.gif5;
                exerciseGif6 = Dia15.gif6;
                exerciseGif7 = Dia15.gif7;
                exerciseGif8 = Dia15.gif8;
                exerciseGif9 = Dia15.gif9;
                exerciseGif10 = Dia15.gif10;
                exerciseGif11 = Dia15.gif11;
                exerciseGif12 = Dia15.gif12;
                exerciseGif13 = Dia15.gif13;
                exerciseGif14 = Dia15.gif14;
                exerciseGif15 = Dia15.gif15;
                exerciseSeconds = Dia15.exerciseSeconds;
            } else if (dia16[0]) {
                imageRes = Dia16.imageResId;
                exerciseTitle1 = Dia16.title1;
                exerciseTitle2 = Dia16.title2;
                exerciseTitle3 = Dia16.title3;
                exerciseTitle4 = Dia16.title4;
                exerciseTitle5 = Dia16.title5;
                exerciseTitle6 = Dia16.title6;
                exerciseTitle7 = Dia16.title7;
                exerciseTitle8 = Dia16.title8;
                exerciseTitle9 = Dia16.title9;
                exerciseTitle10 = Dia16.title10;
                exerciseTitle11 = Dia16.title11;
                exerciseTitle12 = Dia16.title12;
                exerciseTitle13 = Dia16.title13;
                exerciseTitle14 = Dia16.title14;
                exerciseTitle15 = Dia16.title15;
                exerciseGif1 = Dia16.gif1;
                exerciseGif2 = Dia16.gif2;
                exerciseGif3 = Dia16.gif3;
                exerciseGif4 = Dia16.gif4;
                exerciseGif5 = Dia16.gif5;
                exerciseGif6 = Dia16.gif6;
                exerciseGif7 = Dia16.gif7;
                exerciseGif8 = Dia16.gif8;
                exerciseGif9 = Dia16.gif9;
                exerciseGif10 = Dia16.gif10;
                exerciseGif11 = Dia16.gif11;
                exerciseGif12 = Dia16.gif12;
                exerciseGif13 = Dia16.gif13;
                exerciseGif14 = Dia16.gif14;
                exerciseGif15 = Dia16.gif15;
                exerciseSeconds = Dia16.exerciseSeconds;
            } else if (dia17[0]) {
                imageRes = Dia17.imageRes;
                exerciseTitle1 = Dia17.exercise01Title;
                exerciseTitle2 = Dia17.exercise02Title;
                exerciseTitle3 = Dia17.exercise03Title;
                exerciseTitle4 = Dia17.exercise04Title;
                exerciseTitle5 = Dia17.exercise05Title;
                exerciseTitle6 = Dia17.exercise06Title;
                exerciseTitle7 = Dia17.exercise07Title;
                exerciseTitle8 = Dia17.exercise08Title;
                exerciseTitle9 = Dia17.exercise09Title;
                exerciseTitle10 = Dia17.exercise10Title;
                exerciseTitle11 = Dia17.exercise11Title;
                exerciseTitle12 = Dia17.exercise12Title;
                exerciseTitle13 = Dia17.exercise13Title;
                exerciseTitle14 = Dia17.exercise14Title;
                exerciseTitle15 = Dia17.exercise15Title;
                exerciseGif1 = Dia17.exercise01Gif;
                exerciseGif2 = Dia17.exercise02Gif;
                exerciseGif3 = Dia17.exercise03Gif;
                exerciseGif4 = Dia17.exercise04Gif;
                exerciseGif5 = Dia17.exercise05Gif;
                exerciseGif6 = Dia17.exercise06Gif;
                exerciseGif7 = Dia17.exercise07Gif;
                exerciseGif8 = Dia17.exercise08Gif;
                exerciseGif9 = Dia17.exercise09Gif;
                exerciseGif10 = Dia17.exercise10Gif;
                exerciseGif11 = Dia17.exercise11Gif;
                exerciseGif12 = Dia17.exercise12Gif;
                exerciseGif13 = Dia17.exercise13Gif;
                exerciseGif14 = Dia17.exercise14Gif;
                exerciseGif15 = Dia17.exercise15Gif;
                exerciseSeconds = Dia17.exerciseSeconds;
            } else if (dia18[0]) {
                imageRes = Dia18.imageResId;
                exerciseTitle1 = Dia18.exercise1Title;
                exerciseTitle2 = Dia18.exercise2Title;
                exerciseTitle3 = Dia18.exercise3Title;
                exerciseTitle4 = Dia18.exercise4Title;
                exerciseTitle5 = Dia18.exercise5Title;
                exerciseTitle6 = Dia18.exercise6Title;
                exerciseTitle7 = Dia18.exercise7Title;
                exerciseTitle8 = Dia18.exercise8Title;
                exerciseTitle9 = Dia18.exercise9Title;
                exerciseTitle10 = Dia18.exercise10Title;
                exerciseTitle11 = Dia18.exercise11Title;
                exerciseTitle12 = Dia18.exercise12Title;
                exerciseTitle13 = Dia18.exercise13Title;
                exerciseTitle14 = Dia18.exercise14Title;
                exerciseTitle15 = Dia18.exercise15Title;
                exerciseGif1 = Dia18.exercise1Gif;
                exerciseGif2 = Dia18.exercise2Gif;
                exerciseGif3 = Dia18.exercise3Gif;
                exerciseGif4 = Dia18.exercise4Gif;
                exerciseGif5 = Dia18.exercise5Gif;
                exerciseGif6 = Dia18.exercise6Gif;
                exerciseGif7 = Dia18.exercise7Gif;
                exerciseGif8 = Dia18.exercise8Gif;
                exerciseGif9 = Dia18.exercise9Gif;
                exerciseGif10 = Dia18.exercise10Gif;
                exerciseGif11 = Dia18.exercise11Gif;
                exerciseGif12 = Dia18.exercise12Gif;
                exerciseGif13 = Dia18.exercise13Gif;
                exerciseGif14 = Dia18.exercise14Gif;
                exerciseGif15 = Dia18.exercise15Gif;
                exerciseSeconds = Dia18.exerciseSeconds;
            } else if (dia19[0]) {
                imageRes = Dia19.imageRes;
                exerciseTitle1 = Dia19.title1;
                exerciseTitle2 = Dia19.title2;
                exerciseTitle3 = Dia19.title3;
                exerciseTitle4 = Dia19.title4;
                exerciseTitle5 = Dia19.title5;
                exerciseTitle6 = Dia19.title6;
                exerciseTitle7 = Dia19.title7;
                exerciseTitle8 = Dia19.title8;
                exerciseTitle9 = Dia19.title9;
                exerciseTitle10 = Dia19.title10;
                exerciseTitle11 = Dia19.title11;
                exerciseTitle12 = Dia19.title12;
                exerciseTitle13 = Dia19.title13;
                exerciseTitle14 = Dia19.title14;
                exerciseTitle15 = Dia19.title15;
                exerciseGif1 = Dia19.gifUrl1;
                exerciseGif2 = Dia19.gifUrl2;
                exerciseGif3 = Dia19.gifUrl3;
                exerciseGif4 = Dia19.gifUrl4;
                exerciseGif5 = Dia19.gifUrl5;
                exerciseGif6 = Dia19.gifUrl6;
                exerciseGif7 = Dia19.gifUrl7;
                exerciseGif8 = Dia19.gifUrl8;
                exerciseGif9 = Dia19.gifUrl9;
                exerciseGif10 = Dia19.gifUrl10;
                exerciseGif11 = Dia19.gifUrl11;
                exerciseGif12 = Dia19.gifUrl12;
                exerciseGif13 = Dia19.gifUrl13;
                exerciseGif14 = Dia19.gifUrl14;
                exerciseGif15 = Dia19.gifUrl15;
                exerciseSeconds = Dia19.exerciseSecs;
            } else if (dia20[0]) {
                imageRes = Dia20.imageRes;
                exerciseTitle1 = Dia20.exerciseTitle1;
                exerciseTitle2 = Dia20.exerciseTitle2;
                exerciseTitle3 = Dia20.exerciseTitle3;
                exerciseTitle4 = Dia20.exerciseTitle4;
                exerciseTitle5 = Dia20.exerciseTitle5;
                exerciseTitle6 = Dia20.exerciseTitle6;
                exerciseTitle7 = Dia20.exerciseTitle7;
                exerciseTitle8 = Dia20.exerciseTitle8;
                exerciseTitle9 = Dia20.exerciseTitle9;
                exerciseTitle10 = Dia20.exerciseTitle10;
                exerciseTitle11 = Dia20.exerciseTitle11;
                exerciseTitle12 = Dia20.exerciseTitle12;
                exerciseTitle13 = Dia20.exerciseTitle13;
                exerciseTitle14 = Dia20.exerciseTitle14;
                exerciseTitle15 = Dia20.exerciseTitle15;
                exerciseGif1 = Dia20.exerciseGif1;
                exerciseGif2 = Dia20.exerciseGif2;
                exerciseGif3 = Dia20.exerciseGif3;
                exerciseGif4 = Dia20.exerciseGif4;
                exerciseGif5 = Dia20.exerciseGif5;
                exerciseGif6 = Dia20.exerciseGif6;
                exerciseGif7 = Dia20.exerciseGif7;
                exerciseGif8 = Dia20.exerciseGif8;
                exerciseGif9 = Dia20.exerciseGif9;
                exerciseGif10 = Dia20.exerciseGif10;
                exerciseGif11 = Dia20.exerciseGif11;
                exerciseGif12 = Dia20.exerciseGif12;
                exerciseGif13 = Dia20.exerciseGif13;
                exerciseGif14 = Dia20.exerciseGif14;
                exerciseGif15 = Dia20.exerciseGif15;
                exerciseSeconds = Dia20.exerciseSeconds;
            } else if (dia21[0]) {
                imageRes = Dia21.imageResId;
                exerciseTitle1 = Dia21.exerciseTitle01;
                exerciseTitle2 = Dia21.exerciseTitle02;
                exerciseTitle3 = Dia21.exerciseTitle03;
                exerciseTitle4 = Dia21.exerciseTitle04;
                exerciseTitle5 = Dia21.exerciseTitle05;
                exerciseTitle6 = Dia21.exerciseTitle06;
                exerciseTitle7 = Dia21.exerciseTitle07;
                exerciseTitle8 = Dia21.exerciseTitle08;
                exerciseTitle9 = Dia21.exerciseTitle09;
                exerciseTitle10 = Dia21.exerciseTitle10;
                exerciseTitle11 = Dia21.exerciseTitle11;
                exerciseTitle12 = Dia21.exerciseTitle12;
                exerciseTitle13 = Dia21.exerciseTitle13;
                exerciseTitle14 = Dia21.exerciseTitle14;
                exerciseTitle15 = Dia21.exerciseTitle15;
                exerciseGif1 = Dia21.exerciseGif01;
                exerciseGif2 = Dia21.exerciseGif02;
                exerciseGif3 = Dia21.exerciseGif03;
                exerciseGif4 = Dia21.exerciseGif04;
                exerciseGif5 = Dia21.exerciseGif05;
                exerciseGif6 = Dia21.exerciseGif06;
                exerciseGif7 = Dia21.exerciseGif07;
                exerciseGif8 = Dia21.exerciseGif08;
                exerciseGif9 = Dia21.exerciseGif09;
                exerciseGif10 = Dia21.exerciseGif10;
                exerciseGif11 = Dia21.exerciseGif11;
                exerciseGif12 = Dia21.exerciseGif12;
                exerciseGif13 = Dia21.exerciseGif13;
                exerciseGif14 = Dia21.exerciseGif14;
                exerciseGif15 = Dia21.exerciseGif15;
                exerciseSeconds = Dia21.exerciseDurationSecs;
            } else if (dia22[0]) {
                imageRes = Dia22.headerImageRes;
                exerciseTitle1 = Dia22.exercise1Title;
                exerciseTitle2 = Dia22.exercise2Title;
                exerciseTitle3 = Dia22.exercise3Title;
                exerciseTitle4 = Dia22.exercise4Title;
                exerciseTitle5 = Dia22.exercise5Title;
                exerciseTitle6 = Dia22.exercise6Title;
                exerciseTitle7 = Dia22.exercise7Title;
                exerciseTitle8 = Dia22.exercise8Title;
                exerciseTitle9 = Dia22.exercise9Title;
                exerciseTitle10 = Dia22.exercise10Title;
                exerciseTitle11 = Dia22.exercise11Title;
                exerciseTitle12 = Dia22.exercise12Title;
                exerciseTitle13 = Dia22.exercise13Title;
                exerciseTitle14 = Dia22.exercise14Title;
                exerciseTitle15 = Dia22.exercise15Title;
                exerciseGif1 = Dia22.exercise1Gif;
                exerciseGif2 = Dia22.exercise2Gif;
                exerciseGif3 = Dia22.exercise3Gif;
                exerciseGif4 = Dia22.exercise4Gif;
                exerciseGif5 = Dia22.exercise5Gif;
                exerciseGif6 = Dia22.exercise6Gif;
                exerciseGif7 = Dia22.exercise7Gif;
                exerciseGif8 = Dia22.exercise8Gif;
                exerciseGif9 = Dia22.exercise9Gif;
                exerciseGif10 = Dia22.exercise10Gif;
                exerciseGif11 = Dia22.exercise11Gif;
                exerciseGif12 = Dia22.exercise12Gif;
                exerciseGif13 = Dia22.exercise13Gif;
                exerciseGif14 = Dia22.exercise14Gif;
                exerciseGif15 = Dia22.exercise15Gif;
                exerciseSeconds = Dia22.exerciseSeconds;
            } else if (dia23[0]) {
                imageRes = Dia23.imageResId;
                exerciseTitle1 = Dia23.exercise1Title;
                exerciseTitle2 = Dia23.exercise2Title;
                exerciseTitle3 = Dia23.exercise3Title;
                exerciseTitle4 = Dia23.exercise4Title;
                exerciseTitle5 = Dia23.exercise5Title;
                exerciseTitle6 = Dia23.exercise6Title;
                exerciseTitle7 = Dia23.exercise7Title;
                exerciseTitle8 = Dia23.exercise8Title;
                exerciseTitle9 = Dia23.exercise9Title;
                exerciseTitle10 = Dia23.exercise10Title;
                exerciseTitle11 = Dia23.exercise11Title;
                exerciseTitle12 = Dia23.exercise12Title;
                exerciseTitle13 = Dia23.exercise13Title;
                exerciseTitle14 = Dia23.exercise14Title;
                exerciseTitle15 = Dia23.exercise15Title;
                exerciseGif1 = Dia23.exercise1Gif;
                exerciseGif2 = Dia23.exercise2Gif;
                exerciseGif3 = Dia23.exercise3Gif;
                exerciseGif4 = Dia23.exercise4Gif;
                exerciseGif5 = Dia23.exercise5Gif;
                exerciseGif6 = Dia23.exercise6Gif;
                exerciseGif7 = Dia23.exercise7Gif;
                exerciseGif8 = Dia23.exercise8Gif;
                exerciseGif9 = Dia23.exercise9Gif;
                exerciseGif10 = Dia23.exercise10Gif;
                exerciseGif11 = Dia23.exercise11Gif;
                exerciseGif12 = Dia23.exercise12Gif;
                exerciseGif13 = Dia23.exercise13Gif;
                exerciseGif14 = Dia23.exercise14Gif;
                exerciseGif15 = Dia23.exercise15Gif;
                exerciseSeconds = Dia23.exerciseSeconds;
            } else if (dia24[0]) {
                imageRes = Dia24.img1;
                exerciseTitle1 = Dia24.ex1Title1;
                exerciseTitle2 = Dia24.ex2Title2;
                exerciseTitle3 = Dia24.ex3Title3;
                exerciseTitle4 = Dia24.ex4Title4;
                exerciseTitle5 = Dia24.ex5Title5;
                exerciseTitle6 = Dia24.ex6Title6;
                exerciseTitle7 = Dia24.ex7Title7;
                exerciseTitle8 = Dia24.ex8Title8;
                exerciseTitle9 = Dia24.ex9Title9;
                exerciseTitle10 = Dia24.ex10Title10;
                exerciseTitle11 = Dia24.ex11Title11;
                exerciseTitle12 = Dia24.ex12Title12;
                exerciseTitle13 = Dia24.ex13Title13;
                exerciseTitle14 = Dia24.ex14Title14;
                exerciseTitle15 = Dia24.ex15Title15;
                exerciseGif1 = Dia24.ex1Gif1;
                exerciseGif2 = Dia24.ex2Gif2;
                exerciseGif3 = Dia24.ex3Gif3;
                exerciseGif4 = Dia24.ex4Gif4;
                exerciseGif5 = Dia24.ex5Gif5;
                exerciseGif6 = Dia24.ex6Gif6;
                exerciseGif7 = Dia24.ex7Gif7;
                exerciseGif8 = Dia24.ex8Gif8;
                exerciseGif9 = Dia24.ex9Gif9;
                exerciseGif10 = Dia24.ex10Gif10;
                exerciseGif11 = Dia24.ex11Gif11;
                exerciseGif12 = Dia24.ex12Gif12;
                exerciseGif13 = Dia24.ex13Gif13;
                exerciseGif14 = Dia24.ex14Gif14;
                exerciseGif15 = Dia24.ex15Gif15;
                exerciseSeconds = Dia24.exSeconds1;
            } else if (dia25[0]) {
                imageRes = Dia25.headerImageRes;
                exerciseTitle1 = Dia25.exerciseTitle01;
                exerciseTitle2 = Dia25.exerciseTitle02;
                exerciseTitle3 = Dia25.exerciseTitle03;
                exerciseTitle4 = Dia25.exerciseTitle04;
                exerciseTitle5 = Dia25.exerciseTitle05;
                exerciseTitle6 = Dia25.exerciseTitle06;
                exerciseTitle7 = Dia25.exerciseTitle07;
                exerciseTitle8 = Dia25.exerciseTitle08;
                exerciseTitle9 = Dia25.exerciseTitle09;
                exerciseTitle10 = Dia25.exerciseTitle10;
                exerciseTitle11 = Dia25.exerciseTitle11;
                exerciseTitle12 = Dia25.exerciseTitle12;
                exerciseTitle13 = Dia25.exerciseTitle13;
                exerciseTitle14 = Dia25.exerciseTitle14;
                exerciseTitle15 = Dia25.exerciseTitle15;
                exerciseGif1 = Dia25.exerciseGif01;
                exerciseGif2 = Dia25.exerciseGif02;
                exerciseGif3 = Dia25.exerciseGif03;
                exerciseGif4 = Dia25.exerciseGif04;
                exerciseGif5 = Dia25.exerciseGif05;
                exerciseGif6 = Dia25.exerciseGif06;
                exerciseGif7 = Dia25.exerciseGif07;
                exerciseGif8 = Dia25.exerciseGif08;
                exerciseGif9 = Dia25.exerciseGif09;
                exerciseGif10 = Dia25.exerciseGif10;
                exerciseGif11 = Dia25.exerciseGif11;
                exerciseGif12 = Dia25.exerciseGif12;
                exerciseGif13 = Dia25.exerciseGif13;
                exerciseGif14 = Dia25.exerciseGif14;
                exerciseGif15 = Dia25.exerciseGif15;
                exerciseSeconds = Dia25.workSeconds;
            } else if (dia26[0]) {
                imageRes = Dia26.imageRes;
                exerciseTitle1 = Dia26.exercise1Title;
                exerciseTitle2 = Dia26.exercise2Title;
                exerciseTitle3 = Dia26.exercise3Title;
                exerciseTitle4 = Dia26.exercise4Title;
                exerciseTitle5 = Dia26.exercise5Title;
                exerciseTitle6 = Dia26.exercise6Title;
                exerciseTitle7 = Dia26.exercise7Title;
                exerciseTitle8 = Dia26.exercise8Title;
                exerciseTitle9 = Dia26.exercise9Title;
                exerciseTitle10 = Dia26.exercise10Title;
                exerciseTitle11 = Dia26.exercise11Title;
                exerciseTitle12 = Dia26.exercise12Title;
                exerciseTitle13 = Dia26.exercise13Title;
                exerciseTitle14 = Dia26.exercise14Title;
                exerciseTitle15 = Dia26.exercise15Title;
                exerciseGif1 = Dia26.exercise1Gif;
                exerciseGif2 = Dia26.exercise2Gif;
                exerciseGif3 = Dia26.exercise3Gif;
                exerciseGif4 = Dia26.exercise4Gif;
                exerciseGif5 = Dia26.exercise5Gif;
                exerciseGif6 = Dia26.exercise6Gif;
                exerciseGif7 = Dia26.exercise7Gif;
                exerciseGif8 = Dia26.exercise8Gif;
                exerciseGif9 = Dia26.exercise9Gif;
                exerciseGif10 = Dia26.exercise10Gif;
                exerciseGif11 = Dia26.exercise11Gif;
                exerciseGif12 = Dia26.exercise12Gif;
                exerciseGif13 = Dia26.exercise13Gif;
                exerciseGif14 = Dia26.exercise14Gif;
                exerciseGif15 = Dia26.exercise15Gif;
                exerciseSeconds = Dia26.exerciseSeconds;
            } else if (dia27[0]) {
                imageRes = Dia27.planImageRes;
                exerciseTitle1 = Dia27.exerciseTitle1;
                exerciseTitle2 = Dia27.exerciseTitle2;
                exerciseTitle3 = Dia27.exerciseTitle3;
                exerciseTitle4 = Dia27.exerciseTitle4;
                exerciseTitle5 = Dia27.exerciseTitle5;
                exerciseTitle6 = Dia27.exerciseTitle6;
                exerciseTitle7 = Dia27.exerciseTitle7;
                exerciseTitle8 = Dia27.exerciseTitle8;
                exerciseTitle9 = Dia27.exerciseTitle9;
                exerciseTitle10 = Dia27.exerciseTitle10;
                exerciseTitle11 = Dia27.exerciseTitle11;
                exerciseTitle12 = Dia27.exerciseTitle12;
                exerciseTitle13 = Dia27.exerciseTitle13;
                exerciseTitle14 = Dia27.exerciseTitle14;
                exerciseTitle15 = Dia27.exerciseTitle15;
                exerciseGif1 = Dia27.gifUrl1;
                exerciseGif2 = Dia27.gifUrl2;
                exerciseGif3 = Dia27.gifUrl3;
                exerciseGif4 = Dia27.gifUrl4;
                exerciseGif5 = Dia27.gifUrl5;
                exerciseGif6 = Dia27.gifUrl6;
                exerciseGif7 = Dia27.gifUrl7;
                exerciseGif8 = Dia27.gifUrl8;
                exerciseGif9 = Dia27.gifUrl9;
                exerciseGif10 = Dia27.gifUrl10;
                exerciseGif11 = Dia27.gifUrl11;
                exerciseGif12 = Dia27.gifUrl12;
                exerciseGif13 = Dia27.gifUrl13;
                exerciseGif14 = Dia27.gifUrl14;
                exerciseGif15 = Dia27.gifUrl15;
                exerciseSeconds = Dia27.exerciseSeconds;
            } else if (dia28[0]) {
                imageRes = Dia28.imageRes;
                exerciseTitle1 = Dia28.exerciseTitle1;
                exerciseTitle2 = Dia28.exerciseTitle2;
                exerciseTitle3 = Dia28.exerciseTitle3;
                exerciseTitle4 = Dia28.exerciseTitle4;
                exerciseTitle5 = Dia28.exerciseTitle5;
                exerciseTitle6 = Dia28.exerciseTitle6;
                exerciseTitle7 = Dia28.exerciseTitle7;
                exerciseTitle8 = Dia28.exerciseTitle8;
                exerciseTitle9 = Dia28.exerciseTitle9;
                exerciseTitle10 = Dia28.exerciseTitle10;
                exerciseTitle11 = Dia28.exerciseTitle11;
                exerciseTitle12 = Dia28.exerciseTitle12;
                exerciseTitle13 = Dia28.exerciseTitle13;
                exerciseTitle14 = Dia28.exerciseTitle14;
                exerciseTitle15 = Dia28.exerciseTitle15;
                exerciseGif1 = Dia28.exerciseGifUrl1;
                exerciseGif2 = Dia28.exerciseGifUrl2;
                exerciseGif3 = Dia28.exerciseGifUrl3;
                exerciseGif4 = Dia28.exerciseGifUrl4;
                exerciseGif5 = Dia28.exerciseGifUrl5;
                exerciseGif6 = Dia28.exerciseGifUrl6;
                exerciseGif7 = Dia28.exerciseGifUrl7;
                exerciseGif8 = Dia28.exerciseGifUrl8;
                exerciseGif9 = Dia28.exerciseGifUrl9;
                exerciseGif10 = Dia28.exerciseGifUrl10;
                exerciseGif11 = Dia28.exerciseGifUrl11;
                exerciseGif12 = Dia28.exerciseGifUrl12;
                exerciseGif13 = Dia28.exerciseGifUrl13;
                exerciseGif14 = Dia28.exerciseGifUrl14;
                exerciseGif15 = Dia28.exerciseGifUrl15;
                exerciseSeconds = Dia28.exerciseSeconds;
            }
            // The fragment is added only after the day's statics are assigned above, so anything
            // it reads from them already holds the chosen day's values.
            replaceFragment(new ExerciseFragment());
            ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
            ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new InfoDialog(ActFrags.this);
                }
            });
            ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CloseDialog(ActFrags.this);
                }
            });

            // The completion callback is empty. The interstitial load below does not wait for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            AdRequest build = new AdRequest.Builder().build();
            // The ad loads in the background. Until onAdLoaded runs, interstitialAd stays null and
            // showInterstitialAd skips it.
            InterstitialAd.load(this,
                    getResources().getString(R.string.interstitial_ad_unit_id),
                    build,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing the field on failure makes any later show attempt a no-op
                            // instead of showing a stale ad.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        }

        /**
         * This is static and takes its data only from the static fields, so it works with any
         * Context. It shows whatever day was loaded last, and shows nulls if onCreate never ran.
         */
        public static class InfoDialog {

            public InfoDialog(Context context) {
                final Dialog dialog = new Dialog(context);
                // The same no-title, transparent, full-width, bottom-anchored setup as CloseDialog
                // is used here. requestWindowFeature again comes before setContentView.
                dialog.requestWindowFeature(1);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.dialog_clases_no_equip);
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setGravity(80);
                ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                ((TextView) dialog.findViewById(R.id.text01)).setText(exerciseTitle1);
                ((TextView) dialog.findViewById(R.id.text02)).setText(exerciseTitle2);
                ((TextView) dialog.findViewById(R.id.text03)).setText(exerciseTitle3);
                ((TextView) dialog.findViewById(R.id.text04)).setText(exerciseTitle4);
                ((TextView) dialog.findViewById(R.id.text05)).setText(exerciseTitle5);
                ((TextView) dialog.findViewById(R.id.text06)).setText(exerciseTitle6);
                ((TextView) dialog.findViewById(R.id.text07)).setText(exerciseTitle7);
                ((TextView) dialog.findViewById(R.id.text08)).setText(exerciseTitle8);
                ((TextView) dialog.findViewById(R.id.text09)).setText(exerciseTitle9);
                ((TextView) dialog.findViewById(R.id.text10)).setText(exerciseTitle10);
                ((TextView) dialog.findViewById(R.id.text11)).setText(exerciseTitle11);
                ((TextView) dialog.findViewById(R.id.text12)).setText(exerciseTitle12);
                ((TextView) dialog.findViewById(R.id.text13)).setText(exerciseTitle13);
                ((TextView) dialog.findViewById(R.id.text14)).setText(exerciseTitle14);
                ((TextView) dialog.findViewById(R.id.text15)).setText(exerciseTitle15);

                // Each of the fifteen GIF slots is loaded from the matching exerciseGifN.
                // R.id.gif01 to R.id.gif15 must all exist in dialog_clases_no_equip.
                GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
                Glide.with(context).load(exerciseGif1).into(gifImageView01);

                GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
                Glide.with(context).load(exerciseGif2).into(gifImageView02);

                GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
                Glide.with(context).load(exerciseGif3).into(gifImageView03);

                GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
                Glide.with(context).load(exerciseGif4).into(gifImageView04);

                GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
                Glide.with(context).load(exerciseGif5).into(gifImageView05);

                GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
                Glide.with(context).load(exerciseGif6).into(gifImageView06);

                GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
                Glide.with(context).load(exerciseGif7).into(gifImageView07);

                GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
                Glide.with(context).load(exerciseGif8).into(gifImageView08);

                GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
                Glide.with(context).load(exerciseGif9).into(gifImageView09);

                GifImageView gifImageView010 = (GifImageView) dialog.findViewById(R.id.gif10);
                Glide.with(context).load(exerciseGif10).into(gifImageView010);

                GifImageView gifImageView011 = (GifImageView) dialog.findViewById(R.id.gif11);
                Glide.with(context).load(exerciseGif11).into(gifImageView011);

                GifImageView gifImageView012 = (GifImageView) dialog.findViewById(R.id.gif12);
                Glide.with(context).load(exerciseGif12).into(gifImageView012);

                GifImageView gifImageView013 = (GifImageView) dialog.findViewById(R.id.gif13);
                Glide.with(context).load(exerciseGif13).into(gifImageView013);

                GifImageView gifImageView014 = (GifImageView) dialog.findViewById(R.id.gif14);
                Glide.with(context).load(exerciseGif14).into(gifImageView014);

                GifImageView gifImageView015 = (GifImageView) dialog.findViewById(R.id.gif15);
                Glide.with(context).load(exerciseGif15).into(gifImageView015);

                ((TextView) dialog.findViewById(R.id.secs01)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs02)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs03)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs04)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs05)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs06)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs07)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs08)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs09)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs10)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs11)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs12)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs13)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs14)).setText(exerciseSeconds);
                ((TextView) dialog.findViewById(R.id.secs15)).setText(exerciseSeconds);
                // The dialog is shown only after every text and image request has been set up, so
                // it opens already filled in.
                dialog.show();
            }
        }
    }
