/*
 * Runs one routine's session screen. onCreate locks the screen to portrait, puts the first
 * exercise fragment in content_main, wires the info and close buttons and starts loading an
 * interstitial ad. Both dialogs come from bottomDialog as full-width sheets anchored to the
 * bottom. InfoDialog fills fifteen rows from PainEnt03's static titles and gif URLs. CloseDialog
 * is reached from the close button or the back key, and leaving through it goes back to PainEnt03.
 * The only state the methods share is the interstitialAd field: the load callback writes it, and
 * the exit path reads it together with the subscription flags in the MyPrf2023_1 preferences.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.w;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise14.ExerciseTimerFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Player of the routine PainEnt03: shows its first exercise in content_main, the list of its exercises
 * (info) and the close dialog (exit back to PainEnt03, with an interstitial for users without a
 * subscription). Twin of the other routines' w.ActivityFrags.
 */
public class ActivityFrags extends AppCompatActivity {
    /**
     * Stays null until the load started in onCreate succeeds, and goes back to null if loading
     * fails, so a user who exits early or offline sees no ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * A key that was never written reads as false, so a user with no stored flag counts as not
     * subscribed.
     */
    private boolean isFlagEnabled(String key) {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE).getBoolean(key, false);
    }
    /**
     * Shows the ad only when all four plan flags are false and an ad has loaded. For example,
     * yearly=true skips it at the third check, and with no flags but a failed load nothing is
     * shown either.
     */
    private void showInterstitialIfNeeded() {
        if (!isFlagEnabled(SubsActivity.monthlySku) && !isFlagEnabled(SubsActivity.biyearlySku)
                && !isFlagEnabled(SubsActivity.yearlySku) && !isFlagEnabled(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

    /**
     * replace removes whatever fragment currently sits in content_main. commit only schedules the
     * change, which runs later on the main thread.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Does not call super, so back never leaves the screen directly; it opens the close sheet, and
     * only that sheet's exit button finishes.
     */
    @Override
    public void onBackPressed() {new CloseDialog(this);}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before showFragment and every findViewById below, since content_main, image
        // and both buttons belong to this layout.
        setContentView(R.layout.activity_clase_ejercicio);
        showFragment(new ExerciseTimerFragment());
        ((ImageView) findViewById(R.id.image)).setImageResource(PainEnt03.imageResId);

        findViewById(R.id.buttonInfoClases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InfoDialog(ActivityFrags.this);
            }
        });
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CloseDialog(ActivityFrags.this);
            }
        });
        // The completion listener does nothing, and the interstitial load below starts right away
        // without waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Loading is asynchronous; these two callbacks run later and are the only code that writes
        // interstitialAd.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id),
            new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
     * Static so the static InfoDialog can use it. The layout must contain buttonCerrar, because
     * its lookup is used without a null check; that button dismisses the sheet. The transparent
     * window background lets the layout's own drawing show, and setLayout runs after
     * setContentView to stretch the window to full width.
     */
    private static Dialog bottomDialog(Context context, int layout) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The animation style and the bottom gravity are set on the window before show, so the
        // sheet enters from the bottom edge.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.buttonCerrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {dialog.dismiss();}
        });
        return dialog;
    }

    /**
     * An inner (non-static) class, because its exit handler calls finish, startActivity and
     * showInterstitialIfNeeded on the enclosing activity. The constructor builds and shows the
     * sheet, and the object itself is not kept anywhere.
     */
    private class CloseDialog {private CloseDialog(Context context) {
        final Dialog dialog = bottomDialog(context, R.layout.dialog_cerrar_rutina);
        ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Exit order: this screen finishes first, then PainEnt03 is started, then the ad,
                // if one is due, is shown from this activity.
                finish();
                startActivity(new Intent(getApplicationContext(), PainEnt03.class));
                showInterstitialIfNeeded();
            }
        });
        ((Button) dialog.findViewById(R.id.buttonContinuar)).setOnClickListener(new View.OnClickListener() {
            // Continue only closes the sheet and leaves the running exercise fragment untouched.
            public void onClick(View v) {dialog.dismiss();}
        });
        dialog.show();}}

    /**
     * Public and static, taking any Context. The three id arrays and two string arrays are
     * parallel: i=0 fills text01, gif01 and secs01 from title1 and gif1, and i=14 fills the
     * fifteenth row from title15 and gif15.
     */
    public static class InfoDialog {public InfoDialog(Context context) {
        Dialog dialog = bottomDialog(context, R.layout.dialog_clases_no_equip);
        int[] texts = {R.id.text01, R.id.text02, R.id.text03, R.id.text04, R.id.text05, R.id.text06, R.id.text07, R.id.text08, R.id.text09, R.id.text10, R.id.text11, R.id.text12, R.id.text13, R.id.text14, R.id.text15};
        int[] gifs = {R.id.gif01, R.id.gif02, R.id.gif03, R.id.gif04, R.id.gif05, R.id.gif06, R.id.gif07, R.id.gif08, R.id.gif09, R.id.gif10, R.id.gif11, R.id.gif12, R.id.gif13, R.id.gif14, R.id.gif15};
        int[] secs = {R.id.secs01, R.id.secs02, R.id.secs03, R.id.secs04, R.id.secs05, R.id.secs06, R.id.secs07, R.id.secs08, R.id.secs09, R.id.secs10, R.id.secs11, R.id.secs12, R.id.secs13, R.id.secs14, R.id.secs15};
        String[] titles = {PainEnt03.title1, PainEnt03.title2, PainEnt03.title3, PainEnt03.title4, PainEnt03.title5,
                PainEnt03.title6, PainEnt03.title7, PainEnt03.title8, PainEnt03.title9, PainEnt03.title10,
                PainEnt03.title11, PainEnt03.title12, PainEnt03.title13, PainEnt03.title14, PainEnt03.title15};
        String[] gifUrls = {PainEnt03.gif1, PainEnt03.gif2, PainEnt03.gif3, PainEnt03.gif4, PainEnt03.gif5,
                PainEnt03.gif6, PainEnt03.gif7, PainEnt03.gif8, PainEnt03.gif9, PainEnt03.gif10,
                PainEnt03.gif11, PainEnt03.gif12, PainEnt03.gif13, PainEnt03.gif14, PainEnt03.gif15};
        // The bound 15 equals the length of all five arrays, and every row's seconds label gets
        // the same PainEnt03.exerciseSeconds value.
        for (int i = 0; i < 15; i++) {
            ((TextView) dialog.findViewById(texts[i])).setText(titles[i]);
            // Glide loads each gif asynchronously into its GifImageView, so the sheet is shown
            // right after the loop, usually before the images arrive.
            Glide.with(context).load(gifUrls[i]).into((GifImageView) dialog.findViewById(gifs[i]));
            ((TextView) dialog.findViewById(secs[i])).setText(PainEnt03.exerciseSeconds);
        }
        dialog.show();}
    }
}
