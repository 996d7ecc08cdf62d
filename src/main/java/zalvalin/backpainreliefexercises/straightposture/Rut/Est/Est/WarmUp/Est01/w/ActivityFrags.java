package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.w;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.MobileAds;

import exercise.timer.Exercise1TimerFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    private SharedPreferences sharedPrefs(){
        return getSharedPreferences(
                "MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // the ad is shown only without any subscription or pro purchase
    private void showInterstitial() {
        if (!hasSubFlag(SubsActivity.monthlySku) &&
                !hasSubFlag(SubsActivity.biyearlySku) &&
                !hasSubFlag(SubsActivity.yearlySku) &&
                !hasPrefFlag(SubsActivity.proSku)
        ){
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }



    public boolean hasPrefFlag(String skuId){
        return sharedPrefs().getBoolean(skuId, false);
    }

    public boolean hasSubFlag(String skuId) {
        return sharedPrefs().getBoolean(skuId, false);
    }

    public void replaceFragment(Fragment someFragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        new ActivityFrags.CloseDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        replaceFragment(new Exercise1TimerFragment());


        ImageView imageview = findViewById(R.id.image);
        imageview.setImageResource(WaEnt01.headerImageRes);


        //botones extra
        ImageView btnito = findViewById(R.id.buttonInfoClases);
        btnito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InfoDialog(ActivityFrags.this);
            }
        });

        ImageView btnmenu = findViewById(R.id.buttonClose);
        btnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityFrags.CloseDialog(ActivityFrags.this);
            }
        });


        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        AdRequest adRequest = new AdRequest.Builder().build();

        // load an interstitial ad
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    // load failed
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    // ad loaded
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }



    private class CloseDialog {
        private CloseDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageViewClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonBack = dialog.findViewById(R.id.buttonSalir);
            Button buttonNext = dialog.findViewById(R.id.buttonContinuar);

            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), WaEnt01.class));
                    showInterstitial();
                }
            });

            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }



    public static class InfoDialog {
        public InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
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
            title01.setText(WaEnt01.exercise01Title);
            TextView title02 = dialog.findViewById(R.id.text02);
            title02.setText(WaEnt01.exercise02Title);
            TextView title03 = dialog.findViewById(R.id.text03);
            title03.setText(WaEnt01.exercise03Title);
            TextView title04 = dialog.findViewById(R.id.text04);
            title04.setText(WaEnt01.exercise04Title);
            TextView title05 = dialog.findViewById(R.id.text05);
            title05.setText(WaEnt01.exercise05Title);
            TextView title06 = dialog.findViewById(R.id.text06);
            title06.setText(WaEnt01.exercise06Title);
            TextView title07 = dialog.findViewById(R.id.text07);
            title07.setText(WaEnt01.exercise07Title);
            TextView title08 = dialog.findViewById(R.id.text08);
            title08.setText(WaEnt01.exercise08Title);
            TextView title09 = dialog.findViewById(R.id.text09);
            title09.setText(WaEnt01.exercise09Title);
            TextView title10 = dialog.findViewById(R.id.text10);
            title10.setText(WaEnt01.exercise10Title);
            TextView title11 = dialog.findViewById(R.id.text11);
            title11.setText(WaEnt01.exercise11Title);
            TextView title12 = dialog.findViewById(R.id.text12);
            title12.setText(WaEnt01.exercise12Title);
            TextView title13 = dialog.findViewById(R.id.text13);
            title13.setText(WaEnt01.exercise13Title);
            TextView title14 = dialog.findViewById(R.id.text14);
            title14.setText(WaEnt01.exercise14Title);
            TextView title15 = dialog.findViewById(R.id.text15);
            title15.setText(WaEnt01.exercise15Title);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(WaEnt01.exercise01Gif).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(WaEnt01.exercise02Gif).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(WaEnt01.exercise03Gif).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(WaEnt01.exercise04Gif).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(WaEnt01.exercise05Gif).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(WaEnt01.exercise06Gif).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(WaEnt01.exercise07Gif).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(WaEnt01.exercise08Gif).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(WaEnt01.exercise09Gif).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(WaEnt01.exercise10Gif).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(WaEnt01.exercise11Gif).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(WaEnt01.exercise12Gif).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(WaEnt01.exercise13Gif).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(WaEnt01.exercise14Gif).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(WaEnt01.exercise15Gif).into(gif15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(WaEnt01.exerciseSeconds);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt01.exerciseSeconds);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt01.exerciseSeconds);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt01.exerciseSeconds);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt01.exerciseSeconds);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt01.exerciseSeconds);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt01.exerciseSeconds);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt01.exerciseSeconds);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt01.exerciseSeconds);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt01.exerciseSeconds);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt01.exerciseSeconds);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt01.exerciseSeconds);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt01.exerciseSeconds);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt01.exerciseSeconds);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt01.exerciseSeconds);

            dialog.show();
        }
    }



}
