package app.exercise35;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import ads.AdRequest;
import ads.LoadAdError;
import initialization.InitializationStatus;
import initialization.OnInitializationCompleteListener;
import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;
import core.Party;
import core.PartyFactory;
import core.Position;
import emitter.Emitter;
import emitter.EmitterConfig;
import models.Shape;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class FinishFragment extends Fragment {
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape confettiRenderer = null;
    private SharedPreferences getPrefs() {
        return x().getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean isFlagSet(String key) {
        return getPrefs().getBoolean(key, false);
    }
    public boolean isFlagEnabled(String key) {
        return getPrefs().getBoolean(key, false);
    }
    private InterstitialAd interstitialAd;
    private void showInterstitialIfFree() {
        boolean isFree = !(isFlagSet(SubsActivity.ENTIRE_APP_KEY)
                || isFlagSet(SubsActivity.FULL_VIDEO_KEY)
                || isFlagSet(SubsActivity.MEMBERSHIP_KEY)
                || isFlagEnabled(SubsActivity.ADS_AD_KEY));

        if (isFree && interstitialAd != null) {
            interstitialAd.e(x());
        }
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView mTittle                = (TextView) view.findViewById(R.id.tTittle);
        TextView mDesc                  = (TextView) view.findViewById(R.id.tDesc);

        // Title given by the exercise activity
        mTittle.setText(WaEnt06.headerTitleRes);
        mDesc.setText(WaEnt06.headerDescRes);

        // Load animation
        ImageView mImg = (ImageView) view.findViewById(R.id.trofeo);
        Animation an = AnimationUtils.loadAnimation(F(), R.anim.breath);
        mImg.startAnimation(an);

        // Button SALIR
        Button bSalir = (Button) view.findViewById(R.id.buttonSalir);
        bSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                E1().onBackPressed();
                showInterstitialIfFree();
            }
        });

        // Button REPETIR
        Button again = (Button) view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment myFrag = new ExerciseFragmentOne();
                replaceContent(myFrag);
            }
        });

        // Button Share
        ImageButton share = (ImageButton) view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_TEXT, F().getResources().getString(R.string.url_App));
                F().startActivity(Intent.createChooser(i, "Share with"));
            }
        });

        // CONFETI
        Drawable drawable1 = ContextCompat.f(F(), R.drawable.logo);
        this.confettiRenderer = new Shape.DrawableShape(drawable1, true);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).c(50);
        Party party = new PartyFactory(emitter)
                .a(270)
                .i(90)
                .f(1.0f, 5.0f)
                .j(2000L)
                .h(new Shape.Rectangle(0.2f), this.confettiRenderer)
                .d(0d,0d, 1d,0d)
                .b();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.b(party);
            }
        });

        showConfetti();
        MobileAds.b(F(), new OnInitializationCompleteListener(){
            @Override
            public void a(InitializationStatus initializationStatus) {
                // AdMob SDK initialized
            }
        });

        AdRequest adRequest = new AdRequest.Builder().c();

        InterstitialAd.b(F(), Z().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void a(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void b(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
        return view;
    }

    public void replaceContent(Fragment fragment) {
        FragmentTransaction ft = T().o();
        ft.n(R.id.content_main, fragment);
        ft.f();
    }

    public void showConfetti() {
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS)
                .c(100);
        konfettiView.b(new PartyFactory(emitter)
                .a(90)
                .i(360)
                .g(Arrays.asList(Shape.Square.a, Shape.Circle.a, confettiRenderer))
                .c(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .f(0f, 15f)
                .e(new Position.Relative(0d,0d).a(new Position.Relative(1d,0d)))
                .b());
    }
}
