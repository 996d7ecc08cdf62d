package app.exercise45;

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

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import nl.dionsegijn.konfetti.core.models.Shape;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Closing screen after the routine, with the CoolEnt01 summary text, confetti, share and repeat
 * buttons. On exit it shows an interstitial ad to users with no stored purchase or subscription
 * flag.
 */
public class FinalFragment extends Fragment {

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape confettiShape = null;

    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    private InterstitialAd interstitialAd;

    /**
     * The ad shows only when all four product flags are false and a load has already succeeded.
     * Otherwise exit happens with no ad.
     */
    private void showInterstitialAd() {
        if (!isSubscriptionFlagSet(SubsActivity.yearlySku) &&
                !isSubscriptionFlagSet(SubsActivity.biyearlySku) &&
                !isSubscriptionFlagSet(SubsActivity.monthlySku) &&
                !isPurchaseFlagSet(SubsActivity.proSku)) {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_final_est, container, false);
        TextView tTittle =root.findViewById(R.id.tTittle);
        tTittle.setText(CoolEnt01.tituloSrc);
        TextView tDesc =root.findViewById(R.id.tDesc);
        tDesc.setText(CoolEnt01.descripcion);

        ImageView trofeo = root.findViewById(R.id.trofeo);
        // Configura el ImageView para animar el tamaño
        Animation   sizeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(sizeAnimation);
        Button btnSalir =root.findViewById(R.id.buttonSalir);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The ad is requested after the activity is asked to go back, so it appears over
                 // the previous screen.
                 requireActivity().onBackPressed();
                showInterstitialAd();

            }
        });
        Button btnAgain =root.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 replaceFragment(new CoolDownFragment());

            }
        });
        ImageButton btnShare =root.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                 // Shares the R.string.url_App text through the system chooser.
                 shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

// Crea un objeto DrawableShape con el drawable y las opciones deseadas
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
         // This must be built before launchConfetti below, which includes confettiShape in its
         // shape list.
         confettiShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);
        // The tap burst emits 50 per second for 5 s, about 250 pieces. It is aimed up (270 in
        // Konfetti's angles) within a 90° spread from the top edge, and each piece lives 2 s.
        EmitterConfig emitter  = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

                final Party party =  new PartyFactory(emitter)
                        .angle(270)
                        .spread(90)
                        .setSpeedBetween(1f, 5f)
                        .timeToLive(2000L)
                        .shapes(new Shape.Rectangle(0.2f), confettiShape)
                        .position(0.0, 0.0, 1.0, 0.0)
                        .build();
                konfettiView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       konfettiView.start(party);
                    }
                });



        // The opening burst plays once, and later bursts come only from taps on the view.
        launchConfetti();

        // Create ad requests
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        // Loading does not wait for MobileAds initialization, since its completion listener does
        // nothing.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad loads asynchronously. Until onAdLoaded runs, interstitialAd stays null and the
        // exit button shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Cleared so that showInterstitialAd skips the ad.
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        FinalFragment.this.interstitialAd = interstitialAd;

                    }
                });



        return root;
    }


    /**
     * Missing keys read as false, so a user with nothing stored in "MyPrf2023_1" counts as unpaid
     * and sees ads. Purchase and subscription flags use the same boolean lookup by product id.
     */
    public boolean isPurchaseFlagSet(String productId) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productId, false);
    }
    public boolean isSubscriptionFlagSet(String productId) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productId, false);
    }
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }

    public void launchConfetti() {
        // This emits 100 per second for 5 s, about 500 pieces, spraying in all directions (spread
        // 360) from anywhere along the top edge, x 0 to 1 at y = 0.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE,
                        confettiShape
                ))
                .colors(Arrays.asList(
                        0xfce18a,
                        0xff726d,
                        0xf4306d,
                        0xb48def
                ))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0)))
                .build());
    }
}
