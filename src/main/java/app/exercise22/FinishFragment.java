package app.exercise22;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;
import com.google.android.gms.ads.AdRequest;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.models.Shape;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

public class FinishFragment extends Fragment{
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape logoShape = null;
    private InterstitialAd interstitialAd;

    /**
     * Shows the preloaded interstitial only to users with no stored subscription or pro flag. If
     * the ad has not loaded yet, or loading failed, nothing is shown.
     */
    private void showInterstitialIfNeeded() {
        // Si está comprado, no muestres
        if (isPurchased(SubsActivity.monthlySku)
                || isPurchased(SubsActivity.biyearlySku)
                || isPurchased(SubsActivity.yearlySku)
                || isBonusUnlocked(SubsActivity.proSku)) {
            return;
        }

        // The field stays null until the load callback below delivers an ad, so a tap before that
        // shows nothing.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity()); // muestra sobre esta actividad
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_final_est,container,false);

        ((TextView)v.findViewById(R.id.tTittle)).setText(CoolEnt08.titleRes);
        ((TextView)v.findViewById(R.id.tDesc)).setText(CoolEnt08.descRes);

        ((ImageView)v.findViewById(R.id.trofeo)).startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        ((Button)v.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Back navigation runs before the ad is requested. The ad is therefore shown over
                // whatever screen the back action leads to.
                requireActivity().onBackPressed();
                showInterstitialIfNeeded();
            }
        });

        ((Button)v.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                replaceFragment(new ExerciseFragmentA());
            }
        });
        ((ImageButton)v.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        logoShape = new Shape.DrawableShape(d, true);
        konfettiView = (KonfettiView) v.findViewById(R.id.konfettiView);

        // This burst is built once and kept in a final local, so every tap on the confetti view
        // replays the same configuration.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                // LOGO:
                .shapes(new Shape.Rectangle(.2f), logoShape)
                .position(0d, 0d, 1d, 0d)
                .build();

        // Tapping the confetti area fires another logo burst on top of the automatic one started
        // below.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Runs after logoShape and konfettiView are assigned, because startConfetti reads both
        // fields.
        startConfetti();

        // Inicializa AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) { }
        });

        // Precarga Intersticial
        AdRequest interRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                interRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Clearing the field on failure keeps showInterstitialIfNeeded from using
                        // a stale ad.
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });


        return v;
    }
    /**
     * Purchase and bonus flags live in their own preference file, separate from the default
     * preferences used for voice and sound settings.
     */
    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the id was never stored.
     */
    public boolean isBonusUnlocked(String id) {
        return prefs().getBoolean(id, false); // si no la compraste, false
    }
    public boolean isPurchased(String monthlySku) {
        return prefs().getBoolean(monthlySku, false);
    }

    /**
     * Swaps the whole content_main container, so the finish screen is replaced rather than
     * stacked.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
    /**
     * The automatic burst mixes two built-in shapes with the logo and uses a fixed colour list.
     */
    public void startConfetti() {
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE,
                        logoShape
                ))
                // COLORES:
                .colors(Arrays.asList(
                        0xFCE18A,
                        0xFF726D,
                        0xF4306D,
                        0xB48DEF)
                )
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0, 0).between(new Position.Relative(1, 0)))
                .build());
    }
}
