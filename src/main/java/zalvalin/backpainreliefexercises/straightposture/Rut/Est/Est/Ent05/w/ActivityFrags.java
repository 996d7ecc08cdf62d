package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.w;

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

import app.exercise41.Exercise1Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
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

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    private void showInterstitialIfNeeded() {
        if (!isOptionEnabled(SubsActivity.monthlySku) &&
            !isOptionEnabled(SubsActivity.biyearlySku) &&
            !isOptionEnabled(SubsActivity.yearlySku) &&
            !isFlagEnabled(SubsActivity.proSku)) {

            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }
    public boolean isFlagEnabled(String key) {
        return getPrefs().getBoolean(key, false);
    }
    public boolean isOptionEnabled(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {new CloseDialog(this);}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        showFragment(new Exercise1Fragment());
        ImageView image = findViewById(R.id.image);
        image.setImageResource(WEnt05.headerImageRes);

        ImageView buttonClose = findViewById(R.id.buttonInfoClases);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            new InfoDialog(ActivityFrags.this);
            }
        });
        ImageView buttonClose2 = findViewById(R.id.buttonClose);
        buttonClose2.setOnClickListener(new View.OnClickListener() {
            @Override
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
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id),
            adRequest, new InterstitialAdLoadCallback() {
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
    private class CloseDialog {private CloseDialog(Context context) {
        final Dialog mydialog = new Dialog(context);mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);mydialog.setCancelable(true);mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mydialog.setContentView(R.layout.dialog_cerrar_rutina);mydialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);;mydialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;mydialog.getWindow().setGravity(Gravity.BOTTOM);
        final ImageView BtnC = mydialog.findViewById(R.id.buttonCerrar);final Button BtnS = mydialog.findViewById(R.id.buttonSalir);final Button BtnR = mydialog.findViewById(R.id.buttonContinuar);
        BtnC.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {mydialog.dismiss();}});BtnS.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {finish();startActivity(new Intent(getApplicationContext(),WEnt05.class));
        showInterstitialIfNeeded();}});BtnR.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {mydialog.dismiss();}});
        mydialog.show();}}
    public static class InfoDialog {public InfoDialog(Context context) {
        final Dialog mydialog = new Dialog(context);mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);mydialog.setCancelable(true);
        mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));mydialog.setContentView(R.layout.dialog_clases_no_equip);mydialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);;
        mydialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;mydialog.getWindow().setGravity(Gravity.BOTTOM);final ImageView BtnC = mydialog.findViewById(R.id.buttonCerrar);
        BtnC.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {mydialog.dismiss();}});TextView title01 = mydialog.findViewById(R.id.text01);
        title01.setText(WEnt05.title1);TextView title02 = mydialog.findViewById(R.id.text02);title02.setText(WEnt05.title2);TextView title03 = mydialog.findViewById(R.id.text03);title03.setText(WEnt05.title3);
        TextView title04 = mydialog.findViewById(R.id.text04);title04.setText(WEnt05.title4);TextView title05 = mydialog.findViewById(R.id.text05);title05.setText(WEnt05.title5);
        TextView title06 = mydialog.findViewById(R.id.text06);title06.setText(WEnt05.title6);TextView title07 = mydialog.findViewById(R.id.text07);title07.setText(WEnt05.title7);
        TextView title08 = mydialog.findViewById(R.id.text08);title08.setText(WEnt05.title8);TextView title09 = mydialog.findViewById(R.id.text09);title09.setText(WEnt05.title9);
        TextView title10 = mydialog.findViewById(R.id.text10);title10.setText(WEnt05.title10);TextView title11 = mydialog.findViewById(R.id.text11);title11.setText(WEnt05.title11);
        TextView title12 = mydialog.findViewById(R.id.text12);title12.setText(WEnt05.title12);TextView title13 = mydialog.findViewById(R.id.text13);title13.setText(WEnt05.title13);
        TextView title14 = mydialog.findViewById(R.id.text14);title14.setText(WEnt05.title14);TextView title15 = mydialog.findViewById(R.id.text15);title15.setText(WEnt05.title15);

        GifImageView gif01 = mydialog.findViewById(R.id.gif01);Glide.with(context).load(WEnt05.gif1).into(gif01);
        GifImageView gif02 = mydialog.findViewById(R.id.gif02);Glide.with(context).load(WEnt05.gif2).into(gif02);
        GifImageView gif03 = mydialog.findViewById(R.id.gif03);Glide.with(context).load(WEnt05.gif3).into(gif03);
        GifImageView gif04 = mydialog.findViewById(R.id.gif04);Glide.with(context).load(WEnt05.gif4).into(gif04);
        GifImageView gif05 = mydialog.findViewById(R.id.gif05);Glide.with(context).load(WEnt05.gif5).into(gif05);
        GifImageView gif06 = mydialog.findViewById(R.id.gif06);Glide.with(context).load(WEnt05.gif6).into(gif06);
        GifImageView gif07 = mydialog.findViewById(R.id.gif07);Glide.with(context).load(WEnt05.gif7).into(gif07);
        GifImageView gif08 = mydialog.findViewById(R.id.gif08);Glide.with(context).load(WEnt05.gif8).into(gif08);
        GifImageView gif09 = mydialog.findViewById(R.id.gif09);Glide.with(context).load(WEnt05.gif9).into(gif09);
        GifImageView gif10 = mydialog.findViewById(R.id.gif10);Glide.with(context).load(WEnt05.gif10).into(gif10);
        GifImageView gif11 = mydialog.findViewById(R.id.gif11);Glide.with(context).load(WEnt05.gif11).into(gif11);
        GifImageView gif12 = mydialog.findViewById(R.id.gif12);Glide.with(context).load(WEnt05.gif12).into(gif12);
        GifImageView gif13 = mydialog.findViewById(R.id.gif13);Glide.with(context).load(WEnt05.gif13).into(gif13);
        GifImageView gif14 = mydialog.findViewById(R.id.gif14);Glide.with(context).load(WEnt05.gif14).into(gif14);
        GifImageView gif15 = mydialog.findViewById(R.id.gif15);Glide.with(context).load(WEnt05.gif15).into(gif15);

        TextView secs01 = mydialog.findViewById(R.id.secs01);secs01.setText(WEnt05.exerciseSeconds);TextView secs02 = mydialog.findViewById(R.id.secs02);secs02.setText(WEnt05.exerciseSeconds);
        TextView secs03 = mydialog.findViewById(R.id.secs03);secs03.setText(WEnt05.exerciseSeconds);TextView secs04 = mydialog.findViewById(R.id.secs04);secs04.setText(WEnt05.exerciseSeconds);
        TextView secs05 = mydialog.findViewById(R.id.secs05);secs05.setText(WEnt05.exerciseSeconds);TextView secs06 = mydialog.findViewById(R.id.secs06);secs06.setText(WEnt05.exerciseSeconds);
        TextView secs07 = mydialog.findViewById(R.id.secs07);secs07.setText(WEnt05.exerciseSeconds);TextView secs08 = mydialog.findViewById(R.id.secs08);secs08.setText(WEnt05.exerciseSeconds);
        TextView secs09 = mydialog.findViewById(R.id.secs09);secs09.setText(WEnt05.exerciseSeconds);TextView secs10 = mydialog.findViewById(R.id.secs10);secs10.setText(WEnt05.exerciseSeconds);
        TextView secs11 = mydialog.findViewById(R.id.secs11);secs11.setText(WEnt05.exerciseSeconds);TextView secs12 = mydialog.findViewById(R.id.secs12);secs12.setText(WEnt05.exerciseSeconds);
        TextView secs13 = mydialog.findViewById(R.id.secs13);secs13.setText(WEnt05.exerciseSeconds);TextView secs14 = mydialog.findViewById(R.id.secs14);secs14.setText(WEnt05.exerciseSeconds);
        TextView secs15 = mydialog.findViewById(R.id.secs15);secs15.setText(WEnt05.exerciseSeconds);
        mydialog.show();}
    }
}
