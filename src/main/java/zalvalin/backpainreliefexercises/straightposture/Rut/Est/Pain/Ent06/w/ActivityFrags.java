/*
 * Runs one exercise routine screen. onCreate locks portrait, puts an Exercise1Fragment in
 * content_main, shows PainEnt06.imageRes as the header image, wires two header buttons and starts
 * loading an interstitial ad in the background. The info button opens NoEquipmentDialog, which
 * fills fifteen rows of titles, gifs and seconds from PainEnt06's static fields. The close button
 * and the back key both open CloseRoutineDialog. The interstitialAd field links the load callback
 * to the exit path: leaving finishes this activity, starts PainEnt06 and shows the ad only if it
 * has loaded and none of the four preference flags is set.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.w;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import app.exercise26.Exercise1Fragment;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Holds the ad delivered by the load callback in onCreate, or null while loading is still
     * running or after it failed. It is read only when the user exits through CloseRoutineDialog.
     */
    private InterstitialAd interstitialAd;

    /**
     * Single source for both flag readers, so every flag is read from this one private preferences
     * file; changing the name would make all flags read as unset.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    // Shows the loaded interstitial unless one of the stored flags is set.
    private void showInterstitialIfNeeded() {
        // hasOtherPrefFlag and hasPrefFlag read the same file with the same false default, so
        // which one checks which key has no effect. Evaluation stops at the first key that reads
        // true.
        if (!hasOtherPrefFlag(SubsActivity.monthlySku) && !hasOtherPrefFlag(SubsActivity.biyearlySku) && !hasOtherPrefFlag(SubsActivity.yearlySku) && !hasPrefFlag(SubsActivity.proSku)) {
            // Skips the ad both when the load has not finished yet and when it failed.
            if (interstitialAd != null) {
                // The caller has already called finish() and started PainEnt06 before this line
                // runs, so the ad is shown from a finishing activity.
                interstitialAd.show(ActivityFrags.this);
            }
        }
    }
    /**
     * A missing key reads as false, so with nothing stored every check passes and the ad may be
     * shown.
     */
    public boolean hasPrefFlag(String sku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }
    public boolean hasOtherPrefFlag(String sku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }

    /**
     * Swaps out whatever fragment content_main holds. The transaction is committed asynchronously,
     * so the fragment is attached after this returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * Without a call to super.onBackPressed(), the back key does not close the activity; it opens
     * a new CloseRoutineDialog each time. While one is showing, back cancels it, since it is
     * cancelable.
     */
    @Override
    public void onBackPressed(){
        new CloseRoutineDialog(ActivityFrags.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes this screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // Called on every onCreate, so after a recreation the fragment restored from
        // savedInstanceState is replaced by a new Exercise1Fragment.
        showFragment(new Exercise1Fragment());

        ((ImageView)findViewById(R.id.image)).setImageResource(PainEnt06.imageRes);

        ((ImageView)findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the activity as the Context. The static dialog reads only that
                // Context and PainEnt06's static fields.
                new NoEquipmentDialog(ActivityFrags.this);
            }
        });
        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CloseRoutineDialog(ActivityFrags.this);
            }
        });

        // The empty completion listener means nothing waits for initialization; the ad request
        // below is issued straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Asynchronous load using the ad unit id from string resources. The ad is only stored here
        // and is displayed later, by showInterstitialIfNeeded.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A null field makes the exit path skip the ad. The load is not retried.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Only this one ad is loaded for the activity's lifetime, and nothing requests
                // another after it is shown.
                interstitialAd = ad;
            }
        });
    }

    /**
     * Non-static so its buttons can reach finish(), startActivity() and showInterstitialIfNeeded()
     * on the enclosing activity. Building an instance shows the dialog; there are no other
     * methods.
     */
    private class CloseRoutineDialog {
        private CloseRoutineDialog(Context c){
            final Dialog dialog;
            dialog = new Dialog(c);
            // Must precede setContentView, since Android does not allow window features to be
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent background so only the shape drawn by dialog_cerrar_rutina is visible,
            // not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Applied after setContentView: full width, height of the content, bottom gravity and
            // the DialogAnimation style for entering and leaving.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Each of these ids must be present in dialog_cerrar_rutina; a null view would throw
            // when its listener is set below.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon and the continue button both just dismiss the dialog, so the
                    // routine keeps running.
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order: this activity is finished, then PainEnt06 is started through the
                    // application context, and then the ad check runs.
                    finish();
                    startActivity(new Intent(getApplicationContext(), PainEnt06.class));
                    showInterstitialIfNeeded();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Displayed immediately. Every call to the constructor builds and shows a separate
            // dialog.
            dialog.show();
        }
    }

    /**
     * Static and public, so it needs no enclosing activity and can be created anywhere a Context
     * exists. Its content always comes from PainEnt06.
     */
    public static class NoEquipmentDialog {
        public NoEquipmentDialog(final Context c){
            final Dialog dialog;
            dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must contain buttonCerrar and fifteen numbered text, gif and
            // secs views, because none of the lookups below are checked for null.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses. The dialog shows information and changes nothing else.
                    dialog.dismiss();
                }
            });

            ((TextView)dialog.findViewById(R.id.text01)).setText(PainEnt06.title01);
            ((TextView)dialog.findViewById(R.id.text02)).setText(PainEnt06.title02);
            ((TextView)dialog.findViewById(R.id.text03)).setText(PainEnt06.title03);
            ((TextView)dialog.findViewById(R.id.text04)).setText(PainEnt06.title04);
            ((TextView)dialog.findViewById(R.id.text05)).setText(PainEnt06.title05);
            ((TextView)dialog.findViewById(R.id.text06)).setText(PainEnt06.title06);
            ((TextView)dialog.findViewById(R.id.text07)).setText(PainEnt06.title07);
            ((TextView)dialog.findViewById(R.id.text08)).setText(PainEnt06.title08);
            ((TextView)dialog.findViewById(R.id.text09)).setText(PainEnt06.title09);
            ((TextView)dialog.findViewById(R.id.text10)).setText(PainEnt06.title10);
            ((TextView)dialog.findViewById(R.id.text11)).setText(PainEnt06.title11);
            ((TextView)dialog.findViewById(R.id.text12)).setText(PainEnt06.title12);
            ((TextView)dialog.findViewById(R.id.text13)).setText(PainEnt06.title13);
            ((TextView)dialog.findViewById(R.id.text14)).setText(PainEnt06.title14);
            ((TextView)dialog.findViewById(R.id.text15)).setText(PainEnt06.title15);

            // Each gif view is loaded from the matching numbered PainEnt06 field through the
            // passed Context.
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(c).load(PainEnt06.gif01).into(gif01);
            // Glide loads each image asynchronously, so a gif may appear after the dialog is
            // already on screen.
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(c).load(PainEnt06.gif02).into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(c).load(PainEnt06.gif03).into(gif03);

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(c).load(PainEnt06.gif04).into(gif04);

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(c).load(PainEnt06.gif05).into(gif05);

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(c).load(PainEnt06.gif06).into(gif06);

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(c).load(PainEnt06.gif07).into(gif07);

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(c).load(PainEnt06.gif08).into(gif08);

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(c).load(PainEnt06.gif09).into(gif09);

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(c).load(PainEnt06.gif10).into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(c).load(PainEnt06.gif11).into(gif11);

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(c).load(PainEnt06.gif12).into(gif12);

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(c).load(PainEnt06.gif13).into(gif13);

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(c).load(PainEnt06.gif14).into(gif14);

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            // This is the last of fifteen gif rows; a sixteenth row would need both a layout id
            // and a matching PainEnt06 field.
            Glide.with(c).load(PainEnt06.gif15).into(gif15);

            ((TextView)dialog.findViewById(R.id.secs01)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs02)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs03)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs04)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs05)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs06)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs07)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs08)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs09)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs10)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs11)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs12)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs13)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs14)).setText(PainEnt06.exerciseSecs);
            ((TextView)dialog.findViewById(R.id.secs15)).setText(PainEnt06.exerciseSecs);

            // Shown after all fifteen rows are bound. Every secs view gets the same
            // PainEnt06.exerciseSecs value, so all rows display one duration.
            dialog.show();
        }
    }
}
