package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.w;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.LoadAdError;
import app.exercise35.ExerciseFragmentOne;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityFrags extends AppCompatActivity {
    
    private InterstitialAd interstitialAd;

    private SharedPreferences getPrefs() {
        // Every flag is read from this one private preferences file; a missing key reads as false,
        // so a fresh install counts as unsubscribed.
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    // The ad is shown only when no subscription or purchase flag is stored.
    private void showInterstitialAd() {
        // The ad is skipped if any one of the four flags is true; all three subscription keys and
        // the pro key must read false.
        if (!isSubscribed(SubsActivity.monthlySku) && !isSubscribed(SubsActivity.biyearlySku) && !isSubscribed(SubsActivity.yearlySku)
                && !hasPurchase(SubsActivity.proSku)) {
            // The field stays null until the load callback stores an ad, and goes back to null
            // when loading fails, so an exit before loading finishes shows nothing.
            if (interstitialAd != null) {
                interstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * This reads the same store, in the same way, as isSubscribed; only the key passed in differs.
     */
    public boolean hasPurchase(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public boolean isSubscribed(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly, because super is not called. Each press builds a
        // new exit dialog.
        new ExitDialog(ActivityFrags.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // This runs on every creation, including recreation with saved state, so the first
        // fragment always replaces whatever was in content_main.
        replaceFragment(new ExerciseFragmentOne());

        ImageView headerImg = (ImageView) findViewById(R.id.image);

        // The header comes from a static on the entry class, so it must be set before this screen
        // opens.
        headerImg.setImageResource(WaEnt06.headerImageRes);

        ImageView clasesInfoButton = findViewById(R.id.buttonInfoClases);

        clasesInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InfoDialog(ActivityFrags.this);
            }
        });

        ImageView cerrarButton = findViewById(R.id.buttonClose);

        cerrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExitDialog(ActivityFrags.this);

            }
        });

        // The initialization callback is left empty; the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. interstitialAd is set only inside this callback, and any later
        // load result overwrites it.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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

    /**
     * This is static, so it needs no enclosing activity. The layout must hold ids text01 to
     * text15, gif01 to gif15 and secs01 to secs15; a missing id leaves a null view and setText
     * throws.
     */
    public static class InfoDialog {
        public InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // The size, animation and gravity are applied after the content is set, so the sheet
            // spans the full width at the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView title01 = dialog.findViewById(R.id.text01);
            TextView title02 = dialog.findViewById(R.id.text02);
            TextView title03 = dialog.findViewById(R.id.text03);
            TextView title04 = dialog.findViewById(R.id.text04);
            TextView title05 = dialog.findViewById(R.id.text05);
            TextView title06 = dialog.findViewById(R.id.text06);
            TextView title07 = dialog.findViewById(R.id.text07);
            TextView title08 = dialog.findViewById(R.id.text08);
            TextView title09 = dialog.findViewById(R.id.text09);
            TextView title10 = dialog.findViewById(R.id.text10);
            TextView title11 = dialog.findViewById(R.id.text11);
            TextView title12 = dialog.findViewById(R.id.text12);
            TextView title13 = dialog.findViewById(R.id.text13);
            TextView title14 = dialog.findViewById(R.id.text14);
            TextView title15 = dialog.findViewById(R.id.text15);

            title01.setText(WaEnt06.title01);
            title02.setText(WaEnt06.title02);
            title03.setText(WaEnt06.title03);
            title04.setText(WaEnt06.title04);
            title05.setText(WaEnt06.title05);
            title06.setText(WaEnt06.title06);
            title07.setText(WaEnt06.title07);
            title08.setText(WaEnt06.title08);
            title09.setText(WaEnt06.title09);
            title10.setText(WaEnt06.title10);
            title11.setText(WaEnt06.title11);
            title12.setText(WaEnt06.title12);
            title13.setText(WaEnt06.title13);
            title14.setText(WaEnt06.title14);
            title15.setText(WaEnt06.title15);

            GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(WaEnt06.gifUrl01).into(gifView01);

            GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(WaEnt06.gifUrl02).into(gifView02);

            GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(WaEnt06.gifUrl03).into(gifView03);

            GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(WaEnt06.gifUrl04).into(gifView04);

            GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(WaEnt06.gifUrl05).into(gifView05);

            GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(WaEnt06.gifUrl06).into(gifView06);

            GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(WaEnt06.gifUrl07).into(gifView07);

            GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(WaEnt06.gifUrl08).into(gifView08);

            GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(WaEnt06.gifUrl09).into(gifView09);

            GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(WaEnt06.gifUrl10).into(gifView10);

            GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(WaEnt06.gifUrl11).into(gifView11);

            GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(WaEnt06.gifUrl12).into(gifView12);

            GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(WaEnt06.gifUrl13).into(gifView13);

            GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(WaEnt06.gifUrl14).into(gifView14);

            GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(WaEnt06.gifUrl15).into(gifView15);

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

            // All fifteen rows show the same duration value.
            secs01.setText(WaEnt06.exerciseSeconds);
            secs02.setText(WaEnt06.exerciseSeconds);
            secs03.setText(WaEnt06.exerciseSeconds);
            secs04.setText(WaEnt06.exerciseSeconds);
            secs05.setText(WaEnt06.exerciseSeconds);
            secs06.setText(WaEnt06.exerciseSeconds);
            secs07.setText(WaEnt06.exerciseSeconds);
            secs08.setText(WaEnt06.exerciseSeconds);
            secs09.setText(WaEnt06.exerciseSeconds);
            secs10.setText(WaEnt06.exerciseSeconds);
            secs11.setText(WaEnt06.exerciseSeconds);
            secs12.setText(WaEnt06.exerciseSeconds);
            secs13.setText(WaEnt06.exerciseSeconds);
            secs14.setText(WaEnt06.exerciseSeconds);
            secs15.setText(WaEnt06.exerciseSeconds);

            dialog.show();

        }
    }

    /**
     * This is an inner class, not static, because its buttons call finish, startActivity and
     * showInterstitialAd on the enclosing activity.
     */
    private class ExitDialog {
        private ExitDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets back or an outside tap dismiss it, the same as the close and
            // continue buttons.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules the close, so the lines after it still run on this
                    // activity.
                    finish();
                    // This goes back to the routine entry screen for this set, as a new activity.
                    startActivity(new Intent(getApplicationContext(), WaEnt06.class));
                    // This runs after the entry screen is requested, so the ad check happens while
                    // this activity is finishing.
                    showInterstitialAd();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
}
