package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise20.ExerciseFragment01;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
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

    private InterstitialAd interstitialAd;

    /**
     * Subscription and purchase state is read fresh on every call, so a change saved elsewhere
     * takes effect on the next exit without restarting this screen.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Shows the interstitial only when none of the three subscription flags and the purchase flag
     * is true in the "MyPrf2023_1" file. A key that was never written reads as false, so a fresh
     * install counts as not purchased.
     */
    private void showInterstitialIfNotPurchased() {
        if (!isFlagEnabled(SubsActivity.monthlySku)
                && !isFlagEnabled(SubsActivity.biyearlySku)
                && !isFlagEnabled(SubsActivity.yearlySku)) {

            if (!isPrefEnabled(SubsActivity.proSku)) {

                // The ad field stays null until the load callback fires, and it is reset to null
                // on failure. An exit tapped before loading finishes, or after a failed load,
                // shows no ad.
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }
            }
        }
    }

    /**
     * Identical to isFlagEnabled. Both read the same preferences file with a false default, and
     * they differ only in which keys callers pass.
     */
    public boolean isPrefEnabled(String prefKey) {
        return getPrefs().getBoolean(prefKey, false);
    }

    public boolean isFlagEnabled(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * R.id.content_main is the container for exercise fragments. It must exist in
     * activity_clase_ejercicio, or the fragment has nowhere to be placed.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It opens the same confirmation dialog as the
        // close button, so leaving always goes through the exit choice.
        new CloseRoutineDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the content view is set, so the layout is only ever built for
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Set the initial fragment
        showFragment(new ExerciseFragment01());
        ((ImageView)findViewById(R.id.image)).setImageResource(FlexEnt02.drawableRes);
        ((ImageView)findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new NoEquipmentDialog(ActivityFrags.this);
            }
        });
        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CloseRoutineDialog(ActivityFrags.this);
            }
        });
        //ads.........................................................................
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Load the interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. The interstitialAd field is written from the callback, so
        // nothing in onCreate may assume an ad is available.
        InterstitialAd.load(
                this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Lists all fifteen exercises of the routine with a title, an animation and a duration each.
     * Layout ids 01 to 15 must match FlexEnt02 fields 1 to 15 one for one.
     */
    public static class NoEquipmentDialog {
        public NoEquipmentDialog(Context context) {
            Dialog dialog = new Dialog(context);
            // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
            // platform throws.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded layout show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Together with gravity 80
            // (Gravity.BOTTOM), this docks the sheet full-width at the bottom.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        dialog.dismiss();
                }
            });

            ((TextView)dialog.findViewById(R.id.text01)).setText(FlexEnt02.title01);
            ((TextView)dialog.findViewById(R.id.text02)).setText(FlexEnt02.title02);
            ((TextView)dialog.findViewById(R.id.text03)).setText(FlexEnt02.title03);
            ((TextView)dialog.findViewById(R.id.text04)).setText(FlexEnt02.title04);
            ((TextView)dialog.findViewById(R.id.text05)).setText(FlexEnt02.title05);
            ((TextView)dialog.findViewById(R.id.text06)).setText(FlexEnt02.title06);
            ((TextView)dialog.findViewById(R.id.text07)).setText(FlexEnt02.title07);
            ((TextView)dialog.findViewById(R.id.text08)).setText(FlexEnt02.title08);
            ((TextView)dialog.findViewById(R.id.text09)).setText(FlexEnt02.title09);
            ((TextView)dialog.findViewById(R.id.text10)).setText(FlexEnt02.title10);
            ((TextView)dialog.findViewById(R.id.text11)).setText(FlexEnt02.title11);
            ((TextView)dialog.findViewById(R.id.text12)).setText(FlexEnt02.title12);
            ((TextView)dialog.findViewById(R.id.text13)).setText(FlexEnt02.title13);
            ((TextView)dialog.findViewById(R.id.text14)).setText(FlexEnt02.title14);
            ((TextView)dialog.findViewById(R.id.text15)).setText(FlexEnt02.title15);

            //gifs
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Each gif view gets its own load from FlexEnt02's URL. Views are looked up on the
            // dialog, not the activity, because they live in the dialog layout.
            Glide.with(context).load(FlexEnt02.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(FlexEnt02.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(FlexEnt02.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(FlexEnt02.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(FlexEnt02.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(FlexEnt02.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(FlexEnt02.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(FlexEnt02.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(FlexEnt02.gif09).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(FlexEnt02.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(FlexEnt02.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(FlexEnt02.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(FlexEnt02.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(FlexEnt02.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(FlexEnt02.gif15).into(gif15);

            ((TextView)dialog.findViewById(R.id.secs01)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs02)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs03)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs04)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs05)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs06)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs07)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs08)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs09)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs10)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs11)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs12)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs13)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs14)).setText(FlexEnt02.secsExercise);
            ((TextView)dialog.findViewById(R.id.secs15)).setText(FlexEnt02.secsExercise);

            dialog.show();
        }
    }

    /**
     * This is an inner class, not static, because the exit button calls finish, startActivity and
     * the ad method on the enclosing activity.
     */
    private class CloseRoutineDialog {
        private CloseRoutineDialog(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is finished and the routine screen is restarted before the ad
                    // is requested. The interstitial is therefore shown from an activity that is
                    // already finishing.
                    finish();
                    // The Intent uses the application context to reopen the FlexEnt02 routine
                    // screen after this activity is finished.
                    Intent intencion = new Intent(getApplicationContext(), FlexEnt02.class);
                    startActivity(intencion);

                    showInterstitialIfNotPurchased();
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
