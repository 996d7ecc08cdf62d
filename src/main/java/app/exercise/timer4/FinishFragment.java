package app.exercise.timer4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class FinishFragment extends Fragment {


    private we.a_2.b_2 confettiShape = null;
    private KonfettiView confettiView = null;

    private t8.a_2 interstitialAd;

    private SharedPreferences getPrefs() {
        return x().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean isFlagSet(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public boolean isProductPurchased(String productId) {
        return getPrefs().getBoolean(productId, false);
    }

    private void showInterstitial() {
        // Show the ad if it's ready and no subscription was bought.
        if (!isProductPurchased(SubsActivity.monthlySku) &&
                !isProductPurchased(SubsActivity.biyearlySku) &&
                !isProductPurchased(SubsActivity.yearlySku) &&
                !isFlagSet(SubsActivity.proSku)) {

            if (interstitialAd != null) {
                interstitialAd.e(x());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_final_est, container, false);


        TextView textView = v.findViewById(R.id.tTittle);
        textView.setText(WaEnt03.titleRes);
        TextView tFelicity = v.findViewById(R.id.tDesc);
        tFelicity.setText(WaEnt03.descRes);

        ImageView imageView = v.findViewById(R.id.trofeo);
        imageView.startAnimation(AnimationUtils.loadAnimation(F(), R.anim.breath));

        Button btnHome = v.findViewById(R.id.buttonSalir);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FinishFragment.this.E1().onBackPressed();
                showInterstitial();
            }
        });


        Button btnAgain = v.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                Exercise1Fragment nextFrag= new Exercise1Fragment();
                showFragment(nextFrag);
            }
        });

        ImageButton btnShare = (ImageButton)v.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, F().getResources().getString(R.string.url_App));
                F().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });



        //Confetti
        Drawable shapeDrawable = ContextCompat.f(F(), R.drawable.logo);
        confettiShape = new we.a_2.b_2(shapeDrawable, true);


        confettiView = v.findViewById(R.id.konfettiView);

        ve.d_2 emitter_1 = new ve.c_2(5L, TimeUnit.SECONDS).c(50);

        ue.b_2 party_1 = new ue.c_2(emitter_1)
                .a(270)
                .i(90)
                .f(1.0F, 5.0F)
                .j(2000L)
                .h(new we.a_2.c_2(0.2F), confettiShape)
                .d(0.0, 0.0, 1.0, 0.0)
                .b();

        confettiView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                confettiView.b(party_1);
            }
        });
        launchConfetti();


        // Initialize the Mobile Ads SDK.
        MobileAds.b(FinishFragment.this.F(), new o8.c_2() {
            @Override
            public void a(o8.b_2 initializationStatus) {
            }
        });
        i8.f_2 adRequest = new i8.f_2.a_2().c();
        t8.a_2.b(F(), Z().getString(R.string.interstitial_ad_unit_id), adRequest, new t8.b_2() {
            @Override
            public void b(t8.a_2 ad) {
                interstitialAd = ad;
            }

            @Override
            public void a(i8.m_2 loadAdError) {
                interstitialAd = null;
            }

        });



        return  v;
    }


    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = T().o();
        ft.n(R.id.content_main, fragment);
        ft.f();
    }


    //Confetti
    public void launchConfetti() {
        ve.d_2 emitter = new ve.c_2(5L, TimeUnit.SECONDS).c(100);

        ue.b_2 party = new ue.c_2(emitter)
                .a(90)
                .i(360)
                .g(Arrays.asList(new we.a_2[]{we.a_2.d_2.a, we.a_2.a_3.a, confettiShape}))
                .c(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .f(0.0F, 15.0F)
                .e(new ue.f_2.b_2(0.0, 0.0).a(new ue.f_2.b_2(1.0, 0.0)))
                .b();
        confettiView.b(party);
    }


}
