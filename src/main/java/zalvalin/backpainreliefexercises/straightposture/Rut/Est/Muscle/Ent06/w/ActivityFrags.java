/*
 * Runs one exercise routine screen: it locks portrait, places ExerciseFragmentOne in the content
 * container, sets the routine image from M06Act, and wires an info button and a close button to
 * bottom dialogs. Both the back key and the close button open CloseRoutineDialog, and only its
 * exit button leaves. That exit finishes this activity, starts M06Act and may show the
 * interstitial ad loaded in onCreate. The ad appears only if none of the monthly, biyearly, yearly
 * or pro preference keys read true. The info dialog shows fifteen rows of titles, GIFs and
 * durations taken from M06Act's static fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.w;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import app.exercise47.ExerciseFragmentOne;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps only the loaded ad on the instance. Purchase state lives in shared preferences, and the
 * routine's content lives in M06Act's statics.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the async load succeeds, and returns to null on failure. An exit before the
     * load finishes therefore shows nothing.
     */
    private InterstitialAd interstitialAd;
    /**
     * Reopens the private preferences file by name on each call. The purchase flags must be stored
     * under this same name, or every lookup yields the false default.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * Any single true among the four purchase keys suppresses the ad. Absent keys read as false,
     * so with no recorded purchase the ad shows whenever one is loaded.
     */
    private void showInterstitialIfNotSubscribed() {
        // Verifica si el usuario no está suscrito
        if (!isPrefSet(SubsActivity.monthlySku) &&
                !isPrefSet(SubsActivity.biyearlySku) &&
                !isPrefSet(SubsActivity.yearlySku) &&
                !isPrefTrue(SubsActivity.proSku)) {
            // Nothing is shown while the load is pending or after it failed.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

    /**
     * Returns the key's stored boolean, or false when it is missing.
     */
    public boolean isPrefTrue(final String pref) {
        return this.getPrefs().getBoolean(pref, false);
    }

    /**
     * Same lookup and default as isPrefTrue, so the two always agree for the same key.
     */
    public boolean isPrefSet(final String pref) {
        return getPrefs().getBoolean(pref, false);
    }

    /**
     * Replaces the fragment currently in content_main. The commit is queued and applied after this
     * call returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * An inner class because its exit handler uses the activity's finish, startActivity and
     * showInterstitialIfNotSubscribed. The constructor shows the dialog directly and nothing holds
     * on to it, so repeated presses create separate dialogs.
     */
    private class CloseRoutineDialog {

        private CloseRoutineDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes just this dialog and the routine stays open.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // -1 means MATCH_PARENT width and -2 means WRAP_CONTENT height. With bottom gravity,
            // the dialog runs edge to edge along the bottom.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // dialog_cerrar_rutina must contain all three ids, or the listener calls below throw.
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
                    // finish() only marks the activity to be destroyed, so the following lines
                    // still execute. M06Act is launched before the ad is attempted.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M06Act.class));
                    // Mostrar el intersticial solo si el usuario no está suscrito
                    showInterstitialIfNotSubscribed();
                }
            });
            // Continuing only dismisses the dialog and leaves the fragment unchanged.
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
     * Without a call to super, the back key cannot end the activity by itself; it always routes
     * through the close dialog.
     */
    @Override
    public void onBackPressed() {
        new CloseRoutineDialog(this);
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The ids content_main, image, buttonInfoClases and buttonClose must all exist in this
        // layout.
        setContentView(R.layout.activity_clase_ejercicio);


        // Runs on every onCreate, including recreation, so any fragment the system restored is
        // replaced by a fresh first fragment.
        showFragment(new ExerciseFragmentOne());
        ((ImageView) findViewById(R.id.image)).setImageResource(M06Act.imageResId);
        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new info dialog.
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


        // The callback is empty, so the initialization result is ignored. The ad load below is
        // issued immediately, without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Carga el intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource, and this is the only load request per
        // onCreate. After a failure or a displayed ad, nothing reloads until the activity is
        // created again.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so the exit handler skips the ad.
                        interstitialAd = null;
                    }
                });


    }


/**
    Gifs
 **/

    public static class ClassesInfoDialog {
        /**
         * Static nested class that needs only a Context. The constructor builds and shows a bottom
         * dialog where row n gets M06Act.titleNN in textNN and the GIF from gifUrlNN in gifNN.
         * Every secsNN gets the single exerciseSeconds value.
         */
        public ClassesInfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must provide buttonCerrar and text01 to text15, gif01 to
            // gif15 and secs01 to secs15. A missing id throws at its call below.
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
            // Each row's number ties its title to its GIF, so title07 pairs with gifUrl07.
            // Reordering exercises requires editing both lists in step.
            text01.setText(M06Act.title01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(M06Act.title02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(M06Act.title03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(M06Act.title04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(M06Act.title05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(M06Act.title06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(M06Act.title07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(M06Act.title08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(M06Act.title09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(M06Act.title10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(M06Act.title11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(M06Act.title12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(M06Act.title13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(M06Act.title14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(M06Act.title15);


                        // Gif ejercicios
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide loads and decodes each GIF off the main thread and sets it on the view when it
            // finishes. The dialog can therefore appear before all images are in place.
            Glide.with(context)
                    .load(M06Act.gifUrl01)
                    .into(gif01);

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(M06Act.gifUrl02)
                    .into(gif02);

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(M06Act.gifUrl03)
                    .into(gif03);

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(M06Act.gifUrl04)
                    .into(gif04);

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(M06Act.gifUrl05)
                    .into(gif05);

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(M06Act.gifUrl06)
                    .into(gif06);

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(M06Act.gifUrl07)
                    .into(gif07);

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(M06Act.gifUrl08)
                    .into(gif08);

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(M06Act.gifUrl09)
                    .into(gif09);

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(M06Act.gifUrl10)
                    .into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(M06Act.gifUrl11)
                    .into(gif11);

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(M06Act.gifUrl12)
                    .into(gif12);

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(M06Act.gifUrl13)
                    .into(gif13);

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(M06Act.gifUrl14)
                    .into(gif14);

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(M06Act.gifUrl15)
                    .into(gif15);

            // Texto tiempos ejercicios
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // All fifteen rows display the same exerciseSeconds value; there is no per-exercise
            // duration.
            secs01.setText(M06Act.exerciseSeconds);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(M06Act.exerciseSeconds);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(M06Act.exerciseSeconds);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(M06Act.exerciseSeconds);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(M06Act.exerciseSeconds);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(M06Act.exerciseSeconds);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(M06Act.exerciseSeconds);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(M06Act.exerciseSeconds);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(M06Act.exerciseSeconds);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(M06Act.exerciseSeconds);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(M06Act.exerciseSeconds);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(M06Act.exerciseSeconds);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(M06Act.exerciseSeconds);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(M06Act.exerciseSeconds);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(M06Act.exerciseSeconds);

            // The dialog opens once every row has been filled, even if GIFs are still arriving.
            dialog.show();
        }
    }
}
