package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.w;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.exercise.timer3.ExerciseFragmentOne;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;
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

    private SharedPreferences prefs() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    private void showInterstitial() {
        if (isSubscribed(SubsActivity.monthlySku) || isSubscribed(SubsActivity.biyearlySku) || isSubscribed(SubsActivity.yearlySku) || isInAppPurchased(SubsActivity.proSku)) {
            // no ads for subscribers and buyers
        } else {
            if (interstitialAd != null) {
                interstitialAd.show(ActivityFrags.this);
            }
        }
    }

    public boolean isInAppPurchased(String sku) {
        SharedPreferences prefs = prefs();
        return prefs.getBoolean(sku, false);
    }

    public boolean isSubscribed(String sku) {
        SharedPreferences prefs = prefs();
        return prefs.getBoolean(sku, false);
    }

    public void replaceFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Begin a transaction
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Put the new fragment into the container specified by the given resource ID
        fragmentTransaction.replace(R.id.content_main, newFragment);


        // Commit the transaction
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        new CloseDialog(ActivityFrags.this);
    }
    private class CloseDialog {
        private CloseDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(),
                            CoolEnt06.class));
                    showInterstitial();
                }
            });
            buttonContinuar.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        replaceFragment(new ExerciseFragmentOne());
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(CoolEnt06.exerciseImageRes);
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                new InfoDialog(ActivityFrags.this);
            }
        });
        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                new CloseDialog(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                ActivityFrags.this.interstitialAd = interstitialAd;
            }
        });
    }

    public static class InfoDialog {
        public InfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((TextView) dialog.findViewById(R.id.text01)).setText(CoolEnt06.exerciseTitle1);
            ((TextView) dialog.findViewById(R.id.text02)).setText(CoolEnt06.exerciseTitle2);
            ((TextView) dialog.findViewById(R.id.text03)).setText(CoolEnt06.exerciseTitle3);
            ((TextView) dialog.findViewById(R.id.text04)).setText(CoolEnt06.exerciseTitle4);
            ((TextView) dialog.findViewById(R.id.text05)).setText(CoolEnt06.exerciseTitle5);
            ((TextView) dialog.findViewById(R.id.text06)).setText(CoolEnt06.exerciseTitle6);
            ((TextView) dialog.findViewById(R.id.text07)).setText(CoolEnt06.exerciseTitle7);
            ((TextView) dialog.findViewById(R.id.text08)).setText(CoolEnt06.exerciseTitle8);
            ((TextView) dialog.findViewById(R.id.text09)).setText(CoolEnt06.exerciseTitle9);
            ((TextView) dialog.findViewById(R.id.text10)).setText(CoolEnt06.exerciseTitle10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(CoolEnt06.exerciseTitle11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(CoolEnt06.exerciseTitle12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(CoolEnt06.exerciseTitle13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(CoolEnt06.exerciseTitle14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(CoolEnt06.exerciseTitle15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl1).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl2).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl3).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl4).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl5).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl6).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl7).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl8).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl9).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(CoolEnt06.gifUrl15).into(gif15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(CoolEnt06.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(CoolEnt06.exerciseSeconds);
            dialog.show();
        }
    }}
