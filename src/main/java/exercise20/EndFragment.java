package exercise20;

import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Results screen shown after the routine ends. It offers exit, repeat and share, plays confetti,
 * and may show an interstitial ad when leaving.
 */
public class EndFragment extends Fragment {

    private t8.a_2 interstitialAd;
    private KonfettiView confettiView = null;
    private we.a_2.b_2 logoShape = null;



    /**
     * Purchase and subscription flags are read from this private preferences file, keyed by the
     * SKU strings.
     */
    private SharedPreferences getPrefs() {
        return this.getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // The ad is only shown to users without any subscription or purchase.
    private void showInterstitialAd() {
        // A key that was never written reads as false, so a user with no stored purchase counts as
        // non-paying and may see the ad.
        if (!isEnabledByPref(SubsActivity.monthlySku) && !isEnabledByPref(SubsActivity.biyearlySku) && !isEnabledByPref(SubsActivity.yearlySku) && !isUnlockedByPref(SubsActivity.proSku)) {
            // Stays null until the load callback delivers an ad, and goes back to null on a load
            // failure. Pressing exit before loading finishes just skips the ad.
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);


        TextView descriportion = view.findViewById(R.id.tTittle);
        descriportion.setText(FlexEnt02.endTitle);

        TextView descriportion2 = view.findViewById(R.id.tDesc);
        descriportion2.setText(FlexEnt02.endDesc);

        ImageView imgTrofeo =view.findViewById(R.id.trofeo);
        Animation mantener = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imgTrofeo.startAnimation(mantener);


        Button btnSalir =view.findViewById(R.id.buttonSalir);
        btnSalir.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
                // Navigation back happens first, and the ad is requested afterwards from the same
                // click.
                showInterstitialAd();
            }
        });
        Button btnAgain =view.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen in the shared container, so "again" restarts from the first
                // exercise fragment.
                openFragment(new ExerciseFragment01());
            }
        });
        ImageButton btnShare =  view.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoShape = new we.a_2.b_2(drawable, true);
        confettiView = (KonfettiView) view.findViewById(R.id.konfettiView);
        // The tap-triggered burst is built once here and reused on every tap, so repeated taps
        // replay the same configuration.
        ve.d_2 emitter = new ve.c_2(5L, TimeUnit.SECONDS).perSecond(50);
        final ue.b_2 party = new ue.c_2(emitter).angle(270).spread(90).setSpeedBetween(1.0F, 5.0F).timeToLive(2000L).shapes(new we.a_2.c_2(0.2F), logoShape).position(0.0D, 0.0D, 1.0D, 0.0D).build();


        confettiView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confettiView.start(party);
            }
        });
        // Needs logoShape and confettiView assigned above, because startConfetti uses both.
        this.startConfetti();



        MobileAds.initialize(getContext(), new o8.c_2() {
            @Override
            public void onInitializationComplete(o8.b_2 initializationStatus) {

            }
        });


        i8.f_2 adRequest = new i8.f_2.a_2().build();

        // The callback can arrive at any time after this call; the field is only read when the
        // user presses exit.
        t8.a_2.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new t8.b_2() {

            @Override
            public void onAdFailedToLoad(i8.m_2 loadAdError) {

                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(t8.a_2 ad) {

                interstitialAd = ad;

            }
        });





        return view;
    }

    /**
     * Reads the same preference lookup as isEnabledByPref; both default to false for an absent
     * key.
     */
    public boolean isUnlockedByPref(String str) {
        return getPrefs().getBoolean(str, false);
    }

    public boolean isEnabledByPref(String str) {
        return getPrefs().getBoolean(str, false);
    }




    public void openFragment(Fragment fragment) {
        // Replace rather than add, so the container holds one fragment and this screen is dropped
        // from it.
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Opening burst played once per view creation, with three shapes including the app logo and
     * four fixed colours.
     */
    public void startConfetti() {
        ve.d_2 emitter = new ve.c_2(5L, TimeUnit.SECONDS).perSecond(100);
        confettiView.start((new ue.c_2(emitter)).angle(90).spread(360).shapes(Arrays.asList(new we.a_2[]{we.a_2.d_2.a, we.a_2.a_3.a, logoShape})).colors(Arrays.asList(new Integer[]{16572810, 16740973, 16003181, 11832815})).setSpeedBetween(0.0F, 15.0F).position((new ue.f_2.b_2(0.0D, 0.0D)).between(new ue.f_2.b_2(1.0D, 0.0D))).build());
    }
}
