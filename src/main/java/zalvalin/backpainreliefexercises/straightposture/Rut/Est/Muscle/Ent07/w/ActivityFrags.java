/*
 * Hosts one exercise session screen. On creation it locks the screen to portrait, puts an
 * ExerciseTimerFragmentA into the content_main container, shows the routine image from M07Act and
 * starts loading an interstitial ad in the background. The info button opens a dialog at the
 * bottom of the screen that lists fifteen exercises, with titles, GIFs and durations read from
 * static fields of M07Act. The close button and the back key both open an exit dialog. Choosing to
 * leave finishes this activity, starts M07Act and then tries to show the ad. The ad is skipped
 * when any subscription flag in the private preferences file is true, and also while no ad has
 * loaded.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise3.ExerciseTimerFragmentA;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set from the load callback started in onCreate. It stays null until an ad arrives and goes
     * back to null if loading fails, so any code that shows the ad has to check it first.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the same private preferences file on each call. The subscription checks read only this
     * file, so a flag stored under another file name is not seen here.
     */
    private SharedPreferences getPrefs(){
        return this.getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is shown only when none of the subscription flags is set
    private void showInterstitialAd(){

        // Checks four SubsActivity keys in turn, and the first key found true ends the check. A
        // missing key reads as false, so with no stored flags at all the ad is still shown.
        if(!isFlagSet(SubsActivity.monthlySku)) {
            if(!isFlagSet(SubsActivity.biyearlySku)) {
                if(!isFlagSet(SubsActivity.yearlySku)) {
                    if(!isKeyEnabled(SubsActivity.proSku)) {

                        // The load started in onCreate may not have finished yet or may have
                        // failed, and in either case nothing is shown.
                        if (interstitialAd != null) {
                            interstitialAd.show(this);
                        }

                    }
                }
            }
        }

    }

    /**
     * Returns the stored boolean for the key, or false when the key has never been written. It
     * reads exactly like isFlagSet and is used only for the pro key.
     */
    public boolean isKeyEnabled(String key){
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Used for the monthly, biyearly and yearly keys; an absent key counts as not subscribed.
     */
    public boolean isFlagSet(String flag){
        return getPrefs().getBoolean(flag, false);
    }

    /**
     * Swaps whatever fragment sits in content_main for the given one. commit only schedules the
     * transaction, so the fragment is not attached yet when this returns, and nothing is added to
     * the back stack.
     */
    public void showFragment(Fragment fragment){
        FragmentManager childFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);//REPLACE
        transaction.commit();//COMMIT
    }

    /**
     * Kept as an inner, non-static class because its leave button calls finish, startActivity and
     * showInterstitialAd on the enclosing activity, not on the context passed in. Constructing one
     * shows the dialog at once, and there is nothing to call afterwards.
     */
    private class ExitDialog{
        private ExitDialog(Context ctx) {
            Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Set after setContentView so the window spans the full width and is only as tall as
            // its content. With bottom gravity it sits against the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the dialog, which leaves
            // the session running underneath.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order of steps: this activity is finished first, then M07Act is started from
                    // the application context, then showInterstitialAd runs its subscription and
                    // null checks.
                    finish();
                    startActivity(new Intent(getApplicationContext(), M07Act.class));
                    showInterstitialAd();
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
     * Static, so it needs no enclosing activity and can be built from any Context. It reads only
     * public static fields of M07Act and shows the dialog as soon as it is constructed.
     */
    public static class InfoDialog {
        public InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Each of the fifteen rows has a title view, a GIF view and a duration view with
            // matching numbered ids. The layout must contain all forty-six ids, or the later calls
            // on a null view throw.
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            TextView t01 = dialog.findViewById(R.id.text01);
            TextView t02 = dialog.findViewById(R.id.text02);
            TextView t03 = dialog.findViewById(R.id.text03);
            TextView t04 = dialog.findViewById(R.id.text04);
            TextView t05 = dialog.findViewById(R.id.text05);
            TextView t06 = dialog.findViewById(R.id.text06);
            TextView t07 = dialog.findViewById(R.id.text07);
            TextView t08 = dialog.findViewById(R.id.text08);
            TextView t09 = dialog.findViewById(R.id.text09);
            TextView t10 = dialog.findViewById(R.id.text10);
            TextView t11 = dialog.findViewById(R.id.text11);
            TextView t12 = dialog.findViewById(R.id.text12);
            TextView t13 = dialog.findViewById(R.id.text13);
            TextView t14 = dialog.findViewById(R.id.text14);
            TextView t15 = dialog.findViewById(R.id.text15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            TextView secs15 = dialog.findViewById(R.id.secs15);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row n takes titleN from M07Act, so row 1 gets title1 and row 15 gets title15. The
            // values are whatever M07Act holds when the dialog opens.
            t01.setText(M07Act.title1);
            t02.setText(M07Act.title2);
            t03.setText(M07Act.title3);
            t04.setText(M07Act.title4);
            t05.setText(M07Act.title5);
            t06.setText(M07Act.title6);
            t07.setText(M07Act.title7);
            t08.setText(M07Act.title8);
            t09.setText(M07Act.title9);
            t10.setText(M07Act.title10);
            t11.setText(M07Act.title11);
            t12.setText(M07Act.title12);
            t13.setText(M07Act.title13);
            t14.setText(M07Act.title14);
            t15.setText(M07Act.title15);

            // Glide loads each GIF asynchronously into its view and ties the request to the given
            // context's lifecycle, so rows can stay empty briefly after the dialog appears.
            Glide.with(context).load(M07Act.gif1).into(gif01);
            Glide.with(context).load(M07Act.gif2).into(gif02);
            Glide.with(context).load(M07Act.gif3).into(gif03);
            Glide.with(context).load(M07Act.gif4).into(gif04);
            Glide.with(context).load(M07Act.gif5).into(gif05);
            Glide.with(context).load(M07Act.gif6).into(gif06);
            Glide.with(context).load(M07Act.gif7).into(gif07);
            Glide.with(context).load(M07Act.gif8).into(gif08);
            Glide.with(context).load(M07Act.gif9).into(gif09);
            Glide.with(context).load(M07Act.gif10).into(gif10);
            Glide.with(context).load(M07Act.gif11).into(gif11);
            Glide.with(context).load(M07Act.gif12).into(gif12);
            Glide.with(context).load(M07Act.gif13).into(gif13);
            Glide.with(context).load(M07Act.gif14).into(gif14);
            Glide.with(context).load(M07Act.gif15).into(gif15);

            // Every row shows the same exerciseSeconds value, so there is no separate duration per
            // exercise.
            secs01.setText(M07Act.exerciseSeconds);
            secs02.setText(M07Act.exerciseSeconds);
            secs03.setText(M07Act.exerciseSeconds);
            secs04.setText(M07Act.exerciseSeconds);
            secs05.setText(M07Act.exerciseSeconds);
            secs06.setText(M07Act.exerciseSeconds);
            secs07.setText(M07Act.exerciseSeconds);
            secs08.setText(M07Act.exerciseSeconds);
            secs09.setText(M07Act.exerciseSeconds);
            secs10.setText(M07Act.exerciseSeconds);
            secs11.setText(M07Act.exerciseSeconds);
            secs12.setText(M07Act.exerciseSeconds);
            secs13.setText(M07Act.exerciseSeconds);
            secs14.setText(M07Act.exerciseSeconds);
            secs15.setText(M07Act.exerciseSeconds);

            dialog.show();
        }
    }

    /**
     * Does not call super, so the back key never closes the screen directly. Leaving always goes
     * through the exit dialog's leave button.
     */
    @Override
    public void onBackPressed() {
        new ExitDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs on every creation, so after the activity is recreated a new ExerciseTimerFragmentA
        // replaces any fragment restored into content_main.
        showFragment(new ExerciseTimerFragmentA());
        ImageView image = findViewById(R.id.image);
        // The image comes from a static field of M07Act rather than from the launching intent.
        image.setImageResource(M07Act.routineImage);
        ImageView info = findViewById(R.id.buttonInfoClases);
        ImageView close = findViewById(R.id.buttonClose);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags activity = ActivityFrags.this;
                // Passed the activity itself rather than the application context, because a Dialog
                // needs an activity window to attach to.
                new InfoDialog(activity);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExitDialog(ActivityFrags.this);
            }
        });

        // The completion listener is empty, and the ad load below starts straight away without
        // waiting for initialization to finish.
        MobileAds.initialize(this,
                        new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {}
                        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources. The result arrives later on one of the two
        // callbacks, and each callback only updates the interstitialAd field.
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });

    }


}
